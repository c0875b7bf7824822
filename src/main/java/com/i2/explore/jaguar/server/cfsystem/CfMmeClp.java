package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.xdapi.XDDBVendorENC;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * This is the Code Frame Meta model Extension for the Class Level Property
 * object
 *
 */

public final class CfMmeClp extends CfMmeCommonProp {

	/**
	 * Called before a Class Property is inserted in the database. The
	 * implementation will validate if the class property can be inserted at
	 * this point and make valid default changes if needed
	 *
	 * @param newItem
	 *            the item that is going to be inserted in the database
	 * @throws XDException
	 *             in case of error
	 */
	@Override
	public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
			throws XDException {

		writeToLog(thisConnection,
				"//----In before insert for Class Properties----");
		// ///Get the owner class id
		XDObject ownObj = (XDObject) getPropValue(newItem, "S_CLP_CLS_ID");
		// S_CLP_CLS_ID must be set and its object ID must parse as a long.
		long ownClassId = Long.parseLong(ownObj.getObjectID());
		// The owner label and the regenerated S_CLP_NAME are set before the state check. Later
		// steps read S_CLP_NAME, so the name must be regenerated first.
		setClpOwnerClass(thisConnection, newItem, ownObj);
		setClpName(thisConnection, newItem, ownClassId);

		// ////Make sure class is in valid state to create a new class property
		int clsState = getClsState(thisConnection, ownObj);

		// Only states 1, 3 and 4 allow a new property; 5 and 2 have their own errors and any other
		// value is invalid.
		switch (clsState) {

		case 1:
		case 3:
		case 4:
			break; // /Go ahead and try inserting
		case 5:
			throw new XDEditException.ClassIsFolderException();
		case 2:
			throw new XDEditException.ClassBusyException();
		default:
			throw new XDEditException.InvalidClassStateException();
		}

		// ///default the display UOM to the storage UOM if it isnt specified
		XDObject qud; // storage UOM
		XDObject qdd; // display UOM
		// The display UOM defaults only when a storage UOM is given; an explicit display UOM is
		// never overwritten.
		qud = (XDObject) getPropValue(newItem, "S_CLP_STORAGE_UOM_ID");
		// ///only if the storage UOM is not null
		if (qud != null) {
			qdd = (XDObject) getPropValue(newItem, "S_CLP_DISPLAY_UOM_ID");
			// /////if display is null, then set it to storage
			if (qdd == null) {
				setPropValue(newItem, "S_CLP_DISPLAY_UOM_ID", qud);
			}
		}

		// //// step 3:set the state approriately
		if (isComposite(newItem)) {// Composite
			writeToLog(thisConnection, "Composite, setting S_CLP_OP to null");
			// Composite properties keep a null S_CLP_OP. Non-composite ones start as "C", which
			// modify and delete treat as not yet physically mapped.
			setPropValue(newItem, "S_CLP_OP", null);
			// ///// step:4 check and set Cls operation
			checkAndSetClsOperation(thisConnection, newItem, ownClassId, true);
		} else {
			// ////On insert we are creating
			writeToLog(thisConnection, "Non-composite, setting S_CLP_OP to C");
			setPropValue(newItem, "S_CLP_OP", "C");
			// ///// step:4 check and set Cls operation
			checkAndSetClsOperation(thisConnection, newItem, ownClassId, false);
		}

		writeToLog(thisConnection,
				"//----Out of before insert for Class Properties----");

	}

	/**
	 * Set S_CLP_OWNER_CLASS to the label of the owner class
	 *
	 * @throws XDException
	 */
	private void setClpOwnerClass(XDCFConnection thisConnection,
			XDItem newItem, XDObject ownObj) throws XDException {
		XDFormProperty prop = newItem.getXDForm().getXDFormPropertyByDBName(
				"S_CLP_CLS_ID");

		prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName("S_CLS_LABEL");

		// When the form has no cached owner label, the class row is read from S_CLS_TABLE and the
		// label is written back into the item, so later reads find it.
		String valueUI = newItem.getStringValue(prop);
		if (valueUI == null) {
			XDItem displayItem = getXDItemForObj(thisConnection,"S_CLS_TABLE", ownObj);
			prop = displayItem.getXDForm().getXDFormPropertyByDBName("S_CLS_LABEL");
			valueUI = displayItem.getStringValue(prop);

			prop = newItem.getXDForm().getXDFormPropertyByDBName("S_CLP_CLS_ID");
			prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
			newItem.setStringValue(prop, valueUI);
		}

		setPropValue(newItem, "S_CLP_OWNER_CLASS", valueUI);
	}



