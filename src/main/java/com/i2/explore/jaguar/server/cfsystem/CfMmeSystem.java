package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.text.FastStringBuffer;
import com.i2.explore.jaguar.server.cfuncs.XDCFConnectionImp;
import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.jaguar.server.db.util.StoredProcOutput;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDDBVendorENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDStatement;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;
import com.i2.explore.xdcfapi.XDCFMailMessage;

import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/**
 * This is the edit handler for metamodel objects. It provides shared property, valid-value,
 * class-state and stored-procedure helpers, and it runs DDL scripts with undo and recovery-log
 * support.
 */
public class CfMmeSystem extends XDCFDefaultEdit{

	/**
	 * Undo SQL for the current DDL script, in recording order. It is non-null only while
	 * processSQL runs, or after a script failed.
	 */
	private Vector _undoSqlBuff = null;
	private Vector _sqlBuff = null;
	private boolean _isTransRolledBack = false;
	private XDCFConnection _connection = null;
	private XDConnection _oraConn = null;
	/**
	 * This is the index of the first undo statement not yet known to have succeeded. It is read by
	 * writeToRecoveryLog.
	 */
	private int _undoPendingIndex = -1;

	// ------------------------------------------------------------------------------
	public void afterDBRollback(XDCFConnection thisConnection) throws XDException
	{
		// This branch runs only when a script failed and its undo has not completed. After
		// processSQL succeeds, _undoSqlBuff is null and this method does nothing.
		if(_isTransRolledBack == false && _undoSqlBuff != null) {
			if (thisConnection.getDBVendor() == XDDBVendorENC.DB2)
			{
				_connection = thisConnection;
			}
			else
			{
				// A fresh clone is taken because the clone used by processSQL has been closed by
				// then.
				_oraConn = thisConnection.cloneConnection();
			}
			executeUndoSQLBuffer(thisConnection);
		}
	}

	//-----------------------------------------------------------------------------------------------
	// checks to see whether the database is localized or not
	//-----------------------------------------------------------------------------------------------
	protected boolean isLocalizedDatabase(XDCFConnection thisConnection)throws XDException
	{
		return (thisConnection.isDBFunctionalitySupported(XDDBFunctionalityENC.LOCALIZATION));
	}
	//-----------------------------------------------------------------------------
	protected String getFromItems(XDItem newItem, XDItem origItem, XDFormProperty prop) throws XDException{

		String val = newItem.getStringValue(prop);
		if(val == null)
		{
			val = origItem.getStringValue(prop);
		}
		return val;
	}

	// -----------------------------------------------------------------------------------------
	// getClsState
	// Determines the state of a class from the Class Management Engine's
	// perspective, given a class object.
	// @param thisConnection the DB Connection
	// @param clsObj the class object
	// @return the desired class state
	// -----------------------------------------------------------------------------------------
	protected int getClsState(XDCFConnection thisConnection, XDObject clsObj) throws XDException
	{
		XDItem 			item = null;			// XDItem
		int 			iRet = 0;				// integer return value
		String			clsLabel = null;		// Class Label
		String			clsName = null;			// Class Name
		String			clsType = null;			// Class Type
		long			clsId = 0;				// Class ID
		String 			packageName = null;		// Package name
		String 			procName = null;		// Procedure name
		String 			sql = null;				// sql statement

		item = getXDItemForObj(thisConnection, "S_CLS_TABLE", clsObj);

		clsLabel = (String) getPropValue(item, "S_CLS_LABEL");
		clsName = (String) getPropValue(item, "S_CLS_NAME");
		clsType = (String) getPropValue(item, "S_CLS_TYPE");

		clsId = Long.parseLong(item.getObjectID());
		// Class type "F" returns 5 at once, without calling the stored procedure.
		if(clsType.equals("F") == true)
			return 5;

		// Invoke a DB stored proc

		{
			packageName = CfMmeConst.CLS_PACKAGE;
			procName = CfMmeConst.GET_CLS_STATE;
			StoredProcArg procArg[] = new StoredProcArg[1];
			procArg[0] = new StoredProcInput(new Long(clsId));
			StoredProcOutput returnVal = new StoredProcOutput(new Integer(0));
			Object ret = runStoredProc(thisConnection, packageName, procName, procArg, returnVal);
			iRet = ((Integer)ret).intValue();
		}

		// The stored procedure result 1 maps to 2 and 0 maps to 1. Any other result falls through
		// to the row-existence check below.
		if(iRet == 1)
			return 2;

		if(iRet == 0)
			return 1;


		// returned class state cannot be determined from the stored proc
		// look for the class instances to determine whether it is a generated
		// or concrete class
		if (thisConnection.getDBVendor() == XDDBVendorENC.DB2)
		{
			// Both queries aggregate without GROUP BY, so each always returns exactly one row and
			// getXDValue(0,0) has a value. On Oracle, EXISTS stops at the first row instead of
			// counting all of them.
			sql = "SELECT CASE COUNT(*) WHEN 0 THEN 0 ELSE 1 END AS objexists FROM  "+clsName;
		}
		else
		{
			sql = "SELECT DECODE(COUNT(*),0,0,1) objexists FROM dual WHERE EXISTS (SELECT * FROM " + clsName + ")";
		}
		XDStatementItemSet itemset = executeQuery(thisConnection, sql);
		int val = itemset.getXDValue(0,0).getInt();
		if(val > 0)
			return 4;
		else
			return 3;

	}

	// -----------------------------------------------------------------------------------------
	// getClsOperation
	// Returns the special class operation that has been marked on this class.
	// @param thisConnection the DB Connection
	// @param clsId the class ID
	// @return the desired class operation
	// -----------------------------------------------------------------------------------------
	protected String getClsOperation(XDCFConnection thisConnection, long clsId) throws XDException
	{
		String 			packageName = null;				// package name
		String 			procName = null;				// procedure name
		Object 			obj = null;					// return object
		String			val = null;					// return value
		StoredProcArg[]	procArg = null;				// stored procedure argument
		StoredProcOutput returnVal = null;

		packageName = CfMmeConst.CLS_PACKAGE;
		procName = CfMmeConst.GET_CLS_OPER;

		// Oracle returns the operation code as the function result. Other vendors return it
		// through a second OUT argument, with no separate return value.
		if(thisConnection.getDBVendor() == XDDBVendorENC.ORACLE)
		{
			procArg = new StoredProcArg[1];
			procArg[0] = new StoredProcInput(new Long(clsId));
			returnVal = new StoredProcOutput(new String());
			obj = runStoredProc(thisConnection, packageName, procName, procArg, returnVal);
		}
		else
		{
			procArg = new StoredProcArg[2];
			procArg[0] = new StoredProcInput(new Long(clsId));
			procArg[1] = new StoredProcOutput(new String());
			obj = runStoredProc(thisConnection, packageName, procName, procArg, null);
		}
		val = (String) obj;
		writeToLog(thisConnection, "The val in getClsOperation in CfMmeSystem is"+val);
		// A null code would throw here. An unknown letter maps to INVALID.
		if(val.equals("N"))
		{
			return CfMmeClsOperationENC.NOOPERATION;
		}
		else if(val.equals("C"))
		{
			return CfMmeClsOperationENC.CREATE;
		}
		else if(val.equals("R"))
		{
			return CfMmeClsOperationENC.RECREATE;
		}
		else if(val.equals("M"))
		{
			return CfMmeClsOperationENC.MODIFY;
		}
		else
		{
			return CfMmeClsOperationENC.INVALID;
		}
	}

