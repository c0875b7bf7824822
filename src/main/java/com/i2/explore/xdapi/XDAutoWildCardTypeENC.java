package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Automatic wildcards added to the words of a search value: the AUTO_WILDCARD_TYPE of a
 * property (0 none, 1 leading, 2 trailing, 3 both).
 */
public final class XDAutoWildCardTypeENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** no wildcard */
    public static final XDAutoWildCardTypeENC NONE = new XDAutoWildCardTypeENC(0, "NONE");

    /** a wildcard before each word */
    public static final XDAutoWildCardTypeENC LEADING = new XDAutoWildCardTypeENC(1, "LEADING");

    /** a wildcard after each word */
    public static final XDAutoWildCardTypeENC TRAILING = new XDAutoWildCardTypeENC(2, "TRAILING");

    /** a wildcard before and after each word */
    public static final XDAutoWildCardTypeENC BOTH = new XDAutoWildCardTypeENC(3, "BOTH");

    private XDAutoWildCardTypeENC(int value, String name)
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
    public static XDAutoWildCardTypeENC fromValue(int value)
    {
        return (XDAutoWildCardTypeENC) _byValue.get(Integer.valueOf(value));
    }

    /**
     * @return the constant named or coded by the text; NONE when the text is null or names no constant
     */
    public static XDAutoWildCardTypeENC getXDAutoWildCardType(String text)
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
        if (trimmed.equalsIgnoreCase("LEADING"))
        {
            return LEADING;
        }
        if (trimmed.equalsIgnoreCase("TRAILING"))
        {
            return TRAILING;
        }
        if (trimmed.equalsIgnoreCase("BOTH"))
        {
            return BOTH;
        }
        try
        {
            XDAutoWildCardTypeENC enc = fromValue(Integer.parseInt(trimmed));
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
        XDAutoWildCardTypeENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final int _value;
    private final String _name;
}
