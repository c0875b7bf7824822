package com.i2.explore.jaguar.server.db;

import java.util.Hashtable;
import java.util.Vector;

class DBClassPropertyPermission {
    public DBClassPropertyPermission(Vector propertyIDs) {
        for(int i=0; i<propertyIDs.size(); i++) {
            Object propertyID = propertyIDs.elementAt(i);
            _propertyIDTable.put(propertyID, propertyID);
        }
    }

    /**
     * Returns false if this propertyID is a restricted property.
     */
    public boolean hasPermissions(String propertyID) {
        if (_propertyIDTable.containsKey(propertyID))
            return false;
        else
            return true;
    }

    /**
     * Hashtable of propertyIDs with restricted permissions for the target class.
     */
    Hashtable _propertyIDTable = new Hashtable();
}
