package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbconst.AspectPropertyUtils;
import com.i2.explore.jaguar.common.dbdata.BasicColumnInfo;
import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.DBLink;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.EvvData;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.RemoveValueVisitor;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.DBViewInfo;
import com.i2.explore.jaguar.server.db.EditCacheBusiness;
import com.i2.explore.jaguar.server.db.FieldTreeGenerator;
import com.i2.explore.jaguar.server.db.LoczHelperForVisitor;
import com.i2.explore.jaguar.server.db.ViewCacheBusiness;
import com.i2.explore.jaguar.server.db.VisitorWithLoczHelper;
import com.i2.explore.jaguar.server.db.data.DBRelatedItem;
import com.i2.explore.jaguar.server.db.data.RecordInfo;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.jaguar.server.db.defs.AspectDbEvv;
import com.i2.explore.jaguar.server.db.util.ClassHierTooDeepException;
import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.jaguar.server.db.util.StoredProcedure;
import com.i2.explore.jaguar.server.ejbimp.ejbexpressionservice.EJBExpressionServiceHelper;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilder;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilderOptions;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Base of the executors of one edit operation on one row of an <code>EditData</code> (insert, update,
 * delete, move). It holds what an executor works with (session, broker, custom function manager, user,
 * preferred group, locale, options) and the steps they share: the full edit field tree of a class, the
 * client values copied into it, pointers found from the primary keys of the items they point to, valid
 * values, primary key uniqueness, the original item read from the database, cascades on delete, the
 * expression engine, the SQL run and the data returned to the client.
 */
public abstract class EditExecutor
{
    /**
     * @param session the session of the edit
     * @param queryService the query service of the session
     * @param broker the broker of the session
     * @throws XDEditException if the custom function manager of the session cannot be set up
     */
    public EditExecutor(EJBSessionInfo session, QueryService queryService, DBBroker broker)
        throws XDEditException
    {
        _session = session;
        _queryService = queryService;
        _broker = broker;
        _userId = session.getUserId();
        _cfManager = getSessionCFManager(session);
    }

    /**
     * Executes the edit operation of row <code>row</code> of <code>data</code>.
     *
     * @return null on success, otherwise the errors
     */
    public abstract ReturnStruct execute(EditData data, int row, EditOptions editOptions);

    /**
     * Checks the values of the field tree (required values, valid values, permissions).
     *
     * @return null if they are valid, otherwise the errors
     */
    protected abstract ReturnStruct performValidations(Field baseField, String baseTable, String objId)
        throws XDException;

    /**
     * Checks that the primary key values of the field tree are not those of another item.
     *
     * @return true if the primary key values were checked because they change
     */
    protected abstract boolean performUniquePKeyValidation(String baseTable, Field baseField, String objId)
        throws XDException;

    /**
     * Prepares the executor for the edit of a row.
     */
    public void init(EditOptions editOptions)
    {
        _editOptions = editOptions;
        _localeInfo = _session.getLocaleInfo();
        if (_localeInfo == null)
            _localeInfo = _broker.getLocaleInfo();
        _preferredGroup = null;
        if (_session.getLoginInfo() != null)
            _preferredGroup = _session.getLoginInfo().getUserActiveGroup();
        if (_preferredGroup == null)
        {
            try
            {
                _preferredGroup = _broker.getPreferredUserGroup(_userId);
            }
            catch (XDException e)
            {
                if (ServerLog._show._edit)
                    ServerLog.info(_session.getSessionId(), "No preferred user group for user " + _userId + ": " + e);
            }
        }
    }

    /**
     * @return the custom function manager of the session
     */
    public CFManager getCFManager()
    {
        return _cfManager;
    }

    // ------------------------------------------------------------------ timing

    /**
     * Starts the timer of this edit.
     */
    protected void startTimer()
    {
        _startTime = System.currentTimeMillis();
        _lastMeasuredTime = _startTime;
    }

    /**
     * Logs the time since the last measure of this edit, with the class and the step done.
     */
    protected void showElapsedTime(String table, String message) throws XDException
    {
        long now = System.currentTimeMillis();
        if (ServerLog._show._access)
        {
            StringBuffer buf = new StringBuffer("Edit:: ").append(table).append(": ").append(message);
            if (_lastMeasuredTime != -1)
                buf.append(" Time:").append(now - _lastMeasuredTime);
            ServerLog.accessLog(_session.getSessionId(), buf.toString());
        }
        _lastMeasuredTime = now;
    }

    /**
     * Logs the time since the start of this edit.
     */
    protected void showTotalTime(String table, String message)
    {
        if (ServerLog._show._access)
        {
            StringBuffer buf = new StringBuffer("Edit:: ").append(table).append(": ").append(message);
            if (_startTime != -1)
                buf.append(" Total Time:").append(System.currentTimeMillis() - _startTime);
            ServerLog.accessLog(_session.getSessionId(), buf.toString());
        }
    }