	// -----------------------------------------------------------------------------------------
	// setClsOperation
	// Sets the special class operation that needs to be performed on this class
	// @param thisConnection the DB Connection
	// @param classId the class ID
	// @param oper The special class operation
	// -----------------------------------------------------------------------------------------
	protected void setClsOperation(XDCFConnection thisConnection, long classId,String oper) throws XDException
	{

		writeToLog(thisConnection, "//--- setClsOperation(classId = " + classId + ", oper = " + oper);

		String 			packageName 	= CfMmeConst.CLS_PACKAGE;
		String 			procName 		= CfMmeConst.SET_CLS_OPER;
		StoredProcArg[] procArg = new StoredProcArg[3];
		procArg[0] = new StoredProcInput(new Long(classId));
		procArg[1] = new StoredProcInput(oper);
		// The third argument is always passed as input 0.
		procArg[2] = new StoredProcInput(new Integer(0));

		runStoredProc(thisConnection, packageName, procName, procArg, null);

	}

	// -----------------------------------------------------------------------------------------
	// setValidValueType
	// Sets the type of the valid value specified by the class property
	// @param thisConnection the DB Connection
	// @param clpObj the class property object
	// @param newType the type of valid value specified
	// -----------------------------------------------------------------------------------------
	protected void setValidValueType(XDCFConnection thisConnection, XDObject clpObj, String newType) throws XDException
	{
		XDItem 			xdItem 		= null;				// XDItem
		String 			vv 			= null; 		// new value


		xdItem = getXDItemForObj(thisConnection, "S_CLP_TABLE", clpObj);
		// getting the valid value type
		vv = (String)getPropValue(xdItem, "S_CLP_VALID_VALUE_FLAG");

		// getPropValue returns null for a blank flag, so a blank flag counts as unset and is
		// overwritten here.
		if(vv != null)
		{
			// there is already a valid value specified for this property
			return;
		}

		// update the class property
		setPropValue(xdItem, "S_CLP_VALID_VALUE_FLAG", newType);
		xdItem.setEditOperation(XDEditOperationENC.MODIFY);
		xdItem.executeEdit();
	}

	// -----------------------------------------------------------------------------------------
	// clearValidValueType
	// Clears the valid value type specified by the class property
	// @param thisConnection the DB Connection
	// @param clpObj the class property object
	// -----------------------------------------------------------------------------------------
	protected void clearValidValueType(XDCFConnection thisConnection,XDObject clpObj) throws XDException
	{
		clearValidValueType(thisConnection,clpObj, false);
	}

	// -----------------------------------------------------------------------------------------
	// clearValidValueType
	// Clears the valid value type specified by the class property
	// @param thisConnection the DB Connection
	// @param clpObj the class property object
	// @param abortIfAutoManaged is set to true then the valid value type is
	// not cleared
	// if the class property is flagged as auto-managed.
	// -----------------------------------------------------------------------------------------
	protected void clearValidValueType(XDCFConnection thisConnection,XDObject clpObj, boolean abortIfAutoManaged) throws XDException
	{
		XDItem xdItem = getXDItemForObj(thisConnection, "S_CLP_TABLE", clpObj);

		if (abortIfAutoManaged)
		{
			// checking if the class property is auto-managed
			String isAutoManagedStr = (String)getPropValue(xdItem, "S_CLP_AUTO_MNG_VV",true);

			// This relies on S_CLP_AUTO_MNG_VV being a boolean column, so a blank value reads as
			// "0" instead of null.
			if (isAutoManagedStr.equals("1"))
			{
				return;
			}
		}
		// getting the valid value type
		String vv = (String)getPropValue(xdItem, "S_CLP_VALID_VALUE_FLAG");

		if (vv == null)
		{
			// there is no valid value specified for this property
			return;
		}

		// update the class property
		setPropValue(xdItem, "S_CLP_VALID_VALUE_FLAG", "");
		xdItem.setEditOperation(XDEditOperationENC.MODIFY);
		xdItem.executeEdit();
	}

