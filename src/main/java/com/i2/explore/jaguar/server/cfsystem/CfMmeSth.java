package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Callback object for handling the Table Search pattern metamodel class MME_STH_CLASS.
 */
public final class CfMmeSth extends CfMmeSystem {
    /**
     * Before inserting a query pattern.
     * copyNameToLabel to copy the pattern name to the label.
     */
    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----Entered CfMmeSth.beforeDBInsert() ----");
        copyNameToLabel(thisConnection, newItem, "S_STH_TEMPLATE_NAME",
        		XDMetamodelTypeENC.SEARCH_PATTERN_LABEL );
        writeToLog(thisConnection, "//----Exiting CfMmeSth.beforeDBInsert() ----");
    }
}
