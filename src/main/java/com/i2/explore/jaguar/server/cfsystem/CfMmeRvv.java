/*
 * Validates range valid-value rows (a property S_CPV_CLP_ID, a class S_CPV_CLS_ID, and
 * S_CPV_MIN_VALUE and S_CPV_MAX_VALUE bounds) around database insert, modify and delete, and
 * passes accepted changes on to stored procedures. The before-hooks parse and compare the bounds.
 * They find the property's owning class and the row's class through S_CLP_TABLE and S_CLS_TABLE,
 * and require the row's class to be that owner or a subclass of it. Insert and modify also gate on
 * the class state. When the row's class is not a bottom class and the cascade flag is "1", they
 * call cascadeEditRangeValue. The after-hooks hand the property id to setValidValueType with "R"
 * or to clearValidValueType. isValueInRange builds a vendor-specific aggregate query that tests
 * values already stored against new bounds.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDBVendorENC;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.explore.xdcfapi.XDCFConnection;

import java.math.BigDecimal;

/**
 * Hook class for range valid-value rows; it declares no fields, so each hook works only from its
 * connection and item arguments plus helpers inherited from CfMmeSystem.
 */
final public class CfMmeRvv extends CfMmeSystem
{
    /**
     * Runs every check before the cascade call, so a row rejected by any XDEditException here
     * never reaches a stored procedure.
     */
    @Override
    public void beforeDBInsert(final XDCFConnection thisConnection, final XDItem newItem) throws XDException
    {
        
        writeToLog(thisConnection,"//----In before insert for Range Valid Values----");
        // Passes null as the original item because an insert has no prior row; "R" is the type
        // code this class handles.
        checkValidValueType(thisConnection, null, newItem,"R", "S_CPV_CLP_ID");
        
        XDObject objClpId = (XDObject)getPropValue(newItem, "S_CPV_CLP_ID");
        XDObject objClsId = (XDObject)getPropValue(newItem,"S_CPV_CLS_ID");
        
        String sMinValue  = (String) getPropValue(newItem,"S_CPV_MIN_VALUE");
        String sMaxValue  = (String)getPropValue(newItem,"S_CPV_MAX_VALUE");
        
        // The both-null case is tested first so it gets its own exception instead of falling into
        // NullMinValueException.
        if(sMinValue == null && sMaxValue ==null)
            throw new XDEditException.NullMinMaxValuesException();
        if(sMinValue == null)
            throw new XDEditException.NullMinValueException();
        if(sMaxValue == null)
            throw new XDEditException.NullMaxValueException();
        
        // BigDecimal rejects non-numeric text with NumberFormatException; only the parsed doubles
        // are compared, while the original strings go on to the SQL and stored procedures.
        double nMinValue = new BigDecimal(sMinValue).doubleValue();
        double nMaxValue = new BigDecimal(sMaxValue).doubleValue();
        
        // Equal bounds are rejected too: "5" and "5.00" both become 5.0, and min "3" with max
        // "2.5" fails the same way.
        if(nMinValue >= nMaxValue)
            throw new XDEditException.MaxValueLessThanMinValueException();
        
        String sDefaultValue = (String)getPropValue(newItem,"S_CPV_DEFAULT_VALUE");
        
        // Walks property row, then its owning class id, then that class row's name, then the
        // XDClass registered under that DB name.
        XDItem itemForClpId = getXDItemForObj(thisConnection,"S_CLP_TABLE",objClpId);
        XDObject objClpOwningClsId = (XDObject)getPropValue(itemForClpId,"S_CLP_CLS_ID");
        XDItem itemForClp =getXDItemForObj(thisConnection, "S_CLS_TABLE",objClpOwningClsId);
        String sClpOwningClsName = (String)getPropValue(itemForClp,"S_CLS_NAME");
        XDClass clsClpOwningClass = thisConnection.getXDClassByDBName(sClpOwningClsName);
        if(clsClpOwningClass == null)
            throw new XDEditException.OwnerClassNullException();
        
        // itemForClp and sClpOwningClsName are reused here for the row's own class, not the owner.
        itemForClp = getXDItemForObj(thisConnection, "S_CLS_TABLE",objClsId);
        sClpOwningClsName = (String)getPropValue(itemForClp,"S_CLS_NAME");
        XDClass clsVVClass = thisConnection.getXDClassByDBName(sClpOwningClsName);
        if(clsVVClass == null)
            throw new XDEditException.OwnerClassNullException();
        
        
        // Accepted when the row's class is the owner (same object ID) or a subclass; a sibling or
        // superclass of the owner throws with both labels.
        if (!clsVVClass.isSubclassOf(clsClpOwningClass) && !clsVVClass.getObjectID().equals(clsClpOwningClass.getObjectID())) 
            throw new XDEditException.ClassHierarchyException(clsVVClass.getLabel(),clsClpOwningClass.getLabel());
        
        // States 1 and 3 pass unchecked, 2 and 5 throw, 4 requires stored data to fit the new
        // bounds, and any other value throws InvalidClassStateException.
        int nClsState = getClsState(thisConnection,objClsId);
        switch(nClsState)
        {
            case 1:
            case 3:
                break;
            case 2:
                throw new XDEditException.ClassBusyException();
            case 4:
                // Rereads the property row to get its pending operation; the data check is skipped
                // only when that is exactly "C", so a null pending operation still runs it.
                itemForClp = getXDItemForObj(thisConnection,"S_CLP_TABLE",objClpId);
                String sClpPendOp = (String)getPropValue(itemForClp,"S_CLP_OP");
                
                if(sClpPendOp == null || !sClpPendOp.equals("C"))
                {
                    XDObject objClpOwnerClsId = (XDObject) getPropValue(itemForClp, "S_CLP_CLS_ID");
                    // A false result, including the folder-type case inside isValueInRange,
                    // rejects the insert.
                    boolean bRet = isValueInRange(thisConnection,objClpOwnerClsId,objClpId,objClsId,sMinValue,sMaxValue);
                    if(!bRet)
                        throw new XDEditException.ValuesInDatabaseOutOfRangeException();
                }
                break;
            case 5:
                throw new XDEditException.ClassIsFolderException();
            default:
                throw new XDEditException.InvalidClassStateException();
        }
        // Bottom classes return here, skipping both the cascade and the closing log line.
        if(clsVVClass.isBottomClass())
            return;
        
        boolean isCascade = false;
        // Only the exact string "1" enables cascading; null, "0" or "Y" leave it off.
        String sCascFlag = (String)getPropValue(newItem,"S_CPV_CASCADE_FLAG");
        if(sCascFlag != null)
        {
            if(sCascFlag.equals("1"))
                isCascade = true;
        }
        if(isCascade)
            cascadeEditRangeValue(thisConnection,objClsId,objClpId,sMinValue,sMaxValue,sDefaultValue,1,CfMmeEditModeENC.CREATE);
        writeToLog(thisConnection,"//----Out of before insert for Range Valid Values----");
    }
    
    
    /**
     * Runs after the row is stored and hands its property id with type code "R" to
     * setValidValueType.
     */
    @Override
    public void afterDBInsert(final XDCFConnection thisConnection, final XDItem newItem) throws XDException
    {
        writeToLog(thisConnection,"//----In after insert for Range Valid Values----");
        XDObject objClpId = (XDObject)getPropValue(newItem, "S_CPV_CLP_ID");
        setValidValueType(thisConnection,objClpId,"R");
        writeToLog(thisConnection,"//----Out of after insert for Range Valid Values----");
    }
    