	// -----------------------------------------------------------------------------------------
	// checkValidValueType
	// Checks if the type of the valid value specified by the class property is the
	// same as what is being set.
	// @param thisConnection the DB Connection
	// @param OriginalItem the original item
	// @param newItem the new item
	// @param type the type of the valid value
	// @param ptrName the name of the pointer
	// -----------------------------------------------------------------------------------------
	protected void checkValidValueType(XDCFConnection thisConnection, XDItem OriginalItem,XDItem newItem, String type,String ptrName) throws XDException
	{
		XDItem xdItem = null;					// XDItem
		XDObject ownerClpObj = (XDObject) getPropValue(newItem, ptrName);
		// A modify edit may leave the pointer unchanged in newItem. In that case the original item
		// supplies it.
		if(ownerClpObj==null && OriginalItem!=null)
		{
			ownerClpObj = (XDObject)getPropValue(OriginalItem,ptrName);
		}

		if (ownerClpObj == null)
		{
			throw new XDEditException.NullClassPropertyException();
		}

		xdItem = getXDItemForObj(thisConnection, "S_CLP_TABLE", ownerClpObj);
		// getting the valid value type
		String flag = (String) getPropValue(xdItem, "S_CLP_VALID_VALUE_FLAG");
		String prop = (String) getPropValue(xdItem, "S_CLP_LABEL");
		// A property with no flag accepts any valid-value type. An existing flag must match
		// exactly.
		if (flag != null && !type.equals(flag))
		{
			throw new XDEditException.AttemptToSetMultipleValidValueException();
		}

		// Check for the type of properties supported by the valid values (Ranges on only numeric types)
		checkValidValueLDD (thisConnection,newItem,xdItem,type);

	}
	// -----------------------------------------------------------------------------------------
	/**
	 * checkValidValueLDD
	 * Check the class property type(LDD type) with the valid value type
	 * 		Check the range values with the correct length
	 * @param thisConnection
	 * @param newItem
	 * @param clpItem
	 * @param type
	 * @throws XDException
	 */
	// -----------------------------------------------------------------------------------------
	protected void checkValidValueLDD(XDCFConnection thisConnection,XDItem newItem, XDItem clpItem, String type) throws XDException
	{
		XDObject lddObj = (XDObject)getPropValue(clpItem,"S_CLP_DATATYPE_ID");
		XDItem item = getXDItemForObj(thisConnection, "S_LDD_TABLE", lddObj);

		String dataTypeName =(String)getPropValue(item,"S_LDD_NAME");
		String dataType =(String)getPropValue(item,"S_LDD_DBMS_DATA_TYPE");
		String dataTypeLen  = (String) getPropValue(item,"S_LDD_LEN");
		// Properties whose datatype has no name skip all checks. A null S_LDD_DBMS_DATA_TYPE or
		// S_LDD_LEN further down throws a runtime exception.
		if (dataTypeName == null)
		{
			return;
		}

		if (type != null)
		{
			if (type.equals("R")) // range valid value
			{
				// Check for the data type and the valid value type support

				if (thisConnection.getDBVendor() == XDDBVendorENC.ORACLE)
				{
					// Date types are tested first so that they get their own exception, rather
					// than the generic non-numeric one.
					if (dataType.equals("DATE") == true)
					{
						throw new XDEditException.AttemptToAssignRangeValidValueToDateException();
					}
					else if ((dataType.equals("NUMBER")) == false &&
							(dataType.equals("LONG")) == false &&
							(dataType.equals("LONG RAW")) == false &&
							(dataType.equals("RAW")) == false)
					{
						throw new XDEditException.AttemptToSetRangeValidValueOnNonNumericPropertyException();
					}
				}
				else if(thisConnection.getDBVendor() == XDDBVendorENC.DB2)
				{
					if (   dataType.equals("DATE") == true
							|| dataType.equals("TIME") == true
							|| dataType.equals("TIMESTAMP") == true )
					{
						throw new XDEditException.AttemptToAssignRangeValidValueToDateException();
					}
					else if (   (dataType.equals("SMALLINT")) == false
							&&  (dataType.equals("INTEGER")) == false
							&&  (dataType.equals("BIGINT")) == false
							&&  (dataType.equals("DECIMAL")) == false
							&&  (dataType.equals("FLOAT")) == false
							&&  (dataType.equals("REAL")) == false
							&&  (dataType.equals("DOUBLE")) == false)

					{
						throw new XDEditException.AttemptToSetRangeValidValueOnNonNumericPropertyException();
					}
				}

				// Check the length constraints
				String rvvVal  = (String) getPropValue(newItem,"S_CPV_MAX_VALUE");
				if(rvvVal != null)
				{
					// This compares string length with S_LDD_LEN. For example, with a length of
					// "5", a maximum of "123456" (6 characters) is rejected.
					if(rvvVal.length() > Integer.parseInt(dataTypeLen))
					{
						throw new XDEditException.ValidValueLengthException();
					}
				}
				rvvVal  = (String) getPropValue(newItem,"S_CPV_MIN_VALUE");
				if(rvvVal!= null)
				{
					if(rvvVal.length() > Integer.parseInt(dataTypeLen))
					{
						throw new XDEditException.ValidValueLengthException();
					}
				}
			}
			if (type.equals("E")) {
				// Enumerated values are length-checked only for CHAR and VARCHAR2 columns.
				if(dataType.equals("CHAR") || dataType.equals("VARCHAR2")){
					String evvVal  = (String) getPropValue(newItem,"S_EVV_VALUE");
					if (evvVal == null)
					{
						return;
					}
					if(evvVal.length()>Integer.parseInt(dataTypeLen)){
						throw new XDEditException.ValidValueLengthException();
					}
				}
			}
		}
	}
	// -------------------------------------------------------------------------------------------------
	/**
	 * This method is used to find whether the property(PCP_ID or CLP_ID) is populated or not.
	 * @param thisConnection
	 * @param ownerClsId
	 * @param propId - either PCP_ID or CLP_ID
	 * @param isClp - true if it is CLP_ID else false(meaning it is the PCP_ID)
	 * @return true if property is populated else false
	 * @throws XDException
	 */
	protected boolean isColumnPopulated(XDCFConnection thisConnection, long ownerClsId, long propId,boolean isClp) throws XDException{
		String ownerClsName = getOwningClassName(thisConnection,ownerClsId);
		// A missing class row or property row reports the column as not populated, rather than
		// failing.
		if(ownerClsName==null){ return false; }
		String propColumnName = getPropColumnName(thisConnection,propId,isClp);
		if(propColumnName==null){ return false; }
		FastStringBuffer buf = new FastStringBuffer();
		// The stored class and property names are used directly as the table and column names.
		// COUNT(*) always yields one row.
		buf.append("SELECT COUNT(*) FROM "); buf.append(ownerClsName); buf.append(" WHERE "); buf.append(propColumnName); buf.append(" IS NOT NULL");
		String sql = buf.toString();
		XDStatementItemSet itemset=executeQuery(thisConnection, sql);
		int iVal=itemset.getXDValue(0,0).getInt();
		boolean populated = iVal>0;
		return populated;
	}
	private String getOwningClassName(XDCFConnection thisConnection,long ownerClsId) throws XDException{
		String sqlOwnerClsName = "SELECT S_CLS_NAME FROM S_CLS_TABLE WHERE OBJ_ID = "+ownerClsId;
		XDStatementItemSet ownerClsItemSet = executeQuery(thisConnection, sqlOwnerClsName);
		if(ownerClsItemSet.getNumberOfRows()==0) return null;
		String ownerClsName = ownerClsItemSet.getXDValue(0,0).getString();
		return ownerClsName;
	}
	private String getPropColumnName(XDCFConnection thisConnection,long propId, boolean isClp) throws XDException{
		String propTable = isClp?"S_CLP_TABLE":"S_PCP_TABLE";
		String propName = isClp?"S_CLP_NAME":"S_PCP_NAME";
		FastStringBuffer clpNameBuf = new FastStringBuffer();
		clpNameBuf.append("SELECT "); clpNameBuf.append(propName); clpNameBuf.append(" FROM "); clpNameBuf.append(propTable); clpNameBuf.append(" WHERE OBJ_ID = "); clpNameBuf.append(propId);
		String sqlClpName = clpNameBuf.toString();
		XDStatementItemSet clpItemSet = executeQuery(thisConnection, sqlClpName);
		if(clpItemSet.getNumberOfRows()==0) return null;
		String clpName = clpItemSet.getXDValue(0,0).getString();
		return clpName;
	}


