/*
 * Runs around the database insert, modify and delete of class definition items, keeping each
 * class's generated DBMS table name, pending operation and action in step with stored procedures
 * in the class and config packages. Items whose S_CLS_TYPE is "F" skip the rest of the insert,
 * modify and after-delete hooks; modify checks for a type change before that test. Insert and
 * modify get the table name from a stored procedure that is given the label and the requested
 * name. After a modify, S_CLS_ACTION together with the pending operation read from the database
 * chooses between mapping a physical table, recreating a view and recreating configs, and then the
 * action is reset. Delete runs in two steps: beforeDBDelete saves the class state in a field and
 * afterDBDelete switches on it, so both must run on the same instance, in that order.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.jaguar.server.db.util.StoredProcInputOutput;
import com.i2.explore.jaguar.server.db.util.StoredProcOutput;
import com.i2.explore.xdapi.XDDBVendorENC;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Class Metamodel Extension for Class Definition
 */
public final class CfMmeCls extends CfMmeSystem
{

    /**
     * Holds the state read by the latest beforeDBDelete on this instance, and afterDBDelete reads
     * it back. It is the only value carried between calls, so two deletes on one instance must not
     * overlap, or the second before-hook overwrites the first's state.
     */
    private int _deleteClsState;

    // ---------------------------------------------------------------------------
    // beforeDBInsert
    // ---------------------------------------------------------------------------

    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
    throws XDException
    {
        writeToLog(thisConnection, "//----In before insert for Class----//");

        //check class type to see if this need to process
        String clsType = (String)getPropValue(newItem,
                                              "S_CLS_TYPE");

        // Precondition: S_CLS_TYPE must be set, because a null value fails on equals here. Type
        // "F" items are stored with whatever name and defaults the caller gave.
        if (clsType.equals("F"))
            return;

        //generate an RDBMS table/view name
        String clsLabel = (String)getPropValue(newItem,
                                               "S_CLS_LABEL");
        String clsName = (String)getPropValue(newItem,
                                              "S_CLS_NAME");
        // The client's name is not stored as given. Label and requested name both go to the
        // generator procedure, and its output, not the input, becomes S_CLS_NAME.
        String dbTableName = generateTableName(thisConnection,
                                               clsLabel,
                                               clsName);
        // Every other new class starts with pending operation "C", physical mapping "0" and an
        // empty action, whatever the caller set.
        setPropValue(newItem,
                     "S_CLS_NAME",
                     dbTableName);

        //assign default values
        setPropValue(newItem,
                     "S_CLS_OP",
                     "C");
        setPropValue(newItem,
                     "S_CLS_MAP_PHYSICAL",
                     "0");
        setPropValue(newItem,
                     "S_CLS_ACTION",
                     "");

    }

    // ---------------------------------------------------------------------------
    // beforeDBModify
    // ---------------------------------------------------------------------------

