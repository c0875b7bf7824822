/*
 * Keeps the notes count of the entity a note points to (S_TXD_ENTITY_ID) in step with note
 * inserts, moves and deletes. It does this by running a stored procedure in the ATT_NOTE package
 * after each database change. updateNotesCount maps an edit mode to ADD_NOTE, UPDATE_NOTE or
 * DELETE_NOTE and builds each procedure's argument list.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/*********************************
 * MME for Notes.
 */
public final class CfMmeNotes extends CfMmeSystem {

    @Override
    public void afterDBInsert(XDCFConnection thisConnection,
                              XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In after insert for Notes----");

        // A note must have an entity pointer here; a null value fails with NullPointerException at
        // getObjectID.
        XDObject obj = (XDObject) getPropValue(newItem, "S_TXD_ENTITY_ID");
        long objId = Long.parseLong(obj.getObjectID());

        updateNotesCount(thisConnection, objId, 0, CfMmeEditModeENC.CREATE);

        writeToLog(thisConnection, "//----Out of after insert for Notes----");
    }

    @Override
    public void afterDBModify(XDCFConnection thisConnection,
                              XDItem OriginalItem,
                              XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In after modify for Notes----");

        // Only moving a note to another entity adjusts counts; other edits leave them alone.
        boolean hasValChanged = hasValueChanged(OriginalItem, newItem, "S_TXD_ENTITY_ID");

        if (hasValChanged) {
            XDObject newObj = (XDObject) getPropValue(newItem, "S_TXD_ENTITY_ID");
            XDObject oldObj = (XDObject) getPropValue(OriginalItem, "S_TXD_ENTITY_ID");

            long oldId = Long.parseLong(oldObj.getObjectID());
            long newId = Long.parseLong(newObj.getObjectID());

            // Example: a note moved from entity 7 to entity 9 makes UPDATE_NOTE receive (7, 9).
            updateNotesCount(thisConnection, oldId, newId, CfMmeEditModeENC.UPDATE);
        }

        writeToLog(thisConnection, "//----Out of after insert for Notes----");
    }

    @Override
    public void afterDBDelete(XDCFConnection thisConnection,
                              XDItem OriginalItem,
                              XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In after delete for Notes----");

        // The entity is read from OriginalItem, the state before the delete.
        XDObject obj = (XDObject) getPropValue(OriginalItem, "S_TXD_ENTITY_ID");
        long objId = Long.parseLong(obj.getObjectID());

        // This runs in UPDATE mode with the deleted note's entity as the old id and 0 as the new
        // id, so UPDATE_NOTE receives (entity, 0).
        updateNotesCount(thisConnection, objId, 0, CfMmeEditModeENC.UPDATE);

        writeToLog(thisConnection, "//----Out of after insert for Notes----");
    }

    /**
     * Updates the notes count of the owning objects.
     * @param thisConnection The DB connection
     * @param oldObjId old objecid.
     * @param newObjId new objectid.
     * @param editMode Edit mode (addnote/updatenote/deletenote)
     * @throws XDException A handler for XDSystemException.
     */
    private void updateNotesCount(XDCFConnection thisConnection,
                                  long oldObjId,
                                  long newObjId,
                                  int editMode) throws XDException {
        XDObject usrObj = thisConnection.getXDUser();
        long usrId = Long.parseLong(usrObj.getObjectID());

        String packageName = CfMmeConst.ATT_NOTE_PACKAGE;
        String procName;

        StoredProcArg[] procArg = null;

        // CREATE and DELETE pass a single argument, the entity held in oldObjId. UPDATE passes the
        // old entity, then the new one.
        if (editMode == CfMmeEditModeENC.CREATE) {
            procName = CfMmeConst.ADD_NOTE;
            procArg = new StoredProcArg[1];
            procArg[0] = new StoredProcInput(new Long(oldObjId));
        } else if (editMode == CfMmeEditModeENC.UPDATE) {
            procName = CfMmeConst.UPDATE_NOTE;
            procArg = new StoredProcArg[2];
            procArg[0] = new StoredProcInput(new Long(oldObjId));
            procArg[1] = new StoredProcInput(new Long(newObjId));
        } else if (editMode == CfMmeEditModeENC.DELETE) {
            procName = CfMmeConst.DELETE_NOTE;
            procArg = new StoredProcArg[1];
            procArg[0] = new StoredProcInput(new Long(oldObjId));
        } else  {
            // Any other mode throws before the database is touched.
            throw new XDEditException.IllegalEditOperationException();
        }

        // A null output argument means no return value is read.
        runStoredProc(thisConnection, packageName, procName, procArg, null);

    }
}
