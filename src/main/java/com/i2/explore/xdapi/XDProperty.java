package com.i2.explore.xdapi;

/**
 * A property (column) of a class.
 */
public interface XDProperty
{
    /** Tells whether the property is part of the primary key of its class. */
    boolean isPrimaryKey() throws XDException;
}
