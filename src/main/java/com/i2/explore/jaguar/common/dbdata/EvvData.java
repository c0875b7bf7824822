package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.serveriface.DBException;

import java.io.Serializable;

/**
 * An enumerated valid value of a property: its value and name, either as plain text (not localized
 * metamodel) or as a <code>LocaleText</code> with one text per locale column, its internal name, and the
 * graphic shown for it.
 */
public class EvvData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public EvvData()
    {
    }

    /**
     * @return the value; for a localized value without a plain one, the first text of the localized value
     */
    public String getValue()
        throws DBException
    {
        if (_value == null && _loczEvvValueText != null && _loczEvvValueText.size() > 0)
            return _loczEvvValueText.getTextByLocalePos(0);
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    /**
     * @return the value in the locale group of a locale: the only text when the texts were read for one
     *         locale column, else the text of the locale group's column; the plain value when there is no
     *         such text
     */
    public String getLoczEvvValue(LocaleInfo localeInfo)
        throws DBException
    {
        if (_loczEvvValueText == null || _loczEvvValueText.size() == 0)
            return _value;
        if (_loczEvvValueText.size() == 1)
            return _loczEvvValueText.getTextByLocalePos(0);
        LocaleInfo.MetamodelMap map = localeInfo == null ? null : localeInfo.getMetamodelMapping();
        String text = map == null ? null : map.getText(MetamodelColumnInfo.Type.EVV_VALUE, _loczEvvValueText);
        return text != null ? text : _value;
    }

    /**
     * @return the texts of the value, one per locale column, or null when the value is not localized
     */
    public LocaleText getLoczEvvValueText()
        throws DBException
    {
        return _loczEvvValueText;
    }

    public void setLoczEvvValueText(LocaleText text)
    {
        _loczEvvValueText = text;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    /**
     * @return the texts of the name, one per locale column, or null when the name is not localized
     */
    public LocaleText getLoczEvvNameText()
    {
        return _loczEvvNameText;
    }

    public void setLoczEvvNameText(LocaleText text)
    {
        _loczEvvNameText = text;
    }

    /**
     * @return the name of the value that does not depend on the locale
     */
    public String getInternalName()
    {
        return _internalName;
    }

    public void setInternalName(String internalName)
    {
        _internalName = internalName;
    }

    public long getGraphicsId()
    {
        return _graphicsId;
    }

    public void setGraphicsId(long graphicsId)
    {
        _graphicsId = graphicsId;
    }

    public String getGraphicsType()
    {
        return _graphicsType;
    }

    public void setGraphicsType(String graphicsType)
    {
        _graphicsType = graphicsType;
    }

    public String toString()
    {
        return _value != null ? _value : String.valueOf(_loczEvvValueText);
    }

    private String _value;
    private LocaleText _loczEvvValueText;
    private String _name;
    private LocaleText _loczEvvNameText;
    private String _internalName;
    private long _graphicsId;
    private String _graphicsType;
}
