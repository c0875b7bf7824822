/*
 * Collects strings and long numbers in one StringBuilder; each append returns this buffer, so
 * calls can be chained.
 */
package com.i2.explore.jaguar.common.text;

/**
 * An unsynchronised text buffer, for building SQL text.
 */
public class FastStringBuffer
{
    public FastStringBuffer()
    {
    }

    public FastStringBuffer append(String text)
    {
        _buf.append(text);
        return this;
    }

    public FastStringBuffer append(long number)
    {
        _buf.append(number);
        return this;
    }

    public String toString()
    {
        return _buf.toString();
    }

    /**
     * Final and never replaced, so every append and toString work on the same text.
     */
    private final StringBuilder _buf = new StringBuilder();
}
