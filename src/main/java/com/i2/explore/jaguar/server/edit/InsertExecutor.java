/*
 * Carries out the insert of one row of client edit data as a fixed sequence of steps over a field
 * tree built for the target class. execute first resolves the class from its id, turns away
 * meta-model and non-bottom classes and checks insert permission. It then copies the client values
 * into the tree and runs visitors and triggers in order: sequences, object id, defaults, case
 * style, pointer ids, root properties, time stamps, valid values and validations, the before-DB
 * trigger and the optional expression engine. Last come SQL generation and execution, the after-DB
 * trigger, the returned data and permissions. Rejections and caught XDExceptions come back as a
 * ReturnStruct, and null means success. The order matters because later steps read the EDIT_VALUE
 * properties that earlier steps write.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.EditCacheBusiness;
import com.i2.explore.jaguar.server.db.data.DBClassPermission;
import com.i2.explore.jaguar.server.db.util.InsertPermissionDeniedException;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilder;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class InsertExecutor extends EditExecutor {

    public InsertExecutor(EJBSessionInfo session, QueryService qProxy, DBBroker broker) throws XDEditException {
        super(session, qProxy, broker);
    }

    /**
     * Returns null on success, after setting the row's status to 1. A rejection comes back as a
     * ReturnStruct that either wraps an exception with the session or holds a vector of error
     * infos.
     */
    public ReturnStruct execute(EditData editData, int row, EditOptions options) {
        super.init(options);
        // Still null for the first timing call; it is filled in once the class id is resolved to a
        // table.
        String baseTable = null;
        ReturnStruct retStruct = null;
        try {
            startTimer();
            showElapsedTime(baseTable, "Begin Insert");

            //##################    VISIT 0 - Get the base table name    ###################
            String classId = editData.getClassId(row);
            if(classId == null) {
                return new ReturnStruct(new XDEditException.NullTargetClassForInsertionException(
                                                                                                    "classID is null"),
                                           _session);
            }
            TableInfo tableInfo = _broker.getTableById(Long.parseLong(classId));
            baseTable = tableInfo.getTableName();
            // Meta-model classes are never inserted through this path.
            if(_broker.isMetaModelClass(baseTable)) {
                return new ReturnStruct(new XDEditException.MetaClassEditException(), _session);
            }
            // Check permissions first
            checkInsertPermissions(_session.getLoginInfo().getUserName(),
                                      baseTable, tableInfo.getDisplayLabel());
            showElapsedTime(baseTable, "Permissions Checking");

            //##################    VISIT 0.5 - Check if it's a bottom class    ###################
            if(!_broker.isBottomTable(baseTable)) {
                // Only bottom classes take inserts; the exception names the table that was
                // refused.
                XDEditException.BottomClassRequiredException ex =
                    new XDEditException.BottomClassRequiredException(baseTable);
                return new ReturnStruct(ex, _session);
            }

            //##################    VISIT 1 - Generate Entire Tree of Fields with Appriate Properties   #####
            LinkField baseField = generateEditFieldTree(_userId, _broker, baseTable);
            if(ServerLog._show._edit) {
                ServerLog.info(_session.getSessionId(), "Full Detail Field Tree\n:" + baseField.toString());
            }
            showElapsedTime(baseTable, "Get Edit Field Tree");
            if(ServerLog._show._edit) {
                ServerLog.info(_session.getSessionId(), "BEGIN Copying Client Data");
            }
            // Client values for this row are placed in the tree before any visitor runs, so the
            // generators and checks below act on the user's input.
            copyClientData(editData, row, baseField);
            showElapsedTime(baseTable, "Copy Client Data");
            if(ServerLog._show._edit) {
                ServerLog.info(_session.getSessionId(), "DONE Copying Client Data");
            }
            insertAutoManagedVVs(baseField);

            //##################    Before Insert Trigger  #####
            try {
                // The before-insert trigger sees the tree after client data is copied, but before
                // sequences, object id and defaults are set. Its XDException stops the insert.
                _cfManager.beforeInsert(baseTable, baseField);
                showElapsedTime(baseTable, "Before Insert Trigger");
            }
            catch(XDException e) {
                return new ReturnStruct(e, _session);
            }


            //##################    VISIT 2 - Process Sequence Type Fields for insert   ######################
            baseField.accept(new InsertSequenceVisitor(_broker, baseField, options));
            showElapsedTime(baseTable, "Sequence Processing");

            //##################    VISIT 2.5 - Set Obj_ID     ######################
            String objId = setObjectIdValue(baseField);
            // objId, returned by setObjectIdValue, is passed to getDataToReturn later and parsed
            // as a long to set permissions.
            showElapsedTime(baseTable, "Set OBJ_ID");
            //##################    VISIT 2.7 - Process Default Values     ######################
            baseField.accept(new DefaultValueVisitor(baseField));
            showElapsedTime(baseTable, "Default Value Processing");
            //##################    VISIT 3 - Convert to proper case   ######################
            baseField.accept(new CaseStyleVisitor());
            showElapsedTime(baseTable, "Case Style Conversion");

            //##################    VISIT 4 - Get PointerIds given PK Properties   ######################
            Vector errorInfos = getPtrIdsGivenPKeys(baseField);
            // A non-empty vector from the pointer-id lookup ends the insert with those error
            // infos; a null or empty one lets it go on.
            if(errorInfos != null && errorInfos.size() > 0) {
                return new ReturnStruct(errorInfos);
            }
            showElapsedTime(baseTable, "Get Pointer Ids");

            //##################    VISIT 5 - Set Values for Root Class Properties  ###########
            RootValueSetVisitor rvsv =
                new RootValueSetVisitor(baseField, _broker, _preferredGroup, _userId, true, options);
            baseField.accept(rvsv);
            showElapsedTime(baseTable, "Set Values For Root Class Properties");
            // The group id the user chose, read from the visitor after it has run. It may be null,
            // and the null case is settled before read permissions are set.
            String userSpecifiedGroupIdStr = rvsv.getUserSpecfiedGrpId();

            //##################    VISIT 4 - Set Time-Stamps and certain Manager Properties   #####
            baseField.accept(new TimeStampVisitor(_session, _broker));
            showElapsedTime(baseTable, "Time Stamp Processing");
            //##################    VISIT 5 - Check Valid Values, Required etc.   ######################
            fetchValidValues(baseField, baseTable);
            // translateEvvs runs between fetching valid values and validating, and a non-null
            // result from either stops the insert.
            retStruct = translateEvvs(baseTable, baseField);
            if(retStruct != null) {
                return retStruct;
            }
            retStruct = performValidations(baseField, baseTable, null);

            if(retStruct != null) {
                return retStruct;
            }

            //##################    VISIT 6 - Unique Constraint Check   ######################
            if(options.getUniquePrimaryKeyCheckingMode()) {
                // When the option is on, the uniqueness check runs here and again once the insert
                // SQL has been built.
                performUniquePKeyValidation(baseTable, baseField, null);
            }
            //##################    VISIT 65 - Before DB Events   ######################
            try {
                CFManager.ReturnValue proxyRet = _cfManager.beforeDBInsert(baseTable, baseField);
                showElapsedTime(baseTable, "Before DB Insert Trigger");
                // The before-DB trigger may change property values. Only when it reports a change
                // does handleBeforeDBPropertyValueChange run, and its non-null result stops the
                // insert before any SQL is built.
                if(proxyRet != null && proxyRet.didAnyPropertyValuesChange()) {
                    retStruct = handleBeforeDBPropertyValueChange(baseField, baseTable, null, proxyRet);
                    if(retStruct != null) {
                        return retStruct;
                    }
                }
            }
            catch(XDException e) {
                return new ReturnStruct(e, _session);
            }

            //##################    VISIT 7.1 - Execute Expression   ######################
            /*
             * Run the Expression Engine - only if the EXPRESSION_ENGINE server config is "true".
             */
            String flag = null;
            boolean isAfterDB = false;
            // Only the exact string "true" turns the engine on; a missing value becomes "false",
            // and "TRUE" also leaves it off.
            flag = AppServerHook.getServerConfig().getConfig("EXPRESSION_ENGINE");
            if(flag == null) {
                flag = "false";
            }
            // Both the per-edit option and the server flag must be on; the same test guards the
            // after-DB run further down.
            if(_editOptions.isExecuteExpression() && flag.equals("true")) {
                boolean isVVCheckRequired = false;
                try {
                    // This is the run before the database write (isAfterDB false). A true result
                    // brings a fresh fetch of valid values and a second validation.
                    isVVCheckRequired = executeExpression(options, baseField, baseTable, null, 1, isAfterDB);
                }
                catch(XDEditException e) {
                    return new ReturnStruct(e, _session);
                }
                showElapsedTime(baseTable, "Execute Expression");
                if(isVVCheckRequired) {
                    if(ServerLog._show._edit) {
                        ServerLog.info(_session.getSessionId(), "Valid Value Check after Expression Execution.");
                    }
                    //##################    VISIT 5 - Check Valid Values   ######################
                    fetchValidValues(baseField, baseTable);
                    retStruct = performValidations(baseField, baseTable, null);
                    if(retStruct != null) {
                        return retStruct;
                    }
                }
                //##################    VISIT 7.2 - Convert to proper case POST EX  ######################
                baseField.accept(new CaseStyleVisitor());
                // Case style is applied again so that values written by expressions get the same
                // conversion as the others.
                showElapsedTime(baseTable, "Case Style Conversion");
            }

            //##################    VISIT 7.5 - Set Escaped @SYSDATE Values   ######################
            baseField.accept(new EscapedAtSysdateVisitor());
            showElapsedTime(baseTable, "Escaped @SYSDATE Processing");
            //##################    VISIT 8 - Build Insert SQL   ######################
            // Some fields have EDIT_VALUE so we need to add FOR_EDIT property on them as well
            HashVisitor hashVisitor = new HashVisitor(baseField);
            baseField.accept(hashVisitor);
            Hashtable fieldTable = hashVisitor.getResultHashTable();
            Field field;
            // Every field in the flattened tree that carries an EDIT_VALUE, for example one filled
            // from a sequence, gets FOR_EDIT=true before the tree goes to SQLBuilder.
            Enumeration en = fieldTable.elements();
            while(en.hasMoreElements()) {
                field = (Field) en.nextElement();
                if(field.getProperty("EDIT_VALUE") != null) {
                    field.addProperty("FOR_EDIT", "true");
                }
            }
            showElapsedTime(baseTable, "Prepare for SQL builder");
            if(ServerLog._show._edit) {
                ServerLog.info(_session.getSessionId(), "Field Tree For Insert:\n" + baseField.toString());
            }
            SQLBuilder builder = new SQLBuilder(_broker.getEntityGroups(), _session.getLoginInfo());
            // generateInserts yields a vector of statements, which update executes for the base
            // table.
            Vector insertSqls = builder.generateInserts(baseField, baseTable, null);
            if(options.getUniquePrimaryKeyCheckingMode()) {
                performUniquePKeyValidation(baseTable, baseField, null);
            }
            //##################    VISIT 9 - Execute Insert SQLs   ######################
            update(baseTable, insertSqls);
            //##################    VISIT 65 - After DB Events   ######################
            try {
                // The after-DB trigger and the record of the modified table run only after the
                // insert SQL has executed, and an XDException from either is still returned as a
                // ReturnStruct.
                _cfManager.afterDBInsert(baseTable, baseField);
                _cfManager.recordModifiedTable(baseTable);
                showElapsedTime(baseTable, "After DB Insert Trigger");
            }
            catch(XDException e) {
                return new ReturnStruct(e, _session);
            }
            //##################    VISIT 10.1 - Execute Expression After DB   ######################
            if(_editOptions.isExecuteExpression() && flag.equals("true")) {
                // Second expression run, flagged as after the database write; its boolean result
                // is not used.
                isAfterDB = true;
                try {
                    executeExpression(options, baseField, baseTable, null, 1, isAfterDB);
                }
                catch(XDEditException e) {
                    return new ReturnStruct(e, _session);
                }
                showElapsedTime(baseTable, "Execute Expression - After DB");
            }
            //##################    VISIT 10 - Fetch Resultset to Return   ######################
            getDataToReturn(editData, options, row, baseTable, baseField, objId);
            showElapsedTime(baseTable, "Get Data to return");
            //##################    VISIT 11 - Set Default Permissions for the Object   ######################
            _broker.setPermissions(_userId, _session.getLoginInfo().getUserName(),
                                      _session.getLoginInfo().getUserGroups(), baseTable, Long.parseLong(objId));
            showElapsedTime(baseTable, "Set Default Permissions");
            // Choosing the group: a group the user gave wins, then the preferred group, else 0.
            // For example, a null string with preferred group 7 gives 7, while the string "12"
            // gives 12 even when a preferred group exists.
            long userSpecifiedGroupId = 0;
            if(userSpecifiedGroupIdStr == null && _preferredGroup != null) {
                userSpecifiedGroupId = _preferredGroup.getGroupId();
            }
            else if(userSpecifiedGroupIdStr != null) {
                userSpecifiedGroupId = Long.parseLong(userSpecifiedGroupIdStr);
            }

            // Does the class require ReadOwnership - if so, as insert fails without it
            if(((tableInfo.getItemReadOwnershipType() == 'G') ||
                    (tableInfo.getItemReadOwnershipType() == 'N')) &&
                userSpecifiedGroupId == 0) {
                // Classes whose read-ownership type is G or N need a group, so a group id of 0
                // turns the insert away here.
                XDEditException.UserGroupNotSpecifiedException ugex =
                    new XDEditException.UserGroupNotSpecifiedException(
                                                                          _session.getLoginInfo().getUserName());
                return new ReturnStruct(ugex, _session);
            }
            // Read permissions are keyed by the group chosen above and by the object id set
            // earlier in this insert.
            _broker.setReadPermissions(_userId, userSpecifiedGroupId, baseTable, Long.parseLong(objId));
            //##################    VISIT 12 - Return Values   ######################
            editData.setStatus(row, 1);
            showTotalTime(baseTable, " End Insert");
            return null;
        }
        catch(XDException e) {
            return new ReturnStruct(e, _session);
        }
    }

    /**
     * Runs InsertValidateVisitor only when permission, required-value or valid-value checking is
     * enabled. Returns the visitor's error infos when it flagged any, an exception wrapper on
     * XDException, or null to let the insert go on.
     */
    protected ReturnStruct performValidations(Field baseField, String baseTable, String objId) {
        try {
            if(_editOptions.isPermissionChecking()
                || _editOptions.isRequiredValueChecking()
                || _editOptions.isValidValueChecking()) {
                InsertValidateVisitor validateVisitor =
                    new InsertValidateVisitor(baseField, baseTable, _session, _broker,
                                                 _editOptions);
                baseField.accept(validateVisitor);
                if(validateVisitor.isInError()) {
                    return new ReturnStruct(validateVisitor.getErrorInfos());
                }
            }
            showElapsedTime(baseTable, "Perform Validations (Required, Enum etc.)");
            return null;
        }
        catch(XDException e) {
            return new ReturnStruct(e, _session);
        }
    }

    /**
     * Delegates to verifyPKeyUniqueness with a null object id and returns true whenever it returns
     * at all, so problems can surface only as a thrown XDException.
     */
    protected boolean performUniquePKeyValidation(String baseTable, Field baseField,
                                                                 String objId)
        throws XDException {
        verifyPKeyUniqueness(baseTable, baseField, null);
        showElapsedTime(baseTable, "Primary Key Uniqueness Verification");
        return true;
    }

    /**
     * Does nothing when the session reports CF active, when permission checking is off or when the
     * user is a super user. Otherwise it fetches the class permission through the edit cache and
     * throws InsertPermissionDeniedException when none is found or insert is not granted.
     */
    private void checkInsertPermissions(String userName, String baseTable,
                                                       String classLabel)
        throws XDException {
        if(!_session.isCFActive() && _editOptions.isPermissionChecking() &&
            !_session.getLoginInfo().getUserInfo().isSuperUser()) {
            EditCacheBusiness editCache = _broker.getEditCache();
            Vector groups = _session.getLoginInfo().getUserGroups();
            // The login groups are swapped for the broker's managed groups before the permission
            // lookup.
            groups = _broker.getManagedGroups(groups);
            DBClassPermission cperm =
                editCache.getClassPermission(_broker, userName, groups, baseTable);
            if(cperm != null && cperm.hasInsertPermission()) {
                if(ServerLog._show._edit) {
                    ServerLog.info(_session.getSessionId(),
                                      "User has Insert Permission for class:" + baseTable);
                }
            }
            else {
                throw new InsertPermissionDeniedException(classLabel, userName);
            }
        }
    }

}
