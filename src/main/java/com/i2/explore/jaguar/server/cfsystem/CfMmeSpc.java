package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Callback object for handling the Search Pane Configuration metamodel class
 * MME_SEARCH_PANE_CONFIGURATION_CLASS.
 *
 */
public final class CfMmeSpc extends CfMmeSystem {

    /**
     * Deletes the CIC linking to the Search pane configuration
     * after deleting this item
     *
     * @param thisConnection - The connection object for this object.
     * @param OriginalItem - The original item before the delete.
     * @param newItem - The item after the delete
     */
    public void afterDBDelete(XDCFConnection thisConnection, XDItem OriginalItem,
                              XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In after delete for Search Pane Configuration----");

        if(thisConnection.isInternalOperation()){
            return;
        }

        // Find all search pattern configuration associated with this SPC
        // If configuration exists, then return.
        // If no configuration exists, delete the CIC.

        XDObject cicObj = (XDObject)getPropValue(OriginalItem, "S_SCH_CIC_ID");
        String[] colArr = new String[]{"S_SCH_CIC_ID"};
        Object[] data = new Object[]{cicObj};

        XDItemSet itemset = getXDItemSetForCondition(thisConnection,
                                                     thisConnection.getXDClass().getDBName(), colArr, data);

        int count = itemset.getTotalItemCount();
    	if(count > 0)
        	return;

        XDItem item = getXDItemForObj(thisConnection, "S_CIC_TABLE", cicObj);
        item.setEditOperation(XDEditOperationENC.DELETE);
        item.executeEdit();

        writeToLog(thisConnection, "//----Out of after delete for Search Pane Configuration----");
    }
}
