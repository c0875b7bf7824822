/*
 * Holds one organizer operation: a fixed id, a name and type, its label and description both as
 * plain text and per locale, three optional Boolean switches, and the names and numeric ids of the
 * configurations, search pattern, export, tool commands and list viewer it uses. getLabel picks
 * the localized label through the caller's LocaleInfo and falls back to the plain label. A status
 * field records the outcome of the last commit of the item.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * An operation of the organizer: what a tool or organizer item runs (search and edit configurations,
 * search pattern, export, tool commands, list viewer) and how.
 */
public class OperationInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The id can only be given here; there is no setter for it.
     */
    public OperationInfo(long id)
    {
        _id = id;
    }

    public long getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String value)
    {
        _name = value;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String value)
    {
        _type = value;
    }

    /**
     * @return the label of a database without localized operation labels
     */
    public String getOperLabel()
    {
        return _operLabel;
    }

    /**
     * Stores the plain label that getOperLabel returns and that getLabel falls back to.
     */
    public void setLabel(String value)
    {
        _operLabel = value;
    }

    /**
     * @return the label per locale; null without localization
     */
    public LocaleText getLoczLabel()
    {
        return _loczLabel;
    }

    public void setLoczLabel(LocaleText value)
    {
        _loczLabel = value;
    }

    /**
     * @return the description of a database without localized descriptions
     */
    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String value)
    {
        _description = value;
    }

    /**
     * @return the description per locale; null without localization
     */
    public LocaleText getLoczDescr()
    {
        return _loczDescr;
    }

    public void setLoczDescr(LocaleText value)
    {
        _loczDescr = value;
    }

    /**
     * These three getters return Boolean objects that stay null until set. A caller that tests the
     * result directly as a boolean unboxes it and gets a NullPointerException when it is null.
     */
    public Boolean isEnableConfig()
    {
        return _enableConfig;
    }

    public void setEnableConfig(Boolean value)
    {
        _enableConfig = value;
    }

    public Boolean isPromptForValues()
    {
        return _promptForValues;
    }

    public void setPromptForValues(Boolean value)
    {
        _promptForValues = value;
    }

    public Boolean isClearSearchValues()
    {
        return _clearSearchValues;
    }

    public void setClearSearchValues(Boolean value)
    {
        _clearSearchValues = value;
    }

    public String getNamedSearchConfig()
    {
        return _namedSearchConfig;
    }

    public void setNamedSearchConfig(String value)
    {
        _namedSearchConfig = value;
    }

    public String getNamedSearchPattern()
    {
        return _namedSearchPattern;
    }

    public void setNamedSearchPattern(String value)
    {
        _namedSearchPattern = value;
    }

    public String getNamedEditConfig()
    {
        return _namedEditConfig;
    }

    public void setNamedEditConfig(String value)
    {
        _namedEditConfig = value;
    }

    public String getNamedListViewerConfig()
    {
        return _namedListViewerConfig;
    }

    public void setNamedListViewerConfig(String value)
    {
        _namedListViewerConfig = value;
    }

    /**
     * This getter and the other ID getters below narrow the stored long to int, which keeps only
     * its low 32 bits. An id up to 2147483647 comes back unchanged, but 2147483648 comes back as
     * -2147483648.
     */
    public int getConfigClassID()
    {
        return (int)_configClassId;
    }

    public void setConfigClassID(long value)
    {
        _configClassId = value;
    }

    public int getSearchResultConfigID()
    {
        return (int)_searchResultConfigId;
    }

    public void setSearchResultConfigID(long value)
    {
        _searchResultConfigId = value;
    }

    public int getSearchPatternID()
    {
        return (int)_searchPatternId;
    }

    public void setSearchPatternID(long value)
    {
        _searchPatternId = value;
    }

    public int getEditConfigID()
    {
        return (int)_editConfigId;
    }

    public void setEditConfigID(long value)
    {
        _editConfigId = value;
    }

    public int getPropertyConfigID()
    {
        return (int)_propertyConfigId;
    }

    public void setPropertyConfigID(long value)
    {
        _propertyConfigId = value;
    }

    public int getExportID()
    {
        return (int)_exportId;
    }

    public void setExportID(long value)
    {
        _exportId = value;
    }

    public int getWindowsToolCommandID()
    {
        return (int)_windowsToolCommandId;
    }

    public void setWindowsToolCommandID(long value)
    {
        _windowsToolCommandId = value;
    }

    public int getUnixToolCommandID()
    {
        return (int)_unixToolCommandId;
    }

    public void setUnixToolCommandID(long value)
    {
        _unixToolCommandId = value;
    }

    public int getListViewerConfigID()
    {
        return (int)_listViewerConfigId;
    }

    public void setListViewerConfigID(long value)
    {
        _listViewerConfigId = value;
    }

    /**
     * @return the label in the locale of <code>localeInfo</code>; the legacy label when there is no
     *         localized one for it
     */
    public String getLabel(LocaleInfo localeInfo)
    {
        // Both a localized label and a locale are needed to try the localized path. If either is
        // null, the plain label is returned at once.
        if (_loczLabel != null && localeInfo != null)
        {
            // A locale without a metamodel mapping also leads to the plain label.
            LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
            if (map != null)
            {
                // Asks the mapping for the OPERATION_LABEL text held in the per-locale label. A
                // null answer, meaning no text for this locale, falls through to the plain label.
                String label = map.getText(MetamodelColumnInfo.Type.OPERATION_LABEL, _loczLabel);
                if (label != null)
                    return label;
            }
        }
        // This can itself be null when setLabel was never called.
        return _operLabel;
    }

    /**
     * @return how the last commit of the item to the database ended: 1 inserted, 2 modified, 3 deleted,
     *         4 failed; 0 before any commit
     */
    public int getStatus()
    {
        return _status;
    }

    /**
     * Any int is stored as given; nothing checks that it is one of the codes listed above.
     */
    public void setStatus(int status)
    {
        _status = status;
    }

    private long _id;
    private String _name;
    private String _type;
    private String _operLabel;
    private LocaleText _loczLabel;
    private String _description;
    private LocaleText _loczDescr;
    private Boolean _enableConfig;
    private Boolean _promptForValues;
    private Boolean _clearSearchValues;
    private String _namedSearchConfig;
    private String _namedSearchPattern;
    private String _namedEditConfig;
    private String _namedListViewerConfig;
    /**
     * The ids are kept as long, although their getters return int and so narrow them.
     */
    private long _configClassId;
    private long _searchResultConfigId;
    private long _searchPatternId;
    private long _editConfigId;
    private long _propertyConfigId;
    private long _exportId;
    private long _windowsToolCommandId;
    private long _unixToolCommandId;
    private long _listViewerConfigId;
    private int _status;
}