    // ------------------------------------------------------------------ classes and field trees

    /**
     * @return the bottom class of the item <code>objId</code> (looked for in the class
     *         <code>classId</code>), or the class <code>classId</code> when there is no item
     */
    protected String getActualBottomClass(String classId, String objId) throws XDException
    {
        return getActualBottomClass(_broker, classId, objId);
    }

    /**
     * @return the bottom class of the item <code>objId</code> (looked for in the class
     *         <code>classId</code>), or the class <code>classId</code> when there is no item
     */
    public static String getActualBottomClass(DBBroker broker, String classId, String objId)
        throws XDException
    {
        String table = null;
        if (classId != null)
        {
            TableInfo tableInfo = broker.getTableById(Long.parseLong(classId));
            if (tableInfo == null)
                throw new XDEditException("Unknown class id: " + classId);
            table = tableInfo.getTableName();
        }
        if (objId == null)
            return table;
        return broker.getBottomTable(table, objId);
    }

    /**
     * @return a new copy of the full edit field tree (the DETAIL form, untrimmed) of <code>table</code>;
     *         the trees are kept in the view cache of the database
     */
    protected LinkField generateEditFieldTree(long userId, DBBroker broker, String table) throws XDException
    {
        FormOptions formOptions = new FormOptions();
        formOptions._fetchPseudoPKs = false;
        formOptions._mergeBaseClassProps = false;

        ViewCacheBusiness viewCache = broker.getViewCache();
        if (viewCache != null)
        {
            LinkField cached = viewCache.getFieldTree(EDIT_TREE_CACHE_KEY, table, table, "DETAIL", "O", formOptions);
            if (cached != null)
                return cached;
        }

        DBViewInfo viewInfo = broker.getEditDBViewInfo(userId, table, "DETAIL", formOptions, false);
        if (viewInfo == null)
            throw new XDEditException("No DETAIL edit form for class " + table);
        LinkField baseField = new FieldTreeGenerator(broker).generate(viewInfo, formOptions);
        // items of fact and rootless classes have no root row: no system (root) fields, as in the query service
        TableInfo tableInfo = broker.getTableByName(table);
        if (tableInfo != null && (tableInfo.isInFactHierarchy() || tableInfo.isInRootlessNonFactHierarchy()))
        {
            Vector systemFields = new Vector();
            for (Enumeration children = baseField.getChildren(); children.hasMoreElements();)
            {
                Field child = (Field) children.nextElement();
                if (child.isSetTrue("IS_SYSTEM"))
                    systemFields.addElement(child);
            }
            for (int i = 0; i < systemFields.size(); i++)
                baseField.removeChild((Field) systemFields.elementAt(i));
        }
        if (viewCache != null)
            viewCache.saveFieldTree(EDIT_TREE_CACHE_KEY, table, table, "DETAIL", "O", formOptions, baseField);
        return baseField;
    }

    /**
     * Copies the values of row <code>row</code> of <code>data</code> (those specified) into the fields
     * of <code>baseField</code> with the same column alias, and the object id into its id field.
     */
    protected void copyClientData(EditData data, int row, LinkField baseField) throws XDException
    {
        copyData(data, row, baseField, false);
    }

    private void copyData(EditData data, int row, LinkField baseField, boolean preferQueryValues)
        throws XDException
    {
        Hashtable fields = getFieldsByAlias(baseField);
        for (int col = 0; col < data.columnSize(); col++)
        {
            String value = preferQueryValues ? data.getQueryValue(row, col) : null;
            if (value == null)
                value = data.getValue(row, col);
            if (value == null)
                continue;

            ColumnInfo column = (ColumnInfo) data.getEditColumnInfo(col);
            Field field = (column.getColumnAlias() == null) ? null : (Field) fields.get(column.getColumnAlias());
            if (field == null)
                field = findChildByName(baseField, column.getColumnName(), column.getTableName());
            if (field == null)
                throw new XDEditException("Property " + column.getColumnName() + " (" + column.getColumnAlias()
                    + ") is not in the edit form of class " + baseField.getCurrentTableName());
            if (ServerLog._show._edit)
                ServerLog.info(_session.getSessionId(), "  " + column.getColumnAlias() + " = " + value);
            field.addProperty("EDIT_VALUE", value);
            field.addProperty("EDIT_VALUE_SPECIFIED", "true");
        }

        String objId = data.getObjectId(row);
        Field idField = getIdField(baseField);
        if (objId != null && idField != null && idField.getProperty("EDIT_VALUE") == null)
            idField.addProperty("EDIT_VALUE", objId);
    }

    // ------------------------------------------------------------------ values set by the server

