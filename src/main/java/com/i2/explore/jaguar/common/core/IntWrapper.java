/*
 * Holds one int that every object sharing the same wrapper reads with get and changes with set, so
 * each sees the others' changes.
 */
package com.i2.explore.jaguar.common.core;

/**
 * A changeable int, shared between objects.
 */
public class IntWrapper
{
    public IntWrapper(int value)
    {
        _value = value;
    }

    public int get()
    {
        return _value;
    }

    public void set(int value)
    {
        _value = value;
    }

    public String toString()
    {
        return String.valueOf(_value);
    }

    private int _value;
}
