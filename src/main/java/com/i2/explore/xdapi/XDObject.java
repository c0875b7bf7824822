package com.i2.explore.xdapi;

/**
 * An object of the Explore database that is known by its object id: an item,
 * a class, a user.
 */
public interface XDObject
{
    /**
     * Returns the object id, or null when the object has none yet (an item
     * that has not been inserted).
     */
    String getObjectID() throws XDException;

    /**
     * Returns the metamodel object this object stands for: the XDClass when
     * the object id is the id of a class, else the object itself.
     */
    XDObject getMetamodelXDObject() throws XDException;
}
