/*
 * Before a form definition is inserted, logs entry and exit around one call to the inherited
 * copyNameToLabel. The call passes the item's S_CNF_NAME property and the metamodel's FORM_LABEL
 * type. Update and delete are not handled here.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Class Metamodel Extension for Form Definition
 */
public final class CfMmeCnf extends CfMmeSystem {

    // ---------------------------------------------------------------------------
    // beforeDBInsert
    // ---------------------------------------------------------------------------

    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
            throws XDException {
        writeToLog(thisConnection, "//----Entered CfMmeCnf.beforeDBInsert() ----");
        copyNameToLabel(thisConnection, newItem,
                "S_CNF_NAME", XDMetamodelTypeENC.FORM_LABEL);
        writeToLog(thisConnection, "//----Exiting CfMmeCnf.beforeDBInsert() ----");
    }
}