	/**
	 * Regenerate the CLP PHYS column name for a non-composite property
	 * @param thisConnection
	 * @param newItem
	 * @param ownClassId
	 * @throws XDException
	 */
	private  String  setClpName(XDCFConnection thisConnection, XDItem newItem,long ownClassId)
			throws XDException {
		// Composite properties keep their name as given; every other name is rebuilt from the
		// label, the current name and the subordinate flag.
		String clpPhyCol = (String) getPropValue(newItem, "S_CLP_NAME");
		if (isComposite(newItem)) {
			//////Dont need to check in case of composite, return the clppdbname as is
			writeToLog(thisConnection, "// No validation for composite, exiting ");
			return clpPhyCol;
		}

		writeToLog(thisConnection,"Class property db name '" + clpPhyCol+ "' should be regenerated");

		//////Get the label
		String labelName = getLabelColumn(thisConnection, newItem,true);//create
		String label = (String) getPropValue(newItem, labelName);
		boolean subbordinate = isSubordinate(newItem);
		String dbCol = generateColumnName(thisConnection,ownClassId,label,clpPhyCol,subbordinate);
		setPropValue(newItem, "S_CLP_NAME", dbCol);
		return dbCol;
	}

	/**
	 * Check if the class operation can be allowed for the class property create
	 * operation For compoiste property, ther eis no value of S_CLP_OP, the
	 * method will internally take care of this anomoly
	 *
	 * @param thisConnection
	 * @param newItem
	 * @param ownClassId
	 * @param isComposite
	 *            boolean value whether class property is composite or not
	 * @throws XDException
	 */
	private void checkAndSetClsOperation(XDCFConnection thisConnection,
			XDItem newItem, long ownClassId, boolean isComposite)
					throws XDException {
		writeToLog(thisConnection,
				"//--- checkAndSetClsOperation, ownerClassId = " + ownClassId
				+ ", isComposite = " + isComposite);
		// ///get current cls operation
		String op = getClsOperation(thisConnection, ownClassId);
		writeToLog(thisConnection, "  Current class operation = " + op);
		// A new non-composite property needs a new column, so an idle class is marked MODIFY. A
		// composite one leaves the class operation alone.
		if (op.equals(CfMmeClsOperationENC.NOOPERATION)) {
			if (isComposite) {
				return; ////In this case, we dont need to change S_CLS_OP
			}
			String phyName = (String) getPropValue(newItem, "S_CLP_NAME");
			writeToLog(thisConnection, "  New class property " + phyName
					+ " to create new column, set S_CLS_OP = "
					+ CfMmeClsOperationENC.MODIFY);
			// /// add a new class property, we need to set the operation to
			// Modify
			setClsOperation(thisConnection, ownClassId,
					CfMmeClsOperationENC.MODIFY);
		} else if (op.equals(CfMmeClsOperationENC.INVALID)) {
			throw new XDEditException.InvalidPendingOperationException();
		}
		// ///If the operation is anything except the two values, it wont be
		// handled here such as compress, etc.
	}

