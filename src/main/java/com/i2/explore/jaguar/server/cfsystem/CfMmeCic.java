/*
 * Runs after a configuration included class record is deleted, and only writes entry and exit
 * markers to the connection's log.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmeCic extends CfMmeSystem
{
	public CfMmeCic()
	{
		super();
	}
	
	/**
	 * Logging only; the deleted record is not examined.
	 */
	public void afterDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection, "//----In after delete for Configuration Included Classes----");
		writeToLog(thisConnection, "//----Out of after delete for Configuration Included classes----");
	}
}
