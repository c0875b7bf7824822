package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.PreparedStatementInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.server.db.util.MetaModelQuery;
import com.i2.explore.jaguar.server.db.util.MetaModelQueryProvider;
import com.i2.explore.xdapi.XDDBVersionProvider;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdcfapi.XDCFMetamodel;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * DBBroker defines all the 'database broker' aspects for a given system. The purpose of this
 * interface is to provide a single point to make the system interface with databases.
 *
 */
public interface DBBroker extends SqlExecutor, XDDBVersionProvider, MetaModelQueryProvider, QueryResult.TableInfoProvider {
    /**
     * Get a string description of this object.
     * @return
    */
    String toString();

    /**
     * Get a name describing this broker.
     * @return the name of the broker.
    */
    String toName();
    
    /**
     * Used to create a commit point that can be rolled back to.
     * @param pointName the name of the commit point
     * @throws DBException if we can't create the commit point
    */
    public void checkPoint(String pointName) throws DBException;

    /**
     * Rolls back the changes in a connection to the given commit point.
     * @param pointName the name of the point to rollback to
     * @throws DBException if there is a problem rolling back.
    */
    public void rollBackToCheckPoint(String pointName) throws DBException;

    /**
     * @return true if this broker is currently connected.
     */
    boolean isConnected();

    /**
     * @return the idle status. A false value means that the connection is not idle.
     *         True do mean that it is idle.
     */
    boolean isIdle();
    /**
     * @param idle false value means that the connection is not idle.
     *             True do mean that it is idle.
     */
    void setIdle(boolean idle);

    /**
     * set sessionId for this connection.
     * @param id the session id.
     */
    void setSessionId(long id);
    /**
     * @return get sessionId for this connection.
     */
    long getSessionId();


    /**
     * Sets dedicated flag on this connection
     *
     * @param dedicated The dedicated flag
     */
    void setDedicated(boolean dedicated);
    /**
     * Determines if this connection is dedicated
     *
     * @return true if connection is dedicated
     */
    boolean isDedicated();


    /**
     * Sets cancelled flag for sql
     *
     * @param isCancelled true if the sql is cancelled otherwise time out
     */
    void setSQLCancelled(boolean isCancelled);
    /**
     * Determines if sql is cancelled or timed out on the server side
     *
     * @return true if sql is <STRONG> cancelled </STRONG> on the server side, false otherwise
     */
    boolean isSQLCancelled();

    /**
     * Returns DBConfig
     *
     * @return DBConfig
     */
    DBConfig getConfig();

    /**
     * Gets username associated with this connection
     * @return username
    */
    String userName();

    /**
     * Gets password associated with this connection
     * @return password
    */
    String password();

    /**
     * Gets currently connected database
     * @return database name
    */
    String dbname();

    /**
     * Gets the starting class.
     * @return The starting classid.
    */
    String getStartingClass();

    /**
     * Gets the username, given the object id of the user
     * @param userObjId object id of the user
     * @return name of the user
     * @throws XDException
    */
    String getUserName(long userObjId) throws XDException;

    /**
     * Gets all the User-Groups that the given user is a member of
     * @param userObjId object id of the user
     * @return List of User-Groups the user is a member of
     * @throws XDException
    */
    Vector getUserGroups(long userObjId) throws XDException;

    /**
     * Gets the User-Group information for the given user group id
     * @param userGrpId Object id of the User-Group
     * @return User-Group information
     * @throws XDException
    */
    UserGroupInfo getGroup(long userGrpId) throws XDException;

    /**
     * Gets all the User-Groups that is managed by the set of User-Groups
     * passed as a parameter
     * @param userGrps List of User-Groups those managed User-Groups have to be determined
     * @return List of all the User-Groups that is managed by the set of User-Groups
     * @throws XDException
    */
    Vector getManagedGroups(Vector userGrps) throws XDException;

    /**
     * Given the object ids of the user groups, this method finds all the users
     * belonging to those user groups and returns a mapping of the users
     * which belong to these user groups.
     * @param uGrpIDs   A collection of user group ids
     * @return a hash table whose keys are objIds of users in the user groups
     * passed in <code>uGrpIDs</code>. The values of the hashtable are vectors of
     * KeyValPairs that represent two properties of the user:
     * FirstName, LastName
     * @throws XDException
    */
    public Hashtable getOtherUsersInUserGroups(Vector uGrpIDs) throws XDException;