	@Override
	public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem)
			throws XDException {
		// ////Validate proper values in various attributes

		writeToLog(thisConnection,
				"//----In after insert for Class Properties----");
		// Composite properties skip validation entirely.
		if (isComposite(newItem)) {
			//////Dont need to check in case of composite, return the clppdbname as is
			writeToLog(thisConnection, "// No validation for composite, exiting ");
			return;
		}
		XDObject ownPtr = (XDObject) getPropValue(newItem, "S_CLP_CLS_ID");
		long clsId = Long.parseLong(ownPtr.getObjectID());

		String labName = getLabelColumn(thisConnection,newItem,true);//create
		String label = (String) getPropValue(newItem, labName);
		String physName = (String) getPropValue(newItem, "S_CLP_NAME");
		String dispType = (String) getPropValue(newItem, "S_CLP_DISPLAY_TYPE");
		String dispLen = (String) getPropValue(newItem,
				"S_CLP_DISPLAY_LENGTH");
		String dispPrec = (String) getPropValue(newItem,
				"S_CLP_DISPLAY_PRECISION");
		String caseStyle = (String) getPropValue(newItem, "S_CLP_CASE_STYLE");
		String dispUOM = (String) getPropValue(newItem,
				"S_CLP_UNIT_DISPLAY_POSITION");
		String isComDispl = (String) getPropValue(newItem,
				"S_CLP_IS_COMMA_DISPLAYED");
		// Flags are passed on as "0" or "1". Any other text is read as a boolean in the
		// connection's locale, and null stays null.
		if (isComDispl != null) {
			if ((!isComDispl.equals("0")) && (!isComDispl.equals("1"))) {
				boolean bret = thisConnection.getXDLocaleInfo()
						.getBooleanValue(isComDispl);
				if (bret) {
					isComDispl = "1";
				} else {
					isComDispl = "0";
				}
			}
		}
		String isSciNot = (String) getPropValue(newItem,
				"S_CLP_IS_SCI_NOTATION");
		if (isSciNot != null) {
			if ((!isSciNot.equals("0")) && (!isSciNot.equals("1"))) {
				boolean bret = thisConnection.getXDLocaleInfo().getBooleanValue(
						isSciNot);
				if (bret) {
					isSciNot = "1";
				} else {
					isSciNot = "0";
				}
			}
		}
		// ///get the logical data type object
		XDObject ddObj = (XDObject) getPropValue(newItem, "S_CLP_DATATYPE_ID");
		boolean subbordinate = isSubordinate(newItem) ;
		validatePropAttributes(thisConnection, clsId, label, physName, dispType,
				dispLen, dispPrec, caseStyle, dispUOM, isComDispl, isSciNot,
				Long.parseLong(ddObj.getObjectID()), false,subbordinate);

		writeToLog(thisConnection,
				"//----Out of after insert for Class Properties----");

	}

	/** {@inheritDoc} */
	@Override
	public void beforeDBModify(XDCFConnection thisConnection,
			XDItem OriginalItem, XDItem newItem) throws XDException {
		writeToLog(thisConnection,
				"//----In before modify for Class Properties----");
		boolean mappedPhysically = true, isClassChanged = false, isLDDChanged = false, isDBNameChanged = false;
		boolean clpRMChanged = false;
		XDObject ownObj = null;

		// ///Get the owner class id
		isClassChanged = hasValueChanged(OriginalItem, newItem, "S_CLP_CLS_ID");
		// The owner class label is refreshed the same way as on insert; when the class is
		// unchanged the original item supplies the owner.
		if (isClassChanged) {
			ownObj = (XDObject) getPropValue(newItem, "S_CLP_CLS_ID");
			XDFormProperty prop = newItem.getXDForm().getXDFormPropertyByDBName("S_CLP_CLS_ID");
			prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
			String valueUI = newItem.getStringValue(prop);
			if (valueUI == null) {
				XDItem displayItem = getXDItemForObj(thisConnection,"S_CLS_TABLE", ownObj);
				prop = displayItem.getXDForm().getXDFormPropertyByDBName("S_CLS_LABEL");
				valueUI = displayItem.getStringValue(prop);
				prop = newItem.getXDForm().getXDFormPropertyByDBName("S_CLP_CLS_ID");
				prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
				newItem.setStringValue(prop, valueUI);
			}
			setPropValue(newItem, "S_CLP_OWNER_CLASS", valueUI);



		} else {
			ownObj = (XDObject) getPropValue(OriginalItem, "S_CLP_CLS_ID");
		}
		long ownClassId = Long.parseLong(ownObj.getObjectID());

		///// Modifying the class db name is also not allowed once it is mapped
		///// physically.
		isDBNameChanged = hasValueChanged(OriginalItem, newItem, "S_CLP_NAME"); 
		if (isDBNameChanged) {
			String physName = (String) getPropValue(newItem, "S_CLP_NAME");
			if (physName == null) {
				throw new XDEditException.NullDBNameForPropertyException();
			}
			String labName = getLabelColumn(thisConnection,newItem,true);//create
			String label = (String) getPropValue(newItem, labName);
			boolean subbordinate = isSubordinate(OriginalItem) ;
			String dbCol = generateColumnName(thisConnection,ownClassId,label,physName,subbordinate);
			setPropValue(newItem, "S_CLP_NAME", dbCol);
		}
		//// check if LDD ptr has been modified
		isLDDChanged = hasValueChanged(OriginalItem, newItem,
				"S_CLP_DATATYPE_ID");

		// Only an S_CLP_OP of "C", set on insert for non-composite properties, marks the property
		// as not yet physically mapped. Null, as on composites, counts as mapped.
		String formerState = (String) getPropValue(OriginalItem, "S_CLP_OP");
		if (formerState != null) {
			if (formerState.equals("C")) {
				mappedPhysically = false;
			}
		}
		long clpId = Long.parseLong(OriginalItem.getObjectID());
		int clsState = getClsState(thisConnection, ownObj);
		// States 1, 3 and 4 are editable, 5 and 2 have their own errors, and any other value is
		// invalid. State 1 returns here, so it skips every check below, including the owner class
		// and DB name guards.
		switch (clsState) {
		case 1:
			return;
		case 3:

			break;
		case 4:

			// An unmapped property in state 4 can change freely, including its storage UOM, data
			// type and relational meaning.
			if (!mappedPhysically)
				return;

			XDObject oldClsPtr = (XDObject) getPropValue(OriginalItem,"S_CLP_CLS_ID");
			boolean isPropColumPopulated = isColumnPopulated(thisConnection,Long.parseLong(oldClsPtr.getObjectID()) ,Long.parseLong(OriginalItem.getObjectID()) ,true);

			////Once the column is populated, modify is allowed ONLY if UOM in new item is same as the original item
			XDObject newSUOM = (XDObject) getPropValue(newItem,"S_CLP_STORAGE_UOM_ID");
			//////null is allowed
			if (newSUOM != null  && isPropColumPopulated){
				XDObject oldSUOM = (XDObject) getPropValue(OriginalItem,"S_CLP_STORAGE_UOM_ID");
				if (oldSUOM == null){
					throw new XDEditException.AttemptToModifyStorageUOMException();
				}
				long oldSUOMId = Long.parseLong(oldSUOM.getObjectID());
				long newSUOMId = Long.parseLong(newSUOM.getObjectID());
				//// compare UOM Ids for equality
				if (oldSUOMId != newSUOMId){
					throw new XDEditException.AttemptToModifyStorageUOMException();
				}
			}
			XDObject oldLDD;
			XDObject newLDD;
			// On DB2 any data type change is checked, whether or not the column is populated; the
			// same check elsewhere needs a populated column.
			if (thisConnection.getDBVendor() == XDDBVendorENC.DB2) { // /On DB2,
				// check whenever the logical data type has changed

				newLDD = (XDObject) getPropValue(newItem, "S_CLP_DATATYPE_ID");
				if (isLDDChanged) {
					oldLDD = (XDObject) getPropValue(OriginalItem,"S_CLP_DATATYPE_ID");
					long oldLDDId = Long.parseLong(oldLDD.getObjectID());
					long newLDDId = Long.parseLong(newLDD.getObjectID());
					boolean bRet = isDataTypeChangeAllowed(thisConnection,oldLDDId, newLDDId);
					if (bRet == false) {
						throw new XDEditException.AttemptToModifyLogicalDataTypeException();
					}
				}
			} else { // /On other vendors, check only when the column is populated
				newLDD = (XDObject) getPropValue(newItem, "S_CLP_DATATYPE_ID");
				// On non-DB2 vendors this runs even when the data type is unchanged; the query
				// then compares the type with itself, and that passes.
				if (newLDD != null && isPropColumPopulated) {
					oldLDD = (XDObject) getPropValue(OriginalItem,"S_CLP_DATATYPE_ID");
					long oldLDDId = Long.parseLong(oldLDD.getObjectID());
					long newLDDId = Long.parseLong(newLDD.getObjectID());
					boolean bRet = isDataTypeChangeAllowed(thisConnection,
							oldLDDId, newLDDId);
					if (bRet == false) {
						throw new XDEditException.AttemptToModifyLogicalDataTypeException();
					}
				}
			}
			// In state 4 a mapped property may never change its relational meaning, populated or
			// not.
			clpRMChanged = false;
			clpRMChanged = hasValueChanged(OriginalItem, newItem,
					"S_CLP_RELAT_MEANING");
			if (clpRMChanged) {
				throw new XDEditException.AttemptToModifyRelationalMeaningException();
			}

			break;
		case 5:
			throw new XDEditException.ClassIsFolderException();
		case 2:
			throw new XDEditException.ClassBusyException();
		default:
			throw new XDEditException.InvalidClassStateException();
		}

		// ////Checks for edit_allowed
		if (!mappedPhysically)
			return; // Original value was "C", let the modification happen

		// //Now depending on what part of attribte was modfied, assign the
		// corresponding operation to clp
		String op = null;
		if (isClassChanged) {
			throw new XDEditException.AttemptToModifyOwnerClassAfterMappedException();
		} else if (isDBNameChanged) {
			throw new XDEditException.AttemptToModifyDBNameAfterOwnerMappedException();
		} else if (isLDDChanged) {
			// Mark a physically mapped non-composite property as modified
			if (mappedPhysically) {
				if (!isComposite(OriginalItem)) {
					if (mappedPhysically) {
						setPropValue(newItem, "S_CLP_OP", "M");
					}
				}
			}
			// The class operation moves only from NOOPERATION; a pending INVALID operation aborts
			// the edit, and other pending operations are left as they are.
			op = getClsOperation(thisConnection, ownClassId);
			if (op.equals(CfMmeClsOperationENC.NOOPERATION)) {
				if (thisConnection.getDBVendor() == XDDBVendorENC.DB2) {
					// On DB2 a mapped property in state 4 marks the class for MODIFY, and one in
					// state 3 marks it for RECREATE.
					if (clsState == 4) {
						setClsOperation(thisConnection, ownClassId,
								CfMmeClsOperationENC.MODIFY);
					}
					if (clsState == 3) {
						if (mappedPhysically) { // /i.e. Not in Stg
							setClsOperation(thisConnection, ownClassId,
									CfMmeClsOperationENC.RECREATE);
						} else {
							setClsOperation(thisConnection, ownClassId,
									CfMmeClsOperationENC.MODIFY);
						}
					}
				} else {
					setClsOperation(thisConnection, ownClassId,
							CfMmeClsOperationENC.MODIFY);
				}
			} else if (op.equals(CfMmeClsOperationENC.INVALID)) {
				throw new XDEditException.InvalidPendingOperationException();
			}
		}
		writeToLog(thisConnection,
				"//----Out of before modify for Class Properties----");
	}

	@Override
	public void afterDBModify(XDCFConnection thisConnection,
			XDItem OriginalItem, XDItem newItem) throws XDException {

		writeToLog(thisConnection,
				"//----In after modify for Class Properties----");
		if (isComposite(newItem)) {
			//////Dont need to check in case of composite, return the clppdbname as is
			writeToLog(thisConnection, "// No validation for composite, exiting ");
			return;
		}
		boolean attrChanged = false;
		XDObject ownPtr = null;
		// ////get the latest values and complile them.. the validation routine
		// will check their validity
		attrChanged = hasValueChanged(OriginalItem, newItem, "S_CLP_CLS_ID");
		if (attrChanged) {
			ownPtr = (XDObject) getPropValue(newItem, "S_CLP_CLS_ID");
		} else {
			ownPtr = (XDObject) getPropValue(OriginalItem, "S_CLP_CLS_ID");
		}
		long clsId = Long.parseLong(ownPtr.getObjectID());
		String labName = getLabelColumn(thisConnection,newItem,true);
		String label = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem, labName);
		if (attrChanged) {
			label = (String) getPropValue(newItem, labName);
		} else {
			label = (String) getPropValue(OriginalItem, labName);
		}
		String physName = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem, "S_CLP_NAME");
		if (attrChanged) {
			physName = (String) getPropValue(newItem, "S_CLP_NAME");
		} else {
			physName = (String) getPropValue(OriginalItem, "S_CLP_NAME");
		}
		String dispType = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem,
				"S_CLP_DISPLAY_TYPE");
		if (attrChanged) {
			dispType = (String) getPropValue(newItem, "S_CLP_DISPLAY_TYPE");
		} else {
			dispType = (String) getPropValue(OriginalItem, "S_CLP_DISPLAY_TYPE");
		}
		String dispLen = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem,
				"S_CLP_DISPLAY_LENGTH");
		if (attrChanged) {
			dispLen = (String) getPropValue(newItem, "S_CLP_DISPLAY_LENGTH");
		} else {
			dispLen = (String) getPropValue(OriginalItem,
					"S_CLP_DISPLAY_LENGTH");
		}
		String dispPrec = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem,
				"S_CLP_DISPLAY_PRECISION");
		if (attrChanged) {
			dispPrec = (String) getPropValue(newItem,
					"S_CLP_DISPLAY_PRECISION");
		} else {
			dispPrec = (String) getPropValue(OriginalItem,
					"S_CLP_DISPLAY_PRECISION");
		}
		String caseStyle = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem, "S_CLP_CASE_STYLE");
		if (attrChanged) {
			caseStyle = (String) getPropValue(newItem, "S_CLP_CASE_STYLE");
		} else {
			caseStyle = (String) getPropValue(OriginalItem, "S_CLP_CASE_STYLE");
		}
		String dispUOM = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem,
				"S_CLP_UNIT_DISPLAY_POSITION");
		if (attrChanged) {
			dispUOM = (String) getPropValue(newItem,
					"S_CLP_UNIT_DISPLAY_POSITION");
		} else {
			dispUOM = (String) getPropValue(OriginalItem,
					"S_CLP_UNIT_DISPLAY_POSITION");
		}
		String isComDispl = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem,
				"S_CLP_IS_COMMA_DISPLAYED");
		if (attrChanged) {
			isComDispl = (String) getPropValue(newItem,
					"S_CLP_IS_COMMA_DISPLAYED");
		} else {
			isComDispl = (String) getPropValue(OriginalItem,
					"S_CLP_IS_COMMA_DISPLAYED");
		}
		if (isComDispl != null) {
			if ((!isComDispl.equals("0")) && (!isComDispl.equals("1"))) {
				boolean bret = thisConnection.getXDLocaleInfo()
						.getBooleanValue(isComDispl);
				if (bret) {
					isComDispl = "1";
				} else {
					isComDispl = "0";
				}
			}
		}
		String isSciNot = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem,
				"S_CLP_IS_SCI_NOTATION");
		if (attrChanged) {
			isSciNot = (String) getPropValue(newItem, "S_CLP_IS_SCI_NOTATION");
		} else {
			isSciNot = (String) getPropValue(OriginalItem,
					"S_CLP_IS_SCI_NOTATION");
		}
		if (isSciNot != null) {
			if ((!isSciNot.equals("0")) && (!isSciNot.equals("1"))) {
				boolean bret = thisConnection.getXDLocaleInfo().getBooleanValue(
						isSciNot);
				if (bret) {
					isSciNot = "1";
				} else {
					isSciNot = "0";
				}
			}
		}
		// ///get the logical data type object
		XDObject ddObj = null;
		attrChanged = false;
		attrChanged = hasValueChanged(OriginalItem, newItem,
				"S_CLP_DATATYPE_ID");
		if (attrChanged) {
			ddObj = (XDObject) getPropValue(newItem, "S_CLP_DATATYPE_ID");
		} else {
			ddObj = (XDObject) getPropValue(OriginalItem, "S_CLP_DATATYPE_ID");
		}
		boolean subbordinate = isSubordinate(OriginalItem) ;
		// Validation runs before the "C" early return, so unmapped properties are still validated.
		validatePropAttributes(thisConnection, clsId, label, physName, dispType,
				dispLen, dispPrec, caseStyle, dispUOM, isComDispl, isSciNot,
				Long.parseLong(ddObj.getObjectID()), false,subbordinate);

		String formerState = (String) getPropValue(OriginalItem, "S_CLP_OP");
		if (formerState != null) {
			if (formerState.equals("C")) {
				return;
			}
		}

		// After validation, state 1 returns, states 3 and 4 need nothing more, and the other
		// states still reject the edit.
		int clsState = getClsState(thisConnection, ownPtr);
		switch (clsState) {
		case 1:
			return;
		case 3:
			break;
		case 4:
			break;
		case 5:
			throw new XDEditException.ClassIsFolderException();
		case 2:
			throw new XDEditException.ClassBusyException();
		default:
			throw new XDEditException.InvalidClassStateException();
		}
		writeToLog(thisConnection,
				"//----Out of after modify for Class Properties----");
	}

	/** {@inheritDoc} */
	@Override
	public void beforeDBDelete(XDCFConnection thisConnection,
			XDItem OriginalItem, XDItem newItem) throws XDException {

		writeToLog(thisConnection,
				"//----In before delete for Class Properties----");
		if (isComposite(OriginalItem)){
			writeToLog(thisConnection, "Composite, exiting");
			return;
		}
		// Composite and unmapped ("C") properties are deleted without touching the owner class.
		String formerState = (String) getPropValue(OriginalItem, "S_CLP_OP");
		if (formerState != null) {
			if (formerState.equals("C")) {
				return;
			}
		}
		XDObject ownPtr = (XDObject) getPropValue(OriginalItem, "S_CLP_CLS_ID");
		long clsId = Long.parseLong(ownPtr.getObjectID());
		String labName = getLabelColumn(thisConnection,OriginalItem,true);
		String label = (String) getPropValue(OriginalItem, labName);

		// ////get the clsState thru a function
		int clsState = getClsState(thisConnection, ownPtr);
		boolean isPropColumPopulated = false;
		switch (clsState) {
		case 1:
			return;
		case 3:
			/////Set owner class operation to RECREATE
			setClsOperation(thisConnection,clsId,CfMmeClsOperationENC.RECREATE);
			break;
		case 4:
			isPropColumPopulated=false;
			long clpId = Long.parseLong(OriginalItem.getObjectID());
			// before deleting need to check class property is PK and class table is populated , PK cant be deleted in that case
			String relMean = (String) getPropValue(OriginalItem,
					"S_CLP_RELAT_MEANING");
			isPropColumPopulated = isColumnPopulated(thisConnection,clsId,clpId,true);
			// In state 4 a primary key column that holds data cannot be dropped; otherwise the
			// class is marked MODIFY.
			if (relMean.equals("PK")) {
				if (isPropColumPopulated){
					throw new XDEditException.AttemptToDeletePrimaryKeyException();
				}

			}
			/////Set owner class operation to MODIFY
			setClsOperation(thisConnection,clsId,CfMmeClsOperationENC.MODIFY);
			break;
		case 5:
			throw new XDEditException.ClassIsFolderException();
		case 2:
			throw new XDEditException.ClassBusyException();
		default:
			throw new XDEditException.InvalidClassStateException();
		}

		writeToLog(thisConnection,
				"//----Out of before delete for Class Properties----");

	}

	/** {@inheritDoc} */
	@Override
	public void afterDBDelete(XDCFConnection thisConnection,
			XDItem OriginalItem, XDItem newItem) throws XDException {

		writeToLog(thisConnection,
				"//----In after delete for Class Properties----");
		long clpId = Long.parseLong(OriginalItem.getObjectID());
		// This runs for every deleted property, composite or not.
		deleteClassProperty(thisConnection, clpId);
		writeToLog(thisConnection,
				"//----Out of after delete for Class Properties----");
	}

	/**
	 * Checks if clp column associated data type change is allowed or disallowed
	 * */
	private boolean isDataTypeChangeAllowed(XDCFConnection thisConnection,
			long oldObjId, long newObjId) throws XDException {
		String QueryStmt = null;
		if (thisConnection.getDBVendor() == XDDBVendorENC.DB2) {
			// The query yields 1 when the old and new logical data types form an allowed pair,
			// else 0. On DB2 both must be VARCHAR, the new length must be greater, and length
			// growth must be at least precision growth. Example: length 20 to 30 with precision 0
			// on both gives 20 - 30 = -10 <= 0, so the change is allowed.
			QueryStmt = new StringBuffer().append("SELECT CASE COUNT(*) WHEN 0 THEN 0 ELSE 1 END AS allowed FROM s_ldd_table A, s_ldd_table B WHERE A.obj_id = ").append(Long.toString(oldObjId)).append(" AND B.obj_id = ").append(Long.toString(newObjId)).append(" AND A.s_ldd_dbms_data_type = B.s_ldd_dbms_data_type ").append(" AND A.s_ldd_len - B.s_ldd_len <= A.s_ldd_precision - B.s_ldd_precision ").append(" AND A.s_ldd_dbms_data_type='VARCHAR' and B.s_ldd_len>A.s_ldd_len").toString();
		} else {
			// Elsewhere the DBMS type must match, precision must not shrink, and length must grow
			// at least as much as precision. Example: length 10 precision 2 to length 12 precision
			// 4 gives -2 <= -2, allowed; to length 11 precision 4 gives -1 <= -2, refused.
			// Identical old and new ids always pass this form.
			QueryStmt = new StringBuffer().append(
							"SELECT DECODE(COUNT(*),0,0,1) allowed FROM ").append(
							" s_ldd_table A, s_ldd_table B WHERE A.obj_id = ")
					.append(Long.toString(oldObjId)).append(" AND ")
					.append("B.obj_id = ").append(Long.toString(newObjId))
					.append(" AND ").append(
							"A.s_ldd_dbms_data_type = B.s_ldd_dbms_data_type ")
					                .append(" AND A.s_ldd_len - B.s_ldd_len <= A.s_ldd_precision - B.s_ldd_precision ").append(" AND A.s_ldd_precision <= B.s_ldd_precision").toString();
		}

		// Only the first column of the first row is read; the ids are built from longs, so only
		// digits reach the SQL text.
		XDStatementItemSet rs = executeQuery(thisConnection, QueryStmt);
		int val = rs.getXDValue(0, 0).getInt();
		if (val > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Set the configuration information.
	 *
	 * @param thisConnection
	 *            the connection object
	 * @param clpId
	 *            the S_CLP_OBJ_ID
	 * @param editMode
	 *            the edit mode
	 * @throws XDException
	 *             in case of error
	 */
	private void editConfiguration(XDCFConnection thisConnection, long clpId,
			int editMode) throws XDException {
		XDObject usrObj = thisConnection.getXDUser();
		long usrId = Long.parseLong(usrObj.getObjectID());
		String pkgName = CfMmeConst.CNF_PACKAGE;
		String procName = null;
		// The edit mode picks the procedure; any other mode raises
		// InvalidPendingOperationException. The procedure gets two arguments, property id then
		// user id, in that order.
		if (editMode == CfMmeEditModeENC.CREATE) {
			procName = CfMmeConst.ADD_CNF_FIELDS;
		} else if (editMode == CfMmeEditModeENC.UPDATE) {
			procName = CfMmeConst.UPDATE_CNF_FIELDS;
		} else if (editMode == CfMmeEditModeENC.DELETE) {
			procName = CfMmeConst.DELETE_CNF_FIELDS;
		} else {
			throw new XDEditException.InvalidPendingOperationException();
		}

		StoredProcArg[] inputValues = new StoredProcArg[2];
		inputValues[0] = new StoredProcInput(new Long(clpId));
		inputValues[1] = new StoredProcInput(new Long(usrId));
		runStoredProc(thisConnection, pkgName, procName, inputValues, null);
	}

	/**
	 * Checks through form description whether a class property is composite or
	 * non-composite
	 *
	 * @param item
	 *            the item to be checked
	 * @return true if the item represents a composite attribute
	 * @throws XDException
	 */
	private boolean isComposite(XDItem item) throws XDException {
		String compTypeDbName = "S_CLP_COMPOSITE_TYPE";
		XDFormProperty fp = item.getXDForm().getXDFormPropertyByDBName(
				compTypeDbName);
		// A form without the S_CLP_COMPOSITE_TYPE column means non-composite; otherwise any
		// non-null composite type counts.
		if (fp == null) {
			return false;
		}
		String comp = (String) getPropValue(item, compTypeDbName);
		boolean rv = comp != null;
		return rv;
	}

	/**
	 * Checks through form description whether a class property is subbordinate or
	 * non-subbordinate
	 *
	 * @param item
	 *            the item to be checked
	 * @return true if the item represents a subbordinate attribute
	 * @throws XDException
	 */
	private boolean isSubordinate(XDItem item) throws XDException {
		String compTypeDbName = "S_CLP_LGR_ID";
		XDFormProperty fp = item.getXDForm().getXDFormPropertyByDBName(
				compTypeDbName);
		// A form without S_CLP_LGR_ID means not subordinate; otherwise any non-null S_CLP_LGR_ID
		// counts.
		if (fp == null) {
			return false;
		}
		XDObject lgrObj = (XDObject) getPropValue(item, compTypeDbName);
		boolean rv = lgrObj != null;
		return rv;
	}

}
