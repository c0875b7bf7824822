package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Callback object for handling the metamodel class MME_USER_PRINTER_CONFIGURATION_CLASS
 *
 */
public final class CfMmeUpc extends CfMmeSystem {

    /**
     * Before inserting a User Printer Configuration, we call
     * beforeDBInsertOrModify to check for conditions.
     *
     * Check for whether either a user is specified or a usergroup is specified
     * by calling beforeDBInsertOrModify.
     */
    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
    throws XDException {
        beforeDBInsertOrModify(thisConnection, newItem, null);
    }

    /**
     * Before modifying a User Printer Configuration, we call
     * beforeDBInsertOrModify to check for conditions.
     *
     * Check for whether either a user is specified or a usergroup is specified
     * by calling beforeDBInsertOrModify.
     */
    public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem,
                               XDItem newItem) throws XDException {
        beforeDBInsertOrModify(thisConnection, newItem, OriginalItem);
    }

    /**
     * Check to see either a UserID or a UserGroup ID is specified.
     * Also check to see both are not specified
     *
     * @param thisConnection - The connection object for this object.
     * @param newItem - The current item
     */
    private void beforeDBInsertOrModify(XDCFConnection thisConnection,
    									XDItem newItem, XDItem OriginalItem)
    throws XDException {

        writeToLog(thisConnection, "//----In before insert/update for UPC----");

        XDObject usrObj = (XDObject) getPropValue(newItem, "S_UPC_USR_ID");
        if( usrObj==null && OriginalItem!=null)
        	usrObj = (XDObject) getPropValue(OriginalItem, "S_UPC_USR_ID");

        XDObject grpObj = (XDObject) getPropValue(newItem, "S_UPC_PMG_ID");
        if( grpObj==null && OriginalItem!=null)
        	grpObj = (XDObject) getPropValue(OriginalItem, "S_UPC_PMG_ID");

        if (usrObj == null && grpObj == null) {
            throw new XDEditException.UserAndUserGroupNullException();
        }

        if (usrObj != null && grpObj != null) {
            throw new XDEditException.AttemptToSetUserAndUserGroupException();
        }
        writeToLog(thisConnection, "//----Out of before insert/update for UPC----");
    }
}
