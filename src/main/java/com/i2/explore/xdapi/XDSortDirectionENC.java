package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Sort direction of a result property; the value is the sort direction code of the metamodel.
 */
public final class XDSortDirectionENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** ascending */
    public static final XDSortDirectionENC ASCENDING = new XDSortDirectionENC("A", "ASCENDING");

    /** descending */
    public static final XDSortDirectionENC DESCENDING = new XDSortDirectionENC("D", "DESCENDING");

    private XDSortDirectionENC(String value, String name)
    {
        _value = value;
        _name = name;
        _byValue.put(_value, this);
    }

    /**
     * @return the code of this constant
     */
    public String getValue()
    {
        return _value;
    }

    /**
     * @return the constant with the given code, or null when there is none
     */
    public static XDSortDirectionENC fromValue(String value)
    {
        return (value == null) ? null : (XDSortDirectionENC) _byValue.get(value);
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
        XDSortDirectionENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final String _value;
    private final String _name;
}