    /**
     * Gives a new item its object id (the one the client gave, or the next of OBJ_ID_SEQUENCE) and
     * its class.
     *
     * @return the object id
     */
    protected String setObjectIdValue(LinkField baseField) throws XDException
    {
        Field idField = getIdField(baseField);
        if (idField == null)
            throw new XDEditException("No object id property in the edit form of class "
                + baseField.getCurrentTableName());

        String objId = idField.getProperty("EDIT_VALUE");
        if (ValueInfo.isNull(objId))
            objId = Long.toString(_broker.getNextSequence("OBJ_ID_SEQUENCE"));
        idField.addProperty("EDIT_VALUE", objId);
        idField.addProperty("EDIT_VALUE_SPECIFIED", "true");

        TableInfo tableInfo = _broker.getTableByName(baseField.getCurrentTableName());
        String classId = Long.toString(tableInfo.getId());
        for (Enumeration children = baseField.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field) children.nextElement();
            String name = child.getProperty("NAME");
            if ("CLASS_ID".equals(name) || "BOTTOM_CLASS_ID".equals(name))
            {
                child.addProperty("EDIT_VALUE", classId);
                child.addProperty("EDIT_VALUE_SPECIFIED", "true");
            }
        }
        return objId;
    }

    /**
     * Adds to the enumerated valid values of auto-managed properties the values given that are not
     * valid values yet.
     */
    protected void insertAutoManagedVVs(LinkField baseField) throws XDException
    {
        String baseTable = baseField.getCurrentTableName();
        Enumeration fields = getFieldsByAlias(baseField).elements();
        while (fields.hasMoreElements())
        {
            Field field = (Field) fields.nextElement();
            if (!field.isSetTrue("IS_AUTO_MANAGED_VV") || !"E".equalsIgnoreCase(field.getProperty("VALID_VALUE_TYPE"))
                || !field.isSetTrue("EDIT_VALUE_SPECIFIED"))
                continue;
            String value = field.getProperty("EDIT_VALUE");
            if (ValueInfo.isNull(value) || isEnumValidValue(field, value, baseTable))
                continue;

            String ownerTable = field.getProperty("OWNER_TABLE");
            long classId = _broker.getTableByName(ownerTable).getId();
            long propertyId = Long.parseLong(field.getProperty("ID"));
            if (ServerLog._show._edit)
                ServerLog.info(_session.getSessionId(), "Adding valid value '" + value + "' to " + ownerTable + "."
                    + field.getProperty("NAME"));

            StoredProcArg[] args = new StoredProcArg[7];
            args[0] = new StoredProcInput(new Long(classId));
            args[1] = new StoredProcInput(new Long(propertyId));
            args[2] = new StoredProcInput(value);
            args[3] = new StoredProcInput(value);
            args[4] = new StoredProcInput(new Integer(1));
            args[5] = new StoredProcInput(new Long(_userId));
            args[6] = new StoredProcInput(new Integer(0));
            new StoredProcedure(AspectDbEvv.EVV_PACKAGE_PLSQL, AspectDbEvv.ADD_EVV_PLSQL, args).runStoredProcedure(_broker);

            _broker.getEditCache().clearEnumValidValuesCache();
            field.setEnumData(null);
        }
    }

    private boolean isEnumValidValue(Field field, String value, String baseTable) throws XDException
    {
        String colName = field.getProperty("NAME");
        String ownerTable = field.getProperty("OWNER_TABLE");
        EditCacheBusiness editCache = _broker.getEditCache();
        Vector evvs = editCache.getEnumValidValues(baseTable, ownerTable, colName);
        if (evvs == null)
        {
            evvs = _broker.getEnumValidValues(colName, ownerTable, baseTable);
            editCache.saveEnumValidValues(baseTable, ownerTable, colName, evvs);
        }
        String caseStyleStr = field.getProperty("CASE_STYLE");
        char caseStyle = (caseStyleStr == null || caseStyleStr.length() == 0) ? 'S' : caseStyleStr.charAt(0);
        for (int i = 0; evvs != null && i < evvs.size(); i++)
        {
            EvvData evv = (EvvData) evvs.elementAt(i);
            if (AspectPropertyUtils.compareForCaseStyle(evv.getValue(), value, caseStyle))
                return true;
        }
        return false;
    }

    /**
     * Reads the enumerated valid values of the properties with a value (see
     * <code>FetchValidValuesVisitor</code>).
     */
    protected void fetchValidValues(LinkField baseField, String baseTable) throws XDException
    {
        baseField.accept(new FetchValidValuesVisitor(_broker, baseTable));
    }

    /**
     * Sets (or checks) the values of the subordinates of composite properties from the valid value
     * chosen for one of them (see <code>TranslateValidValuesVisitor</code>).
     *
     * @return null, or the errors of values that do not match
     */
    protected ReturnStruct translateEvvs(String baseTable, LinkField baseField) throws XDException
    {
        TranslateValidValuesVisitor visitor = new TranslateValidValuesVisitor(_broker);
        baseField.accept(visitor);
        Vector errorInfos = visitor.getErrorInfos();
        if (errorInfos != null && errorInfos.size() > 0)
            return new ReturnStruct(errorInfos);
        showElapsedTime(baseTable, "Translate Valid Values");
        return null;
    }

    // ------------------------------------------------------------------ primary keys

    /**
     * Sets the object id of each pointer of <code>baseField</code> that is given by the primary keys of
     * the item it points to.
     *
     * @return the errors of pointers whose item cannot be found (none: empty)
     */
    protected Vector getPtrIdsGivenPKeys(LinkField baseField) throws XDException
    {
        Vector errorInfos = new Vector();
        SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
        PKeyToIdMap idMap = new PKeyToIdMap(_broker, _session, sqlBuilderOptions);

        for (Enumeration children = baseField.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field) children.nextElement();
            if (!child.isLink() || child.isSetTrue("EDIT_VALUE_SPECIFIED") || !hasSpecifiedValue((LinkField) child))
                continue;

            LinkField pointer = (LinkField) child;
            LinkField searchTree = new PKeyFieldTreeGenerator().getFieldTree(pointer);
            if (!hasNonNullValue(searchTree))
            {
                // all the primary keys given are null: a null pointer
                pointer.addProperty("EDIT_VALUE", "@");
                pointer.addProperty("EDIT_VALUE_SPECIFIED", "true");
                continue;
            }
            try
            {
                String objId = idMap.getId(pointer.getLabel(_localeInfo), pointer.getProperty("COLUMN_ALIAS"),
                    searchTree);
                pointer.addProperty("EDIT_VALUE", objId);
                pointer.addProperty("EDIT_VALUE_SPECIFIED", "true");
            }
            catch (XDException e)
            {
                errorInfos.addElement(new ErrorInfo(e, _session.getLocale()));
            }
        }
        return errorInfos;
    }

    private boolean hasSpecifiedValue(LinkField link)
    {
        for (Enumeration children = link.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field) children.nextElement();
            if (child.isSetTrue("EDIT_VALUE_SPECIFIED"))
                return true;
            if (child.isLink() && hasSpecifiedValue((LinkField) child))
                return true;
        }
        return false;
    }

    private boolean hasNonNullValue(LinkField searchTree) throws XDException
    {
        ValueVisitor values = new ValueVisitor();
        searchTree.accept(values);
        Vector valueFields = values.getAllValueFields();
        for (int i = 0; i < valueFields.size(); i++)
        {
            if (!ValueInfo.isNull(((Field) valueFields.elementAt(i)).getProperty("VALUE")))
                return true;
        }
        return false;
    }

    /**
     * Finds the items of the class of row <code>row</code> whose primary keys have the values given
     * in the row (its query values first).
     *
     * @return the object ids found, or null if none (or no primary key value is given); primary keys
     *         without a value are left out of the search
     * @throws XDException if more than one item is found and that is not allowed
     */
    public String[] getObjIdsGivenPrimaryKeys(EditData data, int row, boolean multipleMatchesLegal,
        SQLBuilderOptions sqlBuilderOptions) throws XDException
    {
        // a row with a value in an OBJ_ID column names its item itself (deletes by id, without a class)
        for (int col = 0; col < data.columnSize(); col++)
        {
            if ("OBJ_ID".equals(((BasicColumnInfo) data.getEditColumnInfo(col)).getColumnName())
                && data.getValue(row, col) != null)
                return new String[] { data.getValue(row, col) };
        }
        String classId = data.getQueryClassId(row);
        if (classId == null)
            classId = data.getClassId(row);
        if (classId == null)
            classId = data.getSrcClassId(row);
        if (classId == null)
            throw new XDEditException("No class given to find the item of row " + row + " by its primary keys");
        TableInfo tableInfo = _broker.getTableById(Long.parseLong(classId));
        String table = tableInfo.getTableName();

        LinkField baseField = generateEditFieldTree(_userId, _broker, table);
        copyData(data, row, baseField, true);
        Vector errorInfos = getPtrIdsGivenPKeys(baseField);
        if (errorInfos.size() > 0)
            throw new XDEditException(((ErrorInfo) errorInfos.elementAt(0)).getMessage());

        Vector ids = findItemsByPKeys(table, baseField, sqlBuilderOptions, false);
        if (ids == null || ids.size() == 0)
            return null;
        if (ids.size() > 1 && !multipleMatchesLegal)
            throw new XDEditException("More than one item of class " + table + " has the primary keys given");
        String[] objIds = new String[ids.size()];
        ids.copyInto(objIds);
        return objIds;
    }

    /**
     * Checks that no item other than <code>objId</code> has the primary key values of
     * <code>baseField</code> in the class that defines the primary keys.
     *
     * @throws XDEditException.PKeyUsedException if another item has them
     */
    protected void verifyPKeyUniqueness(String baseTable, Field baseField, String objId) throws XDException
    {
        Vector ids = findItemsByPKeys(baseTable, (LinkField) baseField, new SQLBuilderOptions(), true);
        if (ids == null)
            return;
        for (int i = 0; i < ids.size(); i++)
        {
            String id = (String) ids.elementAt(i);
            if (objId == null || !objId.equals(id))
            {
                if (ServerLog._show._edit)
                    ServerLog.info(_session.getSessionId(), "Primary keys of " + baseTable + " used by item " + id);
                throw new XDEditException.PKeyUsedException();
            }
        }
    }

    /**
     * @return the object ids of the items whose primary keys have the values of <code>baseField</code>,
     *         or null when it has no primary key or no primary key with a (non-null) value
     * @param missingIsNull true to search a primary key without a value as null, false to leave it out
     */
    private Vector findItemsByPKeys(String table, LinkField baseField, SQLBuilderOptions sqlBuilderOptions,
        boolean missingIsNull) throws XDException
    {
        EditPKeyVisitor pkeyVisitor = new EditPKeyVisitor(baseField);
        baseField.accept(pkeyVisitor);
        Vector pkeys = pkeyVisitor.getPKeys();

        String searchTable = table;
        LinkField pkeyTree = new LinkField(1);
        boolean anyValue = false;
        for (int i = 0; i < pkeys.size(); i++)
        {
            Field pkey = (Field) pkeys.elementAt(i);
            if (!ValueInfo.isNull(pkey.getProperty("EDIT_VALUE")))
                anyValue = true;
            if (i == 0 && pkey.getProperty("OWNER_TABLE") != null)
                searchTable = pkey.getProperty("OWNER_TABLE");
            // copies: the fields of the edited tree keep their place
            Field copy = pkey.isLink() ? (Field) ((LinkField) pkey).deepClone() : (Field) pkey.clone();
            if (missingIsNull && copy.getProperty("EDIT_VALUE") == null)
                copy.addProperty("EDIT_VALUE", "@");
            pkeyTree.addChild(copy);
        }
        if (!anyValue)
            return null;
        pkeyTree.setCurrentTableName(searchTable);

        LinkField searchTree = new PKeyFieldTreeGenerator().getFieldTree(pkeyTree);
        SQLBuilder builder = new SQLBuilder(_broker.getEntityGroups(), _session.getLoginInfo(), sqlBuilderOptions);
        String sql = builder.generateSelect(searchTree);
        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), "SQL for items with the primary keys: " + sql);

        QueryOptions queryOptions = new QueryOptions();
        queryOptions.setQueryTimeout(0);
        QueryResult result = _broker.select(searchTable, sql, 0, queryOptions);
        Vector ids = result.getColumn("OBJ_ID");
        return (ids == null) ? new Vector() : ids;
    }

    // ------------------------------------------------------------------ original item and returned data

    /**
     * Reads item <code>objId</code> from the database into a copy of <code>baseField</code>: each field
     * gets the value of its column as its edit value (@ for a null).
     */
    protected RecordInfo getOriginalDBObject(String table, Field baseField, String objId) throws XDException
    {
        LinkField record = (LinkField) ((LinkField) baseField).deepClone();
        record.accept(new RemoveEditValueVisitor());

        LinkField queryTree = (LinkField) record.deepClone();
        queryTree.accept(new RemoveValueVisitor());
        SQLBuilder builder = new SQLBuilder(_broker.getEntityGroups(), _session.getLoginInfo(), new SQLBuilderOptions());
        Vector rowIds = new Vector();
        rowIds.addElement(new ValuePair("OBJ_ID", objId));
        queryTree.addChild(builder.createRowIdField(table, rowIds));
        String sql = builder.generateSelect(queryTree);

        QueryOptions queryOptions = new QueryOptions();
        queryOptions.setQueryTimeout(0);
        QueryResult result = _broker.select(table, sql, 0, queryOptions);
        if (result.rowsize() == 0)
            throw new XDEditException("Item " + objId + " of class " + table + " not found");

        Hashtable fields = getFieldsByAlias(record);
        for (Enumeration aliases = fields.keys(); aliases.hasMoreElements();)
        {
            String alias = (String) aliases.nextElement();
            int col = result.getIdxForAlias(alias);
            if (col < 0)
                continue;
            String value = result.getResult(0, col);
            Field field = (Field) fields.get(alias);
            field.addProperty("EDIT_VALUE", (value == null) ? "@" : value);
            field.addProperty("EDIT_VALUE_SPECIFIED", "true");
        }
        Field idField = getIdField(record);
        if (idField != null)
        {
            idField.addProperty("EDIT_VALUE", objId);
            idField.addProperty("EDIT_VALUE_SPECIFIED", "true");
        }
        return new RecordInfo(record);
    }

    /**
     * Gives row <code>row</code> of <code>data</code> the object id and class of the item edited and,
     * when the options ask for the full data, the values of the item as now stored.
     */
    protected void getDataToReturn(EditData data, EditOptions options, int row, String table, LinkField baseField,
        String objId) throws XDException
    {
        data.setObjectId(row, objId);
        TableInfo tableInfo = _broker.getTableByName(table);
        data.setClassId(row, Long.toString(tableInfo.getId()));
        if (!options.isReturnFullData())
            return;

        RecordInfo record = getOriginalDBObject(table, baseField, objId);
        for (int col = 0; col < data.columnSize(); col++)
        {
            String alias = ((ColumnInfo) data.getEditColumnInfo(col)).getColumnAlias();
            if (alias == null || !record.isExist(alias))
                continue;
            String value = record.getValueGivenAlias(alias).getString();
            data.setValue(row, col, ValueInfo.isNull(value) ? "@" : value);
        }
    }

    // ------------------------------------------------------------------ custom functions and expressions

    /**
     * Checks again the values that before-DB custom functions changed: case, pointers, valid values,
     * validations and, if primary keys changed, their uniqueness.
     *
     * @return null, or the errors found
     */
    protected ReturnStruct handleBeforeDBPropertyValueChange(LinkField baseField, String baseTable, String objId,
        CFManager.ReturnValue cfReturn) throws XDException
    {
        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), "Custom functions changed values of " + baseTable + "; checking them again");
        baseField.accept(new CaseStyleVisitor());
        Vector errorInfos = getPtrIdsGivenPKeys(baseField);
        if (errorInfos.size() > 0)
            return new ReturnStruct(errorInfos);
        fetchValidValues(baseField, baseTable);
        ReturnStruct retStruct = translateEvvs(baseTable, baseField);
        if (retStruct != null)
            return retStruct;
        retStruct = performValidations(baseField, baseTable, objId);
        if (retStruct != null)
            return retStruct;
        if (cfReturn.didAnyPrimaryKeyPropertyValuesChange())
            performUniquePKeyValidation(baseTable, baseField, objId);
        return null;
    }

    /**
     * Runs the expressions of <code>className</code> on the edited item: before the database operation
     * they may set values, after it they run their after-DB work. The values of the original item are
     * given to them as pre-edit values.
     *
     * @param editOperation 1 insert, 2 update, 4 delete, 5 move
     * @return true if expressions changed values so that valid values must be checked again
     */
    protected boolean executeExpression(EditOptions options, LinkField baseField, String className,
        RecordInfo orgDBObject, int editOperation, boolean isAfterDB) throws XDEditException
    {
        try
        {
            Hashtable fieldTable = getFieldsByAlias(baseField);
            Hashtable compositeTable = fieldTable;
            Field origField = null;
            if (orgDBObject != null)
            {
                // the composite item: the edited values, else those in the database
                origField = orgDBObject.getBaseField();
                compositeTable = new Hashtable();
                for (Enumeration aliases = fieldTable.keys(); aliases.hasMoreElements();)
                {
                    String alias = (String) aliases.nextElement();
                    Field field = (Field) fieldTable.get(alias);
                    compositeTable.put(alias, field);
                    if (!orgDBObject.isExist(alias))
                        continue;
                    String orgValue = orgDBObject.getValueGivenAlias(alias).getString();
                    if (orgValue != null)
                        field.addProperty("EXP_PRE_EDIT_VALUE", orgValue);
                    if (field.getProperty("EDIT_VALUE") == null)
                    {
                        Field orgCopy = (Field) field.clone();
                        orgCopy.addProperty("EDIT_VALUE", (orgValue == null) ? "@" : orgValue);
                        compositeTable.put(alias, orgCopy);
                    }
                }
            }

            EJBExpressionServiceHelper expressionService = new EJBExpressionServiceHelper();
            if (isAfterDB)
            {
                expressionService.doAfterDBOperations(_session, options, className, editOperation, compositeTable);
                return false;
            }
            return expressionService.evaluateAllExpressions(_session, options, fieldTable, className, editOperation,
                compositeTable, origField, baseField);
        }
        catch (XDEditException e)
        {
            throw e;
        }
        catch (XDException e)
        {
            throw new XDEditException(e, "Expression evaluation failed for class " + className + ": " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ SQL and cascades

    /**
     * Runs the SQL statements of an edit of <code>table</code>.
     */
    protected void update(String table, Vector sqls) throws XDException
    {
        if (sqls == null || sqls.size() == 0)
            return;
        String[] sqlArray = new String[sqls.size()];
        sqls.copyInto(sqlArray);
        if (ServerLog._show._edit)
        {
            for (int i = 0; i < sqlArray.length; i++)
                ServerLog.info(_session.getSessionId(), "Edit SQL: " + sqlArray[i]);
        }
        _broker.update(sqlArray);
        showElapsedTime(table, "Execute SQL");
    }

    /**
     * Applies the delete rules of the pointers to item <code>objId</code> that is deleted from
     * <code>className</code> (or, for a move, only from the classes of <code>classes</code>): the items
     * pointing to it are deleted (rule D), their pointer is set to null (rule U), or the delete is refused
     * (rule R).
     *
     * @param classes the classes the item leaves; null for the class and all its ancestors
     */
    protected void performCascadeOperations(String className, Vector classes, String objId) throws XDException
    {
        Vector leftClasses = classes;
        if (leftClasses == null)
        {
            leftClasses = new Vector();
            for (TableInfo cls = _broker.getTableByName(className); cls != null; cls = cls.getParent())
                leftClasses.addElement(cls.getTableName());
        }

        Vector links = new Vector();
        Vector relatedTables = getReferringLinks(className);
        for (int i = 0; i < relatedTables.size(); i++)
        {
            DBLink link = (DBLink) relatedTables.elementAt(i);
            if (link.getIsBackward() && leftClasses.contains(link.getToTable()) && link.getDeleteRule() != 0)
                links.addElement(link);
        }
        if (links.size() == 0)
            return;

        _broker.addProcessedRelatedObjId(objId, "D");
        String stmtName = _broker.adoptPreparedStatement();
        try
        {
            int done = 0;
            Vector items = _broker.getRelatedItems(links, objId, stmtName, CASCADE_BATCH_SIZE);
            while (items.size() > 0)
            {
                for (int i = 0; i < items.size(); i++)
                {
                    if (applyDeleteRule((DBRelatedItem) items.elementAt(i), className, objId))
                        done++;
                }
                items = _broker.getMoreRelatedItems(stmtName, CASCADE_BATCH_SIZE, done);
                done = 0;
            }
        }
        finally
        {
            _broker.dropPreparedStatement(stmtName);
        }
    }

    /**
     * @return true if the item no longer points to the deleted item
     */
    private boolean applyDeleteRule(DBRelatedItem item, String className, String objId) throws XDException
    {
        String itemId = item.getFromItemId();
        if (_broker.isRelatedObjIdProcessed(itemId))
            return false;
        char rule = item.getDeleteRule();
        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), "Delete rule " + rule + " for item " + itemId + " of "
                + item.getFromTable() + " pointing by " + item.getFromColumn() + " to " + objId);
        switch (rule)
        {
            case 'R':
                throw new XDEditException("Item " + objId + " of class " + className + " cannot be deleted: item "
                    + itemId + " of class " + item.getFromTable() + " points to it");
            case 'U':
                _broker.update("UPDATE " + item.getFromTable() + " SET " + item.getFromColumn() + " = NULL WHERE OBJ_ID = "
                    + Long.parseLong(itemId));
                _cfManager.recordModifiedTable(item.getFromTable());
                return true;
            case 'D':
                _broker.addProcessedRelatedObjId(itemId, "D");
                deleteRelatedItem(itemId);
                return true;
            default:
                return false;
        }
    }

    /**
     * Deletes an item because it points to a deleted item, with its own cascades and its delete custom
     * functions.
     */
    private void deleteRelatedItem(String itemId) throws XDException
    {
        String bottomTable = _broker.getBottomTable(itemId);
        Field origField = null;
        LinkField baseField = null;
        boolean hasCFunctions = _cfManager.hasDeleteCustomFunctions(bottomTable);
        if (hasCFunctions)
        {
            RecordInfo orgDBObject = getOriginalDBObject(bottomTable, generateEditFieldTree(_userId, _broker,
                bottomTable), itemId);
            origField = orgDBObject.getBaseField();
            baseField = (LinkField) ((LinkField) origField).deepClone();
            baseField.accept(new RemoveEditValueVisitor());
            _cfManager.beforeDelete(bottomTable, origField, baseField);
        }

        performCascadeOperations(bottomTable, null, itemId);
        if (hasCFunctions)
            _cfManager.beforeDBDelete(bottomTable, origField, baseField);

        TableInfo bottomInfo = _broker.getTableByName(bottomTable);
        boolean isRootlessOrFact = bottomInfo.isInRootlessNonFactHierarchy() || bottomInfo.isInFactHierarchy();
        Vector deleteSqls = new Vector();
        for (String table = bottomTable; table != null; table = _broker.getParent(table))
        {
            if (isRootlessOrFact && _broker.getTableByName(table).getParent() == null)
                break;
            deleteSqls.addElement("DELETE FROM " + table + " WHERE OBJ_ID = " + Long.parseLong(itemId));
        }
        update(bottomTable, deleteSqls);
        _broker.getEditCache().deleteObjID(itemId);

        if (hasCFunctions)
            _cfManager.afterDBDelete(bottomTable, origField, baseField);
        _cfManager.recordModifiedTable(bottomTable);
    }

    /**
     * @return the links (<code>DBLink</code>) between <code>table</code> (and its ancestors) and the
     *         classes that point to them or that they point to
     */
    private Vector getReferringLinks(String table) throws XDException
    {
        Vector links = _broker.getEditCache().getRelatedTables(table);
        if (links != null)
            return links;

        Vector classIds = _broker.getParentHierarchyForInClause(null, table, false);
        if (classIds.size() > 1)
            throw new ClassHierTooDeepException();
        MetamodelLocaleMap mmLocaleMap = _broker.getCache().getMetamodelLocaleMap();
        boolean isLocz = _broker.isDbVersionLocz();
        ReferringLinkVisitor visitor = new ReferringLinkVisitor(_broker, mmLocaleMap, isLocz);
        Properties args = new Properties();
        args.put("arrayofclassids", classIds.elementAt(0));
        int mmqId = 9160155;
        if (isLocz)
        {
            mmqId = 155;
            args = visitor.addLoczLabelArgs(args);
        }
        _broker.runMetaModelQuery(mmqId, args, visitor);
        return visitor._links;
    }

    /**
     * Reads the pointer links of a class hierarchy (the rows of the related-tables metamodel query): the
     * class owning the pointer, the pointed class, the pointer column and its delete rule.
     */
    private static class ReferringLinkVisitor
        extends VisitorWithLoczHelper
    {
        ReferringLinkVisitor(DBBroker broker, MetamodelLocaleMap mmLocaleMap, boolean isLocz) throws DBException
        {
            super(mmLocaleMap, isLocz, MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_LABEL,
                (LoczHelperForVisitor.SetLoczOrLegacy) null);
            _linkBroker = broker;
        }

        public void acceptRow(ResultSet rs) throws SQLException, DBException
        {
            try
            {
                TableInfo pointed = _linkBroker.getTableById(rs.getLong("POINTEDCLASSID"));
                TableInfo owner = _linkBroker.getTableById(rs.getLong("OWNER_CLASS_ID"));
                if (pointed == null || owner == null)
                    return;
                DBLink link = new DBLink(owner.getTableName(), pointed.getTableName());
                link.setIsBackward(rs.getBoolean("IS_POINTED"));
                link.setFromColumn(rs.getString("PCP_NAME"));
                link.setId(rs.getLong("CLASS_PROPERTY_ID"));
                String rule = rs.getString("DELETE_RULE");
                if ("CD".equals(rule))
                    link.setDeleteRule('D');
                else if ("RD".equals(rule))
                    link.setDeleteRule('R');
                else if ("ND".equals(rule))
                    link.setDeleteRule('U');
                _links.addElement(link);
            }
            catch (DBException e)
            {
                throw e;
            }
            catch (XDException e)
            {
                throw new DBException(e);
            }
        }

        private DBBroker _linkBroker;
        Vector _links = new Vector();
    }

    // ------------------------------------------------------------------ helpers

    private static Hashtable getFieldsByAlias(LinkField baseField) throws XDException
    {
        HashVisitor hashVisitor = new HashVisitor(baseField);
        baseField.accept(hashVisitor);
        return hashVisitor.getResultHashTable();
    }

    /**
     * @return the object id field among the direct children of <code>baseField</code>, or null
     */
    private static Field getIdField(LinkField baseField)
    {
        for (Enumeration children = baseField.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field) children.nextElement();
            if (child.isSetTrue("IS_ID") || "OBJ_ID".equals(child.getProperty("NAME")))
                return child;
        }
        return null;
    }

    private static Field findChildByName(LinkField baseField, String name, String ownerTable)
    {
        if (name == null)
            return null;
        for (Enumeration children = baseField.getChildren(); children.hasMoreElements();)
        {
            Field child = (Field) children.nextElement();
            if (name.equals(child.getProperty("NAME"))
                && (ownerTable == null || ownerTable.equals(child.getProperty("OWNER_TABLE"))))
                return child;
        }
        return null;
    }

    private static CFManager getSessionCFManager(EJBSessionInfo session) throws XDEditException
    {
        String key = "CFManager" + session.getSessionId();
        CFManager cfManager = (CFManager) AppServerHook.getVariable(key);
        if (cfManager == null)
        {
            cfManager = new CFManager();
            AppServerHook.setVariable(key, cfManager);
        }
        try
        {
            cfManager.setSessionInfo(session, AppServerHook.getAppConnection(session));
        }
        catch (XDException e)
        {
            throw new XDEditException(e, "Cannot set up the custom functions of the session");
        }
        return cfManager;
    }

    /**
     * The user id under which edit field trees are kept in the view cache (not a user: the full trees).
     */
    private static final String EDIT_TREE_CACHE_KEY = "EDIT";

    private static final int CASCADE_BATCH_SIZE = 100;

    protected EJBSessionInfo _session;
    protected QueryService _queryService;
    protected DBBroker _broker;
    protected CFManager _cfManager;
    protected EditOptions _editOptions;
    protected LocaleInfo _localeInfo;
    protected UserGroupInfo _preferredGroup;
    protected long _userId;

    private long _startTime = -1;
    private long _lastMeasuredTime = -1;
}
