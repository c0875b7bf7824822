package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmePpm extends CfMmeSystem {

	/*
	 * CHECK THAT THE ASSOCIATED CLASS PROPERTY DOES NOT ALREADY HAVE
	 * ENUMERATED OR RANGE VALID VALUES
	 */
	@Override
	public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In before insert for Pattern to Property Map----");
		XDObject propPtr = (XDObject)getPropValue(newItem, "S_PPM_PTR_TO_PROP");
		XDItem item = getXDItemForObj(thisConnection, "S_CLP_TABLE", propPtr);
		String clpValidValFlag = (String)getPropValue(item, "S_CLP_VALID_VALUE_FLAG");
		// ONLY AN 'E' OR 'R' FLAG BLOCKS THE INSERT. A NULL FLAG, 'P' OR ANY OTHER VALUE LETS IT
		// PROCEED, SO SEVERAL PATTERN MAPS MAY POINT AT THE SAME PROPERTY.
		if(clpValidValFlag != null && (clpValidValFlag.equals("E") || clpValidValFlag.equals("R")))
			throw new XDEditException.AttemptToSetPatternValidValueException();
		writeToLog(thisConnection,"//----Out of before insert for Pattern to Property Map----");
	}

	/*
	 * SET THE VALID VALUE FLAG OF THE PROPERTY TO 'P' (PATTERN)
	 */
	@Override
	public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In after insert for Pattern to Property Map----");
		XDObject clpObj = (XDObject)getPropValue(newItem, "S_PPM_PTR_TO_PROP");
		// THE 'P' FLAG SET HERE DOES NOT TRIGGER THE 'E'/'R' CHECK ON LATER INSERTS OR MODIFIES.
		setValidValueType(thisConnection, clpObj, "P");
		writeToLog(thisConnection,"//----Out of after insert for Pattern to Property Map----");
	}

	/*
	 * CHECK THAT THE REFERENCED CLASS PROPERTY DOES NOT ALREADY HAVE
	 * ENUMERATED OR RANGE VALID VALUES
	 */
	@Override
	public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In before modify for Pattern to Property Map----");
		XDObject propPtr = (XDObject)getPropValue(newItem, "S_PPM_PTR_TO_PROP");
		// WHEN THE MODIFIED ITEM CARRIES NO PROPERTY POINTER, THE CHECK FALLS BACK TO THE
		// ORIGINAL'S PROPERTY, SO A MODIFY IS STILL CHECKED.
		if(propPtr == null) 
			propPtr = (XDObject)getPropValue(OriginalItem, "S_PPM_PTR_TO_PROP");
		XDItem item = getXDItemForObj(thisConnection, "S_CLP_TABLE", propPtr);
		String clpValidValFlag = (String)getPropValue(item, "S_CLP_VALID_VALUE_FLAG");
		if(clpValidValFlag != null && (clpValidValFlag.equals("E") || clpValidValFlag.equals("R")))
			throw new XDEditException.AttemptToSetPatternValidValueException();
		writeToLog(thisConnection,"//----Out of before modify for Pattern to Property Map----");
	}

	/*
	 * IF THE MAPPED PROPERTY HAS CHANGED, CLEAR THE FLAG OF THE ORIGINAL PROPERTY
	 * WHEN IT IS NO LONGER SHARED AND SET THE FLAG TO BE PATTERN ON THE NEW PROPERTY
	 */
	@Override
	public void afterDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In after modify for Pattern to Property Map----");
		boolean hasValueChanged = hasValueChanged(OriginalItem,newItem,"S_PPM_PTR_TO_PROP");
		// AN UNCHANGED POINTER LEAVES BOTH FLAGS AS THEY ARE AND SKIPS THE CLOSING LOG LINE.
		if(hasValueChanged == false)
			return;
		// THIS USES THE ORIGINAL ITEM'S POINTER, SO IT CAN ONLY CLEAR THE OLD PROPERTY, NEVER THE
		// NEW ONE.
		clearValidValueTypeForProp(thisConnection,OriginalItem);
		/*
		 * SET THE FLAG TO BE PATTERN ON THE NEW PROPERTY
		 */
		XDObject clpObj = (XDObject)getPropValue(newItem, "S_PPM_PTR_TO_PROP");
		setValidValueType(thisConnection, clpObj, "P");
		writeToLog(thisConnection,"//----Out of after modify for Pattern to Property Map----");
			
	}

	/*
	 * WHEN THE PATTERN MAP IS DELETED, CLEAR THE VALID VALUE FLAG OF THE
	 * ASSOCIATED PROPERTY IF IT IS NO LONGER SHARED
	 */
	@Override
	public void afterDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In after delete for Pattern to Property Map----");
		XDObject propPtr = (XDObject)getPropValue(OriginalItem,"S_PPM_PTR_TO_PROP");
		clearValidValueTypeForProp(thisConnection,OriginalItem);
		writeToLog(thisConnection,"//----Out of after delete for Pattern to Property Map----");
	}
	

	/*
	 * CLEAR THE VALID VALUE FLAG OF THE PROPERTY UNLESS ANOTHER MAP STILL POINTS AT IT
	 */
	private void clearValidValueTypeForProp(XDCFConnection thisConnection,XDItem item) throws XDException
	{
		XDObject propObj =  (XDObject)getPropValue(item, "S_PPM_PTR_TO_PROP");
		XDItemSet itemset = getXDItemSetForCondition(thisConnection, "S_PPM_CLASS",new String[]{"S_PPM_PTR_TO_PROP"},new Object[]{propObj});
		int count = itemset.getTotalItemCount();
		// ANY MAP STILL FOUND FOR THIS PROPERTY KEEPS ITS FLAG. THE FLAG IS CLEARED ONLY WHEN THE
		// COUNT IS ZERO.
		if(count > 0) 
			return;
		XDObject clpObj = (XDObject)getPropValue(item, "S_PPM_PTR_TO_PROP");
		clearValidValueType(thisConnection, clpObj);
	}
	
}
