package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Edit operation of an item; the value is the operation code of the edit data.
 */
public final class XDEditOperationENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** no operation */
    public static final XDEditOperationENC NOOP = new XDEditOperationENC(0, "NOOP");

    /** insert a new item */
    public static final XDEditOperationENC INSERT = new XDEditOperationENC(1, "INSERT");

    /** modify an existing item */
    public static final XDEditOperationENC MODIFY = new XDEditOperationENC(2, "MODIFY");

    /** modify the item if it exists, else insert it */
    public static final XDEditOperationENC INSERTORMODIFY = new XDEditOperationENC(3, "INSERTORMODIFY");

    /** delete the item */
    public static final XDEditOperationENC DELETE = new XDEditOperationENC(4, "DELETE");

    private XDEditOperationENC(int value, String name)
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
    public static XDEditOperationENC fromValue(int value)
    {
        return (XDEditOperationENC) _byValue.get(Integer.valueOf(value));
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
        XDEditOperationENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final int _value;
    private final String _name;
}