	// -----------------------------------------------------------------------------------------
	// getPrimaryKeyValue
	// Returns the primary key value of a property
	// @param item the item whose column is being retrieved
	// @param ptrName The name of the pointer column
	// @param pkName The name of the pointed primary key whose value is to
	// be returned
	// @return Object the value of the primary key of the property
	// -----------------------------------------------------------------------------------------
	protected Object getPrimaryKeyValue(XDItem item, String ptrName, String pkName) throws XDException
	{
		XDFormProperty ptrProp = item.getXDForm().getXDFormPropertyByDBName(ptrName);
		XDFormProperty pkProp = (XDFormProperty)ptrProp.getPointedPrimaryKeyByDBName(pkName);

		if(pkProp == null)
		{
			throw new XDEditException.PropertyNotFoundException();
		}

		if(pkProp.isPointer() == true)
		{
			XDObject obj = item.getPointerValue(pkProp);

			// A pointer object without an object ID is treated the same as a null pointer.
			if(obj == null ||  obj.getObjectID() != null)
			{
				return obj;
			}
			else
			{
				return null;
			} 			// Case where Pointer Value is NULL

		} 	// Case where the primary key has a dependency on another primary
		// key
		else
		{
			String val = item.getStringValue(pkProp);

			// Whitespace-only values count as null.
			if(val == null || val.trim().equals(""))
			{
				return null;
			} 	// Case where the primary key value is null

			else
			{
				return val;
			}	// The case where the primary key value is not null

		}
	}

	// -----------------------------------------------------------------------------------------
	// getPropValue
	// Returns the value of a column in an item. If the column has null value
	// it returns null, or "0" for a boolean column.
	// @param item the item whose column is being retrieved
	// @param columnName The name of the column whose value is to be returned
	// @return Object the value of the column
	// -----------------------------------------------------------------------------------------
	protected Object getPropValue(XDItem item, String columnName) throws XDException
	{
		return getPropValue(item,columnName,true);
	}

	protected Object getPropValue(XDItem item, String columnName,boolean translateNullBoolean) throws XDException
	{
		String val = null;
		// A null item yields null rather than an exception.
		if(item== null) return null;

		XDFormProperty formProp = item.getXDForm().getXDFormPropertyByDBName(columnName);

		if(formProp == null)
		{
			throw new XDEditException.PropertyNotFoundException();
		}
		if(formProp.isPointer()) 	// Case where the property is a pointer
		{
			XDObject obj = item.getPointerValue(formProp);
			if(obj == null ||  obj.getObjectID() != null)
			{
				return obj;
			}
			else
			{
				return null;
			} 			// Case where Pointer Value is NULL

		}
		else
		{
			// This reads the canonical string form, unlike getFromItems and copyNameToLabel, which
			// use getStringValue.
			val = item.getCanonicalStringValue(formProp);

			// With translation on, a blank boolean reads as "0" and never as null. Other blank
			// values, and all values when translation is off, return null.
			if(translateNullBoolean && formProp.getDisplayType()== XDDataTypeENC.BOOLEAN )
			{
				if(val == null || val.trim().equals("")){
					val = "0";
				}
			}
			else
			{
				if(val == null || val.trim().equals(""))
				{
					return null;
				} 	// Case where the if the item value is null

			}
		}
		return val;	// The case where the item value is not null
	}
	// -----------------------------------------------------------------------------------------
	// setPropValue
	// This function sets the value of a column in an item
	// @param item the item whose column is being retrieved
	// @param columnName The name of the column to be set
	// @param value The value to be set in the column
	// -----------------------------------------------------------------------------------------
	protected void setPropValue(XDItem item, String columnName, Object value) throws XDException
	{
		XDFormProperty formProp = item.getXDForm().getXDFormPropertyByDBName(columnName);

		if(formProp == null)
		{
			throw new XDEditException.PropertyNotFoundException();
		}
		if(formProp.isPointer() == true) 	// Case where the property is a pointer
		{
			// The value must match the property kind, an XDObject for pointers and a String
			// otherwise, or the cast throws ClassCastException.
			item.setPointerValue(formProp, (XDObject) value);
		}
		else
		{
			item.setStringValue(formProp, (String) value);
		}
	}

	// ---------------------------------------------------------------------------------------
	// setPointerPropToObjectId
	// Sets a pointer column of an item to the object with the given object id.
	// Nothing is done for a 0 object id.
	// @param thisConnection
	// @param item the item whose pointer column is being set
	// @param columnName The name of the pointer column
	// @param objectId the object id to point to
	// -----------------------------------------------------------------------------------------
	protected void setPointerPropToObjectId(XDCFConnection thisConnection, XDItem item, String columnName,long objectId) throws XDException
	{
		XDObject ptrObj = null;

		// An id of 0 leaves the pointer as it was. It does not clear it.
		if(objectId == 0)
		{
			return;
		}
		//Set the pointer to the object id

		ptrObj = thisConnection.getXDObject(String.valueOf(objectId));

		setPropValue(item, columnName, ptrObj);

	}

	// -----------------------------------------------------------------------------------------
	// hasValueChanged
	// This function checks if the value of the column has changed
	// @param OriginalItem the item whose column values are to be retrieved
	// @param newItem the item whose column values have been modified
	// @param columnName The name of the column whose changed value status is to be
	// checked
	// @return boolean status of the value change
	// -----------------------------------------------------------------------------------------
	protected boolean hasValueChanged(XDItem OriginalItem, XDItem newItem, String columnName) throws XDException
	{
		String oldVal = null;
		String newVal = null;
		XDObject oldObj = null;
		XDObject newObj = null;
		// The property is looked up on OriginalItem, so OriginalItem must not be null.
		XDFormProperty formProp = OriginalItem.getXDForm().getXDFormPropertyByDBName(columnName);

		if(formProp == null)
		{
			throw new XDEditException.PropertyNotFoundException();
		}
		// Values are compared only when the framework marks the property modified. Comparing
		// through getPropValue makes blank equal to null, and a blank boolean equal to "0".
		boolean hasValChanged = newItem.isValueModified(formProp);
		if(hasValChanged)
		{
			if(formProp.isPointer()) {
				//CASE WHEN THE VALUE IS A POINTER
				newObj = (XDObject)getPropValue(newItem,columnName);
				oldObj = (XDObject)getPropValue(OriginalItem,columnName);
				if (oldObj == null && newObj==null)
					return false;
				if(oldObj == null && newObj!=null)
					return true;
				if(oldObj != null && newObj==null)
					return true;
				if(oldObj.getObjectID() == null && newObj.getObjectID()==null)
					return false;
				if(oldObj.getObjectID() == null && newObj.getObjectID()!=null)
					return true;
				if(oldObj.getObjectID() != null && newObj.getObjectID()==null)
					return true;
				if(!oldObj.getObjectID().equals(newObj.getObjectID()))
					return true;
			}
			else
			{
				//CASE WHEN THE VALUE IS NOT A POINTER
				oldVal = (String)getPropValue(OriginalItem,columnName);
				newVal = (String)getPropValue(newItem,columnName);
				if (oldVal==null && newVal==null)// don't bother going further
					return false;
				if(oldVal == null && newVal!=null)
					return true;
				if(oldVal != null && newVal==null)
					return true;
				if(!oldVal.equals(newVal))
					return true;
			}
		}
		return false;
	}

