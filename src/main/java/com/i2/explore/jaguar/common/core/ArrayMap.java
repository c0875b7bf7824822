package com.i2.explore.jaguar.common.core;

/**
 * A map from the numbers 0..n-1 to other numbers (such as entity member to result set column).
 */
public class ArrayMap
{
    public ArrayMap(int size)
    {
        _sourceMap = new int[size];
    }

    /** the number each index maps to */
    public int[] _sourceMap;
}
