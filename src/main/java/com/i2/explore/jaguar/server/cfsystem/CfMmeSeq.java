package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.jaguar.server.db.util.StoredProcInputOutput;
import com.i2.explore.xdapi.XDDBVendorENC;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Callback object for handling the Database Sequence (Autoseq) metamodel
 * class MME_AUTOSEQ_CLASS.
 *
 */
public final class CfMmeSeq extends CfMmeSystem {

    /**
     * After inserting class
     *
     * @param thisConnection - The connection object for this object.
     * @param newItem - The newly created item.
     */
    public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem)
    throws XDException {
        writeToLog(thisConnection, "//----In after insert for Auto Sequences----");
        long seqId = Long.parseLong(newItem.getObjectID());
        editSequenceInDB(thisConnection, seqId, CfMmeEditModeENC.CREATE);
        writeToLog(thisConnection, "//----Out of after insert for Auto Sequences----");
    }

    /**
     * After modify class
     *
     * @param thisConnection - The connection object for this object.
     * @param OriginalItem - The modified item.
     * @param newItem - The newly created item.
     */
    public void afterDBModify(XDCFConnection thisConnection, XDItem OriginalItem,
                              XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In after modify for Auto Sequences----");
        boolean hasLabelChanged = hasValueChanged(OriginalItem, newItem,
                                  "S_SEQ_LABEL");
        boolean hasNameChanged = hasValueChanged(OriginalItem, newItem,
                                 "S_SEQ_NAME");
        boolean hasStValChanged = hasValueChanged(OriginalItem, newItem,
                                  "S_SEQ_START_VALUE");
        boolean hasIncrChanged = hasValueChanged(OriginalItem, newItem,
                                 "S_SEQ_INCREMENT");
        boolean hasMinValChanged = hasValueChanged(OriginalItem, newItem,
                                   "S_SEQ_MINIMUM");
        boolean hasMaxValChanged = hasValueChanged(OriginalItem, newItem,
                                   "S_SEQ_MAXIMUM");
        boolean hasCyFlagChanged = hasValueChanged(OriginalItem, newItem,
                                   "S_SEQ_CYCLE_FLAG");
        if ((hasLabelChanged) || (hasNameChanged) || (hasStValChanged) ||
                (hasIncrChanged) || (hasMinValChanged) || (hasMaxValChanged) ||
                (hasCyFlagChanged)) {

            long seqId = Long.parseLong(newItem.getObjectID());
            editSequenceInDB(thisConnection, seqId, CfMmeEditModeENC.UPDATE);
        }
        writeToLog(thisConnection, "//----Out of after modify for Auto Sequences----");
    }


    /**
     * Before deleting class
     *
     * @param thisConnection - The connection object for this object.
     * @param OriginalItem - The modified item.
     * @param newItem - The newly created item.
     */
    public void beforeDBDelete(XDCFConnection thisConnection, XDItem OriginalItem,
                               XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In before delete for SEQ----");
        long seqId = Long.parseLong(newItem.getObjectID());
        editSequenceInDB(thisConnection, seqId, CfMmeEditModeENC.DELETE);
        writeToLog(thisConnection, "//----Out of before delete for Auto Sequences----");
    }

    /**
     * Creates, alters or drops the database sequence via a stored procedure
     * and runs the SQL it returns.
     *
     * @param thisConnection - The connection object for this object.
     * @param seqId - The database object id of the sequence
     * @param editMode the mode in which the editing is to be done
     */
    private void editSequenceInDB(XDCFConnection thisConnection, long seqId,
                                  int editMode) throws XDException {
        String packageName = CfMmeConst.SEQ_PACKAGE;
        String procName;
        if (editMode == CfMmeEditModeENC.CREATE)
            procName = CfMmeConst.CREATE_SEQ;
        else if (editMode == CfMmeEditModeENC.UPDATE)
            procName = CfMmeConst.ALTER_SEQ;
        else if (editMode == CfMmeEditModeENC.DELETE)
            procName = CfMmeConst.DROP_SEQ;
        else
            throw new XDEditException.InvalidPendingOperationException();

        // DB2 takes an additional argument
        StoredProcArg[] procArg = null;
        if(thisConnection.getDBVendor() == XDDBVendorENC.DB2){
        	procArg = new StoredProcArg[3];
        	procArg[0] = new StoredProcInput(new Long(seqId));
        	procArg[1] = new StoredProcInputOutput(new String());
            procArg[2] = new StoredProcInput(new Integer(1));
        }
        else{
        	procArg = new StoredProcArg[2];
	        procArg[0] = new StoredProcInput(new Long(seqId));
    	    procArg[1] = new StoredProcInputOutput(new String());
        }

        // For Sequence/Procedure and function the results from the stored procedure
        // is already hung on to a string. Therefore the results array need not
        // be sent.Hence the last parameter for runStoredProc is null.
        String sz = (String) runStoredProc(thisConnection, packageName,
                                           procName, procArg, null);
        processSQL(thisConnection, sz);
     }
}