	// -----------------------------------------------------------------------
	// getXDItemForObj
	// This function is used to get the XDItem of an XDObject passed for the
	// appropriate Class
	// @param clsName The name of the Class from which item is to be obtained
	// @param obj The XDObject
	// @param thisconnection connection
	// @return XDItem returns the Xditem of an obj passed
	// -----------------------------------------------------------------------
	protected XDItem getXDItemForObj(XDCFConnection thisConnection, String clsName, XDObject obj) throws XDException
	{
		// The class lookup happens before the null check, so a bad class name fails first even
		// when obj is null.
		XDClass clsCls = thisConnection.getXDClassByDBName(clsName);
		XDForm clsForm = clsCls.getDetailXDForm();

		if (obj == null){
			throw new XDEditException.NullXDObjectException();
		}

		clsForm.setObjectIDProperty(obj);
		XDItemSet itemset = clsForm.getXDItemSet();
		itemset.executeQuery();
		// Only the first matching item is returned.
		return (itemset.getXDItem(0));
	}

	// -----------------------------------------------------------------------
	// getXDItemSetForCondition
	// This function is used to get the XDItemSet from the Class using the
	// properties
	// and values as the conditions of the query.
	// @param clsName The name of the Class from which clsItemSet is to be obtained
	// @param colArr Array of properties
	// @param data Array of values corresponding to the properties
	// @return XDItemSet The ItemSet of the Class obtained after execution of the query
	// -----------------------------------------------------------------------

	protected XDItemSet getXDItemSetForCondition(XDCFConnection thisConnection, String clsName, String[] colArr, Object[] data) throws XDException
	{
		XDClass clsCls = thisConnection.getXDClassByDBName(clsName);
		XDForm clsForm = clsCls.getDetailXDForm();
		int n = 0;
		String szPropName = null;
		XDFormProperty formProp = null;

		// sets the value of properties to be passed for the query
		if (colArr != null){
			n = colArr.length;
			for (int i = 0; i < n; i++)
			{
				szPropName = colArr[i];
				formProp = clsForm.getXDFormPropertyByDBName(szPropName);
				if(formProp.isPointer()) {
					formProp.setPointerValue((XDObject) data[i]);
				}else {
					formProp.setStringValue((String) data[i]);
				}
			}
		}
		XDItemSet itemset = clsForm.getXDItemSet();
		itemset.executeQuery();
		return (itemset);
	}

	//------------------------------------------------------------------------------------
	// updateAttachCountForObject
	// This is a non-context editor routine that updates the attach counter when
	// an instance object is attached/detached to a note or attachment or an
	// instance object is detached
	// @param oldObjId The object id of the old refrenced object
	// @param newObjId The object id of the new refrenced object. This is used
	// only for an update
	// @param editMode The mode of the edit namely CREATE, UPDATE or DELETE
	// -----------------------------------------------------------------------------------
	protected void updateAttachCountForObject(XDCFConnection thisConnection, long oldObjId, long newObjId,int editMode) throws XDException
	{
		XDObject usrObj  = thisConnection.getXDUser();
		long usrId = Long.parseLong(usrObj.getObjectID());

		String procName = null;
		String packageName = CfMmeConst.ATT_NOTE_PACKAGE;
		StoredProcArg procArg[] = null;

		if(editMode == CfMmeEditModeENC.CREATE)
		{
			// For objects, CREATE and DELETE both take the id from oldObjId, while UPDATE passes
			// old then new.
			procName = CfMmeConst.ADD_ATT_OBJ;
			procArg = new StoredProcArg[1];
			procArg[0] = new StoredProcInput(new Long(oldObjId));
		}
		else if (editMode == CfMmeEditModeENC.UPDATE)
		{
			procName = CfMmeConst.UPDATE_ATT_OBJ;
			procArg = new StoredProcArg[2];
			procArg[0] = new StoredProcInput(new Long(oldObjId));
			procArg[1] = new StoredProcInput(new Long(newObjId));
		}
		else if (editMode == CfMmeEditModeENC.DELETE)
		{
			procName = CfMmeConst.DELETE_ATT_OBJ;
			procArg = new StoredProcArg[1];
			procArg[0] = new StoredProcInput(new Long(oldObjId));
		}
		else {
			throw new XDEditException.InvalidPendingOperationException();
		}
		// We ignore the return value completely
		runStoredProc(thisConnection, packageName, procName, procArg, null);

	}
	//------------------------------------------------------------------------------------
	// updateAttachCountForClass
	// This is a non-context editor routine that updates the attach counter when
	// a class object is attached/detached to a note or attachment or a
	// class object is detached
	// @param oldClsId The object id of the old refrenced class
	// @param newClsId The object id of the new refrenced class
	// @param editMode The mode of the edit namely CREATE, UPDATE or DELETE
	// -----------------------------------------------------------------------------------
	protected void updateAttachCountForClass(XDCFConnection thisConnection, long oldClsId, long newClsId,int editMode) throws XDException
	{
		XDObject usrObj  = thisConnection.getXDUser();
		long usrId = Long.parseLong(usrObj.getObjectID());

		String procName = null;
		String packageName = CfMmeConst.ATT_NOTE_PACKAGE;
		StoredProcArg procArg[] = null;

		if(editMode == CfMmeEditModeENC.CREATE)
		{
			// For classes, CREATE takes newClsId and DELETE takes oldClsId, unlike the object
			// variant.
			procName = CfMmeConst.ADD_ATT_CLS;
			procArg = new StoredProcArg[1];
			procArg[0] = new StoredProcInput(new Long(newClsId));
		}
		else if (editMode == CfMmeEditModeENC.UPDATE)
		{
			procName = CfMmeConst.UPDATE_ATT_CLS;
			procArg = new StoredProcArg[2];
			procArg[0] = new StoredProcInput(new Long(oldClsId));
			procArg[1] = new StoredProcInput(new Long(newClsId));
		}
		else if (editMode == CfMmeEditModeENC.DELETE)
		{
			procName = CfMmeConst.DELETE_ATT_CLS;
			procArg = new StoredProcArg[1];
			procArg[0] = new StoredProcInput(new Long(oldClsId));
		}
		else {
			throw new XDEditException.InvalidPendingOperationException();
		}
		runStoredProc(thisConnection, packageName, procName, procArg, null);

	}

