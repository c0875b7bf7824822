/*
 * Keeps object attachment bookkeeping in step with graphics-to-object link rows after they are
 * written, changed or removed. Each after-DB hook reads the S_GOL_OBJ_ID pointer, parses its
 * object id as a long and hands it to updateAttachCountForObject together with a second id and an
 * edit mode. A null pointer raises NullObjectIDException before that call.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmeGol extends CfMmeSystem {

    @Override
    public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException {

        String cmd = "//----In after insert for Graphics to Object Link----";
        writeToLog(thisConnection, cmd);

        XDObject obj = (XDObject) getPropValue(newItem, "S_GOL_OBJ_ID");
        if (obj == null) {
            throw new XDEditException.NullObjectIDException();
        }

        long objId = Long.parseLong(obj.getObjectID());
        // Unlike the class link hook, insert puts the object in the first id slot with 0 in the
        // second, in CREATE mode.
        updateAttachCountForObject(thisConnection, objId, 0, CfMmeEditModeENC.CREATE);

        cmd = "//----Out of after insert for Graphics to Object Link----";
        writeToLog(thisConnection, cmd);
    }

    @Override
    public void afterDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException {

        String cmd = "//----In after modify for Graphics to Object Link----";
        writeToLog(thisConnection, cmd);

        // An unchanged S_GOL_OBJ_ID skips the update entirely. Otherwise both ids are parsed, so
        // an object moved from 4 to 6 passes 4, 6 and UPDATE.
        boolean hasValChanged = hasValueChanged(OriginalItem, newItem, "S_GOL_OBJ_ID");

        if (hasValChanged) {

            XDObject newObj = (XDObject) getPropValue(newItem, "S_GOL_OBJ_ID");
            XDObject oldObj = (XDObject) getPropValue(OriginalItem, "S_GOL_OBJ_ID");

            if (newObj == null) {
                throw new XDEditException.NullObjectIDException();
            }
            long oldId = Long.parseLong(oldObj.getObjectID());
            long newId = Long.parseLong(newObj.getObjectID());
            updateAttachCountForObject(thisConnection, oldId, newId, CfMmeEditModeENC.UPDATE);
        }
        cmd = "//----Out of after modify for Graphics to Object Link----";
        writeToLog(thisConnection, cmd);
    }

    @Override
    public void afterDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException {

        String cmd = "//----In after delete for Graphics to Object Link----";
        writeToLog(thisConnection, cmd);

        XDObject obj = (XDObject) getPropValue(OriginalItem, "S_GOL_OBJ_ID");
        if (obj == null) {
            throw new XDEditException.NullObjectIDException();
        }
        long objId = Long.parseLong(obj.getObjectID());
        // Delete passes the same ids as insert, the object first and 0 second, but in UPDATE
        // rather than CREATE mode.
        updateAttachCountForObject(thisConnection, objId, 0, CfMmeEditModeENC.UPDATE);

        cmd = "//----Out of after delete for Graphics to Object Link----";
        writeToLog(thisConnection, cmd);
    }
}
