package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.data.RecordInfo;
import com.i2.explore.jaguar.server.db.util.DeletePermissionDeniedException;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * Executes a delete
 * 
 * 
 */
public class DeleteExecutor extends EditExecutor {

    /**
     * Constructor for the DeleteExecutor object
     * 
     * @param session
     *                the EJB session
     * @param service
     *                the query service
     * @param broker
     *                the database broker
     */
    public DeleteExecutor(EJBSessionInfo session, QueryService service, DBBroker broker) throws XDEditException {
        super(session, service, broker);
    }

    /**
     * Deletes the object of the given row from its class table and all
     * parent class tables.
     * 
     * @return null on success, otherwise the error information
     */
    @Override
    public ReturnStruct execute(EditData data, int row, EditOptions editOptions) {

        super.init(editOptions);

        Vector deleteSqls;
        StringBuffer deleteSql;
        String className = null;
        String idName = "OBJ_ID";

        try {
            startTimer();
            showElapsedTime(className, "Begin Delete");

            String objId = data.getObjectId(row);
            String classId = data.getClassId(row);
            if (classId == null) {
                classId = data.getSrcClassId(row);
            }

            className = getActualBottomClass(classId, objId);
            showElapsedTime(className, "Fetch the actual bottom class");
            // Meta model classes cannot be deleted
            if (_broker.isMetaModelClass(className)) {
                return new ReturnStruct(new XDEditException.MetaClassEditException(), _session);
            }
            boolean isRootlessOrFactTable = false;
            TableInfo tableInfo = _broker.getTableByName(className);
            if (tableInfo.isInRootlessNonFactHierarchy() || tableInfo.isInFactHierarchy()) {
                isRootlessOrFactTable = true;
            }
            // Check the session to see if specific permission checking is
            // required for the delete
            if (!_session.isCFActive() && _editOptions.isPermissionChecking()
                    && !_session.getLoginInfo().getUserInfo().isSuperUser()) {
                // Rootless and fact tables are checked with table level
                // delete permissions, all others per object
                if (isRootlessOrFactTable) {
                    String userID = _session.getLoginInfo().getUserId() + "";
                    Vector userGroups = _session.getLoginInfo().getUserGroups();
                    userGroups = _broker.getManagedGroups(userGroups);
                    if (!tableInfo.hasDeletePermissions(userID, userGroups)) {
                        throw new DeletePermissionDeniedException(tableInfo.getDisplayLabel(), _session.getLoginInfo()
                                .getUserName());
                    }
                }
                else {

                    try {
                        _broker.checkPermissions("DELETE", _session.getLoginInfo().getUserName(), className, Long
                                .parseLong(objId));
                    }
                    catch (PermissionDeniedException e) {
                        throw new DeletePermissionDeniedException(tableInfo.getDisplayLabel(), _session.getLoginInfo()
                                .getUserName());
                    }
                    showElapsedTime(className, "Permissions Checking");
                }
            }
            // get a full detail field tree for this className
            if (ServerLog._show._edit)
                ServerLog.info(_session.getSessionId(), "Getting Full Detail Field Tree for table: " + className
                        + "\n:");
            LinkField baseField = generateEditFieldTree(_userId, _broker, className);
            showElapsedTime(className, "Get Edit Field Tree");

            if (ServerLog._show._edit)
                ServerLog.info(_session.getSessionId(), "Full Detail Field Tree\n:" + baseField.toString());

            // validate the client data before completing the delete
            if (_editOptions.isPermissionChecking()) {
                DeleteValidateVisitor valVisitor = new DeleteValidateVisitor(baseField, className, _session, _broker,
                        _editOptions);
                baseField.accept(valVisitor);
                if (valVisitor.isInError()) {
                    return new ReturnStruct(valVisitor.getErrorInfos());
                }
            }

            // Get an unmodified copy of the object before copying in the client
            // data. It may be needed for custom function before delete event
            RecordInfo orgDBObject = null;
            Field origField = null;

            boolean hasCFunctions = _cfManager.hasDeleteCustomFunctions(className);

            // if any of the custom triggers for this table are activated
            if (hasCFunctions) {
                orgDBObject = getOriginalDBObject(className, baseField, objId);
                showElapsedTime(className, "Get Original DB Object");

                // the base field of the object as loaded from the database
                origField = orgDBObject.getBaseField();

            }

            copyClientData(data, row, baseField);
            showElapsedTime(className, "Copy Client Data");

            // do the before delete trigger now....
            // only if at least one custom function is registered
            if (hasCFunctions) {
                try {
                    _cfManager.beforeDelete(className, origField, baseField);
                    showElapsedTime(className, "Before Delete Trigger");
                }
                catch (XDException ex) {
                    return new ReturnStruct(ex, _session);
                }
            }

            // Perform cascade operations, like deleting child rows from other
            // tables etc
            performCascadeOperations(className, null, objId);
            showElapsedTime(className, "Cascade Operations");

            // do the before DB delete trigger now....
            // only if at least one custom function is registered
            if (hasCFunctions) {
                try {
                    _cfManager.beforeDBDelete(className, origField, baseField);
                    showElapsedTime(className, "Before DB Delete Trigger");
                }
                catch (XDException ex) {
                    return new ReturnStruct(ex, _session);
                }
            }

            String useExpressionEngine = AppServerHook.getServerConfig().getConfig("EXPRESSION_ENGINE");
            boolean isAfterDB = false;
            if (useExpressionEngine == null) {
                useExpressionEngine = "false";
            }
            if (_editOptions.isExecuteExpression() && useExpressionEngine.equals("true")) {
                if (orgDBObject == null)
                    orgDBObject = getOriginalDBObject(className, baseField, objId);
                try {
                    executeExpression(editOptions, baseField, className, orgDBObject, 4,
                            isAfterDB);
                }
                catch (XDEditException ex) {
                    return new ReturnStruct(ex, _session);
                }
            }
            StringBuffer whereClause = new StringBuffer(" WHERE ").append(idName).append(" = ").append(
                    Long.parseLong(objId));
            deleteSqls = new Vector();
            String table = className;
            while (table != null) {
                tableInfo = _broker.getTableByName(table);
                if (isRootlessOrFactTable && tableInfo.getParent() == null) {
                    break;
                }
                deleteSql = new StringBuffer("DELETE FROM ").append(table).append(whereClause.toString());
                deleteSqls.addElement(deleteSql.toString());
                table = _broker.getParent(table);
            }

            // now delete this object from the database
            update(className, deleteSqls);

            // do the after DB delete trigger now....
            // only if at least one custom function is registered
            if (hasCFunctions) {
                try {
                    _cfManager.afterDBDelete(className, origField, baseField);
                    _cfManager.recordModifiedTable(className);
                    showElapsedTime(className, "After DB Delete Trigger");
                }
                catch (XDException ex) {
                    return new ReturnStruct(ex, _session);
                }
            }

            if (_editOptions.isExecuteExpression() && useExpressionEngine.equals("true")) {
                isAfterDB = true;
                if (orgDBObject == null)
                    orgDBObject = getOriginalDBObject(className, baseField, objId);
                try {
                    executeExpression(editOptions, baseField, className, orgDBObject, 4,
                            isAfterDB);
                }
                catch (XDEditException ex) {
                    return new ReturnStruct(ex, _session);
                }
            }

            // And finally delete the object id from the edit cache
            _broker.getEditCache().deleteObjID(objId);
            showElapsedTime(className, "Clear OBJ_ID cache");
            // we need this status state to be set for a delete
            data.setStatus(row, 3);
            showTotalTime(className, "End Delete");
            return null;
        }
        catch (XDException e) {
            return new ReturnStruct(e, _session);
        }
    }

    /**
     * No general purpose validations for deletes.
     */
    protected ReturnStruct performValidations(Field baseField, String className, String objId) throws XDException {

        // no general purpose validations for deletes
        return null;

    }

    /**
     * No specific unique primary key validation for deletes, as there is no
     * pattern involved.
     * 
     * @param className
     *                the class name
     * @return always true
     */
    protected boolean performUniquePKeyValidation(String className, Field baseField, String objId) throws XDException {
        // no pattern validation for deletes
        return true;
    }
}