	// -----------------------------------------------------------------------------------------
	// deleteClassProperty
	// This function delete class property with given id
	// @param thisConnection the DB Connection
	// @param clpId The class property id
	// -----------------------------------------------------------------------------------------
	protected void deleteClassProperty(XDCFConnection thisConnection, long clpId) throws XDException
	{
		String packageName = CfMmeConst.CLP_PACKAGE;
		String procName = CfMmeConst.DELETE_CLASS_PROPERTY;
		StoredProcArg procArg[] = new StoredProcArg[1];
		procArg[0] = new StoredProcInput(new Long(clpId));
		runStoredProc(thisConnection, packageName, procName, procArg, null);
	}

	protected void copyNameToLabel(XDCFConnection thisConnection, XDItem newItem, String nameColumn, XDMetamodelTypeENC labelMmType) throws XDException
	{
		if(isDebug())
			writeToLog(thisConnection, "In copyNameToLabel for name column "+nameColumn);
		XDFormProperty labelProp = newItem.getXDForm().getXDFormPropertyByMetamodelType(labelMmType);
		if(labelProp == null)
		{
			writeToLog(thisConnection, "No label property.");
			return;
		}

		XDFormProperty defaultLabelProp;
		// A composite label is written through its default subordinate property.
		if(labelProp.isComposite())
		{
			writeToLog(thisConnection, "Label is composite, using default.");
			defaultLabelProp = (XDFormProperty)labelProp.getDefaultSubordinateXDProperty();
		}
		else
		{
			writeToLog(thisConnection, "Label is normal property.");
			defaultLabelProp = labelProp;
		}

		// An existing label is kept. A null name is copied into the label as null.
		if(newItem.getStringValue(defaultLabelProp) != null)
		{
			writeToLog(thisConnection, "Label is set.");
			return; // label is set, don't override
		}
		XDFormProperty nameProp = newItem.getXDForm().getXDFormPropertyByDBName(nameColumn);
		String nameValue = newItem.getStringValue(nameProp);
		newItem.setStringValue(defaultLabelProp, nameValue);
		if(isDebug())
			writeToLog(thisConnection, "Copied name value "+nameValue+" to label.");
	}

	protected XDFormProperty getRequiredFormPropByMmType(XDForm form, XDMetamodelTypeENC mmType) throws XDException
	{
		XDFormProperty formProp = form.getXDFormPropertyByMetamodelType(mmType);
		if(formProp == null)
			throw new XDException("Cannot find form property with metamodel type "+mmType);
		return formProp;
	}

	/**
        Writes the message to the debug log only if level is debug.
        @param thisConnection connection
        @param msg message to log.
	 */
	protected void writeToLog(XDCFConnection thisConnection, String msg) throws XDException
	{
		// The cast happens only in debug mode, so a connection of another type fails only when
		// debug logging is on.
		if(isDebug())
		{
			((XDCFConnectionImp) thisConnection).writeToDebugLog(msg);
		}
	}

	/**
	 * Executes a Query
	 * @param thisConnection The connection to be used for executing the query.
	 * @param sql Query to be Exeuted
	 * @return The XDStatementItemSet obtained by executing the query
	 */
	protected XDStatementItemSet executeQuery(XDCFConnection thisConnection, String sql) throws XDException
	{
		XDStatement stmt = thisConnection.createXDStatement();
		stmt.setSQL(sql);
		XDStatementItemSet itemset = stmt.getXDStatementItemSet();
		itemset.setBatchSize(-1);
		itemset.executeQuery();
		return itemset;
	}

	/**
	 * Calls stored procedure on the database and passes the procedure arguments.
	 *
	 * @param thisConnection the <code>XDCFConnection</code>
	 * @param packageName the package containing the stored procedure
	 * @param procName the name of the stored procedure
	 * @param procArg the list of arguments to be passed to the stored procedure
	 * @param returnVal the return value of the stored procedure, or null
	 * @return Object
	 * @exception XDException
	 */

	protected Object runStoredProc(XDCFConnection thisConnection, String packageName, String procName, StoredProcArg[] procArg, StoredProcOutput returnVal) throws XDException
	{
		XDCFConnectionImp conn = (XDCFConnectionImp)thisConnection;
		return conn.runStoredProc(packageName, procName, procArg, returnVal);
	}

	/**
	 * Executes a jython script
	 * @param thisConnection the <code>XDCFConnection</code>
	 * @param script the jython script
	 * @return PythonInterpreter the interpreter the script was executed in
	 */
	protected PythonInterpreter executeJPythonScript(XDCFConnection thisConnection, String script) throws XDException
	{
		try
		{
			// The interpreter comes from the connection and is returned, so the caller can read
			// names the script defined.
			PythonInterpreter jpythonEngine = ((XDCFConnectionImp)thisConnection).getPythonInterpreter();
			jpythonEngine.exec(script);
			return jpythonEngine;
		}
		catch(PyException e)
		{
			throw new XDException(e,e.toString());
		}

	}

	/**
	 * Gets the current system date
	 * @param thisConnection the <code>XDCFConnection</code>
	 * @return String the current system date
	 */
	protected String getSysDate(XDCFConnection thisConnection)throws XDException
	{
		thisConnection.getXDLocaleInfo().getJavaDateFormat();
		String sql=null;
		if (thisConnection.getDBVendor() == XDDBVendorENC.DB2)
		{
			sql = "SELECT CURRENT DATE FROM SYSIBM.SYSDUMMY1 ";
		}
		else
		{
			sql = "SELECT SYSDATE FROM DUAL";
		}
		XDStatementItemSet itemset = executeQuery(thisConnection,sql);
		try{
			// The database date is parsed in canonical form, then formatted in the connection's
			// locale.
			Date date = DateUtils.parseCanonicalDate(itemset.getStringValue(0,0), false);
			return thisConnection.getXDLocaleInfo().formatDate(date);
		}
		catch(ParseException e)
		{
			throw new XDException(e.getMessage());
		}
	}