    /**
     * Retrieves the User-Group information for the preferred User-Group
     * @param userObjId Object id of the user
     * @return User-Group information, of the preferred User-Group
     * @throws XDException
    */
    UserGroupInfo getPreferredUserGroup(long userObjId) throws XDException;

    /**
     * Requests database to cancel current process.
    */
    void cancel();

    /**
     * Executes the count query for the given table.
     *
     * @param tblName name of the table
     * @param objectToCount the object to count
     * @param queryOptions query options
     * @return the row count
     * @throws DataLoadException
     */
    int getCount(String tblName, String objectToCount, QueryOptions queryOptions) throws DataLoadException;

    QueryResult select(String sql, int lockLevel, int groupId, QueryOptions queryOptions) throws DataLoadException;
    QueryResult select(String sql, String startingRows, int lockLevel, QueryOptions queryOptions) throws DataLoadException;
    QueryResult select(String sql, String startingRows, int groupId, int lockLevel, QueryOptions queryOptions) throws DataLoadException;
    QueryResult select(String sql, String startingRows, int groupId, int lockLevel, QueryOptions queryOptions, boolean removeQuotes) throws DataLoadException;
    
    /**
     * adoptPreparedStatement to adopt a prepared statement for this connection
     * @return statement name
     * @throws DBException 
     */
    public String adoptPreparedStatement() throws DBException;

    /**
     * drop a prepared statement from this connection
     * @param stmtName pstmt name
     */
    public void dropPreparedStatement(String stmtName);
    
    /**
     * returns database specific cache that this broker is associated with
     *
     * @return ViewCacheBusiness
     */
    public ViewCacheBusiness getViewCache();

    /**
     * returns database specific image file cache that this broker is associated with
     * 
     * @return ImageFileCacheBusiness
     */
    public ImageFileCacheBusiness getImageFileCache();
    
    public MetaDataCacheBusiness getCache();

    public void setCache(MetaDataCacheBusiness mCache);
    
    /*
     * Populates an EntityGroupList object.
     * @return EntityGroupList
     */
    EntityGroupList getEntityGroups() throws DataLoadException;
    EntityGroupList createEntityGroupList(MetaModelQuery query) throws XDException;

    /**
     * Sets the localeInfo.  Used to get prop and enum translations from the 
     * JAG_CQ_LOCALE_PROP and JAG_CQ_LOCALE_ENUM tables for this locale language
     *
     * @param localeInfo LocaleInfo
     */
    public void setLocaleInfo(LocaleInfo localeInfo) throws DBException;


    public LocaleInfo getLocaleInfo();

    /**
     * Gets the MetaModelQueries
    */
    public Properties getMetaModelQueries() throws DBException;

    /**
     * DO NOT USE THIS METHOD!  This is an internal method used to
     * return the MMQ property file text for Jar ops (for exporting 
     * a META module or to apply a script: XDClientModules/FileSystemBusiness
     * class).
    */
    public String getMmqText( int queryNo, 
                        Properties params, 
                        int requestInfoFlags) throws DBException;

    /**
     * Runs the i2 Meta Model Query for the given query number passing no bind arguments to it
     * using the given visitor
    */
    public void runMetaModelQuery( int queryNo, 
                                    ResultSetVisitor visitor ) throws DBException;

    /**
     * Runs the i2 Meta Model Query for the given query number using the bind arguments passed in
     * in the visitor
     * @param queryNo Query number
     * @param bindArgs Properties used for binding arguments to the query
     * @param visitor Visitor
     * @throws DBException
    */
    public void runMetaModelQuery( int queryNo, 
                                   Properties bindArgs, 
                                   ResultSetVisitor visitor ) throws DBException;

    /**
     * Runs the i2 Meta Model Query for the given query number, first unrolling the sql
     * query using bindArgs. The type of unroll algorithm is denoted by to charMap.
     * @param queryNo
     * @param bindArgs
     * @param charMap
     * @param visitor
     * @throws DBException
    */
    public void runMetaModelQuery( int queryNo, 
                                   Properties bindArgs, 
                                   int charMap,
                                   ResultSetVisitor visitor )
                                   throws DBException;

