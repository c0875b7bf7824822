package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * The user of a session: an object of the user class (S_USR_CLASS).
 */
public class XDUser implements XDObject, Serializable
{
    /**
     * Creates the user with the given object id and name.
     */
    public XDUser(String objectId, String label)
    {
        _objectId = objectId;
        _label = label;
    }

    /**
     * Returns the object id of the user.
     */
    public String getObjectID()
    {
        return _objectId;
    }

    /**
     * Returns the user itself.
     */
    public XDObject getMetamodelXDObject()
    {
        return this;
    }

    /**
     * Returns the user name.
     */
    public String getLabel()
    {
        return _label;
    }

    public String toString()
    {
        return _label;
    }

    /**
     * The user is the object with its object id: equal to any object with that id.
     */
    public boolean equals(Object obj)
    {
        try
        {
            return obj instanceof XDObject && _objectId != null && _objectId.equals(((XDObject) obj).getObjectID());
        }
        catch (XDException e)
        {
            return false;
        }
    }

    public int hashCode()
    {
        return _objectId == null ? 0 : _objectId.hashCode();
    }

    private String _objectId;
    private String _label;
}
