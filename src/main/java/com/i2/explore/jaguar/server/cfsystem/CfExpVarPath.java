/*
 * Validates rows of the expression variable path before they are inserted or modified, and clears
 * the connection's expression caches after any insert, modify or delete. Each path row belongs to
 * one expression and one variable, may carry a pointer with a pointer type, may link to a next
 * node, and may be flagged as head. The before-hooks read the pointed key values through helpers
 * inherited from CfExpressionEngine, using the _index field to pick the names from each
 * ExpressionSystem array. They run lookup queries on the path class's detail form and throw an
 * XDEditException subclass at the first rule that fails.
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

public class CfExpVarPath extends CfExpressionEngine
{
	public CfExpVarPath()
	{
		super();
	}

	/**
	 * Rejects the new row unless four rules hold. Pointer and pointer type are both set or both
	 * empty. Pointer and next are both set or both empty. A set next node passes the next-pointer
	 * query and belongs to the same expression and variable. A row flagged YES as head is the only
	 * head for that expression and variable.
	 */
	@Override
	public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
			throws XDException
	{
		int retValue;
		// Called before any of the inherited get and set helpers used below.
		setConnectionObject(thisConnection);
		// For inserting the expression the following validations have to be done
		// 1. Pointer

		String screenExpName = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_EXPRESSION_EVP[_index],ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
		String screenVarName = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_VARIABLE_EVP[_index],ExpressionSystem.EXP_VARIABLE_NAME[_index]);
		XDObject pointerObjId = (XDObject)getPropValue(newItem,ExpressionSystem.EXP_POINTER[_index]);
		String pointerType = (String)getPropValue(newItem,ExpressionSystem.EXP_POINTER_TYPE[_index]);
		String isHead = (String)getPropValue(newItem,ExpressionSystem.EXP_IS_HEAD[_index]);
		String screenPointerClass = null;
		String screenOwnerClass = null;

		// 1. Handle pointer
		
		if (pointerObjId != null)
		{
			// Check pointer
			screenPointerClass = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_POINTER[_index],"S_PCP_LABEL");
			screenOwnerClass = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_POINTER[_index],"S_PCP_OWNER_CLASS");

			// A pointer without a type is rejected here, and the else branch rejects a type
			// without a pointer, so the two always come together.
			if(pointerType == null)
				throw new XDEditException.InvalidPointerTypeException();
		}
		else
		{
			if(pointerType != null)
				throw new XDEditException.InvalidPointerTypeException();
		}
		
		// Check next node
		XDObject nextObjId = (XDObject)getPropValue(newItem,ExpressionSystem.EXP_NEXT[_index]);
		String nextVarName = null;
		String nextPointerClass = null;
		String nextOwnerClass = null;
		String nextExpName = null;
		
		// Both null passes with no query, while exactly one of them set falls into the else branch
		// and throws.
		if(nextObjId != null && pointerObjId != null)
		{
			XDClass cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_VARIABLE_PATH[_index]);
	        XDForm	form1 = cls.getDetailXDForm();
	        XDForm helperForm = form1.getHelperXDForm();

			// The candidate next node's object ID is set on the helper form's next property before
			// the detail form's item set is executed, so the query is limited by that value. Any
			// row returned rejects the insert.
			XDFormProperty nextProp = helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_NEXT[_index]);
			nextProp.setStringValue(nextObjId.getObjectID());

			
			XDItemSet itemset = form1.getXDItemSet();
			retValue = itemset.executeQuery();
			if (retValue > 0)
				throw new XDEditException.InvalidNextPointerInfoException();

			// The next node's keys are read by following the next pointer and then that node's own
			// pointers. The mismatch checks below then allow chaining only to a node of the same
			// expression and variable.
			nextExpName = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_EXPRESSION_EVP[_index],ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
			nextVarName = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_VARIABLE_EVP[_index],ExpressionSystem.EXP_VARIABLE_NAME[_index]);
			nextPointerClass = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_POINTER[_index],"S_PCP_LABEL");
			nextOwnerClass = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_POINTER[_index],"S_PCP_OWNER_CLASS");

			if (screenExpName.equals(nextExpName) == false)
				throw new XDEditException.InvalidExpressionNameException();
			if (screenVarName.equals(nextVarName) == false)
				throw new XDEditException.InvalidVariableNameException();
		}
		else
		{
			// Pointer and next have to be set together
			if (nextObjId != null || pointerObjId != null)
				throw new XDEditException.InvalidPointerInfoException();
		}
			
		// A null flag, or any value other than YES in any letter case, skips the head check.
		// Example: with expression E and variable V, one stored row for E and V already flagged
		// YES gives a count of 1, and the insert is rejected.
		if (isHead != null && isHead.equalsIgnoreCase("YES"))
	    {
		      // check and see if a head exists in the table
		      XDClass cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_VARIABLE_PATH[_index]);
		      XDForm   form2 = cls.getDetailXDForm();
		      XDFormProperty expNamePtrProp = form2.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_EVP[_index]);
		      // The filters are the names behind the expression and variable pointers, not the
		      // pointer values themselves.
		      XDFormProperty expNameProp = (XDFormProperty)expNamePtrProp.getPointedPrimaryKeyByDBName(ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
		      XDFormProperty varNamePtrProp = form2.getXDFormPropertyByDBName(ExpressionSystem.EXP_VARIABLE_EVP[_index]);
		      XDFormProperty varNameProp = (XDFormProperty)varNamePtrProp.getPointedPrimaryKeyByDBName(ExpressionSystem.EXP_VARIABLE_NAME[_index]);
		      XDFormProperty isHeadProp = form2.getXDFormPropertyByDBName(ExpressionSystem.EXP_IS_HEAD[_index]);
		      expNameProp.setStringValue(screenExpName);
		      varNameProp.setStringValue(screenVarName);
		      isHeadProp.setStringValue("YES");
		      XDItemSet	itemSet2 = form2.getXDItemSet();
		      int count = itemSet2.executeQuery();
		      if(count > 0) // Anything greater than zero is an error
		        throw new XDEditException.MultipleHeadSpecificationException();
	    }
	}
	
    @Override
    public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException
    {
		// The same clearing follows modify and delete, so every stored change to the path clears
		// all expression caches.
		thisConnection.invalidateAllExpressionCaches();
    }

	/**
	 * Takes each checked value from newItem when hasValueChanged reports a change and from
	 * OriginalItem otherwise. It writes the resolved keys back into newItem, then applies the
	 * insert rules, plus a ban on a row naming itself as its next node.
	 */
	@Override
	public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem)
			throws XDException
	{
		int retValue;
		setConnectionObject(thisConnection);
		boolean hasBeenMappedPhysically=true;
		XDObject ownerObj = null;
		
		boolean hasExpNameChanged = hasValueChanged(OriginalItem, newItem,ExpressionSystem.EXP_EXPRESSION_EVP[_index]);
		String expName = null;
		if(hasExpNameChanged)
			expName = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_EXPRESSION_EVP[_index],ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
		else
			expName= (String)getPrimaryKeyValue(OriginalItem,ExpressionSystem.EXP_EXPRESSION_EVP[_index],ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
		
		// Writing the resolved name back means newItem carries the expression name even when only
		// other fields were edited. The variable name, pointer label and owner class are written
		// back the same way.
		setPropValue(newItem,ExpressionSystem.EXP_EXPRESSION_EVP[_index],ExpressionSystem.EXP_EXPRESSION_NAME[_index],expName);		
		
		boolean hasVarNameChanged = hasValueChanged(OriginalItem, newItem,ExpressionSystem.EXP_VARIABLE_EVP[_index]);
		String varName = null;
		if(hasVarNameChanged)
			varName = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_VARIABLE_EVP[_index],ExpressionSystem.EXP_VARIABLE_NAME[_index]);
		else
			varName= (String)getPrimaryKeyValue(OriginalItem,ExpressionSystem.EXP_VARIABLE_EVP[_index],ExpressionSystem.EXP_VARIABLE_NAME[_index]);
		
		setPropValue(newItem,ExpressionSystem.EXP_VARIABLE_EVP[_index],ExpressionSystem.EXP_VARIABLE_NAME[_index],varName);		

		boolean hasPointerClassChanged = hasValueChanged(OriginalItem, newItem,ExpressionSystem.EXP_POINTER[_index]);
		String pointerClass = null;
		String ownerClass = null;
		if(hasPointerClassChanged)
		{
			pointerClass = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_POINTER[_index],"S_PCP_LABEL");
			ownerClass = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_POINTER[_index],"S_PCP_OWNER_CLASS");
		}
		else
		{
			pointerClass= (String)getPrimaryKeyValue(OriginalItem,ExpressionSystem.EXP_POINTER[_index],"S_PCP_LABEL");
			ownerClass= (String)getPrimaryKeyValue(OriginalItem,ExpressionSystem.EXP_POINTER[_index],"S_PCP_OWNER_CLASS");			
		}

		boolean hasPointerTypeChanged = hasValueChanged(OriginalItem, newItem,ExpressionSystem.EXP_POINTER_TYPE[_index]);
		String pointerType = null;
		if(hasPointerTypeChanged)
			pointerType = (String)getPropValue(newItem,ExpressionSystem.EXP_POINTER_TYPE[_index]);
		else
			pointerType= (String)getPropValue(OriginalItem,ExpressionSystem.EXP_POINTER_TYPE[_index]);			

		boolean hasIsHeadChanged = hasValueChanged(OriginalItem, newItem,ExpressionSystem.EXP_IS_HEAD[_index]);
		String isHeadNew = null;		
		// The stored head flag is kept apart from the resolved one because the head count below is
		// judged differently when the row was already a head.
		String isHeadOrig = (String)getPropValue(OriginalItem,ExpressionSystem.EXP_IS_HEAD[_index]);			

		if(hasIsHeadChanged)
			isHeadNew = (String)getPropValue(newItem,ExpressionSystem.EXP_IS_HEAD[_index]);			
		else
		{
			isHeadNew = isHeadOrig;
		}
		
		// This is the both-or-neither rule from insert, tested on the resolved pointer label
		// rather than the pointer object. A null label with a null type passes.
		if((pointerClass != null && pointerType == null) || 
		    (pointerClass == null && pointerType != null))
					throw new XDEditException.InvalidPointerTypeException();

		setPropValue(newItem,ExpressionSystem.EXP_POINTER[_index],"S_PCP_LABEL",pointerClass);		
		setPropValue(newItem,ExpressionSystem.EXP_POINTER[_index],"S_PCP_OWNER_CLASS",ownerClass);		

		// Check next node
		boolean hasNextChanged = hasValueChanged(OriginalItem, newItem,ExpressionSystem.EXP_NEXT[_index]);
		String nextPtr = null;
		String nextExpName = null;
		String nextVarName = null;
		String nextPointerClass = null;
		String nextOwnerClass = null;
		
		// If next changed to null, every next value stays null, so no next keys are written and
		// the name checks below are skipped. If next is unchanged, its keys come from the original
		// item and no query runs.
		if (hasNextChanged)
		{
			String objId = newItem.getObjectID();
			XDObject nextObjId = (XDObject)getPropValue(newItem,ExpressionSystem.EXP_NEXT[_index]);
			if (nextObjId != null)
			{
			// Example: a row whose object ID equals the ID of its new next node would link to
			// itself, so it is rejected before any query.
			if (objId.compareTo(nextObjId.getObjectID()) == 0)
			    throw new XDEditException.InvalidNextPointerException();			    

			// If modified then the next path needs to be extracted
			XDClass cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_VARIABLE_PATH[_index]);
			XDForm   form1 = cls.getDetailXDForm();
			XDForm helperForm = form1.getHelperXDForm();
			XDFormProperty nextProp = helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_NEXT[_index]);
			// This is the same next-pointer query as on insert: any row returned for this object
			// ID rejects the change.
			nextProp.setStringValue(nextObjId.getObjectID());

			XDItemSet itemset = form1.getXDItemSet();
			retValue = itemset.executeQuery();
			if (retValue > 0)
				throw new XDEditException.InvalidNextPointerInfoException();			    

			nextExpName = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_EXPRESSION_EVP[_index],ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
			nextVarName = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_VARIABLE_EVP[_index],ExpressionSystem.EXP_VARIABLE_NAME[_index]);
			nextPointerClass = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_POINTER[_index],"S_PCP_LABEL");
			nextOwnerClass = (String)getPrimaryKeyValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_POINTER[_index],"S_PCP_OWNER_CLASS");
			}
		}
		else
		{
			nextExpName = (String)getPrimaryKeyValue(OriginalItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_EXPRESSION_EVP[_index],ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
			nextVarName = (String)getPrimaryKeyValue(OriginalItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_VARIABLE_EVP[_index],ExpressionSystem.EXP_VARIABLE_NAME[_index]);
			nextPointerClass = (String)getPrimaryKeyValue(OriginalItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_POINTER[_index],"S_PCP_LABEL");
			nextOwnerClass = (String)getPrimaryKeyValue(OriginalItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_POINTER[_index],"S_PCP_OWNER_CLASS");
		}

		// Add primary key after extraction
		
		if(nextExpName != null && nextPointerClass != null)
			setPropValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_EXPRESSION_EVP[_index],ExpressionSystem.EXP_EXPRESSION_NAME[_index],nextExpName);
		if(nextVarName != null && nextPointerClass != null)
			setPropValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_VARIABLE_EVP[_index],ExpressionSystem.EXP_VARIABLE_NAME[_index],nextVarName);
		if(nextPointerClass != null)
			setPropValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_POINTER[_index],"S_PCP_LABEL",nextPointerClass);
		if(nextOwnerClass != null)
			setPropValue(newItem,ExpressionSystem.EXP_NEXT[_index],ExpressionSystem.EXP_POINTER[_index],"S_PCP_OWNER_CLASS",nextOwnerClass);

		// The expression name is checked before the variable name, so a next node with both names
		// wrong reports only the expression mismatch.
		if (nextExpName != null && expName.equals(nextExpName) == false)
			throw new XDEditException.InvalidExpressionNameException();
		else if (nextVarName != null && varName.equals(nextVarName) == false)
			throw new XDEditException.InvalidVariableNameException();
		
      // The head query uses the resolved names and flag, so it also runs when the flag was already
      // YES and left unchanged.
      if(isHeadNew != null && isHeadNew.equalsIgnoreCase("YES") )
    	{
			  // check and see if a head exists in the table
		      XDClass cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_VARIABLE_PATH[_index]);
		      XDForm   form2 = cls.getDetailXDForm();
		      XDFormProperty expNamePtrProp = form2.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_EVP[_index]);
		      XDFormProperty expNameProp = (XDFormProperty)expNamePtrProp.getPointedPrimaryKeyByDBName(ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
		      XDFormProperty varNamePtrProp = form2.getXDFormPropertyByDBName(ExpressionSystem.EXP_VARIABLE_EVP[_index]);
		      XDFormProperty varNameProp = (XDFormProperty)varNamePtrProp.getPointedPrimaryKeyByDBName(ExpressionSystem.EXP_VARIABLE_NAME[_index]);
		      XDFormProperty isHeadProp = form2.getXDFormPropertyByDBName(ExpressionSystem.EXP_IS_HEAD[_index]);
		      expNameProp.setStringValue(expName);
		      varNameProp.setStringValue(varName);
		      isHeadProp.setStringValue("YES");
		      XDItemSet	itemSet2 = form2.getXDItemSet();
		      int count = itemSet2.executeQuery();
		      
		      // If the original item is also of type YES then its fine
		      if( "YES".equalsIgnoreCase(isHeadOrig))
		      {
		    	  if(count > 1)     // the current node itself is included in the count
		    	     throw new XDEditException.MultipleHeadSpecificationException();
		      }
		      else if(count > 0) // If the original is not a head then any head is an error
			        throw new XDEditException.MultipleHeadSpecificationException();
    	}
	}
	
    @Override
    public void afterDBModify(XDCFConnection thisConnection, XDItem originalItem, XDItem newItem) throws XDException
    {
		thisConnection.invalidateAllExpressionCaches();
    }

    @Override
    public void afterDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException
    {
		// This class adds no check before a delete; deleting a path row only clears the caches
		// afterwards.
		thisConnection.invalidateAllExpressionCaches();
    }

}