    /*
     * Gets the next available sequence number and increments the offset.
     * @param seqName Sequence name
     * @return sequence number
     * @throws DBException
     */
    long getNextSequence(String seqName) throws DBException;

    /**
     * Gets the current system timestamp used by the current database.
     *
     * @param timestampType 'D' DATE, 'I' TIMESTAMP, TIMESTAMP WITH OFFSET: 'C' DATE, 'L' TIMESTAMP, '_ TIMESTAMP with time zone
     * @return the current timestamp as a string formatted for the given database type.
     */
    public String getCurrentTimeStamp(char timestampType) throws DBException;

    /**
     * @param propertyId String property id
     * @param groups String groups
     * @param classLevel String class level
     * @param permissionType long permission type
     * @throws DataLoadException
     */
    void checkPermissions(String propertyId, String groups, String classLevel, long permissionType) throws DataLoadException;

    Vector getClassPropertyDenyPermissions(String userGroups)
            throws DataLoadException, DBException;

    void setPermissions(long classId, String classIdString, Vector propertyAccessList, String permission, long userGroupIdToGrantPermissions)
            throws DataLoadException, DBException;



    Vector getGroupClassPermissions(Vector groupIDsForDefChk, String propId) throws XDInternalException;

    void recordLogin(String userIdStr, String sessionIdStr)
            throws DataLoadException, DBException;

    void recordLogoff() throws DataLoadException, DBException;

   

    /* change a password in the database
     * @param userIdStr
     * @param oldPwd
     * @param newPwd
     * @throws DataLoadException
     */
    void changePassword(String userIdStr, String oldPwd, String newPwd)
            throws DataLoadException;

   

    /**
     * get property value that matches the given object id Returns information
     * about the named property. If a value exists, propInfo's value will be
     * non-null. propErrInfo may be non-null even if the request is successful,
     * to return warnings. Valid formOpts: cacheForQueryResult, getPropertyType
     *
     * @param nodeObjId
     * @param prop
     * @param formOpts
     * @return
     * @throws XDException
     */
    Field
            getSingleProperty(long
            nodeObjId, String
            prop, FormOptions formOpts)
            throws XDException;

    /**
     *
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    Vector getTableTree()
            throws DataLoadException;

    /**
     * Check if the specified class has permission to view permission
     *
     * @param viewType - specifies if the view is a 'Query' or 'Edit' type
     * @param classLevel
     * @return
     * @throws XDInternalException
     */
    
    public boolean hasViewInfoPermission(long userObjId, 
                                        String viewType, 
                                        String classLevel, 
                                        String viewInfoId,
                                        boolean isInvertedViewInfo)
                 throws XDInternalException;

    /**
     * Checks if the specified table is a fact table or not.
     *
     * Assumes that the table is an FTR OR LITERATEDFT table.
     * @param classLevel 
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    boolean isFactTable(String classLevel)
            throws DataLoadException;

    /**
     * Obtains the bottom table for a specific table from IS_SUBCLASS_OF heirarchy
     *
     * @param classId
     * @param tableName - table name to start searching from
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    String getBottomTable(String classId, String tableName)
            throws DataLoadException;

    /**
     * @param classId
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    String getBottomTable(long classId)
            throws DataLoadException;

    /**
     * @param classId
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    String getBottomTable(String classId)
            throws DataLoadException;

    /**
     * Check if the specified table is a bottom table
     *
     * @param classId
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    boolean isBottomTable(String classId)
            throws DataLoadException;

    /**
     * Check if the specified table is Inherented from another table
     *
     * @param classId
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    boolean isInherited(String classId)
            throws DataLoadException;

    /**
     * Get the Parent Table from IS_SUBCLASS_OF table
     *
     * @param propId
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    String getParent(String propId)
            throws DataLoadException;

    /**
     * Obtains the table information for a specific table from JAG_DD_CLASS table. <p/>
     * <code>
     * public class TableInfo<br>
     * {
     * <br>  <code>public long _tblObjId;</code>
     * <br>  <code>public String _tblName;</code>
     * <br>  <code>public String _tblAcc;</code>
     * <br>
     * }
     * </code>
     *
     * @param displayLbl
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    TableInfo getTableByDisplayLabel(String displayLbl)
            throws DataLoadException;

    /**
     * Obtains the  table information from the class label in the
     * JAG_MM_LOCALE_CLASS table. <p/>
     * <  code>
     * public class TableInfo<br>
     *  {
     *      <  code>public long _tblObjId;</code>
     *      <  code>public String _tblName;</code>
     *      <  code>public String _tblAcc;</code>
     *  <br>
     *  }
     * </ code>
     *
     * @param lbl
     * @return
     * @throws XDException
     */
    TableInfo getTableByLabel(String lbl) throws XDException;

