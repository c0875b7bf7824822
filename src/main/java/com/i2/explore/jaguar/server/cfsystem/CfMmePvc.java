/*
 * Checks pattern valid class records before a database insert, modify or delete, and blocks the
 * operation by throwing an edit exception. Each hook reads object references from the item with
 * getPropValue. Modify and delete also find the owning class through the S_PCP_TABLE row, using
 * getOwnerClassObject. The integer from getClsState then goes through a switch. States 1 and 3 let
 * the operation go on, 2 and 5 throw, and any value outside 1 to 5 throws
 * InvalidClassStateException. Whether state 4 passes depends on the hook and, for the owner class,
 * on isColumnPopulated.
 */
package com.i2.explore.jaguar.server.cfsystem;

public final class CfMmePvc extends CfMmeSystem {

    public void beforeDBInsert(com.i2.explore.xdcfapi.XDCFConnection thisConnection, com.i2.explore.xdapi.XDItem newItem) throws com.i2.explore.xdapi.XDException {
        writeToLog(thisConnection, "//----In before insert for Pattern Valid Class----");
        // Insert takes the valid class reference from newItem only; there is no fallback to
        // another item here.
        com.i2.explore.xdapi.XDObject validClsObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(newItem, "S_PVC_VALID_CLS_ID");
        int clsState = this.getClsState(thisConnection, validClsObj);
        // States 1, 3 and 4 all pass; for example, a value of 0 or 6 reaches default and throws
        // InvalidClassStateException.
        switch (clsState) {
            case 1:
                break;
            case 2:
                throw new com.i2.explore.xdapi.XDEditException.ClassBusyException();
            case 3:
                break;
            case 4:
                break;
            case 5:
                throw new com.i2.explore.xdapi.XDEditException.ClassIsFolderException();
            default:
                throw new com.i2.explore.xdapi.XDEditException.InvalidClassStateException();
        }
        writeToLog(thisConnection, "//----Out of before insert for Pattern Valid Class----");
    }

    public void beforeDBModify(com.i2.explore.xdcfapi.XDCFConnection thisConnection, com.i2.explore.xdapi.XDItem OriginalItem, com.i2.explore.xdapi.XDItem newItem) throws com.i2.explore.xdapi.XDException {
        writeToLog(thisConnection, "//----In before modify for Pattern Valid Class----");
        // The loop looks at primary key properties only and breaks at the first one that changed,
        // so a true flag means at least one key differs between the two items.
        boolean isValueModified = false;
        com.i2.explore.xdapi.XDForm form = newItem.getXDForm();
        com.i2.explore.xdapi.XDFormProperty[] properties = form.getXDFormProperties();
        int n = properties.length;
        for (int i = 0; i < n; ++i) {
            com.i2.explore.xdapi.XDFormProperty formProp = properties[i];
            if (formProp.isPrimaryKey()) {
                isValueModified = this.hasValueChanged(OriginalItem, newItem, formProp.getDBName());
                if (isValueModified) break;
                continue;
            }
        }
        if (isValueModified) {
            throw new com.i2.explore.xdapi.XDEditException.AttemptToModifyPrimaryKeyException();
        }
        // If newItem yields null for the PCP reference, the original item's value is used so that
        // the owner class lookup still has an object to resolve.
        com.i2.explore.xdapi.XDObject pcpObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(newItem, "S_PVC_PCP_ID");
        if (pcpObj == null) {
            pcpObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(OriginalItem, "S_PVC_PCP_ID");
        }
        com.i2.explore.xdapi.XDObject ownerPtrClsObj = this.getOwnerClassObject(thisConnection, pcpObj);
        // The owner class ID must be a numeric string; anything else makes Long.parseLong throw
        // NumberFormatException before any state check runs.
        long ownerPtrClsId = Long.parseLong(ownerPtrClsObj.getObjectID());
        com.i2.explore.xdapi.XDObject clsObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(newItem, "S_PVC_VALID_CLS_ID");
        if (clsObj == null) {
            clsObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(OriginalItem, "S_PVC_VALID_CLS_ID");
        }
        // The owner class is checked before the valid class, so a throw here means the second
        // switch is never reached.
        int ownerClsState = this.getClsState(thisConnection, ownerPtrClsObj);
        switch (ownerClsState) {
            case 1:
                break;
            case 2:
                throw new com.i2.explore.xdapi.XDEditException.ClassBusyException();
            case 3:
                break;
            case 4: {
                com.i2.explore.xdapi.XDObject newObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(newItem, "S_PVC_PCP_ID");
                // In state 4 the edit is refused only when isColumnPopulated returns true and
                // newItem carries no PCP reference; for example, populated true with newObj null
                // throws, while populated true with newObj set passes.
                boolean bl = this.isColumnPopulated(thisConnection, ownerPtrClsId, Long.parseLong(clsObj.getObjectID()), false);
                if (!bl || newObj != null) break;
                throw new com.i2.explore.xdapi.XDEditException.AttemptToDeletePropertyException();
            }
            case 5: {
                throw new com.i2.explore.xdapi.XDEditException.ClassIsFolderException();
            }
            default: {
                throw new com.i2.explore.xdapi.XDEditException.InvalidClassStateException();
            }
        }
        // The valid class gets the same checks as in beforeDBInsert, with state 4 always allowed.
        int clsState = this.getClsState(thisConnection, clsObj);
        switch (clsState) {
            case 1:
                break;
            case 2:
                throw new com.i2.explore.xdapi.XDEditException.ClassBusyException();
            case 3:
                break;
            case 4:
                break;
            case 5:
                throw new com.i2.explore.xdapi.XDEditException.ClassIsFolderException();
            default:
                throw new com.i2.explore.xdapi.XDEditException.InvalidClassStateException();
        }
        writeToLog(thisConnection, "//----Out of before modify for Pattern Valid Class----");
    }

