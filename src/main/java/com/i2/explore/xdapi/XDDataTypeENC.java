package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Display data type of a property; the value is the display type code of the metamodel
 * (S_CLP_DISPLAY_TYPE).
 */
public final class XDDataTypeENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** character string */
    public static final XDDataTypeENC STRING = new XDDataTypeENC("C", "STRING");

    /** boolean (0/1) */
    public static final XDDataTypeENC BOOLEAN = new XDDataTypeENC("B", "BOOLEAN");

    /** date */
    public static final XDDataTypeENC DATE = new XDDataTypeENC("D", "DATE");

    /** date and time */
    public static final XDDataTypeENC DATETIME = new XDDataTypeENC("T", "DATETIME");

    /** integer */
    public static final XDDataTypeENC INTEGER = new XDDataTypeENC("I", "INTEGER");

    /** decimal number */
    public static final XDDataTypeENC FLOAT = new XDDataTypeENC("N", "FLOAT");

    /** pointer to an item */
    public static final XDDataTypeENC POINTER = new XDDataTypeENC("P", "POINTER");

    private XDDataTypeENC(String value, String name)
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
    public static XDDataTypeENC fromValue(String value)
    {
        return (value == null) ? null : (XDDataTypeENC) _byValue.get(value);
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
        XDDataTypeENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final String _value;
    private final String _name;
}