    /**
     * Obtains the table information for a specific table from JAG_DD_CLASS table. <p/>
     * <code>
     * public class TableInfo<br>
     * {
     * <br>  <code>public long _tblObjId;</code>
     * <br>  <code>public String _tblName;</code>
     * <br>  <code>public String _tblAcc;</code>
     * <br>
     * }
     * </code>
     *
     * @param objId
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    TableInfo getTableById(long objId) throws DataLoadException;

    /**
     * Obtains the table information for a specific table from JAG_DD_CLASS
     * table. <p/> <code>
     * public class TableInfo<br>
     * {
     * <br>   <code>public long _tblObjId;</code>
     * <br>   <code>public String _tblName;</code>
     * <br>   <code>public String _tblAcc;</code>
     * <br> }
     * </code>
     *
     * @param tblName
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    TableInfo getTableByName(String tblName) throws DataLoadException;

    /**
     * Get the ID of the specified table from name
     *
     * @param srchName
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    long getTableId(String srchName) throws DataLoadException;

    /**
     * Get all Child Tables that are derived from the specified one. (First Level Only)
     *
     * @param curTable - table to search for child tables
     * @return
     * @throws com.i2.explore.jaguar.common.serveriface.DataLoadException
     */
    Vector getTableChildren(String curTable)
            throws DataLoadException;

    /**
     * getViews returns a Vector of TableView objects whose table property denotes an unique name of a class/object
     * (in JAG_DD_CLASS) associated with an intermediate group.
     *
     * @param intermediateGrpId Long
     * @param rootClassName     String
     * @param groupString       String
     * @param canUserEditAll    boolean
     * @param language          String
     * @param getAtlLevel       boolean
     * @return Vector
     * @throws XDException
     */
    Vector getViews(long intermediateGrpId, String rootClassName, String groupString, boolean canUserEditAll, String language, boolean getAtlLevel) throws XDException;

    /**
     * DBBroker method to get a hashtable of all view info Ids mapped to their view permissions table
     *
     * @param grpId
     * @param viewTypeString
     * @return
     */
    Hashtable getViewHideInfos(long grpId, String viewTypeString)
            throws XDInternalException;

    /**
     * @param viewHideInfos
     * @param viewInfoId
     * @param viewTypeString
     * @return
     */
    boolean isViewAccessible(Hashtable viewHideInfos, String viewInfoId, String viewTypeString)
            throws XDInternalException;

    TableView getPreferredView(long srchGrpId, String viewId, String qryGrpClause)
            throws XDException;

    TableView getPropPreferredView(long srchGrpId, String propId, String grpClause)
            throws XDException;

    DBViewInfo getQueryDBViewInfo(long grpId, String grpIdString, String userGroups, String batchClause,
                                  FormOptions loadOptions, boolean inInspector)
            throws XDException;

    DBViewInfo getEditDBViewInfo(long grpId, String table, String userGroups, FormOptions loadOptions,
                                 boolean masterFilter)
            throws XDException;

    /**
     * Get a list of all the Units of measurement
     *
     * @return
     * @throws DataLoadException
     */
    Vector getUOMs(long loadId) throws DataLoadException;

    Vector getEnumValidValues(String groupString, String langId, String propId)
            throws XDException;

    DBRvv getRangeValidValues(String localeId, String groupString, String prop, String localeOptionalByte)
            throws DataLoadException;

    String getRangeValidValuesSql(String localeId, String groupString, String prop, String localeOptionalByte)
            throws DataLoadException;

    Vector getPatternValidValues(String propId)
            throws DataLoadException;

    XDCFMetamodel[] getAllAttachCustomFuncs()
            throws DataLoadException;

    XDCFMetamodel[] getEditCustomFuncsForClass(String className)
            throws DataLoadException;

    XDCFMetamodel[] getQueryCustomFuncsForClass(String className)
            throws DataLoadException;

    XDCFMetamodel[] getAllSessionCustomFuncs()
            throws DataLoadException;