    public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem)
    throws XDException
    {
        
        writeToLog(thisConnection, "//----In before modify for Classes----");

        //check if class type has changed, if yes then break
        boolean hasClsTypeChanged = hasValueChanged(OriginalItem, newItem,
                                                    "S_CLS_TYPE");
        // This guard runs before the "F" test, so no class of any type can change its type through
        // a modify.
        if (hasClsTypeChanged)
        throw(new XDEditException.AttemptToModifyClassTypeException());

        //check class type to see if this need further processing
        String clsType = (String)getPropValue(OriginalItem,
                                              "S_CLS_TYPE");

        // The type is read from the original item. It matches the new one because any change was
        // rejected above.
        if (clsType.equals("F"))
            return;

        //check if pending operation has changed, if yes then break
        boolean hasClsOperChanged = hasValueChanged(OriginalItem, newItem,
                                                    "S_CLS_OP");
        // Clients may not edit the pending operation. This class changes it only through
        // setClsOperation, after a table has been mapped.
        if (hasClsOperChanged)
            throw(new XDEditException.AttemptToModifyPendingOperationException());

        String clsName = null;

        //check if class name has changed
        boolean hasClsNameChanged = hasValueChanged(OriginalItem, newItem,
                                                    "S_CLS_NAME");
        // clsName ends up as the effective table name: the regenerated name if the client edited
        // it, otherwise the stored one. The label case below and getCount both use it.
        if (hasClsNameChanged) {
            //do not allow NULL class name
            clsName = (String)getPropValue(newItem,
                                           "S_CLS_NAME");
            if (clsName == null)
                throw(new XDEditException.AttemptToModifyDBNameToNullException());

            // regenerate DBMS table name
            String clsLabel = (String)getPropValue(newItem,
                                                   "S_CLS_LABEL");
            // The edited name is fed back through the generator, so what is stored is the
            // procedure's output. For example, if the client types a new name, the saved name is
            // whatever the generator derives from that name and the label.
            clsName = generateTableName(thisConnection,
                                        clsLabel,
                                        clsName);
            setPropValue(newItem,
                         "S_CLS_NAME",
                         clsName);
        }
        else {
            //get current table name
            clsName = (String)getPropValue(OriginalItem,
                                           "S_CLS_NAME");
        }

        //get current class state
        int ownerClsState = getClsState(thisConnection, newItem);

        // The state comes from getClsState for the new item. DOESNOTEXIST allows renames, BUSY
        // blocks every edit, EMPTY and HASDATA freeze the table name, and any other code,
        // including INDETERMINATE and FOLDER, is rejected.
        switch (ownerClsState) {

            case CfMmeClsStateENC.DOESNOTEXIST:

                //Case 1: Class is not mapped to a physical table

                //check if class table related info has changed

                boolean hasClsLabelChanged = hasValueChanged(OriginalItem, newItem,
                                                                "S_CLS_LABEL");

                if (hasClsLabelChanged) {
                    //if table is not physically mapped and class label has
                    //changed, then regenerate referral name based on new label
                    String newLabel = (String)getPropValue(newItem,
                                                           "S_CLS_LABEL");
                    if (newLabel != null){
                        // The name is regenerated from the new label and clsName. If both the
                        // label and the name were edited, the generator runs twice: the second run
                        // gets the first run's output as its name.
                        String dbTableName = generateTableName(thisConnection,
                                                               newLabel,
                                                               clsName);
                        setPropValue(newItem,
                                     "S_CLS_NAME",
                                     dbTableName);
                    }
                    else {
                        // On an unmapped class the label may change but may not be cleared to
                        // null.
                        throw(new XDEditException.ClassLabelNullException());
                    }

                }

                break;

            case CfMmeClsStateENC.BUSY:

               throw(new XDEditException.ClassBusyException());

            case CfMmeClsStateENC.EMPTY:
            // EMPTY and HASDATA share one branch: the class already has a physical table, so its
            // DBMS name is fixed.
            case CfMmeClsStateENC.HASDATA:

                //Case 2: Class is already mapped to a physical table

                if (hasClsNameChanged)
                    //do not allow class DBMS name change
                    throw(new XDEditException.AttemptToModifyDBNameException());

                //Table name will not change, update related entities if needed

                //copy S_CLS_ACTION from pending property or original item
                String clsAction = null;
                // The action comes from the new item if it was edited and from the original
                // otherwise, so an unchanged stored "N" still triggers a recount on each modify.
                boolean hasValChanged = hasValueChanged(OriginalItem, newItem,
                                                        "S_CLS_ACTION");
                if (hasValChanged)
                    clsAction = (String)getPropValue(newItem,
                                                    "S_CLS_ACTION");
                else
                    clsAction = (String)getPropValue(OriginalItem,
                                                    "S_CLS_ACTION");

                // Action "N" writes the query count as a decimal string into S_CLS_NOBJECT. For
                // example, a count of 42 is stored as "42". A null or any other action leaves the
                // count untouched.
                if (clsAction != null && clsAction.equals("N")) {
                    //get actual object count
                    int count = getCount(thisConnection, clsName);
                    setPropValue(newItem,
                                 "S_CLS_NOBJECT",
                                 Integer.toString(count));
                }

                break;

            default:
                // This covers INDETERMINATE, FOLDER and any unknown code, so a modify never
                // proceeds on a state it does not handle.
                throw(new XDEditException.InvalidClassStateException());

        }

        writeToLog(thisConnection, "//----Out of before modify for Classes----");

    }

    // ---------------------------------------------------------------------------
    // afterDBModify
    // ---------------------------------------------------------------------------

    public void afterDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem)
    throws XDException
    {
                
        writeToLog(thisConnection, "//----In after modify for Classes----");

        //check if class type has changed, if yes then break
        boolean hasValChanged = hasValueChanged(OriginalItem, newItem,
                                                "S_CLS_TYPE");
        // The type-change guard is repeated after the write, so the after-hook also refuses a
        // changed S_CLS_TYPE.
        if (hasValChanged)
            throw(new XDEditException.AttemptToModifyClassTypeException());

        //check class type to see if this need further processing
        String clsType = (String)getPropValue(OriginalItem,
                                              "S_CLS_TYPE");

        if (clsType.equals("F"))
            return;

        // The object ID must be a numeric string, or Long.parseLong throws NumberFormatException.
        // The same id is passed to every stored procedure below.
        long classId = Long.parseLong(newItem.getObjectID());

        //check if class label has changed
        hasValChanged = false;
        hasValChanged = hasValueChanged(OriginalItem, newItem,
                                        "S_CLS_LABEL");
        // The owner-class procedure runs only when the label changed, and it runs before the state
        // is read and before any table work.
        if (hasValChanged)
            fixOwnerClass(thisConnection, classId);

        //get current class state
        int clsState = getClsState(thisConnection, newItem);

        // The state is read again after the write. BUSY and unknown codes throw before
        // resetClsAction, so the action stays set in those cases.
        switch (clsState) {

            case CfMmeClsStateENC.DOESNOTEXIST:
            case CfMmeClsStateENC.EMPTY:
            case CfMmeClsStateENC.HASDATA:
            {
                //get the class current action
                String clsAction = (String)getPropValue(newItem,
                                                        "S_CLS_ACTION");
                // A null action means no table work is needed. The method returns here and also
                // skips resetClsAction and the exit log.
                if (clsAction == null) {
                    // update independent of physical table, can return now
                    return;
                }

                //get the class pending operation
                String clsOper = getClsOperation(thisConnection, classId);

                //get the class DBMS table name
                String clsName = null;
                hasValChanged = false;
                hasValChanged = hasValueChanged(OriginalItem, newItem,
                                                "S_CLS_NAME");
                // The table name is taken from the new item if it was edited, otherwise from the
                // original, as in beforeDBModify.
                if (hasValChanged)
                    clsName = (String)getPropValue(newItem,
                                                   "S_CLS_NAME");
                else
                    clsName = (String)getPropValue(OriginalItem,
                                                   "S_CLS_NAME");

                // Action and pending operation together pick the work. A pending operation with
                // any action other than "P" is rejected. "P" with a pending operation maps the
                // table. "V" or "C" with nothing pending recreates the view or the configs. Any
                // other pair does nothing but the reset below. For example, "V" while an operation
                // is still pending throws InvalidActionException.
                if ((!clsAction.equals("P")) &&
                    (!clsOper.equals(CfMmeClsOperationENC.NOOPERATION))) {
                    throw(new XDEditException.InvalidActionException());
                }
                else if ((clsAction.equals("P")) &&
                         (!clsOper.equals(CfMmeClsOperationENC.NOOPERATION))) {
                    createPhysicalTable(thisConnection, classId, clsName, clsOper);
                }
                else if ((clsAction.equals("V")) &&
                         (clsOper.equals(CfMmeClsOperationENC.NOOPERATION))) {
                    recreateView(thisConnection, classId, clsName);
                }
                else if ((clsAction.equals("C")) &&
                         (clsOper.equals(CfMmeClsOperationENC.NOOPERATION))) {
                    recreateConfig(thisConnection, classId);
                }

                // Each handled case leaves the switch to reach resetClsAction, which clears the
                // action in the database so the same work is not repeated on the next modify.
                break;
            }

            case CfMmeClsStateENC.BUSY:

               throw(new XDEditException.ClassBusyException());

            default:
                throw(new XDEditException.InvalidClassStateException());

        }

        //reset action
        resetClsAction(thisConnection, classId);
                
        writeToLog(thisConnection, "//----Out of after modify for Classes----");
    }

    // ---------------------------------------------------------------------------
    // beforeDBDelete
    // ---------------------------------------------------------------------------

    public void beforeDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem)
    throws XDException
    {
        // The state is read here from the original item, and afterDBDelete uses this saved value
        // instead of querying again. This hook has no "F" type test, so the state is read for
        // every class.
        writeToLog(thisConnection, "//----In before delete for Classes----");

        //remember the class state for the after delete phase
        _deleteClsState = getClsState(thisConnection, OriginalItem);

        writeToLog(thisConnection, "//----Out of before delete for Classes----");
    }

    // ---------------------------------------------------------------------------
    // afterDBDelete
    // ---------------------------------------------------------------------------

    public void afterDBDelete(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem)
    throws XDException
    {
        writeToLog(thisConnection, "//----In after delete for Classes----");

        //check class type to see if this need further processing
        String clsType = (String)getPropValue(OriginalItem,
                                              "S_CLS_TYPE");

        if (clsType.equals("F"))
            return;

        String clsLabel = (String)getPropValue(OriginalItem,
                                               "S_CLS_LABEL");

        long classId = Long.parseLong(OriginalItem.getObjectID());

        // The switch uses the state saved before the delete, not a fresh lookup.
        switch (_deleteClsState) {

            // With no physical table, only the class's configs are removed through
            // DELETE_CLASS_CONFIGS.
            case CfMmeClsStateENC.DOESNOTEXIST:

                //Case 1: Class is not mapped to a physical table yet

                deleteRelatedEntities(thisConnection, classId);

                break;

            case CfMmeClsStateENC.BUSY:

               throw(new XDEditException.ClassBusyException());

            // An empty mapped table is dropped. The drop procedure returns DDL, and
            // deletePhysicalTable then runs it.
            case CfMmeClsStateENC.EMPTY:
            {
                //Case 2: Class is mapped to an empty physical table

                String clsName = (String)getPropValue(OriginalItem,
                                                      "S_CLS_NAME");

                deletePhysicalTable(thisConnection, OriginalItem,
                                    clsName);

                break;
            }

            // A table holding data is left in place, and only the exit log runs.
            case CfMmeClsStateENC.HASDATA:

               //Case 3: Class is mapped to a physical table and has data
               //Do nothing here

               break;

            // FOLDER returns before the exit log. The other handled states break out of the switch
            // and reach it.
            case CfMmeClsStateENC.FOLDER:

               //Case 4: Folder class

               return;

            // INDETERMINATE and any unknown saved state fail after the row delete has already run.
            default:
                throw(new XDEditException.InvalidClassStateException());

        }

        writeToLog(thisConnection, "//----Out of after delete for Classes----");

    }

    // ---------------------------------------------------------------------------
    // private methods
    // ---------------------------------------------------------------------------

    private String generateTableName(XDCFConnection thisConnection,
                                     String clsLabel,
                                     String clsName)
    throws XDException
    {
        //generate a referral name for table/view
        String packageName = CfMmeConst.CLS_PACKAGE;
        String procName = CfMmeConst.GEN_DBMS_TABLE_NAME;
        StoredProcArg[] procArg = new StoredProcArg[3];
        procArg[0] = new StoredProcInput(clsLabel);
        procArg[1] = new StoredProcInput(clsName);
        // The third argument is an output parameter. runStoredProc's result is cast to String and
        // returned as the generated table or view name.
        procArg[2] = new StoredProcOutput(new String());

        Object obj = runStoredProc(thisConnection, packageName,
                                   procName, procArg, null);

        return (String)obj;
    }

    private void createPhysicalTable(XDCFConnection thisConnection,
                                     long clsId,
                                     String clsName,
                                     String clsOper)
    throws XDException
    {
        // Nothing is pending, so no DDL is generated and the operation is not reset again.
        if (clsOper.equals(CfMmeClsOperationENC.NOOPERATION))
            return;

        //get current userid
        XDObject usrObj = thisConnection.getXDUser();
        // The current user's id must be numeric. It is passed to the map procedure as the last
        // argument.
        long usrId = Long.parseLong(usrObj.getObjectID());

        String packageName = CfMmeConst.CLS_PACKAGE;
        String procName = CfMmeConst.MAP_PHYSICAL_TABLE;
        StoredProcArg[] procArg = new StoredProcArg[5];
        procArg[0] = new StoredProcInput(new Long(clsId));
        procArg[1] = new StoredProcInput(clsName);
        procArg[2] = new StoredProcInput(clsOper);
        // This in/out slot carries the generated DDL back. The returned object is cast to String
        // and executed by processSQL.
        procArg[3] = new StoredProcInputOutput(new String());
        procArg[4] = new StoredProcInput(new Long(usrId));

        Object ddlStmt = runStoredProc(thisConnection, packageName,
                                       procName, procArg, null);

        // The pending operation is cleared only after the DDL runs. If processSQL throws, the
        // operation stays pending and a later "P" action can retry.
        processSQL(thisConnection, (String)ddlStmt);

        //reset operation
        setClsOperation(thisConnection, clsId,
                        CfMmeClsOperationENC.NOOPERATION);
    }

    private void recreateConfig(XDCFConnection thisConnection,
                                long clsId)
    throws XDException
    {
        //get current userid
        XDObject usrObj = thisConnection.getXDUser();
        long usrId = Long.parseLong(usrObj.getObjectID());

        String packageName = CfMmeConst.CNF_PACKAGE;
        String procName = CfMmeConst.RECREATE_CONFIGS;

        //recreate all the configs for the class
        StoredProcArg[] procArg;
        // On DB2 the procedure takes two extra integer arguments, both 1. Other vendors get only
        // the class id and the user id.
        if (thisConnection.getDBVendor() == XDDBVendorENC.DB2) {
            procArg = new StoredProcArg[4];
            procArg[0] = new StoredProcInput(new Long(clsId));
            procArg[1] = new StoredProcInput(new Long(usrId));
            procArg[2] = new StoredProcInput(new Integer(1));
            procArg[3] = new StoredProcInput(new Integer(1));
        }
        else {
            procArg = new StoredProcArg[2];
            procArg[0] = new StoredProcInput(new Long(clsId));
            procArg[1] = new StoredProcInput(new Long(usrId));
        }

        // Recreating configs produces no DDL here. The procedure's return value is not used.
        runStoredProc(thisConnection, packageName,
                      procName, procArg, null);
    }

    private void recreateView(XDCFConnection thisConnection,
                              long clsId,
                              String clsName)
    throws XDException
    {
        String packageName = CfMmeConst.CLS_PACKAGE;
        String procName = CfMmeConst.RECREATE_VIEW;
        StoredProcArg[] procArg = new StoredProcArg[3];
        procArg[0] = new StoredProcInput(new Long(clsId));
        procArg[1] = new StoredProcInput(clsName);
        // Like the map and drop procedures, this one returns DDL through its in/out slot, and
        // processSQL executes that DDL.
        procArg[2] = new StoredProcInputOutput(new String());

        Object ddlStmt = runStoredProc(thisConnection, packageName,
                                       procName, procArg, null);

        processSQL(thisConnection, (String)ddlStmt);
    }

    private void deleteRelatedEntities(XDCFConnection thisConnection,
                                      long clsId)
    throws XDException
    {
        //delete all fields/views associated with the class
        String packageName = CfMmeConst.CNF_PACKAGE;
        String procName = CfMmeConst.DELETE_CLASS_CONFIGS;
        StoredProcArg[] procArg = new StoredProcArg[1];
        // Only the class id is passed. The stored procedure decides which configs belong to the
        // class.
        procArg[0] = new StoredProcInput(new Long(clsId));

        runStoredProc(thisConnection, packageName,
                      procName, procArg, null);

    }

    private void deletePhysicalTable(XDCFConnection thisConnection,
                                     XDItem item,
                                     String className)
    throws XDException
    {
        // The id and table name are both read from the item itself. DROP_CLASS returns DDL in slot
        // 2, which processSQL runs after the procedure call.
        long clsId = Long.parseLong(item.getObjectID());
        String clsName = (String)getPropValue(item,
                                              "S_CLS_NAME");

        String packageName = CfMmeConst.CLS_PACKAGE;
        String procName = CfMmeConst.DROP_CLASS;
        StoredProcArg[] procArg = new StoredProcArg[3];
        procArg[0] = new StoredProcInput(new Long(clsId));
        procArg[1] = new StoredProcInput(clsName);
        procArg[2] = new StoredProcInputOutput(new String());

        Object ddlStmt = runStoredProc(thisConnection, packageName,
                                       procName, procArg, null);

        processSQL(thisConnection, (String)ddlStmt);

    }

    private void resetClsAction(XDCFConnection thisConnection,
                                long clsId)
    throws XDException
    {
        //reset class action
        String packageName = CfMmeConst.CLS_PACKAGE;
        String procName = CfMmeConst.SET_CLS_ACTION;
        StoredProcArg[] procArg = new StoredProcArg[2];
        procArg[0] = new StoredProcInput(new Long(clsId));
        // The action is reset by passing integer 0 to SET_CLS_ACTION for this class.
        procArg[1] = new StoredProcInput(new Integer(0));
        runStoredProc(thisConnection, packageName,
                      procName, procArg, null);

    }
    
    private int getCount(XDCFConnection thisConnection, String className)
    throws XDException
    {
        // execute class query
        XDItemSet itemset = getXDItemSetForCondition(
                                thisConnection, className,
                                null, null);
        // Runs an unfiltered query on the given table name through getXDItemSetForCondition and
        // returns the item set's total count, which beforeDBModify stores as S_CLS_NOBJECT.
        return itemset.getTotalItemCount();
    }

    private void fixOwnerClass(XDCFConnection thisConnection,
                               long clsId)
    throws XDException
    {
        //set owner class
        String packageName = CfMmeConst.CLS_PACKAGE;
        String procName = CfMmeConst.SET_CLS_OWNER_CLASS;
        StoredProcArg[] procArg = new StoredProcArg[1];
        // The procedure takes only the class id. afterDBModify calls it after a label change.
        procArg[0] = new StoredProcInput(new Long(clsId));
        runStoredProc(thisConnection, packageName,
                      procName, procArg, null);

    }

}
