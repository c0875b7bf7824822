package com.i2.explore.jaguar.common.core;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keys and their values, kept in an order.
 */
public class OrderedDictionary
{
    public OrderedDictionary()
    {
    }

    /** @return the number of entries */
    public int size()
    {
        return _keys.size();
    }

    /** @return the values, in order */
    public Enumeration orderedElements()
    {
        return _values.elements();
    }

    /**
     * Adds an entry at the end.
     */
    protected void append(Object key, Object value)
    {
        _keys.addElement(key);
        _values.addElement(value);
    }

    public String toString()
    {
        return _values.toString();
    }

    /** the keys and, at the same positions, their values */
    protected Vector _keys = new Vector();
    protected Vector _values = new Vector();
}
