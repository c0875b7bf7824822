package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmePcp extends CfMmeCommonProp {
	@Override
	public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In before insert for Pointer Class Properties----");
		/*
		 * THE LABEL PROPERTY OF THE OWNER CLASS WILL ALWAYS BE PUT INTO THE S_PCP_OWNER_CLASS PROPERTY 
		 */
		XDObject ownerClsObj = (XDObject)getPropValue(newItem, "S_PCP_CLS_ID");
		XDFormProperty ownerClsProp = newItem.getXDForm().getXDFormPropertyByDBName("S_PCP_CLS_ID");
		XDFormProperty clsLabelProp = (XDFormProperty) ownerClsProp.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
		String clsLabel = newItem.getStringValue(clsLabelProp);
		if(clsLabel == null)
		{
			XDItem xdItem = getXDItemForObj(thisConnection, "S_CLS_TABLE", ownerClsObj);
			XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLS_LABEL");
			clsLabel = xdItem.getStringValue(prop);
			prop = newItem.getXDForm().getXDFormPropertyByDBName("S_PCP_CLS_ID");
			prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
			newItem.setStringValue(prop, clsLabel);
		}
		setPropValue(newItem, "S_PCP_OWNER_CLASS", clsLabel);

		/*
		 * ENSURE THAT A PRIMARY KEY PROPERTY DOES NOT USE THE NULLIFY DELETE RULE
		 */
		validatePKForDelRule(newItem, null);
		
		/*
		 * CHECK THE STATE OF THE OWNER CLASS TO WHICH THE PROPERTY BELONGS
		 */
		int ownerClsState = getClsState(thisConnection, ownerClsObj);
		switch(ownerClsState)
		{
			case 1:
			case 3:
			case 4:
			{
				/*
				 * MARK PROPERTY AS TO BE CREATED PHYSICALLY
				 */
				setPropValue(newItem,"S_PCP_OP","C");
				/*
				 * MARK THE CLASS AS MODIFIED IF IT IS NOT ALREADY MARKED
				 */
				long classId = Long.parseLong(ownerClsObj.getObjectID());
				String ownerClsOper = getClsOperation(thisConnection, classId);
				if(ownerClsOper.equals(CfMmeClsOperationENC.NOOPERATION))
				{
					setClsOperation(thisConnection, classId, CfMmeClsOperationENC.MODIFY);
				}
				else if(ownerClsOper.equals(CfMmeClsOperationENC.INVALID))
				{
					throw new XDEditException.InvalidPendingOperationException();
				}
				String pcpName = (String)getPropValue(newItem, "S_PCP_NAME");
				String pcpLabelColumn = getLabelColumn(thisConnection,newItem,false);
				String pcpLabel = (String)getPropValue(newItem,pcpLabelColumn);
				String dbName = generateColumnName(thisConnection, classId, pcpLabel, pcpName, false);
				setPropValue(newItem,"S_PCP_NAME",dbName);
				writeToLog(thisConnection,"//----Out of before insert for Pointer Class Properties----");
				break;
			}
			case 2:
				throw new XDEditException.ClassBusyException();
			case 5:
				throw new XDEditException.ClassIsFolderException();
			default:
				throw new XDEditException.InvalidClassStateException();
		}
	}
	/*
	 * VALIDATE DB/PROP NAME
	 */
	@Override
	public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In after insert for Pointer Class Properties----");
		XDObject clsObj = (XDObject)getPropValue(newItem, "S_PCP_CLS_ID");
		long ownerClsId = Long.parseLong(clsObj.getObjectID());
		String pcpName = (String)getPropValue(newItem, "S_PCP_NAME");
		String pcpLabelColumn = getLabelColumn(thisConnection,newItem,false);
		String pcpLabel = (String)getPropValue(newItem,pcpLabelColumn);
		validatePropAttributes(thisConnection, ownerClsId, pcpLabel, pcpName, null,null,null,null,null,null,null,0l,true,false);
		writeToLog(thisConnection,"//----Out of after insert for Pointer Class Properties----");
	}

	/*
	 * ENSURE THAT IF THE OWNER CLASS HAS CHANGED THAT THE PROPERTY HAS NOT BEEN MAPPED
	 * ENSURE THAT IF THE DB NAME HAS CHANGED THAT THE PROPERTY HAS NOT BEEN MAPPED
	 * ENSURE THAT A PRIMARY KEY PROPERTY DOES NOT USE THE NULLIFY DELETE RULE
	 * IF THE RELATIONAL MEANING IS CHANGING AND THE COLUMN IS POPULATED THEN ERROR
	 */
	@Override
	public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In before modify for Pointer Class Properties----");
		/*
		 * CHECK IF THE OWNER CLASS HAS BEEN CHANGED
		 * IF IT HAS, ENSURE THAT IS HAS NOT BEEN MAPPED TO THE DATABASE
		 */
		boolean hasBeenMappedPhysically = true;
		XDObject ownerObj = null;
		boolean hasOwnerClsChanged = hasValueChanged(OriginalItem, newItem, "S_PCP_CLS_ID");
		
		/*
		 * THE LABEL PROPERTY OF THE OWNER CLASS WILL ALWAYS BE PUT INTO THE S_PCP_OWNER_CLASS PROPERTY 
		 */
		if(hasOwnerClsChanged)
		{
			ownerObj = (XDObject)getPropValue(newItem, "S_PCP_CLS_ID");
			XDFormProperty ownerClsProp = newItem.getXDForm().getXDFormPropertyByDBName("S_PCP_CLS_ID");
			XDFormProperty clsLabelProp = (XDFormProperty) ownerClsProp.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
			String clsLabel = newItem.getStringValue(clsLabelProp);
			if(clsLabel == null)
			{
				XDItem xdItem = getXDItemForObj(thisConnection, "S_CLS_TABLE", ownerObj);
				XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLS_LABEL");
				clsLabel = xdItem.getStringValue(prop);
				prop = newItem.getXDForm().getXDFormPropertyByDBName("S_PCP_CLS_ID");
				prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
				newItem.setStringValue(prop, clsLabel);
			}
			setPropValue(newItem, "S_PCP_OWNER_CLASS", clsLabel);
		}
		else
			ownerObj = (XDObject)getPropValue(OriginalItem, "S_PCP_CLS_ID");
		
		/*
		 * ENSURE THAT A PRIMARY KEY PROPERTY DOES NOT USE THE NULLIFY DELETE RULE
		 */
		validatePKForDelRule(newItem, OriginalItem);
		
		
		long ownerClsId = Long.parseLong(ownerObj.getObjectID());
		boolean hasPtrNameChanged = hasValueChanged(OriginalItem, newItem, "S_PCP_NAME");
		if(hasPtrNameChanged)
		{
			/*
			 * REWRITE THE DB NAME
			 */
			String newClpName = (String)getPropValue(newItem,"S_PCP_NAME");
			if(newClpName == null)
				throw new XDEditException.NullDBNameForPropertyException();
			String pcpLabelColumn = getLabelColumn(thisConnection,newItem,false);
			String clpLabel = (String)getPropValue(newItem,pcpLabelColumn);
			String dbColName = generateColumnName(thisConnection, ownerClsId, clpLabel, newClpName, false);
			setPropValue(newItem,"S_PCP_NAME",dbColName);
		}
		String pcpOper = (String)getPropValue(OriginalItem,"S_PCP_OP");
		if(pcpOper != null && pcpOper.equals("C"))
			hasBeenMappedPhysically = false;
		
		/*
		 * CHECK THE STATE OF THE OWNER CLASS TO WHICH THE PROPERTY BELONGS
		 */
		int ownerClsState = getClsState(thisConnection, ownerObj);
		switch(ownerClsState)
		{
			case 1:
				return;
			case 4:
			{
				/*
				 * IF THE PROPERTY'S COLUMN HAS NOT YET BEEN CREATED THE CHANGE IS ALLOWED
				 */
				if(!hasBeenMappedPhysically)
					return;
				boolean isColPopulated = isColumnPopulated(thisConnection, ownerClsId, Long.parseLong(OriginalItem.getObjectID()),false);
				/*
				 * IF THE RELATIONAL MEANING IS CHANGING AND THE COLUMN IS POPULATED THEN ERROR
				 */
				boolean hasValChanged = hasValueChanged(OriginalItem, newItem, "S_PCP_RELAT_MEANING"); 
				if(hasValChanged && isColPopulated)
					throw new XDEditException.AttemptToModifyRelationalMeaningException();
				break;
			}
			case 3:
				break;
			case 2:
				throw new XDEditException.ClassBusyException();
			case 5:
				throw new XDEditException.ClassIsFolderException();
			default:
				throw new XDEditException.InvalidClassStateException();
		}
		if(! hasBeenMappedPhysically)
			return;
		/*
		 * THE OWNER CLASS MAY NOT CHANGE ONCE THE PROPERTY IS MAPPED
		 */
		if(hasOwnerClsChanged)
			throw new XDEditException.AttemptToModifyOwnerClassAfterMappedException();
		/*
		 * THE DB NAME MAY NOT CHANGE ONCE THE PROPERTY IS MAPPED
		 */
		if(hasPtrNameChanged)
			throw new XDEditException.AttemptToModifyDBNameAfterOwnerMappedException();
		writeToLog(thisConnection,"//----Out of before modify for Pointer Class Properties----");
	}
	/*
	 * CHECK PROPERTY ATTRIBUTES ARE VALID
	 */
	@Override
	public void afterDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In after modify for Pointer Class Properties----");
		XDObject ownerClsObj = (XDObject)getPropValue(newItem, "S_PCP_CLS_ID");
		if(ownerClsObj == null)
			ownerClsObj = (XDObject)getPropValue(OriginalItem, "S_PCP_CLS_ID");
		long ownerClsId = Long.parseLong(ownerClsObj.getObjectID());
		String pcpName = (String)getPropValue(newItem, "S_PCP_NAME");
		if(pcpName == null)
			pcpName = (String)getPropValue(OriginalItem, "S_PCP_NAME");
		String pcpLabelColumn = getLabelColumn(thisConnection,newItem,false);
		String pcpLabel = (String)getPropValue(newItem,pcpLabelColumn);
		if(pcpLabel == null)
			pcpLabel = (String)getPropValue(OriginalItem,pcpLabelColumn);
		validatePropAttributes(thisConnection,ownerClsId,pcpLabel,pcpName,null,null,null,null,null,null,null,0l,true,false);
		String pcpOper = (String)getPropValue(OriginalItem,"S_PCP_OP");
		if(pcpOper != null && pcpOper.equals("C"))
			return;
		/*
		 * CHECK THE STATE OF THE OWNER CLASS TO WHICH THE PROPERTY BELONGS
		 */
		int ownerClsState = getClsState(thisConnection, ownerClsObj);
		switch(ownerClsState)
		{
			case 1:
				return;
			case 4:
			case 3:
				writeToLog(thisConnection,"//----Out of after modify for Pointer Class Properties----");
				break;
			case 2:
				throw new XDEditException.ClassBusyException();
			case 5:
				throw new XDEditException.ClassIsFolderException();
			default:
				throw new XDEditException.InvalidClassStateException();
		}
	}

	/*
	 * IF THE PROPERTIES COLUMN HAS NOT BEEN CREATED THERE IS NOTHING TO REMOVE FROM THE DB
	 * IF THE CLASS IS UNMAPPED ALLOW THE PROPERTY TO BE DELETED WITHOUT DOING ANYTHING
	 * OTHERWISE MARK THE OWNER CLASS FOR RECREATION OR MODIFICATION DEPENDING ON ITS STATE
	 */
	@Override
	public void beforeDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In before delete for Pointer Class Properties----");
		String pcpOper = (String)getPropValue(OriginalItem,"S_PCP_OP");
		if(pcpOper != null && pcpOper.equals("C"))
			return;
		XDObject ownerClsObj = (XDObject)getPropValue(OriginalItem, "S_PCP_CLS_ID");
		long ownerClsId = Long.parseLong(ownerClsObj.getObjectID());
		int ownerClsState = getClsState(thisConnection, ownerClsObj);
		switch(ownerClsState)
		{
			case 1:
				return;
			case 4:
			{
				/*
				 * A POPULATED PRIMARY KEY COLUMN MAY NOT BE DELETED
				 * OTHERWISE MARK THE CLASS AS MODIFIED
				 */
				boolean isColPopulated = isColumnPopulated(thisConnection, ownerClsId, Long.parseLong(OriginalItem.getObjectID()),false);
				String relMean = (String)getPropValue(OriginalItem,"S_PCP_RELAT_MEANING");
				if(relMean != null && relMean.equals("PK") && isColPopulated)
					throw new XDEditException.AttemptToDeletePrimaryKeyException();
	
				setClsOperation(thisConnection, ownerClsId, CfMmeClsOperationENC.MODIFY);
				break;
			}
			case 3:
				setClsOperation(thisConnection, ownerClsId, CfMmeClsOperationENC.RECREATE);
				break;
			case 2:
				throw new XDEditException.ClassBusyException();
			case 5:
				throw new XDEditException.ClassIsFolderException();
			default:
				throw new XDEditException.ClassBusyException();
		}
		writeToLog(thisConnection,"//----Out of before delete for Pointer Class Properties----");
	}
	
	/*
	 * REMOVE THE CLASS PROPERTY ENTRY FOR THE DELETED PROPERTY
	 */
	@Override
	public void afterDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
	{
		writeToLog(thisConnection,"//----In after delete for Pointer Class Properties----");
		long objId = Long.parseLong(OriginalItem.getObjectID());
		deleteClassProperty(thisConnection, objId);
		writeToLog(thisConnection,"//----Out of after delete for Pointer Class Properties----");
	}	
	private void validatePKForDelRule(XDItem newItem,XDItem OriginalItem) throws XDException
	{
		String delRul = (String)getPropValue(newItem, "S_PCP_PTR_DEL_RULE");
		if(delRul == null)
			delRul = (String)getPropValue(OriginalItem, "S_PCP_PTR_DEL_RULE");
		if(delRul != null && delRul.equals(DEL_RULE_NULLIFY))
		{
			String relMean = (String)getPropValue(newItem, "S_PCP_RELAT_MEANING");
			if(relMean == null)
				relMean = (String)getPropValue(OriginalItem, "S_PCP_RELAT_MEANING");
			if(relMean != null && relMean.equals("PK"))
				throw new XDEditException.DeleteRuleInvalidForPrimaryKeyException();
		}
	}
	private String DEL_RULE_NULLIFY = "ND";
	private String DEL_RULE_CASCADE = "CD";
	private String DEL_RULE_DEFAULT = "DD";
	private String DEL_RULE_RESTRICT = "RD";

}
