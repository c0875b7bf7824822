package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Server log file that a log service reads.
 */
public final class XDLogFileTypeENC implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Hashtable _byValue = new Hashtable();

    /** error log */
    public static final XDLogFileTypeENC ERROR = new XDLogFileTypeENC(0, "ERROR");

    /** debug log */
    public static final XDLogFileTypeENC DEBUG = new XDLogFileTypeENC(1, "DEBUG");

    /** access log */
    public static final XDLogFileTypeENC ACCESS = new XDLogFileTypeENC(2, "ACCESS");

    private XDLogFileTypeENC(int value, String name)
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
    public static XDLogFileTypeENC fromValue(int value)
    {
        return (XDLogFileTypeENC) _byValue.get(Integer.valueOf(value));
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
        XDLogFileTypeENC enc = fromValue(_value);
        return (enc != null) ? enc : this;
    }

    private final int _value;
    private final String _name;
}
