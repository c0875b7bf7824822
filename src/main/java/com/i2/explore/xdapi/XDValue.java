package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * A property value: a string, a number or a boolean, or null. Its string
 * form is the one the database and the edits use (booleans are 1 and 0).
 */
public class XDValue implements Serializable
{
    /**
     * Creates a boolean value.
     */
    public XDValue(boolean value)
    {
        _value = Boolean.valueOf(value);
    }

    /**
     * Creates an integer value.
     */
    public XDValue(long value)
    {
        _value = Long.valueOf(value);
    }

    /**
     * Creates a decimal value.
     */
    public XDValue(double value)
    {
        _value = Double.valueOf(value);
    }

    /**
     * Creates a string value; null makes a null value.
     */
    public XDValue(String value)
    {
        _value = value;
    }

    /**
     * Tells whether the value is null.
     */
    public boolean isNull()
    {
        return _value == null;
    }

    /**
     * Returns the string form of the value, or null.
     */
    public String getString()
    {
        if (_value == null)
            return null;
        if (_value instanceof Boolean)
            return ((Boolean) _value).booleanValue() ? "1" : "0";
        if (_value instanceof Double)
        {
            double d = ((Double) _value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15)
                return Long.toString((long) d);
        }
        return _value.toString();
    }

    /**
     * Returns the value as an integer; 0 when null.
     */
    public int getInt() throws XDException
    {
        if (_value == null)
            return 0;
        if (_value instanceof Number)
            return ((Number) _value).intValue();
        if (_value instanceof Boolean)
            return ((Boolean) _value).booleanValue() ? 1 : 0;
        String s = ((String) _value).trim();
        try
        {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e)
        {
            try
            {
                return (int) Double.parseDouble(s);
            }
            catch (NumberFormatException e2)
            {
                throw new XDException("Value is not a number: " + s);
            }
        }
    }

    /**
     * Returns the value as a boolean; false when null.
     */
    public boolean getBoolean()
    {
        return getBoolean(false);
    }

    /**
     * Returns the value as a boolean, or nullValue when the value is null.
     */
    public boolean getBoolean(boolean nullValue)
    {
        if (_value == null)
            return nullValue;
        if (_value instanceof Boolean)
            return ((Boolean) _value).booleanValue();
        if (_value instanceof Number)
            return ((Number) _value).doubleValue() != 0;
        String s = ((String) _value).trim();
        if (s.length() == 0)
            return nullValue;
        return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t")
            || s.equalsIgnoreCase("y") || s.equalsIgnoreCase("yes");
    }

    public String toString()
    {
        return String.valueOf(getString());
    }

    private Object _value;
}
