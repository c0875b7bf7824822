package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmeOrgItem extends CfMmeSystem {

	/*
	 * COPY ITEM NAME TO ITEM LABEL
	 * VALIDATE ITEM TYPES AND ENSURE THAT THEY HAVE THE CORRECT PROPERTIES POPULATED
	 */
	@Override
	public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In before insert for Organiser Item----");
		copyNameToLabel(thisConnection, newItem,"S_ORG_ITEM_NAME",XDMetamodelTypeENC.ORGANIZER_ITEM_LABEL);
		validate(thisConnection,newItem,null);
		writeToLog(thisConnection,"//----Out before insert for Organiser Item----");
	}

	/*
	 * VALIDATE ITEM TYPES AND ENSURE THAT THEY HAVE THE CORRECT PROPERTIES POPULATED
	 */
	@Override
	public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In before modify for Organiser Item----");
		validate(thisConnection,newItem,OriginalItem);
		writeToLog(thisConnection,"//----Out of before modify for Organiser Item----");
	}
	
	/*
	 * THE RULES TO BE ENFORCED WHEN THE TYPE OF THE ORGANISER ITEM IS
	 * FOLDER
	 * 	  NONE
	 * OPERATION 
	 *    S_ORG_OPR_INFO_ID MUST NOT BE NULL
	 * CLASS
	 *    S_ORG_CLASS_ID MUST NOT BE NULL
	 * SCRIPT
	 *    NONE
	 * ITEM
	 *    IF DOUBLE CLICK IS NOT SET
	 *       THEN NONE
	 *    IF DOUBLE CLICK == IA VIEWER
	 *       THEN S_ORG_PREF_GRF_ID MUST NOT BE NULL
	 *    ELSE
	 *       THEN S_ORG_EXP_ITEM_ID MUST NOT BE NULL
	 */
	private void validate(XDCFConnection thisConnection, XDItem newItem,XDItem OriginalItem) throws XDException
	{
		String itemType = (String)getPropValue(newItem, "S_ORG_ITEM_TYPE");
		if(itemType == null && OriginalItem != null)
			itemType = (String)getPropValue(OriginalItem, "S_ORG_ITEM_TYPE");
		if(itemType == null)
			throw new XDEditException.NullItemTypeException();
		if(itemType.equals(OPERATION))
		{
			XDObject operInfoRefObj = (XDObject)getPropValue(newItem, "S_ORG_OPR_INFO_ID");
			if(operInfoRefObj == null && OriginalItem != null)
				operInfoRefObj = (XDObject)getPropValue(OriginalItem, "S_ORG_OPR_INFO_ID");
			if(operInfoRefObj == null)
			{
				throw new XDEditException.OperationInformationReferenceNullForItemTypeException();
			}
		}
		else if(itemType.equals(ITEM)) 
		{
			boolean bCheqReq = true;
			String action = (String)getPropValue(newItem, "S_ORG_DOUBLE_CLICK");
			if(action == null && OriginalItem != null)
				action = (String)getPropValue(OriginalItem, "S_ORG_DOUBLE_CLICK");
			if(action == null)
				return;
				
			if(action.equals("IA Viewer"))
			{
				XDObject grphRefObj = (XDObject)getPropValue(newItem, "S_ORG_PREF_GRF_ID");
				if(grphRefObj == null && OriginalItem != null)
					grphRefObj = (XDObject)getPropValue(OriginalItem, "S_ORG_PREF_GRF_ID");
				if(grphRefObj == null)
				{
					throw new XDEditException.PreferredGraphicsAttachmentRequiredException();
				}
				bCheqReq = false;
			}
			if(bCheqReq)
			{
				XDObject item = (XDObject)getPropValue(newItem, "S_ORG_EXP_ITEM_ID");
				if(item == null && OriginalItem != null)
					item = (XDObject)getPropValue(OriginalItem, "S_ORG_EXP_ITEM_ID");
				if(item == null)
				{
					throw new XDEditException.GenericItemReferenceRequiredException();
				}
			}
		}
		else if(itemType.equals(CLASS))
		{
			XDObject clsRef = (XDObject)getPropValue(newItem, "S_ORG_CLASS_ID");
			if(clsRef == null && OriginalItem != null)
				clsRef = (XDObject)getPropValue(OriginalItem, "S_ORG_CLASS_ID");
			if(clsRef == null)
			{
				throw new XDEditException.PointerClassReferenceRequiredException();
			}
		}
	}
	private String FOLDER = "Folder";
	private String OPERATION = "Operation";
	private String CLASS = "Class";
	private String SCRIPT = "Script";
	private String ITEM = "Item";
	private String SHORTCUT = "ShortCut";
}