    /**
     * Applies the insert checks to the merged state of the row, after first refusing any change to
     * a primary-key property of the form.
     */
    @Override
    public void beforeDBModify(final XDCFConnection thisConnection, final XDItem OriginalItem, final XDItem newItem) throws XDException
    { 
        writeToLog(thisConnection,"//----In before modify for Range Valid Values----");
        boolean IsValueModified = false;

        XDForm   formVV  = newItem.getXDForm();
        XDFormProperty[] formProperties = formVV.getXDFormProperties();
        XDFormProperty prop = null;

        // Only primary-key properties are compared, and the loop stops at the first one that
        // differs.
        for(int i=0,n=formProperties.length;i<n;i++)
        {
            prop = formProperties[i];
            if(prop.isPrimaryKey())
            {
                IsValueModified = hasValueChanged(OriginalItem,newItem,prop.getDBName());
                if(IsValueModified)
                    break;
            }
        }
        if(IsValueModified)
            throw new XDEditException.AttemptToModifyPrimaryKeyException();

        // Unlike insert, the original item is passed so the helper can compare against the prior
        // row.
        checkValidValueType(thisConnection, OriginalItem,newItem,"R","S_CPV_CLP_ID");
        
        // Each field missing (null) from newItem falls back to OriginalItem, so a modify that
        // sends only changed fields is validated against the full row, and null never clears a
        // field here.
        XDObject objClpId = (XDObject)getPropValue(newItem, "S_CPV_CLP_ID");
        if(objClpId == null)
            objClpId = (XDObject)getPropValue(OriginalItem,"S_CPV_CLP_ID");

        XDItem itemForClpId = getXDItemForObj(thisConnection,"S_CLP_TABLE",objClpId);
        XDObject objClpOwningClsId = (XDObject)getPropValue(itemForClpId,"S_CLP_CLS_ID");

        XDObject objClsId = (XDObject) getPropValue(newItem,"S_CPV_CLS_ID");
        if(objClsId == null)
            objClsId = (XDObject)getPropValue(OriginalItem,"S_CPV_CLS_ID");

        String sMinValue = (String)getPropValue(newItem,"S_CPV_MIN_VALUE");
        if(sMinValue == null)
            sMinValue = (String)getPropValue(OriginalItem,"S_CPV_MIN_VALUE");

        
        String sMaxValue = (String)getPropValue(newItem,"S_CPV_MAX_VALUE");
        if(sMaxValue == null)
            sMaxValue = (String)getPropValue(OriginalItem,"S_CPV_MAX_VALUE");

        String sDefaultValue = (String)getPropValue(newItem,"S_CPV_DEFAULT_VALUE");
        if(sDefaultValue == null)
            sDefaultValue = (String)getPropValue(OriginalItem,"S_CPV_DEFAULT_VALUE");

        // Example: newItem carries only max "50" and the original min is "10", so 10 < 50 passes.
        double nMaxValue = new BigDecimal(sMaxValue).doubleValue();

        double nMinValue = new BigDecimal(sMinValue).doubleValue();
        if(nMinValue >= nMaxValue)
            throw new XDEditException.MaxValueLessThanMinValueException();
        
        // Uses the owning class id read from the property row above.
        XDItem itemForClp =getXDItemForObj(thisConnection, "S_CLS_TABLE",objClpOwningClsId);
        String sClpOwningClsName = (String)getPropValue(itemForClp,"S_CLS_NAME");
        XDClass clsClpOwningClass = thisConnection.getXDClassByDBName(sClpOwningClsName);
        if(clsClpOwningClass == null)
            throw new XDEditException.OwnerClassNullException();
       
        itemForClp = getXDItemForObj(thisConnection, "S_CLS_TABLE",objClsId);
        sClpOwningClsName = (String)getPropValue(itemForClp,"S_CLS_NAME");
        XDClass clsVVClass = thisConnection.getXDClassByDBName(sClpOwningClsName);
        if(clsVVClass == null)
            throw new XDEditException.OwnerClassNullException();

       
        if (!clsVVClass.isSubclassOf(clsClpOwningClass) && !clsVVClass.getObjectID().equals(clsClpOwningClass.getObjectID())) 
            throw new XDEditException.ClassHierarchyException(clsVVClass.getLabel(),clsClpOwningClass.getLabel());

        long clsId = Long.parseLong(objClsId.getObjectID());
        
        // Same state gate as insert, except case 4 reuses the owning class id resolved earlier
        // instead of reading it again.
        int nClsState = getClsState(thisConnection,objClsId);
        
        switch(nClsState)
        {
            case 1:
            case 3:
                break;
            case 2:
                throw new XDEditException.ClassBusyException();
            case 4:
                itemForClp = getXDItemForObj(thisConnection,"S_CLP_TABLE",objClpId);
                String sClpPendOp = (String)getPropValue(itemForClp,"S_CLP_OP");
                if(sClpPendOp == null || !sClpPendOp.equals("C"))
                {
                    boolean bRet = isValueInRange(thisConnection,objClpOwningClsId,objClpId,objClsId,sMinValue,sMaxValue);
                    if(!bRet)
                        throw new XDEditException.ValuesInDatabaseOutOfRangeException();
                }
                break;
            case 5:
                throw new XDEditException.ClassIsFolderException();
                
            default:
                throw new XDEditException.InvalidClassStateException();
        }
        if(clsVVClass.isBottomClass())
            return;
               
        // The cascade flag also falls back to the original row, so an unchanged "1" keeps
        // cascading.
        String sCascFlag = (String)getPropValue(newItem,"S_CPV_CASCADE_FLAG");
        if(sCascFlag == null)
        {
            sCascFlag = (String) getPropValue(OriginalItem,"S_CPV_CASCADE_FLAG");
        }
        boolean isCascade = false;
        if(sCascFlag != null)
        {
            if(sCascFlag.equals("1"))
                isCascade = true;
        }
        if(isCascade)
            cascadeEditRangeValue(thisConnection,objClsId,objClpId,sMinValue,sMaxValue,sDefaultValue,1,CfMmeEditModeENC.UPDATE);
        writeToLog(thisConnection,"//----Out of before modify for Range Valid Values----");
    }
    
