package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * A search pattern of a form: its name and type, its (localized) label and the value it gives each
 * property, by form property id (<code>Long</code> to <code>SearchPatternValue</code>). When a client
 * saves a pattern it also maps each of those ids to the property name
 * (<code>getPropNameToIdMap</code>), so that the ids can be found again in the saved form.
 */
public class PatternInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public PatternInfo(String name, String type)
    {
        _name = name;
        _type = type;
    }

    public String getName()
    {
        return _name;
    }

    public String getType()
    {
        return _type;
    }

    public void setLoczLabel(LocaleText label)
    {
        _loczLabel = label;
    }

    /**
     * @return the label in the locale of <code>localeInfo</code>; the name when there is no localized
     *         label for it
     */
    public String getLabel(LocaleInfo localeInfo)
    {
        if (_loczLabel != null && localeInfo != null)
        {
            LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
            if (map != null)
            {
                String label = map.getText(MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL, _loczLabel);
                if (label != null)
                    return label;
            }
        }
        return _name;
    }

    public void setPatternValue(long formPropId, SearchPatternValue value)
    {
        _patternValues.put(new Long(formPropId), value);
    }

    /**
     * @return the value of the form property <code>formPropId</code>; null if the pattern has none
     */
    public SearchPatternValue getPatternValue(Long formPropId)
    {
        return (SearchPatternValue)_patternValues.get(formPropId);
    }

    /**
     * @return form property id (<code>Long</code>) to <code>SearchPatternValue</code>
     */
    public Hashtable getPatternValues()
    {
        return _patternValues;
    }

    public void setPatternValues(Hashtable patternValues)
    {
        _patternValues = patternValues;
    }

    /**
     * @return form property id (<code>Long</code>) to property name, filled by the client
     */
    public Map getPropNameToIdMap()
    {
        return _propNames;
    }

    public String toString()
    {
        return "PatternInfo " + _name + " (" + _type + "): " + _patternValues;
    }

    private String _name;
    private String _type;
    private LocaleText _loczLabel;
    private Hashtable _patternValues = new Hashtable();
    private HashMap _propNames = new HashMap();
}