	/**
	 * Executes the SQLs entered in the SQL Script File
	 * @param thisConnection the <code>XDCFConnection</code>
	 * @param inputSql the SQL Statements to be processed
	 */
	protected void processSQL(XDCFConnection thisConnection, String inputSql)throws XDException
	{
		if ((inputSql == null) || (inputSql.length() == 0)) {
			return;
		}

		_undoSqlBuff = new Vector();
		_sqlBuff = new Vector();
		XDStatement stmt = null;

		try
		{
			if (thisConnection.getDBVendor() == XDDBVendorENC.DB2)
			{
				_connection = thisConnection;
				stmt = _connection.createXDStatement();
			}
			else
			{
				if (thisConnection.getDBVendor() == XDDBVendorENC.ORACLE)
				{
					// On Oracle, pending work on the main connection is committed first. The DDL
					// then runs on a cloned connection, so the implicit commits that Oracle DDL
					// performs stay off thisConnection's transaction.
					XDStatement commit_stmt = thisConnection.createXDStatement();
					commit_stmt.setSQL("COMMIT");
					commit_stmt.executeUpdate();
				}
				_oraConn = thisConnection.cloneConnection();
				stmt = _oraConn.createXDStatement();
			}

			int strlen = 0;
			char specialChar = ' ';
			StringBuffer buffer = null;
			inputSql = inputSql.trim();
			// the script ends at '^'; '@' starts a DDL statement, '#' starts its undo statement
			int index = inputSql.indexOf("^",0);

			inputSql = inputSql.substring(0,index);

			strlen = inputSql.length();
			if (inputSql.length() == 0) {
				return;
			}

			// The first character sets the mode. '@' starts a DDL segment and '#' starts its undo
			// segment. If the script starts with any other character, no segment is ever collected
			// and nothing runs. For example, "@CREATE TABLE T (A INT)#DROP TABLE T^" executes the
			// CREATE and records the DROP as its undo.
			specialChar = inputSql.charAt(0);
			buffer = new StringBuffer();
			char c = 0 ;
			for (int i = 1; i < strlen; i++)
			{
				c = inputSql.charAt(i);
				if ((specialChar == '@' || specialChar == '#') && (c != '@' && c != '#'))
				{
					buffer.append(c);
				}
				// A marker closes the current '@' segment. It is executed at once and recorded in
				// _sqlBuff, and blank segments are skipped. Because an undo is recorded only after
				// its DDL succeeded, the undo for the failing statement is never run.
				if (specialChar == '@' && (c == '@' || c == '#'))
				{
					String sql = buffer.toString();
					if (sql.trim().length() > 0)
					{
						writeToLog(thisConnection, "/*************************************************/");
						writeToLog(thisConnection, "DDL SQL About To Be Executed : ");
						writeToLog(thisConnection, sql);
						executeDDLStatement(thisConnection,stmt,sql);
						_sqlBuff.addElement(sql);
					}
					specialChar = c;
					buffer = new StringBuffer();
				}
				if (specialChar == '#' && (c == '@' || c == '#'))
				{
					String sql = buffer.toString();
					if (sql.trim().length() > 0)
					{
						writeToLog(thisConnection, "/*************************************************/");
						writeToLog(thisConnection, "Anti-DDL To Nullify Above DDL : ");
						writeToLog(thisConnection, sql);
						_undoSqlBuff.addElement(sql);
					}
					specialChar = c;
					buffer = new StringBuffer();
				}
				// The last character closes the final segment, because no marker follows it. If
				// that character is itself a marker, the buffer was already flushed above.
				if (i == strlen-1)
				{
					if (specialChar == '@')
					{
						String sql = buffer.toString();
						if (sql.trim().length() > 0)
						{
							writeToLog(thisConnection, "/*************************************************/");
							writeToLog(thisConnection, "DDL SQL About To Be Executed : ");
							writeToLog(thisConnection, sql);
							executeDDLStatement(thisConnection,stmt,sql);
							_sqlBuff.addElement(sql);
						}
					}
					else if (specialChar == '#')
					{
						String sql = buffer.toString();
						if (sql.trim().length() > 0)
						{
							writeToLog(thisConnection, "/*************************************************/");
							writeToLog(thisConnection, "Anti-DDL To Nullify Above DDL : ");
							writeToLog(thisConnection, sql);
						}
						_undoSqlBuff.addElement(sql);
					}
				}
			}
			// After the whole script succeeds, the undo list is dropped. From then on,
			// afterDBRollback sees null and no longer reverses the DDL.
			_undoSqlBuff.removeAllElements();
			_undoSqlBuff = null;
		}
		finally
		{
			// The clone may already be closed by executeUndoSQLBuffer after a failed statement.
			// The isConnected check avoids closing it twice.
			if (thisConnection.getDBVendor() == XDDBVendorENC.ORACLE)
			{
				if (_oraConn != null && _oraConn.isConnected()) {
					_oraConn.close();
				}
			}
		}
	}

	/**
	 * Executes an individual SQL clause
	 * @param thisConnection the <code>XDCFConnection</code>
	 * @param stmt the SQL Statement
	 * @param sql the SQL String to be executed
	 */
	private void executeDDLStatement(XDCFConnection thisConnection,XDStatement stmt, String sql)throws XDException
	{
		try
		{
			ServerLog.info("Before executing the SQL "+sql);
			stmt.setSQL(sql);
			// "COMMIT" segments are accepted in the script but never executed here.
			if(sql.equalsIgnoreCase("COMMIT"))
			{
				return;
			}
			stmt.executeUpdate();
		}
		catch (XDException e)
		{
			// The failing statement is appended before the undo runs. writeToRecoveryLog relies on
			// the last element of _sqlBuff being the statement that failed.
			_sqlBuff.addElement(sql);
			executeUndoSQLBuffer(thisConnection);
			throw e;
		}
	}

