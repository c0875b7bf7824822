package com.i2.explore.jaguar.common.core;

/**
 * A boolean that may be undefined (such as a permission that no rule gives or denies).
 */
public class Tristate
{
    /** an undefined value */
    public Tristate()
    {
        _defined = false;
    }

    /** a defined value */
    public Tristate(boolean value)
    {
        _defined = true;
        _value = value;
    }

    /** @return true if the value is defined */
    public boolean isDefined()
    {
        return _defined;
    }

    /** @return the value; false when undefined */
    public boolean get()
    {
        return _defined && _value;
    }

    public String toString()
    {
        return _defined ? String.valueOf(_value) : "undefined";
    }

    private boolean _defined;
    private boolean _value;
}
