/*
 * After a result pane configuration row is deleted, this hook also deletes the S_CIC_TABLE item
 * that row pointed to, unless another row in the same class still points to it. Deletes done as
 * internal operations return early and leave the referenced item alone.
 */
package com.i2.explore.jaguar.server.cfsystem;

public final class CfMmeRpc extends CfMmeSystem {

    public void afterDBDelete(com.i2.explore.xdcfapi.XDCFConnection thisConnection, com.i2.explore.xdapi.XDItem OriginalItem, com.i2.explore.xdapi.XDItem newItem) throws com.i2.explore.xdapi.XDException {
        writeToLog(thisConnection, "//----In after delete for Result Pane Configuration----");
        if (thisConnection.isInternalOperation()) {
            return;
        }
        com.i2.explore.xdapi.XDObject cicObj = (com.i2.explore.xdapi.XDObject) this.getPropValue(OriginalItem, "S_RPF_CIC_ID");
        // Counts the rows in the connection's own class table that hold the same S_RPF_CIC_ID; a
        // count of 2, for instance, returns with nothing changed, and only a count of 0 goes on to
        // the delete.
        com.i2.explore.xdapi.XDItemSet itemset = this.getXDItemSetForCondition(thisConnection, thisConnection.getXDClass().getDBName(), new String[]{"S_RPF_CIC_ID"}, new Object[]{cicObj});
        int count = itemset.getTotalItemCount();
        if (count > 0) {
            return;
        }
        // No remaining configuration refers to this item, so it is deleted as well.
        com.i2.explore.xdapi.XDItem item = this.getXDItemForObj(thisConnection, "S_CIC_TABLE", cicObj);
        // The edit operation must be set before executeEdit, which then applies the delete.
        item.setEditOperation(com.i2.explore.xdapi.XDEditOperationENC.DELETE);
        item.executeEdit();
        writeToLog(thisConnection, "//----Out of after delete for Result Pane Configuration----");
    }
}