	/**
	 * If any Error is encountered, it undoes all the steps taken.
	 * @param thisConnection the <code>XDCFConnection</code>
	 */
	private void executeUndoSQLBuffer(XDCFConnection thisConnection)throws XDException
	{
		try
		{
			// Everything is counted as pending before any undo runs, so a failure while creating
			// the statement reports every undo as still pending.
			_undoPendingIndex = _undoSqlBuff.size() - 1;
			String sql = null;
			XDStatementItemSet itemset = null;
			XDStatement stmt = null;
			if (thisConnection.getDBVendor() == XDDBVendorENC.ORACLE)
			{
				stmt = _oraConn.createXDStatement();
			}
			else
			{
				stmt = _connection.createXDStatement();
			}
			int len = _undoSqlBuff.size();
			int i = 0;
			int count = len;
			if (len > 0) {
				count = len-1;
			}

			for (i = 0; i < len; i++)
			{
				// Undo statements run in reverse order of recording, newest first. After the
				// post-decrement, _undoPendingIndex is the index of the statement now running. For
				// example, with 3 undos failing at index 1, the recovery log lists index 2 as done
				// and indexes 1 and 0 as pending.
				sql = (String)_undoSqlBuff.elementAt(count--);
				_undoPendingIndex = count + 1;
				// Undo segments reading "ROLLBACK" are skipped.
				if (sql.equalsIgnoreCase("ROLLBACK") == true)
				{
					continue;
				}
				stmt.setSQL(sql);
				stmt.executeUpdate();
			}
			// This is set only when every undo succeeded, so afterDBRollback does not run the undo
			// list a second time.
			_isTransRolledBack = true;
		}
		catch (XDException e)
		{
			// The recovery log is written before the exception is rethrown, so the log exists even
			// though the caller sees the failure.
			writeToRecoveryLog(thisConnection);
			throw e;
		}
		finally
		{
			if (thisConnection.getDBVendor() == XDDBVendorENC.ORACLE)
			{
				if (_oraConn != null && _oraConn.isConnected()) {
					_oraConn.close();
				}
			}
		}
	}

	/**
	 * Writes the error to the recovery log
	 * @param thisConnection the <code>XDCFConnection</code>
	 */
	private void writeToRecoveryLog(XDCFConnection thisConnection)throws XDException
	{
		int i = 0;
		// This requires _sqlBuff to be non-empty, with the failed statement last. Elements 0 to
		// n-2 are reported as succeeded, and elementAt(-1) would throw on an empty list.
		int noSql = _sqlBuff.size();
		String recoveryStmt = new String();
		recoveryStmt = recoveryStmt+"/===============================================================================/\n";
		recoveryStmt = recoveryStmt+"The Following DDL Statements were successfully executed\n";
		recoveryStmt = recoveryStmt+"";
		String err = null;
		for (i = 0; i < noSql-1; i++)
		{
			err = (String)_sqlBuff.elementAt(i);
			recoveryStmt = recoveryStmt+err;
			recoveryStmt = recoveryStmt+"\n";
		}
		recoveryStmt = recoveryStmt+"/=========================================================================================/\n";
		recoveryStmt = recoveryStmt+"\nAn Error was encountered when executing the following DDL statement\n";
		err = (String)_sqlBuff.elementAt(noSql-1);
		recoveryStmt = recoveryStmt+err+"\n";
		recoveryStmt = recoveryStmt+"/=========================================================================================/\n";
		recoveryStmt = recoveryStmt+"\nThe following DDL statements were successfully executed to reverse the transaction\n";

		int undoNoSql = _undoSqlBuff.size();
		// Indexes above _undoPendingIndex are the undos that ran. The pending index itself and
		// everything below it are listed for manual execution.
		for (i = undoNoSql-1; i > _undoPendingIndex; i--)
		{
			err = (String)_undoSqlBuff.elementAt(i);
			recoveryStmt = recoveryStmt+err;
			recoveryStmt = recoveryStmt+"\n";
		}
		recoveryStmt = recoveryStmt+"/=========================================================================================/\n";
		recoveryStmt = recoveryStmt+"\nThe following DDL statements are pending execution for full recovery from the error. Please examine and execute the  following statements in SQL*PLUS from the CISDBA account\n";
		for (i = _undoPendingIndex; i >= 0; i--) {
			err =  (String)_undoSqlBuff.elementAt(i);
			recoveryStmt = recoveryStmt+err+"\n";
			recoveryStmt = recoveryStmt+"\n";
		}
		recoveryStmt = recoveryStmt+"/=========================================================================================/\n";
		((XDCFConnectionImp)thisConnection).writeToRecoveryLog(recoveryStmt);
	}

	private void sendMail(XDCFConnection thisConnection) throws XDException
	{
		XDUser currentUser = thisConnection.getXDUser();
		String colArr[] = new String[1];
		colArr[0] = "S_USR_NAME";
		Object data[] = new Object[1];
		data[0] = currentUser.getLabel();
		XDItemSet itemset = getXDItemSetForCondition(thisConnection, "S_USR_CLASS", colArr, data);
		XDItem item = (XDItem)itemset.getXDItem(0);
		String user = currentUser.getLabel();
		String mailAdd = (String)getPropValue(item,"S_USR_MAILADDR");
		// The current user is both the sender and a recipient. Without an address, no mail is sent
		// at all.
		if(mailAdd == null)
		{
			return;
		}
		XDCFMailMessage mail = new XDCFMailMessage();
		String mailServer = thisConnection.getMailHost();
		mail.setMailHost(mailServer);

		mail.setSubject("Error occured while executing DDL statements");
		mail.setSender(mailAdd,user);
		mail.addRecipient(mailAdd,user);

		colArr = new String[1];
		colArr[0] = "S_USR_IS_SUPERUSER";
		data = new Object[1];
		data[0] = "1";

		itemset = getXDItemSetForCondition(thisConnection, "S_USR_CLASS", colArr, data);
		int nRows = itemset.getNumberOfRows();
		int noOfRecipients = 0;
		// Superusers are collected page by page until getNextPage returns 0. Users without an
		// address are skipped.
		while(nRows > 0)
		{
			for (int i = 0; i < nRows; i++)
			{
				item = (XDItem)itemset.getXDItem(i);
				user = (String)getPropValue(item,"S_USR_NAME");
				mailAdd = (String)getPropValue(item,"S_USR_MAILADDR");
				if(mailAdd == null)
				{
					continue;
				}
				mail.addRecipient(mailAdd,user);
				noOfRecipients = noOfRecipients+1;
			}
			nRows = itemset.getNextPage();
		}

		// Mail is sent only when at least one superuser has an address. The current user alone
		// does not trigger a send.
		if (noOfRecipients > 0)
		{
			mail.setMessage("Error occured while executing DDL statements. Enclosing the recover file for more details");
			String recoveryLog = ((XDCFConnectionImp)thisConnection).getRecoveryLogFilePath();

			// The recovery log is attached only when the connection reports a file path.
			if(recoveryLog != null)
			{
				mail.addAttachment(recoveryLog);
			}
			mail.sendMessage();
		}
	}


}
