package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Vendor of the database of a connection; the value is the vendor name of the DB configuration.
 */
public final class XDDBVendorENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** IBM DB2 */
    public static final XDDBVendorENC DB2 = new XDDBVendorENC("db2", "DB2");

    /** Oracle */
    public static final XDDBVendorENC ORACLE = new XDDBVendorENC("oracle", "ORACLE");

    private XDDBVendorENC(String value, String name)
    {
        _value = value;
        _name = name;
        _byValue.put(_value.toLowerCase(), this);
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
    public static XDDBVendorENC fromValue(String value)
    {
        return (value == null) ? null : (XDDBVendorENC) _byValue.get(value.toLowerCase());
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
        XDDBVendorENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final String _value;
    private final String _name;
}
