/*
 * Shared helpers for class and pointer-class property definitions: one generates a DBMS column
 * name, one validates display attributes, and one finds the label column in an item's form. The
 * first two call stored procedures in CLP_PACKAGE, and each appends one extra subordinate flag
 * argument when isLocalizedDatabase is true, so argument counts depend on the database. Validation
 * turns one specific database error message into a typed edit exception and passes every other
 * error through unchanged. The label lookup needs no database call; it scans the item's form
 * properties.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.jaguar.server.db.util.StoredProcOutput;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Class Metamodel Extension for Class/Pointer Class Property Definition
 */
public class CfMmeCommonProp extends CfMmeSystem
{
    // ---------------------------------------------------------------------------
    // generateColumnName - generate an RDBMS column/view column name
    //                      based on class property label.
    // ---------------------------------------------------------------------------
    
    protected String generateColumnName(XDCFConnection thisConnection,
                                        long ownerClassId,
                                        String clpLabel,
                                        String clpName,
                                        boolean isSubordinate)
    throws XDException
    {
        //generate a referral name for column
        String packageName = CfMmeConst.CLP_PACKAGE;
        String procName = CfMmeConst.GEN_DBMS_COL_NAME;

        boolean isLoczDb = isLocalizedDatabase(thisConnection);

        // Localized databases get a fifth argument, the subordinate flag as 1 or 0, and others get
        // four. For example, isSubordinate true on a localized database sends 1 in slot 4.
        int procCount = isLoczDb ? 5 : 4;
        StoredProcArg[] procArg = new StoredProcArg[procCount];
        procArg[0] = new StoredProcInput(new Long(ownerClassId));
        procArg[1] = new StoredProcInput(clpLabel);
        procArg[2] = new StoredProcInput(clpName);
        // Slot 3 is the output parameter whose value runStoredProc returns. It is cast to String
        // as the generated column name.
        procArg[3] = new StoredProcOutput(new String());

        if (isLoczDb) {
          procArg[4] = new StoredProcInput(new Integer(isSubordinate ? 1 : 0));
        }

        Object obj = runStoredProc(thisConnection, packageName,
                                   procName, procArg, null);
        return (String)obj;

    }
    
    // ---------------------------------------------------------------------------
    // validatePropAttributes  - validate property definition attributes based
    //                           on entity type,data type and storage type
    // ---------------------------------------------------------------------------
    
    protected void validatePropAttributes(XDCFConnection thisConnection,
                                          long clsId,String propLabel,
                                          String propName,String displType,   
                                          String displLength, String displPrec,
                                          String caseStyle,String unitDisplPos,                                 
                                          String isCommaDispl,
                                          String isSciNot,long lddId,
                                          boolean isPtr, boolean isSubordinate)                                    
    throws XDException
    {               
        //assign default values if needed
        if (displLength == null)
            displLength = "0";                          
        // Null numeric attributes default to "0" so the Integer conversions below get a number. A
        // non-numeric string still throws NumberFormatException before the procedure runs.
        if (displPrec == null)
            displPrec = "0";            
        if (isCommaDispl == null)
            isCommaDispl = "0";            
        if (isSciNot == null)
            isSciNot = "0";                        
        
        String packageName = CfMmeConst.CLP_PACKAGE;
        String procName = CfMmeConst.CLP_VALIDATE;

        boolean isLoczDb = isLocalizedDatabase(thisConnection);

        // The count follows the same rule as generateColumnName: 12 arguments, plus a 13th
        // subordinate flag on localized databases.
        int procCount = isLoczDb ? 13 : 12;
        StoredProcArg[] procArg = new StoredProcArg[procCount];
        procArg[0] = new StoredProcInput(new Long(clsId)); 
        procArg[1] = new StoredProcInput(propLabel);
        procArg[2] = new StoredProcInput(propName);
        
        // The pointer flag is sent as integer 1 or 0.
        if (isPtr)
            procArg[3] = new StoredProcInput(new Integer(1));
        else
            procArg[3] = new StoredProcInput(new Integer(0));
            
        procArg[4] = new StoredProcInput(displType);
        // new Integer(String) parses the text. For example, "10" becomes 10, and text like "ten"
        // throws before the procedure is called.
        procArg[5] = new StoredProcInput(new Integer(displLength));
        procArg[6] = new StoredProcInput(new Integer(displPrec));
        procArg[7] = new StoredProcInput(caseStyle);
        procArg[8] = new StoredProcInput(unitDisplPos);
        procArg[9] = new StoredProcInput(new Integer(isCommaDispl));
        procArg[10] = new StoredProcInput(new Integer(isSciNot));
        procArg[11] = new StoredProcInput(new Long(lddId));

        if (isLoczDb) {
          procArg[12] = new StoredProcInput(new Integer(isSubordinate ? 1 : 0));
        }

        try
        {
            runStoredProc(thisConnection, packageName, procName,
                            procArg, null);
        }
        catch (XDException ex)
        {
            String msg = ex.getMessage();
            // The database's error text is matched by substring. That one message becomes
            // IncompatibleDisplayAndStorageTypesException, and every other failure is rethrown
            // unchanged.
            if (msg.indexOf("Display and storage data types are incompatible") != -1)
            {
                throw(new XDEditException.IncompatibleDisplayAndStorageTypesException());
            }
            else
            {
                throw(ex);
            }
        }
        
    }

    // ---------------------------------------------------------------------------
    // get the name of the column in the database table corresponding to the  
    // form property that has the primary key flag set in the given xditem
    // ---------------------------------------------------------------------------

    protected String getLabelColumn(XDCFConnection thisConnection, XDItem propItem,
        boolean isClp)
        throws XDException
    {

      String dbName;

      // Scans the form's properties in order and returns the DB name of the first primary-key
      // property other than S_CLP_OWNER_CLASS, compared case-insensitively.
      XDFormProperty[] fp = propItem.getXDForm().getXDFormProperties();

      for (int i = 0; i < fp.length; i++)
      {
        XDFormProperty xProp = fp[i];
        if (xProp.isPrimaryKey())
        {
          dbName = xProp.getDBName();
          if (!dbName.equalsIgnoreCase("S_CLP_OWNER_CLASS"))
              return dbName;
        }
      }

      // Reached only when no other primary-key property exists. isClp changes just the wording of
      // the message.
      throw new XDException("No label property found for " + (isClp ?
          "class property" : "pointer class property"));

    }

    /**
     * Version threshold "9.1.7", converted to an int by StringUtils.convertVersionToInt when the
     * class loads.
     */
    private static final int LOCZ_DB_VERSION = StringUtils.convertVersionToInt("9.1.7");

}
