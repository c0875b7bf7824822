/*
 * Pairs a string key with a string value in public fields that callers read and set directly.
 */
package com.i2.explore.jaguar.common.core;

import java.io.Serializable;

/**
 * A key and its value.
 */
public class KeyValuePair implements Serializable
{
    private static final long serialVersionUID = 1L;

    public KeyValuePair(String key, String value)
    {
        _key = key;
        _value = value;
    }

    /**
     * A null key or value prints as null, as string concatenation does.
     */
    public String toString()
    {
        return _key + "=" + _value;
    }

    public String _key;
    public String _value;
}
