package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.serveriface.DBException;

import java.io.Serializable;

/**
 * The text of a localized metamodel column in every locale: one entry per column of its type, in the
 * order of <code>MetamodelLocaleMap.getColumnNameArray</code>. The position of a locale is given by
 * <code>MetamodelLocaleMap.getLocaleTextIndex</code>; an entry is null when the locale has no text.
 */
public class LocaleText
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public LocaleText(String[] texts)
    {
        _texts = (texts == null) ? new String[0] : texts;
    }

    /**
     * @return the text at locale position <code>pos</code>; null if that locale has none
     * @throws DBException if there is no such position
     */
    public String getTextByLocalePos(int pos)
        throws DBException
    {
        if (pos < 0 || pos >= _texts.length)
            throw new DBException("No locale text at position " + pos + " of " + _texts.length);
        return _texts[pos];
    }

    /**
     * @return the number of locale positions
     */
    public int size()
    {
        return _texts.length;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("LocaleText[");
        for (int i = 0; i < _texts.length; i++)
        {
            if (i > 0)
                buf.append(", ");
            buf.append(_texts[i]);
        }
        return buf.append("]").toString();
    }

    private String[] _texts;
}
