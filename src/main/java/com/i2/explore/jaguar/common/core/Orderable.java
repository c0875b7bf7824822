package com.i2.explore.jaguar.common.core;

/**
 * An object with an order among objects of its kind (entities and the values that search them).
 */
public interface Orderable
{
    /**
     * @param rhs the object to compare with
     * @return negative, zero or positive as this object orders before, with or after rhs
     */
    int compareTo(Orderable rhs);
}
