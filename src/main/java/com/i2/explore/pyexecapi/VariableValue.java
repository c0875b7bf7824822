package com.i2.explore.pyexecapi;

import java.io.Serializable;

/**
 * A typed value passed to or returned by a python script. Types: c string, d date (canonical text),
 * l long, i integer, n number, D array of dates (String[]), A array (String[], int[], double[] or a
 * Vector). "@" as value means null.
 */
public class VariableValue implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param value the value: its text for single values, the array for D and A
     * @param type the type code
     */
    public VariableValue(Object value, char type)
    {
        _value = value;
        _type = type;
    }

    /**
     * @return the type code
     */
    public char getType()
    {
        return _type;
    }

    /**
     * @return the text of a single value; null for arrays
     */
    public String getValue()
    {
        if (_value == null || _value.getClass().isArray())
            return null;
        return _value.toString();
    }

    /**
     * @return the value as given (the array for D and A)
     */
    public Object getObject()
    {
        return _value;
    }

    public String toString()
    {
        return _type + ":" + _value;
    }

    private Object _value;
    private char _type;
}
