/*
 * Enumerates no elements: hasMoreElements is always false and nextElement always throws
 * NoSuchElementException, as the Enumeration contract requires past the end.
 */
package com.i2.explore.jaguar.common.core;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration of nothing.
 */
public class NullEnumeration implements Enumeration
{
    public boolean hasMoreElements()
    {
        return false;
    }

    public Object nextElement()
    {
        throw new NoSuchElementException();
    }
}
