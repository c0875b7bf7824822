/*
 * Holds one organizer tree item as a serializable value. The id is fixed at construction, and
 * every other field keeps its Java default (null, 0) until its setter runs. Reference ids are
 * stored as long but read back as int, and display order and level are stored as int but read back
 * as strings. getLabel chooses between the localized label and the client label, so both setters
 * feed its result. Nothing here checks or links the fields to each other, so the type, references
 * and parent stay consistent only if callers keep them so.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * An item of the organizer tree: folder, operation, class, tool, dashboard... with its place in the
 * tree (parent, level, display order), its presentation and what it refers to.
 */
public class OrganizerItemInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public OrganizerItemInfo(long id)
    {
        // The id has no setter, so it stays whatever the caller passed here.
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

    public String getSubtype()
    {
        return _subtype;
    }

    public void setSubtype(String value)
    {
        _subtype = value;
    }

    /**
     * @return the label the client gives a new item; null for an item read from the database
     */
    public String getOrgLabel()
    {
        return _orgLabel;
    }

    public void setOrgLabel(String value)
    {
        _orgLabel = value;
    }

    /**
     * @return the label per locale
     */
    public LocaleText getLocalizedLabel()
    {
        return _localizedLabel;
    }

    public void setLocalizedLabel(LocaleText value)
    {
        _localizedLabel = value;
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
    public LocaleText getLocalizedDesc()
    {
        return _localizedDesc;
    }

    public void setLocalizedDesc(LocaleText value)
    {
        _localizedDesc = value;
    }

    public String getDisplayOrder()
    {
        // Converts on each call, so an order never set reads "0" and an order of 7 reads "7".
        return String.valueOf(_displayOrder);
    }

    public void setDisplayOrder(int value)
    {
        _displayOrder = value;
    }

    public String getLevel()
    {
        // Converts the same way as the display order, so a level never set reads "0".
        return String.valueOf(_level);
    }

    public void setLevel(int value)
    {
        _level = value;
    }

    public String getTag()
    {
        return _tag;
    }

    public void setTag(String value)
    {
        _tag = value;
    }

    /**
     * @return the double-click action
     */
    public String getAction()
    {
        return _action;
    }

    public void setAction(String value)
    {
        _action = value;
    }

    public String getUrl()
    {
        return _url;
    }

    public void setUrl(String value)
    {
        _url = value;
    }

    public String getBigIcon()
    {
        return _bigIcon;
    }

    public void setBigIcon(String value)
    {
        _bigIcon = value;
    }

    public String getSmallIcon()
    {
        return _smallIcon;
    }

    public void setSmallIcon(String value)
    {
        _smallIcon = value;
    }

    /**
     * @return the item marker: the kind of client the item is for
     */
    public String getClientType()
    {
        return _clientType;
    }

    public void setClientType(String value)
    {
        _clientType = value;
    }

    public String getPreferredOrganizerView()
    {
        return _preferredOrganizerView;
    }

    public void setPreferredOrganizerView(String value)
    {
        _preferredOrganizerView = value;
    }

    public Boolean isSeparatorFollowing()
    {
        // Boxed Boolean, so this returns null when never set; callers must tell null from false
        // before unboxing, which would throw NullPointerException.
        return _separatorFollowing;
    }

    public void setSeparatorFollowing(Boolean value)
    {
        _separatorFollowing = value;
    }

    public Boolean isReuseWindows()
    {
        // Also null until set, with the same unboxing hazard as the separator flag.
        return _reuseWindows;
    }

    public void setReuseWindows(Boolean value)
    {
        _reuseWindows = value;
    }

    public int getParentID()
    {
        // Narrows the stored long to int, keeping only its low 32 bits: 4294967297 comes back as 1
        // and 2147483648 as -2147483648; a parent never set reads 0.
        return (int)_parentId;
    }

    public void setParentID(long value)
    {
        _parentId = value;
    }

    public int getOperationInfoID()
    {
        // Every reference id getter from here on narrows to int the same way, and reads 0 when its
        // setter was never called.
        return (int)_operationInfoId;
    }

    public void setOperationInfoID(long value)
    {
        _operationInfoId = value;
    }

    public int getClassReferenceID()
    {
        return (int)_classReferenceId;
    }

    public void setClassReferenceID(long value)
    {
        _classReferenceId = value;
    }

    public int getClassFilterID()
    {
        return (int)_classFilterId;
    }

    public void setClassFilterID(long value)
    {
        _classFilterId = value;
    }

    public int getSolutionFilterID()
    {
        return (int)_solutionFilterId;
    }

    public void setSolutionFilterID(long value)
    {
        _solutionFilterId = value;
    }

    public int getGenericItemReferenceID()
    {
        return (int)_genericItemReferenceId;
    }

    public void setGenericItemReferenceID(long value)
    {
        _genericItemReferenceId = value;
    }

    public int getPreferredAttachmentID()
    {
        return (int)_preferredAttachmentId;
    }

    public void setPreferredAttachmentID(long value)
    {
        _preferredAttachmentId = value;
    }

    public int getShortcutOrganizerItemID()
    {
        return (int)_shortcutOrganizerItemId;
    }

    public void setShortcutOrganizerItemID(long value)
    {
        _shortcutOrganizerItemId = value;
    }

    public int getUserID()
    {
        return (int)_userId;
    }

    public void setUserID(long value)
    {
        _userId = value;
    }

    public int getUserGroupID()
    {
        return (int)_userGroupId;
    }

    public void setUserGroupID(long value)
    {
        _userGroupId = value;
    }

    public int getScriptInfoID()
    {
        return (int)_scriptInfoId;
    }

    public void setScriptInfoID(long value)
    {
        _scriptInfoId = value;
    }

    /**
     * @return the layout of a dashboard item; null for other items
     */
    public DashboardLayoutInfo getDashboardLayoutInfo()
    {
        return _dashboardLayoutInfo;
    }

    public void setDashboardLayoutInfo(DashboardLayoutInfo value)
    {
        _dashboardLayoutInfo = value;
    }

    /**
     * @return the label in the locale of <code>localeInfo</code>; the label given by the client when
     *         there is no localized one for it
     */
    public String getLabel(LocaleInfo localeInfo)
    {
        // Needs both a localized label and a locale; if either is missing, the lookup is skipped
        // and the client label is returned.
        if (_localizedLabel != null && localeInfo != null)
        {
            LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
            // A locale with no metamodel mapping also falls through to the client label.
            if (map != null)
            {
                // Looks the text up under the organizer item label column; when the mapping has no
                // text for this label, it returns null and the client label is used instead.
                String label = map.getText(MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL, _localizedLabel);
                if (label != null)
                    return label;
            }
        }
        // This fallback can itself be null for an item read from the database, so callers of
        // getLabel may get null.
        return _orgLabel;
    }

    /**
     * @return how the last commit of the item to the database ended: 1 inserted, 2 modified, 3 deleted,
     *         4 failed; 0 before any commit
     */
    public int getStatus()
    {
        return _status;
    }

    public void setStatus(int status)
    {
        // Stores the code as given, with no check that it is one of the listed values.
        _status = status;
    }

    /**
     * Identity of the item, assigned once by the constructor.
     */
    private long _id;
    private String _name;
    private String _type;
    private String _subtype;
    private String _orgLabel;
    private LocaleText _localizedLabel;
    private String _description;
    private LocaleText _localizedDesc;
    /**
     * Kept as int here even though the getter hands it out as text.
     */
    private int _displayOrder;
    private int _level;
    private String _tag;
    private String _action;
    private String _url;
    private String _bigIcon;
    private String _smallIcon;
    private String _clientType;
    private String _preferredOrganizerView;
    /**
     * Tri-state: null, true or false.
     */
    private Boolean _separatorFollowing;
    private Boolean _reuseWindows;
    /**
     * Parent item id; 0 until set.
     */
    private long _parentId;
    private long _operationInfoId;
    private long _classReferenceId;
    private long _classFilterId;
    private long _solutionFilterId;
    private long _genericItemReferenceId;
    private long _preferredAttachmentId;
    private long _shortcutOrganizerItemId;
    private long _userId;
    private long _userGroupId;
    private long _scriptInfoId;
    private DashboardLayoutInfo _dashboardLayoutInfo;
    /**
     * Starts at 0, the value reported before any commit.
     */
    private int _status;
}
