/*
 * Refers to a database object by its id: equality, hash code and text depend only on the id, and
 * the metamodel lookup goes to the connection along with this object.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDObject;

/**
 * A reference to an object of the database by its object id.
 */
class XDObjectImp implements XDObject
{
    XDObjectImp(XDBaseConnectionImp conn, String objectId)
    {
        _conn = conn;
        _objectId = objectId;
    }

    public String getObjectID()
    {
        return _objectId;
    }

    public XDObject getMetamodelXDObject() throws XDException
    {
        return _conn.getMetamodelXDObject(_objectId, this);
    }

    public boolean equals(Object obj)
    {
        try
        {
            // Any XDObject with the same id is equal, whatever its class; if reading the other id
            // fails, the two count as unequal.
            return obj instanceof XDObject && _objectId.equals(((XDObject) obj).getObjectID());
        }
        catch (XDException e)
        {
            return false;
        }
    }

    public int hashCode()
    {
        return _objectId.hashCode();
    }

    public String toString()
    {
        return _objectId;
    }

    private XDBaseConnectionImp _conn;
    private String _objectId;
}