    /**
     * Acts only when the row moved to a different property: the old property is cleared and the
     * new one gets type code "R".
     */
    @Override
    public void afterDBModify(final XDCFConnection thisConnection, final XDItem OriginalItem, final XDItem newItem) throws XDException
    {
        
        writeToLog(thisConnection,"//----In after modify for Range Valid Values----");
        
        boolean hasValueChanged = hasValueChanged(OriginalItem,newItem, "S_CPV_CLP_ID");
        if(!hasValueChanged)
            return;
        // The old property id must come from OriginalItem, because newItem now holds the new one.
        XDObject objClpId = (XDObject)getPropValue(OriginalItem, "S_CPV_CLP_ID");
        
        clearValidValueType(thisConnection,objClpId);
        
        objClpId = (XDObject)getPropValue(newItem, "S_CPV_CLP_ID");
        setValidValueType(thisConnection,objClpId,"R");
        
        writeToLog(thisConnection,"//----Out of after modify for Range Valid Values----");
    }
    
    /**
     * Reads every value from OriginalItem, since the row is being removed; unlike insert and
     * modify there is no bound comparison or class-state gate, only the hierarchy check before the
     * cascade.
     */
    @Override
    public void beforeDBDelete(final XDCFConnection thisConnection, final XDItem OriginalItem, final XDItem newItem) throws XDException
    {
        writeToLog(thisConnection,"//----In before delete for Range Valid Values----");
        XDObject objClpId = (XDObject)getPropValue(OriginalItem, "S_CPV_CLP_ID");
        
        XDObject objClsId = (XDObject)getPropValue(OriginalItem,"S_CPV_CLS_ID");
        
        long nClsId = Long.parseLong(objClsId.getObjectID());
        
        String sMinValue  = (String) getPropValue(OriginalItem,"S_CPV_MIN_VALUE");
        
        String sMaxValue  = (String)getPropValue(OriginalItem,"S_CPV_MAX_VALUE");
        
        String sDefaultValue = (String)getPropValue(OriginalItem,"S_CPV_DEFAULT_VALUE");
        
        
        XDItem itemForClpId = getXDItemForObj(thisConnection,"S_CLP_TABLE",objClpId);
        XDObject objClpOwningClsId = (XDObject)getPropValue(itemForClpId,"S_CLP_CLS_ID");
        XDItem itemForClp =getXDItemForObj(thisConnection, "S_CLS_TABLE",objClpOwningClsId);
        String sClpOwningClsName = (String)getPropValue(itemForClp,"S_CLS_NAME");
        XDClass clsClpOwningClass = thisConnection.getXDClassByDBName(sClpOwningClsName);
        if(clsClpOwningClass == null)
            throw new XDEditException.OwnerClassNullException();
        
        itemForClp = getXDItemForObj(thisConnection, "S_CLS_TABLE",objClsId);
        sClpOwningClsName = (String)getPropValue(itemForClp,"S_CLS_NAME");
        XDClass clsVVClass = thisConnection.getXDClassByDBName(sClpOwningClsName);
        if(clsVVClass == null)
            throw new XDEditException.OwnerClassNullException();
        
       
        if (!clsVVClass.isSubclassOf(clsClpOwningClass) && !clsVVClass.getObjectID().equals(clsClpOwningClass.getObjectID())) 
            throw new XDEditException.ClassHierarchyException(clsVVClass.getLabel(),clsClpOwningClass.getLabel());
        
        if(clsVVClass.isBottomClass())
            return;
        
        String sCascFlag = (String)getPropValue(OriginalItem,"S_CPV_CASCADE_FLAG");
        boolean isCascade = false;
        if(sCascFlag != null)
        {
            if(sCascFlag.equals("1"))
                isCascade = true;
        }
        // DELETE mode ignores the min, max and default strings and sends only class, property and
        // flag.
        if(isCascade)
            cascadeEditRangeValue(thisConnection,objClsId,objClpId,sMinValue,sMaxValue,sDefaultValue,1,CfMmeEditModeENC.DELETE);
        writeToLog(thisConnection,"//----Out of before delete for Range Valid Values----");
    }
    
