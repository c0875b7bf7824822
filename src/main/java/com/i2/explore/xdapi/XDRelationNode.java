package com.i2.explore.xdapi;

/**
 * One class along a relation path.
 */
public interface XDRelationNode
{
    /** Returns the class of the node. */
    XDClass getXDClass() throws XDException;
}
