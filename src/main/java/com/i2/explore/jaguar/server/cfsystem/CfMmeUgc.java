package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Callback object for handling the metamodel class MME_USER_GROUP_CONFIGURATION_CLASS.
 */
public final class CfMmeUgc extends CfMmeSystem {

    /**
     * Before inserting a User Group Configuration, we call
     * beforeDBInsertOrModify to check for conditions.
     *
     * Check for whether either a user is specified or a usergroup is specified
     * by calling beforeDBInsertOrModify.
     */
    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException {
        // An insert has no stored row, so only the new item's own values are checked.
        beforeDBInsertOrModify(thisConnection, newItem, null);
    }

    /**
     * After inserting a User Group Configuration, we call
     * afterDBInsertOrModify to check for conditions.
     *
     * Check for whether only one of the configurations can be set as preferred
     * by calling afterDBInsertOrModify.
     */
    public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem)
    throws XDException {
        afterDBInsertOrModify(thisConnection, newItem, null);
    }

    /**
     * Before modifying a User Group Configuration, we call
     * beforeDBInsertOrModify to check for conditions.
     *
     * Check for whether either a user is specified or a usergroup is specified
     * by calling beforeDBInsertOrModify.
     */
    public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem,
                               XDItem newItem) throws XDException {
        // The original row is passed so that fields this edit leaves untouched still count in the
        // check.
        beforeDBInsertOrModify(thisConnection, newItem, OriginalItem);
    }

    /**
     * After modifying a User Group Configuration, we call
     * afterDBInsertOrModify to check for conditions.
     *
     * Check for whether only one of the configurations can be set as preferred
     * by calling afterDBInsertOrModify.
     */
    public void afterDBModify(XDCFConnection thisConnection, XDItem OriginalItem,
                              XDItem newItem) throws XDException {
        afterDBInsertOrModify(thisConnection, newItem, OriginalItem);
    }

    /**
     * Check to see either a UserID or a UserGroup ID is specified.
     * Also check to see both are not specified
     *
     * @param thisConnection - The connection object for this object.
     * @param newItem - The current item
     */
    private void beforeDBInsertOrModify(XDCFConnection thisConnection,
                                        XDItem newItem,
                                        XDItem OriginalItem) throws XDException {
        writeToLog(thisConnection, "//----In before insert/update for UGC----");
        XDFormProperty userProp = newItem.getXDForm().getXDFormPropertyByDBName(
                                      "S_UGC_USR_ID");
        // A field the edit did not touch reads as null on the new item, so the stored value is
        // used instead. A field the edit explicitly cleared stays null and does not fall back.
        XDObject usrObj = (XDObject) getPropValue(newItem, "S_UGC_USR_ID");
        if (usrObj == null && newItem.isValueModified(userProp) == false &&
                OriginalItem !=null)
            usrObj = (XDObject) getPropValue(OriginalItem, "S_UGC_USR_ID");

        XDFormProperty userGroupProp = newItem.getXDForm().getXDFormPropertyByDBName(
                                           "S_UGC_PMG_ID");
        XDObject grpObj = (XDObject) getPropValue(newItem, "S_UGC_PMG_ID");
        if (grpObj == null && newItem.isValueModified(userGroupProp) == false &&
        		OriginalItem!=null)
            grpObj = (XDObject) getPropValue(OriginalItem, "S_UGC_PMG_ID");

        // Exactly one of user or user group must end up set. Neither or both rejects the edit.
        if (usrObj == null && grpObj == null) {
            throw new XDEditException.UserAndUserGroupNullException();
        }

        if (usrObj != null && grpObj != null) {
            throw new XDEditException.AttemptToSetUserAndUserGroupException();
        }
        writeToLog(thisConnection, "//----Out of before insert/update for UGC----");
    }

    /**
     * Check to see either a UserID or a UserGroup ID is specified.
     * a. If a UserID and a Preferred is specified, make sure that no
     *    other configuration is set has preferred which is of
     *    the same class but a different configuration.
     * b. If a UserGroup Id and a Preferred is specified, make sure that no
     *    other configuration is set has preferred which is of
     *    the same class but a different configuration.
     *
     * @param thisConnection - The connection object for this object.
     * @param newItem - The current item
     */
    private void afterDBInsertOrModify(XDCFConnection thisConnection,
                                       XDItem newItem,
                                       XDItem OriginalItem) throws XDException {
        writeToLog(thisConnection, "//----In after insert/update for UGC----");
        long clsId = 0;
        long clsId_i = 0;
        long usrId_i = 0;
        long grpId_i = 0;

        long cnfId_i = 0;
        String cnfType = null;
        String cnfType_i = null;

        // A preferred flag missing from the edit is taken from the stored row. Only the string "1"
        // counts as preferred, so null, "0" or anything else skips the reset below.
        String prefFlag = (String) getPropValue(newItem, "S_UGC_PREFERRED");
        if(prefFlag==null && OriginalItem!=null)
        	prefFlag = (String) getPropValue(OriginalItem, "S_UGC_PREFERRED");

        boolean isPreferred = false;
        if (prefFlag != null && prefFlag.equals("1")) {
            isPreferred = true;
        } else {
            isPreferred = false;
        }

        // Find values of the config having current config id
        XDObject usrObj = (XDObject) getPropValue(newItem, "S_UGC_USR_ID");
        // The user falls back to the stored value whenever the new item has none, whether or not
        // the edit touched the field.
        if(usrObj==null && OriginalItem!=null)
        	usrObj = (XDObject) getPropValue(OriginalItem, "S_UGC_USR_ID");
        if (usrObj != null)
            usrId_i = Long.parseLong(usrObj.getObjectID());

        XDObject grpObj = (XDObject) getPropValue(newItem, "S_UGC_PMG_ID");
        // The group falls back only when the edit left the field untouched, so a group cleared by
        // this edit stays null.
        if(grpObj==null && OriginalItem!=null &&
                newItem.isValueModified(newItem.getXDForm().getXDFormPropertyByDBName("S_UGC_PMG_ID")) == false)
        	grpObj = (XDObject) getPropValue(OriginalItem, "S_UGC_PMG_ID");

        if (grpObj != null)
            grpId_i = Long.parseLong(grpObj.getObjectID());

        XDObject cnfObj = (XDObject) getPropValue(newItem, "S_UGC_CNF_ID");
        if(cnfObj==null && OriginalItem!=null)
        	cnfObj = (XDObject) getPropValue(OriginalItem, "S_UGC_CNF_ID");
        // A configuration is required here, taken from the edit or the stored row, and its object
        // id must parse as a long.
        cnfId_i = Long.parseLong(cnfObj.getObjectID());

        // The class and type of this item's configuration decide which other preferred entries
        // compete with it.
        XDItem item = getXDItemForObj(thisConnection, "S_CNF_TABLE", cnfObj);
        cnfType_i = (String) getPropValue(item, "S_CNF_TYPE");
        XDObject clsObj = (XDObject) getPropValue(item, "S_CNF_CLS_ID");
        clsId_i = Long.parseLong(clsObj.getObjectID());

        // A non-preferred entry never changes other rows, but the lookups above still run first.
        if (isPreferred == false) {
            // Do not worry about other records
            return;
        }

        // Fetch all items of UGC which have preferred flag set for current user/usergroup

        // Find the list of UGC that is created for this user or user-group.
        // Check all of those UGC, find out the ones of same configuration class,
        // which have preferred flag set.
        // If found, reset them.
        XDClass cls = thisConnection.getXDClass();
        // The owner is the group when one is set, otherwise the user. The before hook allows only
        // one of them.
        boolean isGroupConfig = false;
        if (grpObj != null)
            isGroupConfig = true;

        // For example, user 42 marks its entry on a configuration of class 7, type "X" as
        // preferred. Another preferred entry of user 42 on class 7, type "X" is set to "0", while
        // one on class 9 keeps its flag.
        String[] colArr = new String[]{"S_UGC_PREFERRED",
                                       isGroupConfig ? "S_UGC_PMG_ID" : "S_UGC_USR_ID"
                                      };
        Object[] data = new Object[]{"1",
                                     isGroupConfig ? grpObj : usrObj
                                    };

        // Fetches every preferred row of this class's table that belongs to the same owner. The
        // loop below reads it one page at a time until a page has no rows.
        XDItemSet itemset = getXDItemSetForCondition(thisConnection,
                            cls.getDBName(), colArr, data);

        // Now compare object ids in each of the records and find out
        //     the records that are different
        // If there exists some, then check to see if they are of same configuration class.
        // If so reset their preferred values
        for (int nRows = itemset.getNumberOfRows(); nRows > 0;
                nRows = itemset.getNextPage()) {
            long newId = 0;
            long oldId = 0;
            for (int i = 0; i < nRows; i++) {
                XDItem iitem = itemset.getXDItem(i);
                oldId = Long.parseLong(iitem.getObjectID());
                newId = Long.parseLong(newItem.getObjectID());
                // The item just saved is part of the result and must keep its own flag.
                if (newId != oldId) {

                    // Find the configuration for this item
                    // Find its class
                    // If the class matches with one for the original something class.
                    cnfObj = (XDObject) getPropValue(iitem, "S_UGC_CNF_ID");
                    XDItem iitem1 = getXDItemForObj(thisConnection, "S_CNF_TABLE", cnfObj);
                    cnfType = (String) getPropValue(iitem1, "S_CNF_TYPE");
                    clsObj = (XDObject) getPropValue(iitem1, "S_CNF_CLS_ID");
                    clsId = Long.parseLong(clsObj.getObjectID());

                    // Only entries whose configuration matches in both class and type are reset,
                    // so at most one preferred entry remains per owner, class and type.
                    if (clsId == clsId_i && cnfType.equals(cnfType_i)) {
                        // Reset the preferred value for this
                        setPropValue(iitem, "S_UGC_PREFERRED",
                                     "0");
                        iitem.setEditOperation(XDEditOperationENC.MODIFY);
                        // Each reset is written immediately, one edit per row, while the page is
                        // still being read.
                        iitem.executeEdit();
                    }
                }
            }
            itemset.revertRow();

        }
        writeToLog(thisConnection, "//----Out of after insert/update for UGC----");
    }
}