    public void beforeDBDelete(com.i2.explore.xdcfapi.XDCFConnection thisConnection, com.i2.explore.xdapi.XDItem OriginalItem, com.i2.explore.xdapi.XDItem newItem) throws com.i2.explore.xdapi.XDException {
        writeToLog(thisConnection, "//----In before delete for Pattern Valid Class----");
        // Delete reads the PCP reference from OriginalItem only.
        com.i2.explore.xdapi.XDObject pcpObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(OriginalItem, "S_PVC_PCP_ID");
        com.i2.explore.xdapi.XDItem item = this.getXDItemForObj(thisConnection, "S_PCP_TABLE", pcpObj);
        String pcpOper = (String) this.getPropValue(item, "S_PCP_OP");
        // When the PCP row's S_PCP_OP is "C", the hook returns at once, skipping every class state
        // check and the closing log line; the null test keeps a missing value from reaching
        // equals.
        if (pcpOper != null && pcpOper.equals("C")) {
            return;
        }
        com.i2.explore.xdapi.XDObject ownerPtrClsObj = this.getOwnerClassObject(thisConnection, pcpObj);
        long ownerPtrClsId = Long.parseLong(ownerPtrClsObj.getObjectID());
        int ownerClsState = this.getClsState(thisConnection, ownerPtrClsObj);
        switch (ownerClsState) {
            case 1:
                break;
            case 2:
                throw new com.i2.explore.xdapi.XDEditException.ClassBusyException();
            case 3:
                break;
            case 4: {
                // Unlike modify, this call passes the PCP object's own ID as the second argument,
                // not the valid class ID.
                boolean bl = this.isColumnPopulated(thisConnection, ownerPtrClsId, Long.parseLong(pcpObj.getObjectID()), false);
                if (!bl) break;
                throw new com.i2.explore.xdapi.XDEditException.AttemptToDeletePropertyException();
            }
            case 5: {
                throw new com.i2.explore.xdapi.XDEditException.ClassIsFolderException();
            }
            default: {
                throw new com.i2.explore.xdapi.XDEditException.InvalidClassStateException();
            }
        }
        writeToLog(thisConnection, "//----Out of before delete for Pattern Valid Class----");
    }

    /**
     * Finds the class that owns a PCP entry by loading its S_PCP_TABLE row and reading
     * S_PCP_CLS_ID; both the modify and delete hooks depend on this lookup.
     */
    private com.i2.explore.xdapi.XDObject getOwnerClassObject(com.i2.explore.xdcfapi.XDCFConnection conn, com.i2.explore.xdapi.XDObject pcpObj) throws com.i2.explore.xdapi.XDException {
        com.i2.explore.xdapi.XDItem item = this.getXDItemForObj(conn, "S_PCP_TABLE", pcpObj);
        com.i2.explore.xdapi.XDObject clsObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(item, "S_PCP_CLS_ID");
        return clsObj;
    }
}
