/*
 * Checks class link records before they are written. An insert needs the parent class in state 1,
 * 3, 4 or 5 and must not link a class to itself. A modify may not change either end of the link. A
 * delete depends on the child class's state. Each failed rule throws an XDEditException subtype.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmeCll extends CfMmeSystem
{
	public CfMmeCll()
	{
		super();
	}

	public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection, "//----In before insert for Class Link----");
		XDObject parentObj = (XDObject) getPropValue(newItem, "S_CLL_CLS_ID_PARENT");
		int parentClsState = getClsState(thisConnection, parentObj);
		// State 4 is accepted here but blocks a delete, so a parent class in that state can still
		// gain links.
		switch (parentClsState)
		{
			case 1:
			case 3:
			case 4:
			case 5:
			{
				XDObject childObj = (XDObject) getPropValue(newItem, "S_CLL_CLS_ID_CHILD");
				// Compares object IDs rather than references, so two separate objects for the same
				// class still count as a self-link; if either end is missing, the check is
				// skipped.
				if (childObj != null && parentObj != null && childObj.getObjectID().equals(parentObj.getObjectID()))
					throw new XDEditException.AttemptToSetSameParentAndChildLink();
				writeToLog(thisConnection, "//----Out of before insert for Class Link----");
				return;
			}
			case 2:
				throw new XDEditException.ClassBusyException();
			default:
				throw new XDEditException.InvalidClassStateException();
		}
	}

	public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection, "//----In before modify for Class Link----");
		boolean hasParentLinkChanged = false;
		boolean hasChildLinkChanged = false;
		hasParentLinkChanged = hasValueChanged(OriginalItem, newItem, "S_CLL_CLS_ID_PARENT");
		hasChildLinkChanged = hasValueChanged(OriginalItem, newItem, "S_CLL_CLS_ID_CHILD");
		// Both ends of a stored link are fixed; other properties may still change.
		if (hasParentLinkChanged || hasChildLinkChanged)
			throw new XDEditException.AttemptToUpdateLinkException();
		writeToLog(thisConnection, "//----Out of before modify for Class Link----");
	}

	public void beforeDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection, "//----In before delete for Class Link----");
		// The child end comes from the stored record, and the parent's state plays no part in a
		// delete.
		XDObject childObj = (XDObject) getPropValue(OriginalItem, "S_CLL_CLS_ID_CHILD");
		int childClsState = getClsState(thisConnection, childObj);
		switch (childClsState)
		{
			case 1:
			case 3:
			case 5:
			{
				writeToLog(thisConnection, "//----Out of before delete for Class Link----");
				return;
			}
			case 2:
				throw new XDEditException.ClassBusyException();
			case 4:
				throw new XDEditException.ClassHasDataException();
			default:
				throw new XDEditException.InvalidClassStateException();
		}
	}
}
