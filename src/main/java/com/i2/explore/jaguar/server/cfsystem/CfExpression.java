/*
 * Checks and follows up expression records around database insert, modify and delete events, using
 * helpers from CfExpressionEngine and column names picked from the ExpressionSystem arrays by
 * _index. The before-hooks walk the form's non-system properties and collect the target property,
 * target pointer, associated class, expression type, name and publishing driver. They replace the
 * target property with its composite property, then enforce the type rules. They reject a target
 * property that another expression of the same associated class already uses, and they require the
 * target's owner class to be the associated class or one of its ancestors. The after-hooks decide
 * whether to queue a refresh and then invalidate the associated class's expression cache; every
 * hook first passes its connection to setConnectionObject.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.expression.ExpressionSystem;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public class CfExpression extends CfExpressionEngine {


	/**
	 * Processes the events before the creation of the expression object.
	 *
	 * @param thisConnection
	 * @param newItem
	 * @throws XDException
	 */
	public void beforeDBInsert(XDCFConnection thisConnection,
			XDItem newItem) throws XDException {
		// Registers the connection before any inherited helper below is called.
		setConnectionObject(thisConnection);
		XDForm     form  = newItem.getXDForm();
		XDFormProperty  properties[]= form.getXDFormProperties();
		int     arrayCount= properties.length;
		XDObject targetPropertyObj = null;
		XDObject targetPointerObj = null;
		XDObject associatedClassPointerObj = null;
		String screenExpType=null;
		String screenExpName=null;
		String associatedClass=null;
		String targetClass=null;
		String pubDriver=null;

		// System properties are skipped; pointer properties feed the object variables and all
		// others feed the string variables, matched by comparing the DB name against each
		// ExpressionSystem column.
		for(int i= 0; i < arrayCount; i++)
		{
			if(!properties[i].isSystem())
			{
				if (properties[i].isPointer())
				{
				XDObject  object = (XDObject) getPropValue(newItem, properties[i].getDBName());
				if (properties[i].getDBName().equals(ExpressionSystem.EXP_TARGET_PROPERTY[_index]))
				{
					// The target property is swapped for its composite, if it has one, and written
					// back into the item, so the stored record points at the composite rather than
					// at a subordinate leaf.
					object = getCompositeProperty(thisConnection,newItem,object);
					setPropValue(newItem, properties[i].getDBName(), object);
					targetPropertyObj=object;
					// targetClass is the label of the class that owns the target property; the
					// ancestry check at the end uses it.
					targetClass=(String) getPrimaryKeyValue(newItem, properties[i].getDBName(), "S_CLP_OWNER_CLASS");
				}
				if (properties[i].getDBName().equals(ExpressionSystem.EXP_TARGET_POINTER[_index]))
					targetPointerObj=object;
				if (properties[i].getDBName().equals(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]))
				{
					associatedClassPointerObj=object;
					associatedClass=(String) getPrimaryKeyValue(newItem, properties[i].getDBName(), "S_CLS_LABEL");
				}
				}
				else
				{
				String strValue =  (String) getPropValue(newItem, properties[i].getDBName());
				if (properties[i].getDBName().equals(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]))
					screenExpType=strValue;
				if (properties[i].getDBName().equals(ExpressionSystem.EXP_EXPRESSION_NAME[_index]))
					screenExpName=strValue;
				if (properties[i].getDBName().equals(ExpressionSystem.EXP_PUB_DRIVER[_index]))
					pubDriver=strValue;
				}
			}
		}
		// Assumes the expression type was found and set, since it is dereferenced here. A Regular
		// expression must name a target property or a target pointer.
		if (screenExpType.compareTo("Regular")==0)
		{
			if (targetPropertyObj ==  null && targetPointerObj ==  null)
				throw new XDEditException.InvalidPropertyInfoException();
		}
		else
		{
			// Sub, Copy and Alert expressions may name neither a target property nor a target
			// pointer; other non-Regular types may name one.
			if ((screenExpType.equals("Sub") || screenExpType.equals("Copy") || screenExpType.equals("Alert")) && (targetPropertyObj!=null || targetPointerObj!=null))
				throw new XDEditException.InvalidPropertySpecificationException	(screenExpType);
		}
		// No type may name both, so Regular ends up with exactly one target.
		if (targetPropertyObj !=  null && targetPointerObj !=  null)
			throw new XDEditException.InvalidPropertyInfoException();

		// A Change Event expression needs a publishing driver.
		if (screenExpType.equals("Change Event") && pubDriver == null)
			throw new XDEditException.InvalidPubDriverException();

		// Verify that no other expression of the associated class already uses this target property
		if (targetPropertyObj !=  null)
		{
			// The helper form of the expression class's detail form acts as query criteria, so the
			// query that follows counts expressions with this target property and associated
			// class.
			XDClass  cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_EXPRESSION_CLS[_index]);
			XDForm   form1 = cls.getDetailXDForm();
           	XDForm helperForm = form1.getHelperXDForm();
			XDFormProperty targetProp=
    			helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_TARGET_PROPERTY[_index]);
			targetProp.setStringValue(targetPropertyObj.getObjectID ());
			XDFormProperty assocClass=
    			helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]);
			// Assumes the associated class pointer was set whenever a target property is present.
			assocClass.setStringValue(associatedClassPointerObj.getObjectID ());
			XDItemSet  itemset = form1.getXDItemSet();
			// Any match, even one, means the target property is already taken.
			int retValue=itemset.executeQuery ();
			if (retValue > 0)
				throw new XDEditException.InvalidTargetPropertyInfoException		();

			XDClass targetBaseXDClass=thisConnection.getXDClassByName(targetClass);
			XDClass associatedBaseXDClass=thisConnection.getXDClassByName(associatedClass);
			// Walks up from the associated class through its parents until it meets the target's
			// owner class. For example, with associated class C, parent B and grandparent A, and
			// owner A: C and B fail, A matches and the method returns. Running past the root
			// throws.
			do
			{
				if (targetBaseXDClass.equals(associatedBaseXDClass))
					return;
				associatedBaseXDClass=associatedBaseXDClass.getParent();
			}
			while (associatedBaseXDClass!=null);
			throw new XDEditException.InvalidTargetClassException();
		}
	}

	/**
	 * Processes the events after the creation of the newly added expression object.
	 *
	 * @param thisConnection
	 * @param newItem
	 * @throws XDException
	 */
	public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException {
		setConnectionObject(thisConnection);

		// The associated class label is read through the pointer's S_CLS_LABEL key.
		String associatedClass=(String) getPrimaryKeyValue(newItem, ExpressionSystem.EXP_ASSOCIATED_CLASS[_index], "S_CLS_LABEL");
		boolean hasData=false;
		// hasData becomes true only when the class exists and its default form's item set holds at
		// least one item.
		XDClass assCls=thisConnection.getXDClassByName(associatedClass);
		if (assCls!=null)
		{
			XDForm assForm=assCls.getDefaultXDForm();
			XDItemSet assItemset = assForm.getXDItemSet();
			int totalCount=assItemset.getTotalItemCount();
			if (totalCount>0)
			hasData=true;
		}

		XDFormProperty isActiveProp=newItem.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_IS_ACTIVE[_index]);
		// Assumes the new item carries an active flag and an expression type.
		boolean szBoolean = newItem.getXDValue(isActiveProp).getBoolean ();
		XDFormProperty exprTypeProp=newItem.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]);
		String expValue=newItem.getStringValue(exprTypeProp);

		// A refresh is queued only for an active, non-Sub expression whose associated class
		// already has data.
		if (szBoolean==true && hasData==true && !expValue.equals("Sub"))
		{
			addRefreshObject(thisConnection,newItem);
		}
		// The cache is invalidated whether or not a refresh was queued, so later evaluations
		// reload this class's expressions.
		XDClass tempClass = thisConnection.getXDClassByName(associatedClass);
		if (tempClass!=null)
		tempClass.invalidateExpressionCache();
	}

	/**
	 * Processes the events before modification of existing expression object.
	 *
	 * @param thisConnection
	 * @param OriginalItem
	 * @param newItem
	 * @throws XDException
	 */
	public void beforeDBModify(XDCFConnection thisConnection,
			XDItem OriginalItem, XDItem newItem) throws XDException {
		setConnectionObject(thisConnection);
		boolean hasBeenMappedPhysically=true;
		XDObject ownerObj = null;
		XDForm     form  = newItem.getXDForm();
		XDFormProperty  properties[]= form.getXDFormProperties();
		int     arrayCount= properties.length;
		XDObject targetPropertyObj = null;
		XDObject targetPointerObj = null;
		XDObject associatedClassPointerObj = null;
		String screenExpType=null;
		String screenExpName=null;
		String screenOriginalExpName=null;
		String associatedClass=null;
		String targetClass=null;
		String pubDriver=null;

		for(int i= 0; i < arrayCount; i++)
		{
			if(!properties[i].isSystem())
			{
				// Changed properties are read from the new item; unchanged ones are read from the
				// original and copied into the new item, so the checks below always see a complete
				// record.
				boolean hasPropertyChanged = hasValueChanged(OriginalItem, newItem, properties[i].getDBName());
				if (hasPropertyChanged)
				{
					if (properties[i].isPointer())
					{
					XDObject  object = (XDObject) getPropValue(newItem, properties[i].getDBName());
					// A changed target property is turned into its composite only when it is
					// non-null; a cleared target stays null.
					if (properties[i].getDBName().equals(ExpressionSystem.EXP_TARGET_PROPERTY[_index]) && object!=null)
					{
						object = getCompositeProperty(thisConnection,newItem,object);
						setPropValue(newItem, properties[i].getDBName(), object);
						targetPropertyObj=object;
						targetClass=(String) getPrimaryKeyValue(newItem, properties[i].getDBName(), "S_CLP_OWNER_CLASS");
					}
					if (properties[i].getDBName().compareTo(ExpressionSystem.EXP_TARGET_POINTER[_index])==0)
						targetPointerObj=object;
					if (properties[i].getDBName().compareTo(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index])==0)
					{
						associatedClassPointerObj=object;
						associatedClass=(String) getPrimaryKeyValue(newItem, properties[i].getDBName(), "S_CLS_LABEL");
					}
					}
					else
					{
					String strValue =  (String) getPropValue(newItem, properties[i].getDBName());
					if (properties[i].getDBName().compareTo(ExpressionSystem.EXP_EXPRESSION_TYPE[_index])==0)
						screenExpType=strValue;
					if (properties[i].getDBName().compareTo(ExpressionSystem.EXP_EXPRESSION_NAME[_index])==0)
					{
						screenExpName=strValue;
						// The old name is kept so that the duplicate query can exclude the record
						// being modified, even after a rename.
						screenOriginalExpName=(String) getPropValue(OriginalItem, properties[i].getDBName());
					}
					if (properties[i].getDBName().equals(ExpressionSystem.EXP_PUB_DRIVER[_index]))
						pubDriver=strValue;
					}
				}
				else
				{
					if (properties[i].isPointer())
					{
					XDObject  object = (XDObject) getPropValue(OriginalItem, properties[i].getDBName());
					if (properties[i].getDBName().equals(ExpressionSystem.EXP_TARGET_PROPERTY[_index]))
					{
						// An unchanged target property is still turned into its composite and then
						// copied into the new item by the setPropValue call after these tests.
						object = getCompositeProperty(thisConnection,newItem,object);
						targetPropertyObj=object;
						targetClass=(String) getPrimaryKeyValue(OriginalItem, properties[i].getDBName(), "S_CLP_OWNER_CLASS");
					}
					if (properties[i].getDBName().compareTo(ExpressionSystem.EXP_TARGET_POINTER[_index])==0)
						targetPointerObj=object;
					if (properties[i].getDBName().compareTo(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index])==0)
					{
						associatedClassPointerObj=object;
						associatedClass=(String) getPrimaryKeyValue(OriginalItem, properties[i].getDBName(), "S_CLS_LABEL");
					}
					setPropValue(newItem, properties[i].getDBName(), object);
					}
					else
					{
					String strValue =  (String) getPropValue(OriginalItem, properties[i].getDBName());
					if (properties[i].getDBName().compareTo(ExpressionSystem.EXP_EXPRESSION_TYPE[_index])==0)
						screenExpType=strValue;
					if (properties[i].getDBName().compareTo(ExpressionSystem.EXP_EXPRESSION_NAME[_index])==0)
					{
						// An unchanged name is both the current name and the original one.
						screenOriginalExpName=screenExpName=strValue;
					}
					if (properties[i].getDBName().equals(ExpressionSystem.EXP_PUB_DRIVER[_index]))
						pubDriver=strValue;
						// This runs for every unchanged non-pointer property, not only the
						// publishing driver.
						setPropValue(newItem, properties[i].getDBName(), strValue);
					}
				}
			}
		}
		// The same type rules as on insert, applied to the merged old and new values.
		if (screenExpType.compareTo("Regular")==0)
		{
			if (targetPropertyObj ==  null && targetPointerObj ==  null)
				throw new XDEditException.InvalidPropertyInfoException();
		}
		else
		{
			if ((screenExpType.compareTo("Sub")==0 || screenExpType.compareTo("Copy")==0 || screenExpType.compareTo("Alert")==0)  && (targetPropertyObj!=null || targetPointerObj!=null))
				throw new XDEditException.InvalidPropertySpecificationException	(screenExpType);
		}
		if (targetPropertyObj !=  null && targetPointerObj !=  null)
			throw new XDEditException.InvalidPropertyInfoException();

		if (screenExpType.equals("Change Event") && pubDriver == null)
			throw new XDEditException.InvalidPubDriverException();

		// Verify that no other expression of the associated class already uses this target property
		if (targetPropertyObj !=  null)
		{
			XDClass  cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_EXPRESSION_CLS[_index]);
			XDForm   form1 = cls.getDetailXDForm();
           	XDForm helperForm = form1.getHelperXDForm();

			// exclude the expression being modified from the query
			XDFormProperty expNameProp=helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
			// A null original name, possible only if no name property was found, would produce the
			// literal text "!null".
			expNameProp.setLiteralStringValue("!" + screenOriginalExpName);

			XDFormProperty targetProp=
				helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_TARGET_PROPERTY[_index]);
			targetProp.setStringValue(targetPropertyObj.getObjectID ());
			XDFormProperty assocClass=
				helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]);
			assocClass.setStringValue(associatedClassPointerObj.getObjectID ());
			XDItemSet  itemset = form1.getXDItemSet();
			int retValue=itemset.executeQuery ();
			if (retValue > 0)
				throw new XDEditException.InvalidTargetPropertyInfoException		();

			// Same ancestry walk as on insert: success returns, and reaching the root throws.
			XDClass targetBaseXDClass=thisConnection.getXDClassByName(targetClass);
			XDClass associatedBaseXDClass=thisConnection.getXDClassByName(associatedClass);
			do
			{
				if (targetBaseXDClass.equals(associatedBaseXDClass))
					return;
				associatedBaseXDClass=associatedBaseXDClass.getParent();
			}
			while (associatedBaseXDClass!=null);
			throw new XDEditException.InvalidTargetClassException();
		}
	}

	/**
	 * @param thisConnection
	 * @param originalItem
	 * @param newItem
	 * @throws XDException
	 */
	public void afterDBModify(XDCFConnection thisConnection,
			XDItem originalItem, XDItem newItem) throws XDException {
		setConnectionObject(thisConnection);

		String associatedClass=null;
		// If the associated class was changed, the new class is used; otherwise the original one.
		// Only that class's cache is invalidated below.
		boolean hasPropertyChanged = hasValueChanged(originalItem, newItem, ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]);
		if (hasPropertyChanged)
			associatedClass=(String) getPrimaryKeyValue(newItem, ExpressionSystem.EXP_ASSOCIATED_CLASS[_index], "S_CLS_LABEL");
		else
			associatedClass=(String) getPrimaryKeyValue(originalItem, ExpressionSystem.EXP_ASSOCIATED_CLASS[_index], "S_CLS_LABEL");
		boolean hasData=false;
		XDClass assCls=thisConnection.getXDClassByName(associatedClass);
		if (assCls!=null)
		{
			XDForm assForm=assCls.getDefaultXDForm();
			XDItemSet assItemset = assForm.getXDItemSet();
			int totalCount=assItemset.getTotalItemCount();
			if (totalCount>0)
			hasData=true;
		}
		XDFormProperty isActiveProp=newItem.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_IS_ACTIVE[_index]);
		// The new active flag falls back to the original value when the new item does not supply
		// one.
		boolean defaultszBoolean = originalItem.getXDValue(isActiveProp).getBoolean ();
		boolean szBoolean = newItem.getXDValue(isActiveProp).getBoolean (defaultszBoolean);
		XDFormProperty exprTypeProp=newItem.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]);
		String expValue=newItem.getStringValue(exprTypeProp);
		// A null type in the new item means it was not edited, so the original type decides
		// whether to refresh.
		if (expValue==null)
			expValue=originalItem.getStringValue(exprTypeProp);
		// Same refresh rule as after insert: active, non-Sub, and the associated class holds data.
		if (szBoolean==true && hasData==true && !(expValue.equals("Sub")))
		{
			addRefreshObject(thisConnection,newItem);
		}
		XDClass tempClass = thisConnection.getXDClassByName(associatedClass);
		if (tempClass!=null)
		tempClass.invalidateExpressionCache();
	}

	/**
	 * Only invalidates the expression cache of the deleted expression's associated class, taken
	 * from the original item; newItem is not read.
	 */
	public void afterDBDelete(XDCFConnection thisConnection,
			XDItem originalItem, XDItem newItem) throws XDException {
		setConnectionObject(thisConnection);

		String associatedClass=(String) getPrimaryKeyValue(originalItem, ExpressionSystem.EXP_ASSOCIATED_CLASS[_index], "S_CLS_LABEL");
		XDClass tempClass = thisConnection.getXDClassByName(associatedClass);
		if (tempClass!=null)
					tempClass.invalidateExpressionCache();
	}

	/**
	 * Determines whether the Target Property mapped to a Composite Property (of the selected target class)
	 * or a leaf level property
	 *
	 * @param connection
	 * @param newItem
	 * @param targetProperty XDObject  representing the target property
	 * @return the composite property if the target property is subordinate to one,
	 *            otherwise the given target property
	 */
	public XDObject getCompositeProperty(XDCFConnection connection, XDItem newItem, XDObject targetProperty)
			throws XDException{
		// A null target passes through, so the insert hook can call this on an unset target
		// property.
		if(targetProperty == null){
			return targetProperty;
		}

		XDFormProperty ptrProp=newItem.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_TARGET_PROPERTY[_index]);
		// Without a pointer column there is no class row to look up, so the value is returned
		// unchanged.
		if(!ptrProp.isPointer()){
			return targetProperty;
		}

		XDClass cls = ptrProp.getPointedAtXDClass();
		String clsDBName = cls.getDBName();
		// Loads the row of the pointed-at class for this target, to read the property's label and
		// owner class name.
		XDItem xdItem = getXDItemForObj(connection, clsDBName, targetProperty);
		XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLP_LABEL");
		XDFormProperty propClassOwner = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLP_OWNER_CLASS");
		String valProp = xdItem.getStringValue(prop);
		String valPropClassOwner = xdItem.getStringValue(propClassOwner);
		XDClass ownerCls = connection.getXDClassByName(valPropClassOwner);
		// The owner class's detail edit form supplies the live property definition, found by
		// label, which says whether the property is subordinate.
		XDForm form = ownerCls.getDetailEditXDForm(true);
		XDFormProperty prop1 = form.getXDFormPropertyByNameInXDForm(valProp);
		// For a subordinate leaf, its composite's object ID is written into the new item's pointer
		// property and resolved back to an object. This changes newItem directly, not only the
		// return value. A composite without an ID leaves the original target in place.
		if(prop1.isSubordinate())
		{
			XDFormProperty compProp=(XDFormProperty)prop1.getCompositeXDProperty ();
			String propObjId = compProp.getObjectID ();
			if(propObjId==null)
				return targetProperty;

			newItem.setStringValue(ptrProp, propObjId);
			XDObject propObj = newItem.getPointerValue(ptrProp);
			return propObj;
		}
		return targetProperty;
	}

}