    /**
     * Passes the removed row's property id to clearValidValueType.
     */
    @Override
    public void afterDBDelete(final XDCFConnection thisConnection, final XDItem OriginalItem, final XDItem newItem) throws XDException
    {
        writeToLog(thisConnection,"//----In after delete for Range Valid Values----");
        
        XDObject objClpId = (XDObject)getPropValue(OriginalItem, "S_CPV_CLP_ID");
        
        clearValidValueType(thisConnection, objClpId);
        
        writeToLog(thisConnection,"//----Out of after delete for Range Valid Values----");
    }
    
    /**
     * Chooses the stored procedure in VV_PACKAGE by editType and passes values as the caller's
     * strings, unparsed; every caller in this class passes 1 as casFlag.
     */
    private void cascadeEditRangeValue(final XDCFConnection thisConnection,final XDObject objClsId,final XDObject objClpId,final String sMinValue,final String sMaxValue,final String sDefaultValue,final int casFlag,final int editType) throws XDException
    {
    	// The connection user's object ID must parse as a long or NumberFormatException is thrown,
    	// even on the DELETE path that does not send it.
    	long userId = Long.parseLong(thisConnection.getXDUser().getObjectID()); 
        String packageName = CfMmeConst.VV_PACKAGE;
        String procName = null;
        StoredProcArg[] procArgs = null;
        if(editType ==CfMmeEditModeENC.CREATE)
        {
            procName = CfMmeConst.ADD_RANGE_VV;
            
            // Arguments are positional: class id, property id, min, max, default, flag, user id;
            // their order must match the ADD_RANGE_VV procedure.
            procArgs = new StoredProcArg[7];
            procArgs[0] = new StoredProcInput(new Long(objClsId.getObjectID()));
            procArgs[1] = new StoredProcInput(new Long(objClpId.getObjectID()));
            procArgs[2] = new StoredProcInput(sMinValue);
            procArgs[3] = new StoredProcInput(sMaxValue);
            procArgs[4] = new StoredProcInput(sDefaultValue);
            procArgs[5] = new StoredProcInput(new Integer(casFlag));
            procArgs[6] = new StoredProcInput(new Long(userId));
        }
        else if(editType ==CfMmeEditModeENC.UPDATE)
        {
            // Delete runs before create, as two separate procedure calls; the return prevents
            // reaching runStoredProc with a null procedure name.
            cascadeEditRangeValue(thisConnection,objClsId,objClpId,sMinValue,sMaxValue,sDefaultValue,casFlag,CfMmeEditModeENC.DELETE);
            cascadeEditRangeValue(thisConnection,objClsId,objClpId,sMinValue,sMaxValue,sDefaultValue,casFlag,CfMmeEditModeENC.CREATE);
            return;
        }
        else if(editType ==CfMmeEditModeENC.DELETE)
        {
            procName = CfMmeConst.DELETE_RANGE_VV;
            // DELETE_RANGE_VV takes three positional arguments: class id, property id, flag.
            procArgs = new StoredProcArg[3];
            procArgs[0] = new StoredProcInput(new Long(objClsId.getObjectID()));
            procArgs[1] = new StoredProcInput(new Long(objClpId.getObjectID()));
            procArgs[2] = new StoredProcInput(new Integer(casFlag));
        }
        else
        {
            // Any editType other than CREATE, UPDATE or DELETE is refused.
            throw new XDEditException.InvalidPendingOperationException();
        }
        runStoredProc(thisConnection, packageName,procName,procArgs,null);
    }
    
