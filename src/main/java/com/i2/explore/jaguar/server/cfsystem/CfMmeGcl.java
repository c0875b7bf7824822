/*
 * Keeps class attachment bookkeeping in step with graphics-to-class link rows after they are
 * written, changed or removed. Each after-DB hook reads the S_GCL_OBJ_CLS_ID pointer, parses its
 * object id as a long and passes an old id, a new id and a mode to updateAttachCountForClass, with
 * 0 on the side that has no class. A null class pointer stops the hook with NullClassIDException
 * before that call.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmeGcl extends CfMmeSystem {

    @Override
    public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException {

        String cmd = "//----In after insert for Graphics to Class Link----";
        writeToLog(thisConnection, cmd);

        XDObject cls = (XDObject) getPropValue(newItem, "S_GCL_OBJ_CLS_ID");
        if (cls == null) {
            throw new XDEditException.NullClassIDException();
        }
        // Insert passes 0 as the old id and the linked class as the new one, in CREATE mode.
        // Long.parseLong throws NumberFormatException if the id is not numeric.
        long clsId = Long.parseLong(cls.getObjectID());
        updateAttachCountForClass(thisConnection, 0, clsId, CfMmeEditModeENC.CREATE);

        cmd = "//----Out of after insert for Graphics to Class Link----";
        writeToLog(thisConnection, cmd);
    }

    @Override
    public void afterDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException {

        String cmd = "//----In after modify for Graphics to Class Link----";
        writeToLog(thisConnection, cmd);

        // Nothing is passed on when the class pointer is unchanged, so edits to other fields leave
        // the bookkeeping untouched.
        boolean hasValChanged = hasValueChanged(OriginalItem, newItem, "S_GCL_OBJ_CLS_ID");

        if (hasValChanged) {

            XDObject newClsObj = (XDObject) getPropValue(newItem, "S_GCL_OBJ_CLS_ID");
            XDObject oldClsObj = (XDObject) getPropValue(OriginalItem, "S_GCL_OBJ_CLS_ID");

            if (newClsObj == null) {
                throw new XDEditException.NullClassIDException();
            }
            long oldId = Long.parseLong(oldClsObj.getObjectID());
            long newId = Long.parseLong(newClsObj.getObjectID());
            // Moving a link from class 7 to class 9 passes oldId 7 and newId 9 in UPDATE mode.
            updateAttachCountForClass(thisConnection, oldId, newId, CfMmeEditModeENC.UPDATE);
        }
        cmd = "//----Out of after modify for Graphics to Class Link----";
        writeToLog(thisConnection, cmd);
    }

    @Override
    public void afterDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException {

        String cmd = "//----In after delete for Graphics to Class Link----";
        writeToLog(thisConnection, cmd);

        // The pointer is read from OriginalItem, not newItem. The call then passes the class as
        // the old id and 0 as the new one, still in UPDATE mode.
        XDObject cls = (XDObject) getPropValue(OriginalItem, "S_GCL_OBJ_CLS_ID");
        if (cls == null) {
            throw new XDEditException.NullClassIDException();
        }
        long clsId = Long.parseLong(cls.getObjectID());
        updateAttachCountForClass(thisConnection, clsId, 0, CfMmeEditModeENC.UPDATE);

        cmd = "//----Out of after delete for Graphics to Class Link----";
        writeToLog(thisConnection, cmd);
    }
}
