package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Outcome of the edit of an item; the value is the status code of the edit data.
 */
public final class XDEditStatusENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** not edited, or rolled back */
    public static final XDEditStatusENC NONE = new XDEditStatusENC(0, "NONE");

    /** inserted */
    public static final XDEditStatusENC INSERTED = new XDEditStatusENC(1, "INSERTED");

    /** modified */
    public static final XDEditStatusENC MODIFIED = new XDEditStatusENC(2, "MODIFIED");

    /** deleted */
    public static final XDEditStatusENC DELETED = new XDEditStatusENC(3, "DELETED");

    /** the edit failed */
    public static final XDEditStatusENC FAILED = new XDEditStatusENC(4, "FAILED");

    /** the edit was cancelled */
    public static final XDEditStatusENC CANCELLED = new XDEditStatusENC(6, "CANCELLED");

    /** moved to another class */
    public static final XDEditStatusENC MOVED = new XDEditStatusENC(7, "MOVED");

    private XDEditStatusENC(int value, String name)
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
    public static XDEditStatusENC fromValue(int value)
    {
        return (XDEditStatusENC) _byValue.get(Integer.valueOf(value));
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
        XDEditStatusENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final int _value;
    private final String _name;
}
