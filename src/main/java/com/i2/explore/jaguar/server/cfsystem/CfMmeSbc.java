/*
 * Validates a record before it is written, through insert and modify hooks that both delegate to
 * validate. On modify, each property is read from the new item and, when null there, from the
 * original item. The record must set exactly one of S_SBC_USR_ID and S_SBC_PMG_ID. When a class
 * and a configuration are both set, the configuration must belong to that class and its type must
 * agree with S_SBC_WIN_TYPE. Any failure throws an XDEditException subclass, which stops the
 * write.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

final public class CfMmeSbc extends CfMmeSystem
{
    @Override
    public void beforeDBInsert(final XDCFConnection thisConnection, final XDItem item) throws XDException
    {
        writeToLog(thisConnection,"//----In before insert for Scripted Command Button----");
        // A null original turns off every fallback, so only the inserted item's own values are
        // checked.
        validate(thisConnection, item,null);
        writeToLog(thisConnection,"//----Out of before insert for Scripted Command Button----");
    }

    @Override
    public void beforeDBModify(final XDCFConnection thisConnection, final XDItem OriginalItem, final XDItem newItem) throws XDException
    {
        writeToLog(thisConnection, "//----In before modify for Scripted Command Button----");
        // Properties that newItem leaves null are taken from OriginalItem, so the merged record is
        // what gets checked.
        validate(thisConnection, newItem,OriginalItem);
        writeToLog(thisConnection, "//----Out of before modify for Scripted Command Button----");
    }
    
    private void validate(final XDCFConnection thisConnection, final XDItem item,XDItem OriginalItem) throws XDException
    {
        XDObject	clsObj = null;
        XDObject	usrObj = null;
        XDObject    usrG = null;
        XDObject	cnfObj = null;
        usrObj = (XDObject) getPropValue(item, "S_SBC_USR_ID");
        if(OriginalItem != null)
        {
            if(usrObj == null)
                usrObj = (XDObject) getPropValue(OriginalItem, "S_SBC_USR_ID");
        }
        usrG  = (XDObject) getPropValue(item, "S_SBC_PMG_ID");
        if(OriginalItem != null)
        {
            if(usrG == null)
                usrG = (XDObject) getPropValue(OriginalItem, "S_SBC_PMG_ID");
        }
        // Exactly one of user and group is allowed: both set or neither set is rejected.
        if ((usrObj != null && usrG != null))
        {
            throw new XDEditException.AttemptToSetUserAndUserGroupException();
        }
        
    	if (usrObj == null && usrG == null)
    	{
    		throw new XDEditException.UserAndUserGroupNullException();
    	}
        
    	clsObj = (XDObject) getPropValue(item, "S_SBC_CLS_ID");
        if(OriginalItem != null)
        {
            if(clsObj == null)
                clsObj = (XDObject) getPropValue(OriginalItem, "S_SBC_CLS_ID");
        }
    	long		clsId = 0;
    	// With no class there is nothing to compare a configuration against, so validation passes.
    	if (clsObj == null)
    		return;
    	clsId = Long.parseLong(clsObj.getObjectID());
    	
    	cnfObj = (XDObject) getPropValue(item, "S_SBC_CNF_ID");
        if(OriginalItem != null)
        {
            if(cnfObj == null)
                cnfObj = (XDObject) getPropValue(OriginalItem, "S_SBC_CNF_ID");
        }
    	if (cnfObj != null)
    	{
    		// The configuration row is loaded so its owning class ID can be compared numerically;
    		// for example, class 12 against a configuration owned by class 15 is rejected.
    		XDItem	cnfItem = getXDItemForObj(thisConnection,"S_CNF_TABLE",cnfObj);
    		XDObject	cnfComObj = (XDObject) getPropValue(cnfItem, "S_CNF_CLS_ID");
    		long		cnfClsId = Long.parseLong(cnfComObj.getObjectID());
    		if (cnfClsId != clsId)
    			throw new XDEditException.ConfigurationNotOwnedByClassException();
    		String	cnfType = (String) getPropValue(cnfItem, "S_CNF_TYPE");
    		// If either type is missing, the window check is skipped.
    		if (cnfType == null)
    			return;
    		String	windType = (String) getPropValue(item, "S_SBC_WIN_TYPE");
    		if(OriginalItem != null)
            {
                if(windType == null)
                    windType = (String) getPropValue(OriginalItem, "S_SBC_WIN_TYPE");
            }
    		if (windType == null)
    			return;
    		// Configuration type "V" forbids window type "Edit"; every other configuration type
    		// requires exactly "Edit".
    		if (cnfType.equals("V"))
    		{
    			if (windType.equals("Edit"))
                {
                    throw new XDEditException.WindowTypeConfigurationTypeMismatchException();
                }
    		}
    		else { // config type is edit
    			if (!windType.equals("Edit"))
    			     throw new XDEditException.WindowTypeConfigurationTypeMismatchException();
    		}
    	}
    }

}
