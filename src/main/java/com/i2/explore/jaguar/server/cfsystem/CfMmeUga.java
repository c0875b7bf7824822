package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Callback object for handling the User Group to Attachment Class metamodel class
 * MME_USER_GRAPHIC_ATTACHMENT_LINK_CLASS.
 */
public final class CfMmeUga extends CfMmeSystem {

    /**
     * Before inserting a record to User Group to Attachment Class
     *
     * @param thisConnection - The connection object for this object.
     * @param newItem - The current item
     */
    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
    throws XDException {
        writeToLog(thisConnection, "//----In before DB insert for User Group to Attachment Class----");
        validate(null, newItem);
        writeToLog(thisConnection, "//----Out of before DB insert for User Group to Attachment Class----");
    }

    /**
     * Before modifying a record in User Group to Attachment Class
     *
     * @param thisConnection - The connection object for this object.
     * @param OriginalItem - The original item before modify.
     * @param newItem - The item after modify
     */
    public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem,
                               XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In before DB modify for User Group to Attachment Class----");
        validate(OriginalItem, newItem);
        writeToLog(thisConnection, "//----Out of before DB modify for User Group to Attachment Class----");
    }

    /**
     * Validate the record in User Group to Attachment Class.
     * Check 1: If Preference Level is not set throw an error.
     * Check 2: If Preference Level is 0 throw an error
     * Check 3: If both Graphic Object Link and Graphic Class Link are null or set throw an error.
     *
     * @param OriginalItem - The original item before insert/modification
     * @param newItem - The new item before insert/modification
     */
    private void validate(XDItem OriginalItem, XDItem newItem) throws XDException {
        int nPreferredLevel;
        boolean plValueChanged = true;
        boolean gclValueChanged = true;
        boolean golValueChanged = true;
        XDObject gclObj = null;
        XDObject golObj = null;

        if (OriginalItem != null) {
            plValueChanged = hasValueChanged(OriginalItem, newItem, "S_UGG_PREFERREDNESS");
        }

        if (plValueChanged == true) {
            String preferredLevel = (String) getPropValue(newItem, "S_UGG_PREFERREDNESS");
            if (preferredLevel == null)
                throw new XDEditException.InvalidPreferenceLevelException();

            // check 2 The preferred level is atleast 1.
            nPreferredLevel = Integer.parseInt(preferredLevel);

            if (nPreferredLevel <= 0) {
                throw new XDEditException.InvalidPreferenceLevelException();
            }
        }

        if (OriginalItem != null) {
            gclValueChanged = hasValueChanged(OriginalItem, newItem, "S_UGG_GCL_ID");
            if (gclValueChanged == true)
                gclObj = (XDObject) getPropValue(newItem, "S_UGG_GCL_ID");
            else
                gclObj = (XDObject) getPropValue(OriginalItem, "S_UGG_GCL_ID");
            golValueChanged = hasValueChanged(OriginalItem, newItem, "S_UGG_GOL_ID");
            if (golValueChanged == true)
                golObj = (XDObject) getPropValue(newItem, "S_UGG_GOL_ID");
            else
                golObj = (XDObject) getPropValue(OriginalItem, "S_UGG_GOL_ID");
        } else {
            gclObj = (XDObject) getPropValue(newItem, "S_UGG_GCL_ID");
            golObj = (XDObject) getPropValue(newItem, "S_UGG_GOL_ID");
        }

        if (gclValueChanged == true || golValueChanged == true) {

            // check 3 Either graphic object or graphic class should be set.
            XDObject userGroupObj = (XDObject) getPropValue(newItem, "S_UGG_PMG_ID");
            if (userGroupObj == null && OriginalItem != null)
                userGroupObj = (XDObject) getPropValue(OriginalItem, "S_UGG_PMG_ID");

            if ((gclObj == null && golObj == null) ||
                    (gclObj != null && golObj != null)) {
                throw new XDEditException.GraphicsNeedsClassLinkOrObjectLinkException();
            }
        }
    }
}