    XDCFMetamodel[] getAllUomCustomFuncs()
            throws DataLoadException;

    ScriptInfo getScriptInfo(String classToSearch)
            throws DataLoadException;

    Vector getRelatedItems(Vector params
            , String relClass
            , String clientSearchType
            , int skipRowCount) throws DBException;

    Vector getMoreRelatedItems(String cursorPath, int startRow, int endRow) throws DBException;

    /**
     * @return true - if class is a metamodel class or property. False otherwise.
     * */
    boolean isMetaModelClass(String nodeId) throws DataLoadException;

    /**
     * Set the edit cache for this connection.
     * @param editCache
     */
    void setEditCache(EditCacheBusiness editCache);

    /**
     * If an EditCache is associated with this connection, it is returned.
     * Otherwise null is returned.
     * @return The edit cache associated with this connection.
     */
    EditCacheBusiness getEditCache();

    void setExpressionCache(ExpressionCacheBusiness expressionCache);

    ExpressionCacheBusiness getExpressionCache();

    // DDLs
    /**
     * Passes raw DDL information to the local database
     * @param query - The Query Execute
    */
    public int update(String query) throws DBException;

    /**
     * Passes raw DDL information to the local database. Sends multiple statements
     * and is robust with statements that are not for changes, but instead
     * for a SELECT
     *
     * @param query String array of SQL commands to executes
    */
    public int[] update(String[] query) throws DBException;

    /**
     * Executes PreparedStatementInfo and returns the number of rows updated
     * @param preparedStatementInfo PreparedStatementInfo for the SQL statement
     * @return int Number of the rows updated
     */
    public int update(PreparedStatementInfo preparedStatementInfo)
            throws DBException;

    /**
     * maps insight names to aliase names
     * @return aliase properties
     */
    public Properties getAliasTable() throws DBException;

    public Vector getParentHierarchyForInClause(String classId, String propId, boolean isSrcFilter)
            throws DataLoadException;
    public Vector getChildHierarchyForInClause(String classId)
            throws DataLoadException;

    /**
     * Get the version of MMQueryFile, peered with this DB
     */
    public String getMetaQueryFileVersion();

    /**
     * Get a hash table containing the list of 
     * user group id to list of object ids mapping for each 
     * property in the input propIdList
     */
    public Hashtable getGrpIdsToObjIdsMap(Vector propIdList)
            throws DBException;

    /**
     * Sets permissions when permissionOptions include READ
     * @throws DataLoadException
     */
    public void setReadPermissions(long classId, long propId,  String groupId, long userGroupIdToGrantPermissions)
    throws DataLoadException;

    public void clearSavePointsTable();
    public int getTransactionId() throws DBException;

    public Map getClassesWithoutReadPerm() throws XDException;


    public Map getUserToUserGroupMapping() throws DBException;

    public LocaleInfo getLocaleInfo(long propId , String visitId) throws XDException;

    /**
     * @return true if form prop definition is translated vvs other than enum and units
     * @throws XDException
     */
    public boolean isFormPropTranslatedEvv(long propId) throws XDException;

    public void enableContainerTxn(boolean val);
    public boolean isContainerTxnEnabled();

    public TableView getTableViewForSchId(long schId) throws XDException;

    /**
     * Execute the given stored Procedure.
     */
    public Vector executeStoredProcedure(String resultType,
                                         String sessionID, 
                                         String groups, 
                                         String procName, 
                                         Vector params) 
                                         throws DBException, XDException;

    public Map getGCPEditPermissions() throws DBException, XDException;
    public Map getUCPEditPermissions() throws DBException, XDException;

    public void setConnectionMode( String groups, String modeInfoId ) throws XDException;

    public DBBroker getMetaDataCacheBroker();
    public boolean isRequestInProgress();
    public Hashtable getEditCacheTable();
    public Hashtable getMetaCacheTable();
    public boolean isDB2();
    public ClassLevelEditPermissions getClassLevelEditPermissions(String userGroupIds, String isLitOption) throws XDException;

    public void clearProcessedRelatedObjIds();
    public void addProcessedRelatedObjId(String relatedObjId, String processedObjIds);
    public boolean isRelatedObjIdProcessed(String objName);
    public String getDeleteRuleForProcessedObjId(String relatedObjId);
}
