package com.i2.explore.jaguar.common.core;

import java.util.Enumeration;

/**
 * An enumeration that knows how many elements it holds.
 */
public class SizedEnumeration implements Enumeration
{
    /**
     * @param elements the elements
     * @param size     their number
     */
    public SizedEnumeration(Enumeration elements, int size)
    {
        _elements = elements;
        _size = size;
    }

    public boolean hasMoreElements()
    {
        return _elements.hasMoreElements();
    }

    public Object nextElement()
    {
        return _elements.nextElement();
    }

    /** @return the number of elements (all of them, not those left) */
    public int size()
    {
        return _size;
    }

    private Enumeration _elements;
    private int _size;
}
