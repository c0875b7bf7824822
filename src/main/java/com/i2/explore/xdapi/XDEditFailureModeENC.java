package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * What an edit of several items does when one of them fails.
 */
public final class XDEditFailureModeENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** stop at the first failure */
    public static final XDEditFailureModeENC STOP = new XDEditFailureModeENC(0, "STOP");

    /** go on with the other items */
    public static final XDEditFailureModeENC CONTINUE = new XDEditFailureModeENC(1, "CONTINUE");

    private XDEditFailureModeENC(int value, String name)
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
    public static XDEditFailureModeENC fromValue(int value)
    {
        return (XDEditFailureModeENC) _byValue.get(Integer.valueOf(value));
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
        XDEditFailureModeENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final int _value;
    private final String _name;
}