    // Checks that the values already stored for the property in the class lie inside the given range.
    private boolean isValueInRange(final XDCFConnection thisConnection, final XDObject objClpOwningClsId, final XDObject objClpId, final XDObject objClsId, final String sMinValue,final String sMaxValue) throws XDException
    {
        // Resolves the row's class so its type can be checked before any query.
        XDItem itemForcls = getXDItemForObj(thisConnection, "S_CLS_TABLE",objClsId);
        String   sClsName = (String)getPropValue(itemForcls,"S_CLS_NAME"); 

        XDClass  clsClass = thisConnection.getXDClassByDBName(sClsName);
        if(clsClass == null)
            throw new XDEditException.OwnerClassNullException();

        // A class of type "F" reports false, which both callers turn into
        // ValuesInDatabaseOutOfRangeException.
        if(clsClass.getType().equals("F"))
            return false;
        
        // These ids and the bound strings are spliced directly into the SQL text below.
        String  sClpId =  objClpId.getObjectID();
        String  sBottomClsId = objClsId.getObjectID();
        String  sOwnerClsId = objClpOwningClsId.getObjectID();
        
        String sSelectSqlStatment = null;
        
        // The DB2 branch looks up the owner table name and the property column name from metadata
        // rows; the other branch builds them as c_<owner id> and cp_<property id>.
        if(thisConnection.getDBVendor()==XDDBVendorENC.DB2)
        {
            
            String sSqlOwnerCls = new StringBuffer(200).append("SELECT S_CLS_NAME FROM S_CLS_TABLE WHERE OBJ_ID = ").append(sOwnerClsId).toString();


            String  sBottomClsNameSql = new StringBuffer(200).append("SELECT S_CLS_NAME FROM S_CLS_TABLE WHERE OBJ_ID = ").append(sBottomClsId).toString();
            String sSqlClp = new StringBuffer(200).append("SELECT S_CLP_NAME FROM S_CLP_TABLE WHERE OBJ_ID = ").append(sClpId).toString();

            XDStatementItemSet  itemSet =executeQuery(thisConnection,sSqlOwnerCls);
            
            // Takes the name from the first column of the first result row.
            String sOwnercls = itemSet.getXDValue(0, 0).getString();
            
            itemSet =executeQuery(thisConnection,sSqlClp);
            
            String sClpCol    = itemSet.getXDValue(0, 0).getString();
            
            // is_min_val_valid is 1 only if min is the lesser bound and the smallest stored value,
            // with nulls counted as min, equals min after clamping. With min 10, max 20 and stored
            // 12, null: MIN(VALUE(col,10)) is 10, so 1. With stored 5: MIN is 5, not above 10, so
            // VALUE gives 5, not 10, so 0. With no rows, MIN is NULL and VALUE turns it into 10,
            // so 1. is_max_val_valid mirrors this with MAX: stored 25 against max 20 gives 0.
            sSelectSqlStatment = new StringBuffer(1000).append("SELECT ") 
                    .append("CASE (CASE WHEN ")                                
                    .append(sMinValue)                                        
                    .append(" < ")                                            
                    .append(sMaxValue)                                        
                    .append(" THEN ")                                         
                    .append(sMinValue)                                        
                    .append(" ELSE ")                                         
                    .append(sMaxValue)                                        
                    .append(" END)")                                          
                    .append(" WHEN ")                                         
                    .append(sMinValue) 
                    .append(" THEN")
                    .append(" (CASE (CASE WHEN MIN(VALUE(")
                    .append(sClpCol)
                    .append(",")
                    .append(sMinValue)
                    .append(")) >")
                    .append(sMinValue)
                    .append(" THEN ") 
                    .append(sMinValue) 
                    .append(" ELSE VALUE(MIN(VALUE(")
                    .append(sClpCol)
                    .append(",")
                    .append(sMinValue)
                    .append(")), ").append(sMinValue).append(") END)")
                    .append(" WHEN ")
                    .append(sMinValue)
                    .append(" THEN 1 ELSE 0 END) ")
                    .append("ELSE 0 END AS is_min_val_valid")
                    .append(" , " )
                    .append("CASE (CASE WHEN ")
                    .append(sMinValue) 
                    .append(" > ")
                    .append(sMaxValue)
                    .append(" THEN")
                    .append(" ")
                    .append(sMinValue)
                    .append(" ELSE ")
                    .append(sMaxValue)
                    .append(" END)")
                    .append(" WHEN ")
                    .append(sMaxValue)
                    .append(" THEN (CASE (CASE WHEN MAX(VALUE(")
                    .append(sClpCol) 
                    .append(",")
                    .append(sMaxValue)
                    .append(")) < ")
                    .append(sMaxValue)
                    .append(" THEN ")
                    .append(sMaxValue)
                    .append(" ELSE VALUE(MAX(VALUE(")
                    .append(sClpCol)
                    .append(",")
                    .append(sMaxValue)
                    .append(")), ").append(sMaxValue).append(") END)")
                    .append(" WHEN ")
                    .append(sMaxValue) 
                    .append(" THEN 1 ELSE 0 END) ")
                    .append("ELSE 0 END AS is_max_val_valid")
                    .append(" FROM ")
                    .append(sOwnercls)
                    .append(" WHERE class_id = ")
                    .append(sBottomClsId).toString();

        }
        else
        { 
            // Same two flags with DECODE, LEAST, GREATEST and NVL: with min 10 and stored 5,
            // NVL(MIN(NVL(cp,10)),10) is 5 and LEAST(5,10) is 5, not 10, so is_min_val_valid is 0;
            // no rows give NVL(NULL,10) = 10, so 1.
            sSelectSqlStatment =  new StringBuffer()
                    .append("SELECT DECODE(LEAST(").append(sMinValue).append(", ").append(sMaxValue).append("), ")
                    .append(sMinValue).append(", ")
                    .append("DECODE(LEAST(NVL(MIN(NVL(cp_").append(sClpId).append(", ").append(sMinValue).append(")), ").append(sMinValue).append("),")
                    .append(sMinValue).append("), ").append(sMinValue).append(", 1, 0), 0) ")
                    .append("is_min_val_valid, ")
                    .append("DECODE(GREATEST(").append(sMinValue).append(", ").append(sMaxValue).append("), ")
                    .append(sMaxValue).append(", ")
                    .append("DECODE(GREATEST(NVL(MAX(NVL(cp_").append(sClpId).append(",").append(sMaxValue).append(")), ").append(sMaxValue).append("), ")
                    .append(sMaxValue).append("), ").append(sMaxValue).append(", 1, 0), 0) ")
                    .append("is_max_val_valid ")
                    .append("FROM c_").append(sOwnerClsId).append(" WHERE class_id = ").append(sBottomClsId)
                    .toString();
        }
        
        
        
        // The aggregate query always yields a single row; rows are limited by class_id to the
        // row's own class.
        XDStatementItemSet  itemSet =executeQuery(thisConnection,sSelectSqlStatment);
        
        int nMinValCount = itemSet.getXDValue(0, 0).getInt();
        int nMaxValCount = itemSet.getXDValue(0, 1).getInt();
        
        // Both flags must be nonzero; a stored value below min or above max on either side makes
        // the range invalid.
        if(nMinValCount ==0 || nMaxValCount ==0)
            return false;
        return true;
    }
}
