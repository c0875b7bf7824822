/*
 * Carries a name and its value, set by the constructor and read through the getters; toString
 * joins them as name=value, writing null for a missing part.
 */
package com.i2.explore.util;

import java.io.Serializable;

/**
 * A name and its value.
 */
public class ValuePair implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Neither argument is checked, so either may be null.
     */
    public ValuePair(String name, String value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public String getValue()
    {
        return _value;
    }

    public String toString()
    {
        return _name + "=" + _value;
    }

    private String _name;
    private String _value;
}
