/*
 * Protects logical data type definitions that are in use. Before a modify that changes the DBMS
 * data type or length, and before any delete, it asks a stored procedure whether the definition is
 * used, and raises LogicalDataTypeDefinitionExistsException if so. Edits that touch only other
 * properties skip the database check.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.jaguar.server.db.util.StoredProcOutput;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;

/*********************************
 * MME for LDD.
 */
public final class CfMmeLdd extends CfMmeSystem {

    @Override
    public void beforeDBModify(XDCFConnection thisConnection,
                               XDItem OriginalItem,
                               XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In before modify for Logical Data Type Defintion----");

        boolean hasTypeChanged = hasValueChanged(OriginalItem, newItem, "S_LDD_DBMS_DATA_TYPE");
        boolean hasLenChanged = hasValueChanged(OriginalItem, newItem, "S_LDD_LEN");

        // A change to either the type or the length is enough to trigger the usage check; the id
        // comes from the original item.
        if (hasTypeChanged || hasLenChanged) {
            boolean isUsed = isLDDUsed(thisConnection,
                    Long.parseLong(OriginalItem.getObjectID()));
            if (isUsed) {
                throw new XDEditException.LogicalDataTypeDefinitionExistsException();
            }
        }

        writeToLog(thisConnection, "//----Out of before modify for Logical Data Type Defintion----");
    }

    @Override
    public void beforeDBDelete(XDCFConnection thisConnection,
                               XDItem OriginalItem,
                               XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In before delete for Logical Data Type Defintion----");

        // Deletes are checked unconditionally, whatever properties the item has.
        boolean isUsed = isLDDUsed(thisConnection,
                Long.parseLong(OriginalItem.getObjectID()));
        if (isUsed) {
            throw new XDEditException.LogicalDataTypeDefinitionExistsException();
        }

        writeToLog(thisConnection, "//----Out of before delete for Logical Data Type Defintion----");
    }

    /**
     * Checks if the given LDD ID is used.
     * @param thisConnection The DB connection
     * @param lddId the LDD id.
     * @return true if the stored procedure reports the LDD as used.
     * @throws XDException A handler for XDSystemException.
     */
    private boolean isLDDUsed(XDCFConnection thisConnection,
                             long lddId) throws XDException {

        String packageName = CfMmeConst.LDD_PACKAGE;
        String procName = CfMmeConst.IS_LDD_USED;

        StoredProcArg[] procArg = new StoredProcArg[1];
        // The single input argument is the definition's object id, boxed as a Long.
        procArg[0] = new StoredProcInput(new Long(lddId));

        // Declares an Integer return value; the result of runStoredProc is then cast to Integer.
        StoredProcOutput returnVal = new StoredProcOutput(new Integer(0));

        Object obj = runStoredProc(thisConnection, packageName, procName,
                procArg, returnVal);

        Integer iRet = (Integer) obj;

        // Only 1 counts as used; any other integer, 0 included, lets the edit proceed.
        if (iRet.intValue() == 1) {
            return true;
        } else {
            return false;
        }

    }
}
