/*
 * Checks, before an operation record is inserted or modified, that its class, search configuration
 * and search pattern agree; an insert first copies S_OPR_NAME into the operation label. On modify,
 * a null value in the new item falls back to the original item only when the form shows the
 * property was not edited, so an explicit clear still counts as null. The configuration must be
 * owned by the class or one of its ancestors, a pattern needs a configuration, and the pattern
 * must belong to that same configuration.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/*********************************
 * MME for Operation information.
 */
public final class CfMmeOperInfo extends CfMmeSystem {

    @Override
    public void beforeDBInsert(XDCFConnection thisConnection,
                               XDItem newItem) throws XDException {
        // The label is copied before validation runs, so a failed validation still rejects the
        // whole insert.
        copyNameToLabel(thisConnection, newItem,
                "S_OPR_NAME", XDMetamodelTypeENC.OPERATION_LABEL);

        // A null original marks an insert, where no value can fall back to stored data.
        validateProperties(thisConnection, newItem, null);
    }

    @Override
    public void beforeDBModify(XDCFConnection thisConnection,
                               XDItem OriginalItem,
                               XDItem newItem) throws XDException {
        validateProperties(thisConnection, newItem, OriginalItem);
    }

    /**
     * Validates the class, search configuration and search pattern
     * properties of the operation for consistency.
     * @param thisConnection The DB connection
     * @param newItem new XDItem being edited
     * @param OriginalItem the original XDItem before save.
     * @throws XDException A handler for XDSystemException.
     */
    private void validateProperties(XDCFConnection thisConnection,
                                    XDItem newItem, XDItem OriginalItem) throws XDException {

        writeToLog(thisConnection, "//----In Validate properties for Operation Information----");

        XDObject clsObj = (XDObject) getPropValue(newItem, "S_OPR_CLASSES_CLASS_ID");
        XDFormProperty prop;

        //if value changed to null, treat as if chnaged and was null at the start.
        if (clsObj == null)   {
            prop = newItem.getXDForm().getXDFormPropertyByDBName("S_OPR_CLASSES_CLASS_ID");
            if ((OriginalItem != null) && (prop != null)) {
                // An unmodified property takes its stored value from the original. A property the
                // user cleared, or one the form does not contain, stays null.
                if (!newItem.isValueModified(prop)) {
                    clsObj = (XDObject) getPropValue(OriginalItem, "S_OPR_CLASSES_CLASS_ID");
                }
            }
        }


        XDObject schCnfObj = (XDObject) getPropValue(newItem, "S_OPR_SR_CONFIG");
        if (schCnfObj == null) {
            prop = newItem.getXDForm().getXDFormPropertyByDBName("S_OPR_SR_CONFIG");
            if ((OriginalItem != null) && (prop != null)) {
                if (!newItem.isValueModified(prop)) {
                    schCnfObj = (XDObject) getPropValue(OriginalItem, "S_OPR_SR_CONFIG");
                }
            }
        }


        XDObject schPatObj = (XDObject) getPropValue(newItem, "S_OPR_SEARCH_PAT_ID");
        if (schPatObj == null) {
            prop = newItem.getXDForm().getXDFormPropertyByDBName("S_OPR_SEARCH_PAT_ID");
            if ((OriginalItem != null) && (prop != null)) {
                if (!newItem.isValueModified(prop)) {
                    schPatObj = (XDObject) getPropValue(OriginalItem, "S_OPR_SEARCH_PAT_ID");
                }
            }
        }

        XDObject editCnfObj = (XDObject) getPropValue(newItem, "S_OPR_EDIT_CONFIG_ID");
        if (editCnfObj == null) {
            editCnfObj = (XDObject) getPropValue(OriginalItem, "S_OPR_EDIT_CONFIG_ID");
        }

        //The search configuration must belong to the class or one of its ancestors.
        if ((clsObj != null) && (schCnfObj != null)) {
            XDItem item;
            item = getXDItemForObj(thisConnection, "S_CNF_TABLE", schCnfObj);

            // This is the class that owns the chosen search configuration.
            XDObject ownerClsObj = (XDObject) getPropValue(item, "S_CNF_CLS_ID");

            long oldId = Long.parseLong(ownerClsObj.getObjectID());
            long newId = Long.parseLong(clsObj.getObjectID());
            // Identical ids pass at once; otherwise the ancestors of the operation's class are
            // searched for the owner.
            if (oldId != newId) {
                item = getXDItemForObj(thisConnection, "S_CLS_TABLE", clsObj);
                String clsName = (String) getPropValue(item, "S_CLS_NAME");

                // The class is looked up by its S_CLS_NAME, to reach its parent chain.
                XDClass cls = thisConnection.getXDClassByDBName(clsName);

                // Example: class C has parent B, B has parent A, and the configuration is owned by
                // A. The loop checks B, moves to B, then finds A matches and breaks. Reaching a
                // class with no parent throws the ownership exception.
                do {
                    if (cls.getParent() == null) {
                        throw new XDEditException.SearchConfigurationOwnershipException();
                    }
                    if (!cls.getParent().getObjectID().equals(
                            ownerClsObj.getObjectID())) {
                        cls = cls.getParent(); //check next parent in line.
                    } else  {
                        break; //matched.
                    }
                } while (cls != null);
            }
        }

        // A search pattern cannot be set without a search configuration.
        if ((schCnfObj == null) && (schPatObj != null)) {
            throw new XDEditException.SearchPatternRequiresConfigurationException();
        }

        if (schPatObj != null) {
            XDItem item = getXDItemForObj(thisConnection, "S_STH_CLASS", schPatObj);
            XDObject schCnfPtr = (XDObject) getPropValue(item, "S_STH_CNF_ID");

            // The pattern's own S_STH_CNF_ID must point at the operation's configuration, compared
            // by object id.
            if (((schCnfPtr != null) && (schCnfObj == null))
                    || ((schCnfPtr == null) && (schCnfObj != null))
                    || !schCnfPtr.getObjectID().equals(schCnfObj.getObjectID())) {
                    throw new XDEditException.SearchPatternNotOwnedBySearchException();
            }
        }



        writeToLog(thisConnection, "//----Out of Validate properties for Operation Information----");
    }
}
