/*
 * Before a new item is inserted into the database, this override logs entry, passes the item with
 * the S_PMG_NAME field and the GROUP_LABEL type to the inherited copyNameToLabel, then logs exit.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmePmg extends CfMmeSystem{

	/*
	 * COPY NAME TO LABEL
	 */
	@Override
	public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException {
		writeToLog(thisConnection,"//----Entered CfMmePmg.beforeDBInsert() ----");
		// If this step throws, the exit line below is never written, so the log shows only the
		// entry line.
		copyNameToLabel(thisConnection, newItem,"S_PMG_NAME",XDMetamodelTypeENC.GROUP_LABEL);
		writeToLog(thisConnection,"//----Exiting CfMmePmg.beforeDBInsert() ----");
	}
}
