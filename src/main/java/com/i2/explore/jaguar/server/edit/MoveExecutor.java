/*
 * Moves an existing object from the table of its current class into the bottom table of another
 * class in the same hierarchy, keeping the rows that both classes share. execute first resolves
 * the source and destination tables and their nearest shared ancestor, then checks permissions. It
 * then builds a destination field tree from the stored record, the client's values and an optional
 * second row, and runs it through the visitor pipeline in updateBaseField. After that it deletes
 * the source rows below the shared ancestor, inserts the destination rows and updates the shared
 * ancestor tables with changed values and the new class id. The fields _srcTable, _destTable and
 * _commonParent are per-instance state that execute overwrites on each call. They must be set
 * before validateChecking, FindCommonParent and updateBaseField read them, so those calls keep
 * their order in execute.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.Crc32;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.DacException;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.data.RecordInfo;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.jaguar.server.db.util.DeletePermissionDeniedException;
import com.i2.explore.jaguar.server.db.util.InsertPermissionDeniedException;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilder;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MoveExecutor extends EditExecutor
{
    /**
     * Name of the destination bottom table, looked up from the row's class id in execute;
     * updateBaseField and validateChecking read it, so it must be set before either runs.
     */
    private String _destTable;

    public MoveExecutor(EJBSessionInfo session, QueryService queryService, DBBroker broker) throws XDEditException
    {
        super(session, queryService, broker);
    }

    /**
     * Returns null when the move succeeds, after clearing and refilling the row and setting its
     * status. Every failure is returned as a ReturnStruct rather than thrown: bad ids, permission
     * or validation errors, hook vetoes and XDExceptions from the broker.
     */
    public ReturnStruct execute(EditData editData, int row, EditOptions options)
    {
        super.init(options);
        // Key column used to build the WHERE clause for the DELETE statements against each source
        // table.
        String idName = "OBJ_ID";
        String objId = editData.getObjectId(row);
        String srcClassID = editData.getSrcClassId(row);
        // Optional second set of client values; when present it is copied onto the destination
        // tree last, so its values override both stored and row values.
        EditData.RowReference rowRef = editData.getRowReferenceForMove(row);
        if (objId == null)
        {
            return new ReturnStruct(new XDEditException("Null object id for Move"), _session);
        }
        long objIdValue;
        try
        {
            // Parsing rejects a non-numeric id before any database work, and the numeric value is
            // later appended unquoted, e.g. "42" gives " WHERE OBJ_ID = 42".
            objIdValue = Long.parseLong(objId);
        }
        catch (NumberFormatException nfe)
        {
            return new ReturnStruct(new XDEditException("Invalid object id for Move:" + objId), _session);
        }
        try
        {
        	// Reset so a table name left over from an earlier call on this instance can never be
        	// used.
        	_srcTable = null;
            // An explicit source class id wins; without one the object's current bottom table is
            // looked up from its id.
            if(srcClassID != null) {
				_srcTable = _broker.getTableById(Long.parseLong(srcClassID)).getTableName();
            } else {
            	_srcTable = _broker.getBottomTable(objId);
            }
        	

            if (ServerLog._show._edit)
            {
                ServerLog.info(_session.getSessionId(), "\nSource Table:" + _srcTable);
            }
        }
        catch (DataLoadException e1)
        {
            return new ReturnStruct(e1, _session);
        }
        String classId = editData.getClassId(row);
        if (classId == null)
        {
            return new ReturnStruct(new XDEditException("Null destination class specified for move operation"),
                    _session);
        }
        try
        {
            TableInfo tableInfo = _broker.getTableById(Long.parseLong(classId));
            _destTable = tableInfo.getTableName();
            // Needs both _srcTable and _destTable set above; throws if either is a meta model
            // class or the destination still has child classes.
            validateChecking(editData, row);
            // May be null when the two chains share no table; the delete loop then climbs to the
            // top of the source chain and the update loop does not run at all.
            _commonParent = FindCommonParent(_srcTable, _destTable);

            if (ServerLog._show._edit)
            {
                ServerLog.info(_session.getSessionId(), "\ncommonParent:" + _commonParent);
            }
            // The common parent followed by all its concrete ancestors; it drives the insert
            // generation and later supplies the tables that still need a CLASS_ID field.
            Vector parentHierarchyVec = getParentHierarchy(_commonParent, null);
            
          //check permissions on Insert and delete            
            if(!_session.isCFActive() && options.isPermissionChecking() && !(_session.getLoginInfo().getUserInfo().isSuperUser())) {

            	boolean isRootlessOrFactTargetTable = false;
	            TableInfo ti = _broker.getTableByName(_destTable);
    	        if(ti.isInRootlessNonFactHierarchy() || ti.isInFactHierarchy()) {
        	    	isRootlessOrFactTargetTable = true;
	            }
    	        if (isRootlessOrFactTargetTable) {
        	        String userID = _session.getLoginInfo().getUserId() + "";
            	    Vector groups = _session.getLoginInfo().getUserGroups();
                	groups = _broker.getManagedGroups(groups);
        	        if(!ti.hasCreatePermissions(userID, groups)) {
            		    throw new InsertPermissionDeniedException(ti.getDisplayLabel(), _session.getLoginInfo().getUserName());
            	    }
    	        } else {
    	            try {
            	        _broker.checkPermissions("INSERT", _session.getLoginInfo().getUserName(), _destTable, Long.parseLong(objId));
                	        } catch (PermissionDeniedException e) {
                    	    throw new InsertPermissionDeniedException(ti.getDisplayLabel(), _session.getLoginInfo().getUserName());
                    	}
        	    }

            	boolean isRootlessOrFactSourceTable = false;
            	// ti is reassigned here so the delete error reports the source table's label, not
            	// the destination's.
            	ti = _broker.getTableByName(_srcTable);
            	if(ti.isInRootlessNonFactHierarchy() || ti.isInFactHierarchy()) {
            		isRootlessOrFactSourceTable = true;
            	}
            	if (isRootlessOrFactSourceTable) {
               	    String userID = _session.getLoginInfo().getUserId() + "";
            	    Vector groups = _session.getLoginInfo().getUserGroups();
            	    groups = _broker.getManagedGroups(groups);
            	    if(!ti.hasDeletePermissions(userID, groups)) {
               	        throw new DeletePermissionDeniedException(ti.getDisplayLabel(), _session.getLoginInfo().getUserName());
            	    }	            
            	} else {
	            	try {
        	        	_broker.checkPermissions("DELETE", _session.getLoginInfo().getUserName(), _srcTable, Long.parseLong(objId));
            	    } catch (PermissionDeniedException e) {
                		throw new DeletePermissionDeniedException(ti.getDisplayLabel(), _session.getLoginInfo().getUserName());
            	    }
            	}
            
            }
            // Source-shaped tree that receives only the client's edits, kept apart from the stored
            // values so both can be passed to the CF hooks.
            LinkField clientField = generateEditFieldTree(_userId, _broker, _srcTable);

            RecordInfo orgDBObject = getOriginalDBObject(_srcTable, clientField, objId);
            LinkField origField = orgDBObject.getBaseField();

            if (ServerLog._show._edit)
            {
                ServerLog.info(_session.getSessionId(), "original field\n:" + origField.toString());
            }
            copyClientData(editData, row, clientField);

            // Order matters: stored values are copied first and client values second, so a client
            // edit overwrites the stored value for the same field.
            LinkField destField = generateEditFieldTree(_userId, _broker, _destTable);
            destField = copyData(origField, destField, options);
            destField = copyData(clientField, destField, options);
            if (rowRef != null)
            {
                copyClientData(rowRef.getEditData(), rowRef.getIndex(), destField);
            }

            if (options.getUniquePrimaryKeyCheckingMode())
            {
                // Runs against the destination table with the moving object's id, before any
                // visitor or database change.
                performUniquePKeyValidation(_destTable, destField, objId);
            }

            // Secure values are processed before auto-managed valid values are inserted and before
            // the pipeline in updateBaseField runs.
            destField.accept(new SecureValueVisitor(_session.getLoginInfo()));
            insertAutoManagedVVs(destField);
            ReturnStruct retStruct = null;
            try
            {
                // A hook exception here aborts the move before any statement has been sent to the
                // database.
                _cfManager.beforeMove(_srcTable, _destTable, origField, clientField, destField, _commonParent);
            }
            catch (XDException e)
            {
                return new ReturnStruct(e, _session);
            }
            // A non-null result carries validation or pointer errors; nothing has been written
            // yet, so returning it leaves the data untouched.
            retStruct = updateBaseField(destField, _editOptions);
            if (retStruct != null)
            {
                // validation error...
                return retStruct;
            }
            if (ServerLog._show._edit)
            {
                ServerLog.info(_session.getSessionId(), "Field Tree For new object:\n" + destField.toString());
            }

            // Now cascade the operations...
            Vector srcHierClsVec = getParentHierarchy(_srcTable, _commonParent);

            performCascadeOperations(_srcTable, srcHierClsVec, objId);

            StringBuffer whereClause = new StringBuffer();
            whereClause.append(" WHERE ");
            whereClause.append(idName);
            whereClause.append(" = ");
            whereClause.append(objIdValue);
            try
            {
                // Last hook before the DELETE, INSERT and UPDATE statements below are sent.
                _cfManager.beforeDBMove(_srcTable, _destTable, origField, clientField, destField, _commonParent);
            }
            catch (XDException e)
            {
                return new ReturnStruct(e, _session);
            }
            // Flattens the destination tree into a table of its fields, which the two flag passes
            // below walk.
            HashVisitor hashVisitor = new HashVisitor(destField);
            destField.accept(hashVisitor);
            Hashtable fieldTable = hashVisitor.getResultHashTable();
            java.util.Enumeration en = null;
            // A missing setting counts as "false"; expressions run only when the option is on and
            // the setting is exactly "true".
            String flag = AppServerHook.getServerConfig().getConfig("EXPRESSION_ENGINE");
            boolean isAfterDB = false;
            if (flag == null)
            {
                flag = "false";
            }
            if (_editOptions.isExecuteExpression() && flag.equals("true"))
            {
                try
                {
                    // First pass, before the database writes (isAfterDB false); the same call runs
                    // again with true after the writes succeed.
                    executeExpression(options, destField, _destTable, orgDBObject, 5, isAfterDB);
                }
                catch (XDEditException xe)
                {
                    return new ReturnStruct(xe, _session);
                }
            }
            destField.accept(new EscapedAtSysdateVisitor());
            showElapsedTime(_destTable, "Escaped @SYSDATE Processing");
            //checks for either a Rootless non fact or a fact hierarchy for not deleting the rows from those tables.
            boolean isRootlessOrFactTable = false;
            TableInfo tbleInfo = _broker.getTableByName(_srcTable);
            if(tbleInfo.isInRootlessNonFactHierarchy() || tbleInfo.isInFactHierarchy()) {
            	isRootlessOrFactTable = true;
            }
            String current = _srcTable;
            // Deletes upward from the source table and stops at the common parent, whose rows are
            // shared and kept. For rootless or fact hierarchies it also stops at a table with no
            // parent, so that root row stays. E.g. C→B→A with common parent A deletes from C, then
            // B.
            while (current != null && !current.equals(_commonParent))
            {
            	tbleInfo = _broker.getTableByName(current);
            	if(isRootlessOrFactTable && tbleInfo.getParent() == null) break;
                StringBuffer deleteSql = new StringBuffer();
                deleteSql.append("DELETE FROM ");
                deleteSql.append(current);
                deleteSql.append(whereClause.toString());
                if (ServerLog._show._edit)
                {
                    ServerLog.info(_session.getSessionId(), "deleteSql:\n" + deleteSql.toString());
                }
                _broker.update(deleteSql.toString());
                current = _broker.getParent(current); // parent...
            }
            // Every field carrying a value is flagged before the inserts are generated from the
            // tree.
            en = fieldTable.elements();
            while (en.hasMoreElements())
            {
                Field field = (Field) en.nextElement();
                String val = field.getProperty("EDIT_VALUE");
                if (val != null)
                {
                    field.addProperty("FOR_EDIT", "true");
                }
            }
            SQLBuilder builder = new SQLBuilder(_broker.getEntityGroups(), _session.getLoginInfo());
            Vector insertSqls = builder.generateInserts(destField, _destTable, parentHierarchyVec);

            if (ServerLog._show._edit)
            {
                for(int i=0;i<insertSqls.size();i++) {
                	String insertSql = (String) insertSqls.elementAt(i);
                    ServerLog.info(_session.getSessionId(), "insertSql:\n" + insertSql);
                }
            }
            // All insert statements go to the broker in one array call.
            String[] sqlArray = new String[insertSqls.size()];
            insertSqls.copyInto(sqlArray);
            _broker.update(sqlArray);
            TableInfo tf = _broker.getTableByName(_destTable);
            long destClsId = tf.getId();
            // Second pass: prepares the flags that the updates of the shared ancestor tables read.
            en = fieldTable.elements();
            while (en.hasMoreElements())
            {
                Field field = (Field) en.nextElement();
                String dbName = field.getProperty("NAME");
                String tmp = field.getProperty("TYPE");
                String alias = field.getProperty("COLUMN_ALIAS");
                // Defaults to character type when the field has no TYPE; only the first character
                // of TYPE is used.
                char type = 'c';
                if (tmp != null)
                {
                    type = tmp.charAt(0);
                }
                boolean isSecure = field.isSetTrue("IS_SECURE_READ");
                String orgDBValue = null;
                try
                {
                    // A missing alias leaves orgDBValue null, so any non-null new value then
                    // compares against null.
                    orgDBValue = orgDBObject.getValueGivenAlias(alias).getString();
                }
                catch (DacException dace)
                {
                }
                String newValue = field.getProperty("EDIT_VALUE");
                if (isSecure)
                {
                    // A secure field whose value equals the literal "?*?*?" is unflagged and
                    // skipped, so its stored value is not updated.
                    if (newValue != null && newValue.equals("?*?*?"))
                    {
                        field.removeProperty("FOR_EDIT"); // was set in the
                                                          // above if...
                        continue;
                    }
                }
                // Class id columns are always forced to the destination class id. A CLASS_ID field
                // owned by a shared table removes that table from the list, so the loop below adds
                // no second CLASS_ID field for it.
                if (dbName.equals("CLASS_ID") || dbName.equals("BOTTOM_CLASS_ID"))
                {
                    field.addProperty("FOR_EDIT", "true");
                    field.addProperty("EDIT_VALUE", destClsId + "");
                    String ownerTable = field.getProperty("OWNER_TABLE");
                    if (dbName.equals("CLASS_ID") && parentHierarchyVec.contains(ownerTable))
                    {
                        parentHierarchyVec.removeElement(ownerTable);
                    }
                }
                else
                {
                    if (newValue != null)
                    {
                        // For other fields the flag is added when the new value differs from the
                        // stored one under the field's type; this pass never clears a flag set
                        // earlier.
                        if (ValueInfo.areDifferent(newValue, orgDBValue, type))
                        {
                            field.addProperty("FOR_EDIT", "true");
                        }
                    }
                }
            } // while
            // Adds a CLASS_ID field for each shared table that had none in the tree. Each gets the
            // destination class id and an alias built from "M" and the CRC of "CLASS_ID" plus the
            // table name, so the alias is the same for the same table on every call.
            en = parentHierarchyVec.elements();
            Crc32 crc = new Crc32();
            while (en.hasMoreElements())
            {
                String tableName = (String) en.nextElement();
                Field field = new Field(3);
                field.addProperty("OWNER_TABLE", tableName);
                field.addProperty("NAME", "CLASS_ID");
                field.addProperty("EDIT_VALUE", destClsId + "");
                field.addProperty("TYPE", "i");
                long alias = crc.getStrSignature("CLASS_ID" + tableName, 0L);
                field.addProperty("COLUMN_ALIAS", "M" + alias);
                field.addProperty("FOR_EDIT", "true");
                destField.addChild(field);
            }
            // Updates upward from the common parent with the same root stop as the delete loop;
            // with no common parent this loop is skipped.
            current = _commonParent;
            while (current != null)
            {
            	tbleInfo = _broker.getTableByName(current);
            	if(isRootlessOrFactTable && tbleInfo.getParent() == null) break;
                String updateSql = builder.generateUpdate(destField, current);
                if (ServerLog._show._edit)
                {
                    ServerLog.info(_session.getSessionId(), "updateSql:\n" + updateSql);
                }
                _broker.update(updateSql);
                current = _broker.getParent(current);
            }
            try
            {
                // Runs only after every statement succeeded; both tables are recorded as modified.
                _cfManager.afterDBMove(_srcTable, _destTable, origField, clientField, destField, _commonParent);
                _cfManager.recordModifiedTable(_srcTable);
                _cfManager.recordModifiedTable(_destTable);
            }
            catch (XDException e)
            {
                return new ReturnStruct(e, _session);
            }
            // Clears every column of the row before getDataToReturn fills it from the moved
            // object.
            for (int i = 0; i < editData.columnSize(); i++)
            {
                editData.setNullValue(row, i);
            }
            if (_editOptions.isExecuteExpression() && flag.equals("true"))
            {
                isAfterDB = true;
                try
                {
                    executeExpression(options, destField, _destTable, orgDBObject, 5, isAfterDB);
                }
                catch (XDEditException xe)
                {
                    return new ReturnStruct(xe, _session);
                }

            }
            getDataToReturn(editData, options, row, _destTable, destField, objId);
            editData.setStatus(row, 7);
        }
        catch (XDException e)
        {
            return new ReturnStruct(e, _session);
        }
        return null;
    }

    /**
     * Runs the destination tree through, in order: sequences, defaults, case style, pointer-id
     * resolution, root-class values, timestamps, valid-value fetching, EVV translation and, if any
     * checking option is on, insert validation. Returns null when clean and a ReturnStruct at the
     * first error; any exception is converted the same way.
     */
    private ReturnStruct updateBaseField(LinkField destField, EditOptions options)
    {
        try
        {
            destField.accept(new InsertSequenceVisitor(_broker, destField, options));
            destField.accept(new DefaultValueVisitor(destField));
            destField.accept(new CaseStyleVisitor());
            // A non-empty vector lists primary keys that could not be resolved to pointer ids; the
            // remaining steps are skipped.
            Vector errorInfos = getPtrIdsGivenPKeys(destField);
            if (errorInfos != null && errorInfos.size() > 0)
            {
                return new ReturnStruct(errorInfos);
            }
            // Runs only after pointer ids resolved cleanly; the boolean argument false is passed
            // as given.
            destField.accept(new RootValueSetVisitor(destField, _broker, _preferredGroup, _userId, false, options));
            showElapsedTime(_destTable, "Set Values For Root Class Properties");
            destField.accept(new TimeStampVisitor(_session, _broker));
            fetchValidValues(destField, _destTable);
            ReturnStruct retStruct = translateEvvs(_destTable, destField);
            if (retStruct != null)
            {
                return retStruct;
            }
            // The validator runs when any one of the three checks is enabled and collects all of
            // its errors before returning.
            if (options.isPermissionChecking() || options.isRequiredValueChecking() || options.isValidValueChecking())
            {
                InsertValidateVisitor validateVisitor = new InsertValidateVisitor(destField, _destTable, _session,
                        _broker, options);
                destField.accept(validateVisitor);
                if (validateVisitor.isInError())
                {
                    return new ReturnStruct(validateVisitor.getErrorInfos());
                }
            }
        }
        catch (Exception e)
        {
            return new ReturnStruct(e, _session);
        }
        return null;
    }

    // check that neither src nor dest is a meta model class and that dest is a bottom class
    private void validateChecking(EditData editData, int row) throws DataLoadException, XDEditException
    {
        // Relies on execute having set both _srcTable and _destTable first.
        if (_broker.isMetaModelClass(_srcTable))
        {
            throw new XDEditException.MetaClassEditException();
        }
        if (_broker.isMetaModelClass(_destTable))
        {
            throw new XDEditException.MetaClassEditException();
        }
        TableInfo destTableInfo = _broker.getTableByName(_destTable);
        if (destTableInfo.hasChildren())
        {
            throw new XDEditException("Not Bottom Class:" + _destTable);
        }

    }

    /**
     * If the destination table reports the source as a parent, the source itself is the shared
     * point. Otherwise it walks the source chain bottom-up and returns the first table that is
     * also on the destination chain, i.e. the nearest shared ancestor. E.g. source C→B→A and
     * destination D→B→A give B; it returns null when the chains share nothing.
     */
    private String FindCommonParent(String srcTable, String destTable) throws DataLoadException
    {
        TableInfo destTblInfo = _broker.getTableByName(destTable);
        if (destTblInfo != null && destTblInfo.isParent(srcTable))
        {
            return srcTable;
        }
        Vector srcHierClsVec = getParentHierarchy(srcTable, null);
        Vector destHierClsVec = getParentHierarchy(destTable, null);
        Enumeration e = srcHierClsVec.elements();
        while (e.hasMoreElements())
        {
            String tableName = (String) e.nextElement();
            if (destHierClsVec.contains(tableName))
            {
                // Find TblInfo for tablename, from the HierInfo::commonparent
                // table.
                TableInfo commonParentTableInfo = _broker.getTableByName(tableName);
                return (commonParentTableInfo.getTableName());
            }
        }
        return null;
    }

    /**
     * Returns the base table's name followed by its concrete ancestors, walking upward and
     * stopping before uptoParTableName. If the base itself equals that name, the result is just
     * [base]. An unknown base gives an empty vector, and a null limit walks to the top. E.g. C→B→A
     * with limit A gives [C, B].
     */
    private Vector getParentHierarchy(String baseTableName, String uptoParTableName) throws DataLoadException
    {
        Vector tableNames = new Vector();
        String tableName = null;

        final TableInfo tblInfo = _broker.getTableByName(baseTableName);
        if (tblInfo != null)
        {
            tableName = tblInfo.getTableName();
            tableNames.addElement(tableName);
            // No need to proceed if the baseTableName itself is uptoParTableName
            if (uptoParTableName != null && uptoParTableName.equals(baseTableName))
            {
                return tableNames;
            }
            TableInfo parTblInfo = tblInfo.getConcreteParent();

            while (parTblInfo != null && (uptoParTableName == null || !uptoParTableName.equals(parTblInfo.getTableName())))
            {
                // Add table info and move up.
                tableNames.addElement(parTblInfo.getTableName());
                parTblInfo = parTblInfo.getConcreteParent();
            }
        }
        return tableNames;
    }

    /**
     * Fills the destination tree in place and returns it. When copy-values-for-move is on, fields
     * are matched by NAME and IS_PPK fields are ignored on both sides; two destination fields with
     * the same name throw. Otherwise fields are matched by COLUMN_ALIAS and a source field without
     * an alias throws. CLASS_ID and OBJ_TYPE are never copied in either mode.
     */
    private LinkField copyData(LinkField srcFieldTree, LinkField destFieldTree, EditOptions options) throws XDEditException
    {
        if (ServerLog._show._edit)
        {
            ServerLog.rawMessage(StringUtils.NEWLINE);
            ServerLog.info(_session.getSessionId(), "Start copying data...");
            ServerLog.info(_session.getSessionId(), "\nField Tree for destination before copyData:\n" + destFieldTree.toString() + "\n");
            ServerLog.info(_session.getSessionId(), "\nField Tree for source before copyData:\n" + srcFieldTree.toString());
        }
        try
        {
            HashVisitor srcHashVisitor = new HashVisitor(srcFieldTree);
            srcFieldTree.accept(srcHashVisitor);
            Hashtable srcTable = srcHashVisitor.getResultHashTable();
            HashVisitor destHashVisitor = new HashVisitor(destFieldTree);
            destFieldTree.accept(destHashVisitor);
            Hashtable destTable = destHashVisitor.getResultHashTable();
            if (options.isCopyValuesForMove())
            {
                Vector srcValidFields = new Vector();
                Enumeration sen = srcTable.elements();
                while (sen.hasMoreElements())
                {
                    Field field = (Field) sen.nextElement();
                    if (field.isSetTrue("IS_PPK"))
                    {
                        continue;
                    }
                    srcValidFields.addElement(field);
                }
                Vector destValidFields = new Vector();
                Enumeration den = destTable.elements();
                while (den.hasMoreElements())
                {
                    Field field = (Field) den.nextElement();
                    if (field.isSetTrue("IS_PPK"))
                    {
                        continue;
                    }
                    destValidFields.addElement(field);
                }
                for (int i = 0; i < srcValidFields.size(); i++)
                {
                    Field srcField = (Field) srcValidFields.elementAt(i);
                    String name = srcField.getProperty("NAME");
                    if (name.equals("CLASS_ID") || name.equals("OBJ_TYPE"))
                    {
                        continue;
                    }
                    boolean isFound = false;
                    Field destField = null;
                    for (int j = 0; j < destValidFields.size(); j++)
                    {
                        Field field = (Field) destValidFields.elementAt(j);
                        String destName = field.getProperty("NAME");
                        if (destName != null && name != null)
                        {
                            if (name.equals(destName))
                            {
                                if (isFound)
                                {
                                    // Matching by name needs exactly one destination field per
                                    // name, otherwise it would be ambiguous which one receives the
                                    // value.
                                    throw new XDEditException.MultiplePropertiesFoundException();
                                }
                                else
                                {
                                    destField = field;
                                    isFound = true;
                                }
                            }
                        }
                    }
                    if (destField != null)
                    {
                        copyValue(srcField, destField);
                    }
                }
            }
            else
            {
                Enumeration sen = srcTable.elements();
                while (sen.hasMoreElements())
                {
                    Field srcField = (Field) sen.nextElement();
                    String alias = srcField.getProperty("COLUMN_ALIAS");
                    if (alias == null)
                    {
                        throw new XDEditException("Null alias");
                    }
                    String name = srcField.getProperty("NAME");
                    if (name.equals("CLASS_ID") || name.equals("OBJ_TYPE"))
                    {
                        continue;
                    }
                    // A source field with no destination field of the same alias is skipped, so
                    // source-only columns are dropped.
                    Field destField = (Field) destTable.get(alias);
                    if (destField == null)
                    {
                        continue;
                    }
                    copyValue(srcField, destField);
                }
            }
            if (ServerLog._show._edit)
            {
                ServerLog.info(_session.getSessionId(), "Done copying client data..." + StringUtils.NEWLINE);
            }
        }
        catch (XDException e)
        {
            // Any XDException from the visitors or lookups is rethrown as an XDEditException
            // carrying its text.
            throw new XDEditException(e, e.toString());
        }

        return destFieldTree;
    }

    /**
     * Copies values between the children of two link fields, matched by NAME and recursing into
     * each matched pair. Only the first destination child with the same name receives the value.
     * It does nothing unless both fields are links and the source has children.
     */
    protected void copyPrimaryKeysValuesByDBName(Field srcField, Field destField)
    {
        boolean srcIsPointer = srcField.isLink();
        boolean destIsPointer = destField.isLink();
        if (!srcIsPointer || !destIsPointer)
        {
            // not both of them are pointers, no need to copy primary keys
            return;
        }
        // they are all pointers, iterate through children pointers and check for
        // DB names
        if (srcField.getNumOfChildren() == 0)
        {
            // no children, nothing to copy
            return;
        }
        Enumeration srcChildren = ((LinkField) srcField).getChildren();
        while (srcChildren.hasMoreElements())
        {
            Field srcF = (Field) srcChildren.nextElement();
            String srcName = srcF.getProperty("NAME");
            Enumeration destChildren = ((LinkField) destField).getChildren();
            while (destChildren.hasMoreElements())
            {
                Field destF = (Field) destChildren.nextElement();
                String destName = destF.getProperty("NAME");
                if (destName != null && srcName != null && srcName.equals(destName))
                {
                    copyValue(srcF, destF);
                    copyPrimaryKeysValuesByDBName(srcF, destF);
                    break;
                }
            }
        }
    }

    /**
     * A null source value is never copied, so it cannot erase a value already in the destination;
     * a copied value is also marked as specified.
     */
    protected void copyValue(Field srcField, Field destField)
    {
        String value = srcField.getProperty("EDIT_VALUE");
        if (value != null)
        {
            destField.addProperty("EDIT_VALUE", value);
            destField.addProperty("EDIT_VALUE_SPECIFIED", "true");
        }
    }

    /**
     * Reports no errors for a move; it does nothing and returns null.
     */
    protected ReturnStruct performValidations(Field baseField, String baseTable, String objId) throws XDException
    {
        // nothing more -> just return null (no errors)
        return null;
    }

    /**
     * Always returns true once the check returns; the caller in execute ignores the result.
     */
    protected boolean performUniquePKeyValidation(String baseTable, Field baseField, String objId) throws XDException
    {
        verifyPKeyUniqueness(baseTable, baseField, objId);
        showElapsedTime(baseTable, "Primary Key Uniqueness Verification");
        return true;
    }

    /**
     * Source table name, reset and resolved at the start of each execute call, either from the
     * source class id or from the object's bottom table.
     */
    private String _srcTable = null;
    /**
     * Nearest table shared by the source and destination chains, or null; it bounds both the
     * delete loop and the update loop in execute.
     */
    private String _commonParent;
}
