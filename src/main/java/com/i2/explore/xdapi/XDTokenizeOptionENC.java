package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * How the words of a search value are combined: the TOKENIZE_OPTION of a property, given as a
 * name (NONE, AND, OR) or as its code (0, 1, 2).
 */
public final class XDTokenizeOptionENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** the value is searched as a whole */
    public static final XDTokenizeOptionENC NONE = new XDTokenizeOptionENC(0, "NONE");

    /** every word must match */
    public static final XDTokenizeOptionENC AND = new XDTokenizeOptionENC(1, "AND");

    /** any word may match */
    public static final XDTokenizeOptionENC OR = new XDTokenizeOptionENC(2, "OR");

    private XDTokenizeOptionENC(int value, String name)
    {
        _value = value;
        _name = name;
        _byValue.put(Integer.valueOf(_value), this);
    }

    /**
     * @return the code of this constant
     */
    public int getValue()
    {
        return _value;
    }

    /**
     * @return the constant with the given code, or null when there is none
     */
    public static XDTokenizeOptionENC fromValue(int value)
    {
        return (XDTokenizeOptionENC) _byValue.get(Integer.valueOf(value));
    }

    /**
     * @return the constant named or coded by the text; NONE when the text is null or names no constant
     */
    public static XDTokenizeOptionENC convertString(String text)
    {
        if (text == null)
        {
            return NONE;
        }
        String trimmed = text.trim();
        if (trimmed.equalsIgnoreCase("NONE"))
        {
            return NONE;
        }
        if (trimmed.equalsIgnoreCase("AND"))
        {
            return AND;
        }
        if (trimmed.equalsIgnoreCase("OR"))
        {
            return OR;
        }
        try
        {
            XDTokenizeOptionENC enc = fromValue(Integer.parseInt(trimmed));
            return (enc != null) ? enc : NONE;
        }
        catch (NumberFormatException e)
        {
            return NONE;
        }
    }

    /**
     * @return the name of this constant
     */
    public String toString()
    {
        return _name;
    }

    /**
     * Keeps one instance per constant, so that constants read from a stream compare with ==.
     */
    private Object readResolve()
    {
        XDTokenizeOptionENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final int _value;
    private final String _name;
}
