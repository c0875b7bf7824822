package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Type of a form; the value is the configuration type of the metamodel (S_CNF_TYPE).
 */
public final class XDFormTypeENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** search (query view) form */
    public static final XDFormTypeENC SEARCH = new XDFormTypeENC("V", "SEARCH");

    /** edit (object view) form */
    public static final XDFormTypeENC EDIT = new XDFormTypeENC("O", "EDIT");

    private XDFormTypeENC(String value, String name)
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
    public static XDFormTypeENC fromValue(String value)
    {
        return (value == null) ? null : (XDFormTypeENC) _byValue.get(value);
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
        XDFormTypeENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final String _value;
    private final String _name;
}
