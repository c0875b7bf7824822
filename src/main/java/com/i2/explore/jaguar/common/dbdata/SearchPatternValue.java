package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The value a search pattern gives one property: a text per locale in a localized database, a single
 * (legacy) text otherwise.
 */
public class SearchPatternValue
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public SearchPatternValue(LocaleText localeText)
    {
        _localeText = localeText;
    }

    public SearchPatternValue(String legacyValue)
    {
        _legacyValue = legacyValue;
    }

    /**
     * @return the texts per locale; null for a legacy value
     */
    public LocaleText getLocaleText()
    {
        return _localeText;
    }

    /**
     * @return the legacy value; null for a localized value
     */
    public String getLegacyValue()
    {
        return _legacyValue;
    }

    /**
     * @return the value in the locale of <code>localeInfo</code>: its text of the localized value, else
     *         the legacy value
     */
    public String getValue(LocaleInfo localeInfo)
    {
        if (_localeText != null && localeInfo != null)
        {
            LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
            if (map != null)
                return map.getText(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE, _localeText);
        }
        return _legacyValue;
    }

    public String toString()
    {
        return (_localeText != null) ? _localeText.toString() : _legacyValue;
    }

    private LocaleText _localeText;
    private String _legacyValue;
}
