package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.DBLink;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.PreparedStatementInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.dbdata.StoredProcParam;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupManageInfo;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.common.serveriface.SequenceMaxValueReachedException;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.jaguar.server.db.data.DBGroupClassPermission;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.jaguar.server.db.entity.AspectEntityGroupList;
import com.i2.explore.jaguar.server.db.util.ClassHierTooDeepException;
import com.i2.explore.jaguar.server.db.util.IntVisitor;
import com.i2.explore.jaguar.server.db.util.MetaModelQuery;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;
import com.i2.explore.jaguar.server.db.util.StringVisitor;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.xdapiimp.DBVersionHelper;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.srmsecure.SRMSecureException;
import com.i2.explore.util.Constants;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdcfapi.XDCFMetamodel;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Abstract implementation of the DBBroker interface that must be extended by
 * any class that implements the DBBroker for a specific DB.
 */
public abstract class DBBrokerImp implements DBBroker {
    /**
     * Builds the broker's own DBConnection from the configuration and takes a unique id from the
     * shared static counter. The broker is dedicated when forceDedicated is true or the configured
     * connection mode equals DacDefs.DEDICATED, and shared otherwise. setDedicated runs last
     * because it also pushes the flag into _dbcon, which must already exist. The creation message
     * is logged while _sessionId still holds its default of 0, because no session has been
     * assigned yet.
     */
    protected DBBrokerImp(DBConfig dbconfig, boolean forceDedicated, MetaDataCacheBusiness cache,
                          ViewCacheBusiness viewCache, ImageFileCacheBusiness imageFileCache)
    {
        _dbcon = new DBConnection(dbconfig);
        _dbconfig = dbconfig;
        _isIdle = false;
        _metaCache = cache;
        _viewCache = viewCache;
        _imageFileCache = imageFileCache;
        _id = createId();
        if (ServerLog._show._db) {
            ServerLog.info(_sessionId, " DBBroker Successfully Created");
        }
        if (!forceDedicated && !dbconfig._connectionMode.equals(DacDefs.DEDICATED)) {
            setDedicated(false);
        } else {
            setDedicated(true);
        }
    }

    /**
     * Closes the connection when the broker is garbage collected. super.finalize runs first, and
     * disconnect is then delegated to DBConnection.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        disconnect();
    }

     /**
      * Reaches the broker held by the metadata cache by casting _metaCache to MetaDataCacheImp, so
      * any other MetaDataCacheBusiness implementation makes this call throw ClassCastException.
      */
     public DBBroker getMetaDataCacheBroker() {
        return (((MetaDataCacheImp) _metaCache).getMetaDataCacheBroker());
    }

    public boolean isRequestInProgress() {
        return _dbcon._requestInProgress;
    }

	 public void setConnectionMode(String newMode, String oldMode) throws XDException
   {
      _dbcon.setConnectionMode(newMode,oldMode);
   }

    public Hashtable getEditCacheTable() {
        return EditCacheMap.getEditCacheTable();
    }

    public Hashtable getMetaCacheTable() {
        return MetaDataCacheMap.getMetaCacheTable();
    }

    /**
     * Builds a multi-line description that reports only whether the metadata and view caches are
     * set, never their contents, so it can be logged cheaply.
     */
    public String toString() {
        return
            "{ "          + toName()               + StringUtils.NEWLINE +
            "  _dbconfig = { " + _dbconfig._dbname + "." + _dbconfig._startingClass + " }" + StringUtils.NEWLINE +
            "  _metaCache = " + (_metaCache==null ? "null" : "not null") + 
            "  _viewCache = " + (_viewCache==null ? "null" : "not null") +
            StringUtils.NEWLINE + 
            "}";
    }

    public String toName() {
        return "Broker #" + _id;
    }

    public void runQuery(String query) throws DBException {
        this.runQuery(query, null);
    }

    public void runQuery(String query, ResultSetVisitor visitor)
    throws DBException
    {
        _dbcon.runQuery(query, visitor);
    }

    public Object runStoredProc(
        String packageName,
        String procedureName,
        Object[] input,
        Object[] outputDesc,
        Object[] output,
        Object returnValDesc)
    throws DBException
    {
        return  _dbcon.runStoredProc(
            packageName, procedureName, input, outputDesc, output, returnValDesc);
    }

    /**
     * Runs a stored procedure only for a caller who names the configured database user and that
     * user's password. The user name must match _dbconfig._user exactly, including case. The
     * configured password is stored encrypted: it is decrypted with XJS_KEY and compared with the
     * password supplied by the caller. A wrong user or password raises PermissionDeniedException,
     * a failed decryption is wrapped in XDException, and nothing reaches the connection until both
     * checks pass.
     */
    public Vector executeStoredProcedure(
            String dbLevelSystemUserName,
            String dbLevelSystemPassword,
            String packageName,
            String procedureName,
            Vector storedProcParamsVec)
     throws DBException,XDException
    {
        String szDBUserName = _dbconfig._user;
        String szDBPwd = _dbconfig._password;

        if (!szDBUserName.equals(dbLevelSystemUserName)) {
            throw new PermissionDeniedException("Specified database system user is denied permission to execute stored procedure");
        } else {
            String decryptPwd = null;

            try {
                // Decryption happens on every call and the plain text is held only in this local
                // variable, never in a field.
                decryptPwd = SRMSecure.decrypt(szDBPwd, XJS_KEY);
            } catch (SRMSecureException se) {
                throw new XDException(se);
            }

            if (!decryptPwd.equals(dbLevelSystemPassword)) {
                throw new PermissionDeniedException("Incorrect specified database system password");
            }
        }

        return _dbcon.executeStoredProcedure(packageName, procedureName, storedProcParamsVec);
    }

    public void commit() throws DBException {
        _dbcon.commit();
    }

    public void rollback() throws DBException {
        _dbcon.rollback();
    }

    /**
     * Support is decided by DBVersionHelper from the version string, so the first call may run the
     * version query through getDBVersion.
     */
    public boolean isDBFunctionalitySupported(XDDBFunctionalityENC functionality) throws XDException {
        String version = getDBVersion();
        return DBVersionHelper.isDBFunctionalitySupported(functionality,version);
    }

    public String getDBFunctionalitySupportedVersion(XDDBFunctionalityENC functionality) throws XDException {
        return DBVersionHelper.getDBFunctionalitySupportedVersion(functionality);
    }

    /**
     * Reads the database version lazily and keeps it for the broker's lifetime. After the first
     * successful read, later calls return the cached string without touching the database. If the
     * visitor yields null, nothing is cached and the query runs again on the next call.
     */
    public String getDBVersion() throws XDException {
        if(_dbVersionString != null) {
            return _dbVersionString;
        }
        StringVisitor versionVisitor = new StringVisitor();
        // Metamodel query 3090 takes no arguments, so the null Properties selects the
        // parameterless getQuery path.
        runMetaModelQuery(3090, null, versionVisitor);
        _dbVersionString = versionVisitor.stringValue();
        if (ServerLog._show._db) {
            ServerLog.info(this.toString() + " version set to " + _dbVersionString);
        }
        return _dbVersionString;
    }
    
    public boolean isDbVersionLocz() throws XDException {
        return isDBFunctionalitySupported(XDDBFunctionalityENC.LOCALIZATION);
    }

    /**
     * Same lookup as getTableById; the id is resolved from the metadata cache, not from the
     * database.
     */
    public TableInfo getTableInfo(long classId) throws DataLoadException {
        TableInfo table = getTableById(classId);
        return table;
    }

    /**
       @return true if and only if this object is associated 
       with a live connection to a DBMS
    */
    public boolean isConnected() {
        return _dbcon.isConnected();
    }

    public boolean isIdle() {
        return _isIdle;
    }

    public void setIdle(boolean idleStatus) {
        _isIdle = idleStatus;
    }

    /**
     * Keeps the connection's session id in step with the broker's, because both log under it;
     * changing only the field would leave the connection logging under the old session.
     */
    public void setSessionId(long newSessionId) {
        _sessionId = newSessionId;
        _dbcon.setSessionId(newSessionId);
    }

    public long getSessionId() {
        return _sessionId;
    }

    /**
     * The flag is stored here and mirrored into the connection, which is what
     * isEJBTransactionModel later consults.
     */
    public void setDedicated(boolean dedicatedStatus) {
        _isDedicated = dedicatedStatus;
        _dbcon.setDedicated(_isDedicated);
    }

    public boolean isDedicated() {
        return _isDedicated;
    }

    public void setSQLCancelled(boolean cancelledStatus) {
        _isSQLCancelled = cancelledStatus;
    }

    public boolean isSQLCancelled() {
        return _isSQLCancelled;
    }

    public DBConfig getConfig() {
        return _dbconfig;
    }

    public String userName() {
        return _dbconfig._user;
    }

    public String password() {
        return _dbconfig._password;
    }

    public String dbname() {
        return _dbconfig._dbname;
    }

    public String getStartingClass() {
        return _dbconfig._startingClass;
    }

    /**
     * This method returns UserName for the Specified UserId
     * @param userId - User Id
     */
    public String getUserName(long userId) throws DBException {
        Properties prop = new Properties();
        prop.put("userid", Long.toString(userId));
        StringVisitor nameVisitor = new StringVisitor(null);
        runMetaModelQuery(656, prop, nameVisitor);
        String userName = nameVisitor.stringValue();

        if (ServerLog._show._db) {
            ServerLog.info("For user id " + userId + ", got user name " + userName);
        }

        return userName;
    }


    /**
     * Returns, as collected by GroupUsersVisitor, the users belonging to the given groups. Group
     * ids are put into a Hashtable keyed by their string form, so a group listed twice is sent
     * once. getIdArrayStringVector joins them with commas into a single string, for example groups
     * 7, 3 and 7 give "7,3" or "3,7", because Hashtable order is unspecified. That string becomes
     * the "arrayofgroupids" argument of query 424. The groups vector must not be empty: no ids
     * means no string, and elementAt(0) then throws.
     */
    public Hashtable getOtherUsersInUserGroups(Vector groups) throws DBException {
      GroupUsersVisitor visitor = new GroupUsersVisitor();
      Hashtable sgrps = new Hashtable();
      for (int i = 0; i < groups.size(); i++) {
        UserGroupInfo group = (UserGroupInfo) groups.elementAt(i);
        String grpId = "" + group.getGroupId();
        sgrps.put(grpId, grpId);
      }
      Vector inClauses = getIdArrayStringVector(sgrps.elements());
      String inclause = (String)inClauses.elementAt(0);
      Properties prop = new Properties();
      prop.put("arrayofgroupids", inclause);
      runMetaModelQuery(424, prop, visitor);
      return visitor.getOtherUsers();
    }

    /**
     * Returns the list of the user's groups, or null for user id 0.
     * @param userId
     * @return Vector of UserGroupInfo
     * @throws XDException
     */
    public Vector getUserGroups(long userId) throws XDException
    {
        if (ServerLog._show._db) {
            ServerLog.info("Getting user groups for user id " + userId);
        }
        if (userId == 0) {
            return null;
        }

        boolean isXorg = isDBFunctionalitySupported(XDDBFunctionalityENC.XORG);
        boolean isLocz = isDbVersionLocz();
        MetamodelLocaleMap mmMap = getCache().getMetamodelLocaleMap();
        int mmqId = 9160423;
        UserGroupVisitor groupv = new UserGroupVisitor(this, mmMap, isLocz);
        Properties prop = new Properties();
        if (isLocz) {
            prop = groupv.addLoczLabelArgs(prop);
            mmqId = 423;
        }
        if (isXorg && !isLocz) {
            prop = groupv.addLoczLabelArgs(prop);
            mmqId = 423;
        }
        prop.put("userid", userId + "");
        runMetaModelQuery(mmqId, prop, groupv);
        Vector groups = groupv.getUserGroups();
        return groups;
    }
    
    /**
     * For a given list of groups, returns those groups together with the
     * groups they manage, without duplicates.
     * @param accessList
     * @return
     */
    public Vector getManagedGroups (Vector accessList) throws XDException
    {
      Vector retList = accessList;
      try
      {
      Hashtable tableToEliminateDuplicates = new Hashtable();
      getEntityGroups().getUserGroupManageInfo();
      for(int i=0; i<accessList.size(); i++)
      {
        UserGroupInfo groupInfo = (UserGroupInfo) accessList.elementAt(i);
          String grpId = groupInfo.getGroupId()+"";
        tableToEliminateDuplicates.put(grpId,groupInfo);
        EntitySearch search = new EntitySearch(0,grpId);
        Vector userGroupManageInfos = getEntityGroups().getUserGroupManageInfo().findCollection(search);
        if (userGroupManageInfos!=null)
        {
          for(int j=0;j<userGroupManageInfos.size();j++)
          {
            UserGroupManageInfo userGroupManageInfo = (UserGroupManageInfo) userGroupManageInfos.elementAt(j);
            // Each managed group id is parsed as a long, so a non-numeric id throws
            // NumberFormatException, which the catch below turns into returning the original list.
            UserGroupInfo managedUserGroupInfo = getGroup(Long.parseLong(userGroupManageInfo.getManagedGroupId()));
            tableToEliminateDuplicates.put(userGroupManageInfo.getManagedGroupId(),managedUserGroupInfo);
          }
        }
      }
      retList = new Vector();
      Enumeration en = tableToEliminateDuplicates.elements();
      while(en.hasMoreElements())
      {
        retList.addElement(en.nextElement());
      }
      }
      catch(Exception e)
      {
        ServerLog.dumpStackTrace(e);
      }
      return retList;
    }

    /**
     * Returns null for group id 0 and otherwise the first group read by UserGroupVisitor. The
     * query starts as 9169952. It switches to 9952 with localized-label arguments when the
     * database is localized and group labels are localized, or when XORG is supported and group
     * labels are not localized. For example, localized database, labels not localized and no XORG
     * keeps 9169952. An id that matches no row leaves the vector empty, and elementAt(0) then
     * throws.
     */
    public UserGroupInfo getGroup(long groupId) throws XDException
    {
        if (groupId == 0) {
            return null;
        }
        boolean isLocz = isDbVersionLocz();
        boolean isXorg = isDBFunctionalitySupported(XDDBFunctionalityENC.XORG);
        MetamodelLocaleMap mmMap = getCache().getMetamodelLocaleMap();
        boolean isLabelLocz = false;
        int mmqId = 9169952;
        UserGroupVisitor groupv = new UserGroupVisitor(this,mmMap, isLocz);

        if (mmMap != null) {
            isLabelLocz = mmMap.isLocalized(MetamodelColumnInfo.Type.GROUP_LABEL);
        }

        Properties prop = new Properties();
        if (isLocz && isLabelLocz) {
            prop = groupv.addLoczLabelArgs(prop);
            mmqId = 9952;
        }
        if (isXorg && !isLabelLocz) {
            prop = groupv.addLoczLabelArgs(prop);
            mmqId = 9952;
        }
        prop.put("groupid", groupId+"");
        runMetaModelQuery(mmqId, prop, groupv);
        Vector groups = groupv.getUserGroups();
        return (UserGroupInfo)groups.elementAt(0);
    }
    
    
    /**
     * Scans the user's groups in the order getUserGroups returned them and picks the first one
     * flagged preferred, or null if none is. userId must be nonzero, because getUserGroups returns
     * null for 0.
     */
    public UserGroupInfo getPreferredUserGroup(long userId) throws XDException {
        Vector grpVec = getUserGroups(userId);
        for(int i=0; i < grpVec.size(); i++) {
            UserGroupInfo grp =  (UserGroupInfo)grpVec.elementAt(i);
            if(grp.isPreferred()) {
                return grp;
            }
        }
        return null;
    }

    /**
        Implements DBBroker.disconnect
    */
    public void disconnect() {
        _dbcon.disconnect();
    }

    /**
     * Cancels the statement running on the connection without destroying the broker, then records
     * the cancellation so isSQLCancelled reports it until setSQLCancelled(false) is called.
     */
    public void cancel() {
        _dbcon.cancel(false); // Don't destroy the broker
        _isSQLCancelled = true;
    }

    /**
     * This method returns count the number of rows from the 
     * select statement.
     * @param table - Starting table name
     * @param query - String containing "COUNT" select query
     * @return - Number of Items
     */
    public int getCount(String table, String query, QueryOptions options)
    throws DataLoadException
    {
        int count;
        QueryResult qr = select(table, query, 0, options);
        if (qr.columnsize() == 1 && qr.rowsize() == 1) {
            try {
                count = Integer.parseInt(qr.getResult(0, 0));
            } catch(NumberFormatException e) {
                ServerLog.errorLog("Error while getting the count: " + e.toString());
                count = 0;
            }
        }  else {
            throw new DBException("The count sql failed to return a single count number");
        }
        return count;
    }

    /**
     * Overload without a starting table; passes a null table through to the full select.
     */
    public QueryResult select(String query, int startRow, int pageSize, QueryOptions options) throws DataLoadException {
        return select(null, query, startRow, pageSize, options);
    }

    /**
     * Uses a fixed page size of 15 rows when the caller gives none.
     */
    public QueryResult select(String table, String query, int startRow, QueryOptions options) throws DataLoadException {
        return select(table, query, startRow, 15, options);
    }

    public QueryResult select(String table, String query, int startRow, int pageSize, QueryOptions options) throws DataLoadException {
        return select(table, query, startRow, pageSize, options, false);
    }

    /**
     * The isUserQuery flag and the broker itself are handed to the connection, which performs the
     * paging; the shorter overloads all pass false.
     */
    public QueryResult select(String table, String query, int startRow, int pageSize, QueryOptions options, boolean isUserQuery)
        throws DataLoadException
    {
        return _dbcon.select(table, query, startRow, pageSize, options, this, isUserQuery);
    }

    public String adoptPreparedStatement() throws DBException {
        return _dbcon.adoptPreparedStatement();
    }
    public void dropPreparedStatement(String sename) {
        _dbcon.dropPreparedStatement(sename);
    }

    public ViewCacheBusiness getViewCache(){
        return _viewCache;
    }

    public ImageFileCacheBusiness getImageFileCache(){
        return _imageFileCache;
    }

    public MetaDataCacheBusiness getCache() {
        return _metaCache;
    }

    /**
     * The cache can be set only once; a second call throws IllegalArgumentException rather than
     * replacing a cache other objects may already share.
     */
    public void setCache(MetaDataCacheBusiness cache) {
        if (_metaCache != null) {
            throw new IllegalArgumentException("Attempt to overwrite existing cache.");
        }
        _metaCache = cache;
    }

    public EntityGroupList getEntityGroups() throws DataLoadException {
        return _metaCache.getEntityGroups();
    }

    public EntityGroupList createEntityGroupList(MetaModelQuery mmq) throws XDException {
        return new AspectEntityGroupList(_metaCache, mmq, null);
    }

    /**
     * localeInfo must not be null, since its true and false words are read at once to configure
     * how the connection renders booleans.
     */
    public void setLocaleInfo(LocaleInfo localeInfo) throws DBException {
        _localeInfo = localeInfo;
        //propagate the locale info to the DBConnection
        _dbcon.setTrueAndFalseWords(_localeInfo.getTrueWord(), _localeInfo.getFalseWord());
    }

    public LocaleInfo getLocaleInfo() {
        return _localeInfo;
    }

    /**
     * Loads the locale settings of a user through LocaleInfoVisitor, which receives the language
     * map path and the metamodel locale map. Query 9800 is used on a localized database and
     * 9169800 otherwise.
     */
    public LocaleInfo getLocaleInfo(long userId, String langMapPathInfo) throws XDException{

        boolean isLocz = isDbVersionLocz();

        Properties prop = new Properties();
        prop.put("userid", userId+"");
        MetaDataCacheBusiness mdc =getCache(); 
        MetamodelLocaleMap mmMap = mdc.getMetamodelLocaleMap();
        LocaleInfoVisitor liv = new LocaleInfoVisitor(langMapPathInfo, mmMap, isLocz );
        int  mmId = (isLocz) ? 9800 : 9169800;
        runMetaModelQuery(mmId, prop, liv);

        LocaleInfo li = liv.getLocaleInfo();
        return li;
    }


    /**  returns the entire set of metamodel queries
     * 
     * @return  a grab-bag of all of the metamodel queries.
     * @exception DBException
     */
    public Properties getMetaModelQueries() throws DBException {
        Properties prop = new Properties();
        if( _dbconfig._metaQueryFile == null) {
            throw new MmqFileNotSetException();
        } else {
            FileInputStream in = null;
            try {
                in = new FileInputStream(_dbconfig._metaQueryFile);
                prop.load(in);
            } catch (IOException e) {
                throw new MmqFileLoadException(e, _dbconfig._metaQueryFile);
            }
            finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch(IOException e) {}
            }
        }
        String mqfVersion = (String) prop.get("VERSION");
        String mqfRev = StringUtils.parseRcsRevision(mqfVersion);
        if (mqfRev == null) {
            throw new DBException("No proper VERSION setting in metaquery file");
        }

        String mqfVersionInBroker = getMetaQueryFileVersion();
        if (mqfVersionInBroker == null) {
            throw new DBException("Missing Metaquery file version ");
        }
        if (!mqfRev.equals(mqfVersionInBroker)) {
            throw new DBException(
                "Metaquery file version mismatch."+
                " Expected:"+mqfVersionInBroker+
                " got:"+mqfRev);
        }
        prop.remove("VERSION");
        return prop;
    }

    /**
     * Returns the SQL text of a query without running it, with no arguments and the same
     * conversion flag of 1 used by runMetaModelQuery.
     */
    public String getMmqText(int mmID) throws DBException 
    {
      return getMmqText(mmID, null, 1);
    }
    
    public String getMmqText(int mmID, Properties queryParams, int paramConvert) throws DBException
    {
      MetaModelQuery mmq = _metaCache.getMetaModelQuery();
      return mmq.getQuery(mmID, queryParams, paramConvert);
    }
    
    /**
     * Shorthand for running a query that takes no arguments.
     */
    public void runMetaModelQuery(int mmID, ResultSetVisitor rv) throws DBException {
        runMetaModelQuery(mmID, null, rv);
    }
    /**
     * Every argument-taking overload funnels into the four-argument form with conversion flag 1.
     */
    public void runMetaModelQuery(
            int              mmID,
            Properties       prop,
            ResultSetVisitor rv)
        throws DBException
    {
            runMetaModelQuery(mmID, prop, 1, rv);
    }
/**
 * @param mmID
 * @param mmColTypes - The types of columns the metamodel query returns for which translations will be added
 * @param prop
 * @param rv
 * @throws DBException
 */
public void runMetaModelQuery(
  int mmID, 
  MetamodelColumnInfo.Type[] mmColTypes, 
  Properties prop,
  ResultSetVisitor rv)
throws DBException
{
  // The translation arguments are merged into a copy of prop before the query runs, so the
  // caller's Properties stays unchanged.
  Properties fullProp = addArgsForLocalizedColumns(prop, mmColTypes);
  runMetaModelQuery(mmID, fullProp,rv);
}

/**
 * @param mmArgs Metamodel query properties
 * @param mmColTypes types of columns for which translation arguments will be added
 * @return The Metamodel query properties containing the arguments mmArgs with 
 * in addition the translation arguments for the types of columns mmColTypes
 * @throws DBException
 */
public Properties addArgsForLocalizedColumns(Properties mmArgs, MetamodelColumnInfo.Type[] mmColTypes) throws DBException
{
  // Builds a new Properties from mmArgs and adds, for each column type, a comma-separated list of
  // that type's column names under the argument name given by AspectDbProperty. mmArgs must not be
  // null, and every value in it must be a String: getProperty returns null for other values, and
  // Properties.setProperty rejects null. A DataLoadException from the cache and an XDException
  // from the locale map are both rethrown as DBException. For instance, a type whose columns are A
  // and B adds its argument with the list built from A and B.
  Properties fullProp = new Properties();
  Enumeration mmArgKeys = mmArgs.keys();
  while(mmArgKeys.hasMoreElements())
  {
    String key = (String)mmArgKeys.nextElement();
    String value = mmArgs.getProperty(key);
    fullProp.setProperty(key, value);
  }
    MetamodelLocaleMap map = null;
    String[] colNames = null;
    try
    {
      map = getCache().getMetamodelLocaleMap();
    }
    catch(DataLoadException e)
    {
      throw new DBException(e);
    }
    for(int typeIdx=0; typeIdx<mmColTypes.length; typeIdx++)
    {
      MetamodelColumnInfo.Type type = mmColTypes[typeIdx];
      String typeArgName = AspectDbProperty.getMmqArgName(type);
      try
      {
        colNames = map.getColumnNameArray(type);
      }
      catch(XDException e)
      {
        throw new DBException(e);
      }
      String colList = StringUtils.arrayToCommaSepString(colNames);
      fullProp.setProperty(typeArgName, colList);
    }
  return fullProp;
}


/**
 * Turns a metamodel query id into SQL and runs it. With null arguments the parameterless getQuery
 * is used and convert is ignored; otherwise getQuery substitutes the arguments as convert directs.
 * Only the query id is logged here; the SQL itself is passed to runQuery, which streams rows to
 * the visitor.
 */
public void runMetaModelQuery(
            int              mmID, //metamodel query ID
            Properties       prop, //arguments
            int              convert, //substitute the arguments
            ResultSetVisitor rv) // visitor pattern
        throws DBException
    {
        MetaModelQuery mmq = _metaCache.getMetaModelQuery();
        String sql = null;
        // get the meta model query from the map table
        if (prop == null) {
            // the MQ does not need parameters
            sql = mmq.getQuery(mmID); 
        } else {
            sql = mmq.getQuery(mmID, prop, convert);
        }

        if (ServerLog._show._sql) {
            ServerLog.info(_sessionId, "\n---\n Metamodel query #" + mmID);
        }

        runQuery(sql, rv);
    }

     /**
      * Same as the four-argument form, except that sqlAppend is concatenated directly to the end
      * of the generated SQL, so it must fit whatever the query text ends with. The one caller in
      * this class appends ", PROPERTY_NAME".
      */
     public void runMetaModelQuery(
             int              mmID, //metamodel query ID
             Properties       prop, //arguments
             int              convert, //substitute the arguments
             ResultSetVisitor rv, // visitor pattern
            String  sqlAppend )
         throws DBException
     {
         MetaModelQuery mmq = _metaCache.getMetaModelQuery();
         String sql = null;
         // get the meta model query from the map table
         if (prop == null) {
             // the MQ does not need parameters
             sql = mmq.getQuery(mmID);
         } else {
             sql = mmq.getQuery(mmID, prop, convert);
         }
         
         sql += sqlAppend;

         if (ServerLog._show._sql) {
             ServerLog.info(_sessionId, "\n---\n Metamodel query #" + mmID);
         }

         runQuery(sql, rv);
     }

    /**
     * Draws the next value of a named sequence through query 920. The IntVisitor starts at -1, and
     * a result with no rows raises DBException naming the sequence. When the failure is
     * SequenceMaxValueReachedException carrying its SQLException, the exception is given three
     * formatting arguments (the SQL error code, the sequence name and the driver's localized
     * message) and the same exception object is rethrown.
     */
    public long getNextSequence(String sequenceName) throws DBException {
        Properties prop = new Properties();
        prop.put("sequencename", sequenceName);
        IntVisitor seqVisitor = new IntVisitor(-1L);
        try{
            runMetaModelQuery(920, prop, seqVisitor);
        }catch(DBException ex) // To encapsulate SequenceMaxValueReachedException with SQLException
        {
            if(ex instanceof SequenceMaxValueReachedException)
            {
                SQLException se = ((SequenceMaxValueReachedException)ex).getSavedSQLException();

                if(se != null)
                {
                    String[] arguments = new String[3];
                    arguments[0] = se.getErrorCode() + "";
                    arguments[1] = sequenceName;
    
                    arguments[2] = se.getLocalizedMessage();
                    ((SequenceMaxValueReachedException)ex).setLocalizedErrorWithFormat(arguments);
                }
            }
            throw ex;
        }
        if (seqVisitor.getRowCount() == 0) {
            throw new DBException("Sequence:" + sequenceName + " Unavailable");
        }
        long sequenceId = seqVisitor.intValue();
        if (ServerLog._show._db) {
            ServerLog.info("getNextSequence(" + sequenceName + ") returning " + sequenceId);
        }
        return sequenceId;
    }

    /**
     * Returns the current time stamp in canonical form
     * 
     * @param precision
     *            - either 'm' for milliseconds or 'd' for dates.
     */
    public String getCurrentTimeStamp(char precision) throws DBException {

        if (precision == 'm') {
            return DateUtils.getCurrentDateAsCanonical(true); //do not truncate to dates
        } else if (precision == 'd') {
            return DateUtils.getCurrentDateAsCanonical(false); //truncate to dates
        } else {
            throw new IllegalArgumentException(precision+"");
        }
    }

    /**
     * This method gets the effective permission for each of the user groups for
     * perposes of class level action
     * @param groups - Essentially a list from the getUserGroups() method call
     * @return <DBGroupClassPermission> [Vector] - Collection of permissions for each of the given user groups
     */
    public Vector getGroupClassPermissions(Vector groups, String classDBName) throws XDInternalException {
        int mmqID = 435;
        //create string hashtable
        Hashtable groupIds = new Hashtable();
        for (int i = 0; i < groups.size(); i++) {
            UserGroupInfo group = (UserGroupInfo)groups.elementAt(i);
            String idStr = String.valueOf(group.getGroupId());
            groupIds.put(idStr, idStr);
        }

        Vector groupIdArr = getIdArrayStringVector(groupIds);
        if (groupIdArr.size() > 1) {
            throw new DBException("User belongs to more than 200 groups. Not currently supported");
        }

        // considerFolders is true here, so folder parents count as ancestors, unlike the
        // concrete-parent walk used for preferred views.
        Vector tableIdArr = getParentHierarchyForInClause(null,classDBName,true);
        if(tableIdArr.size() > 1) {
            throw new ClassHierTooDeepException();
        }
        Properties prop = new Properties();
        prop.put("arrayofgroupids", (String)groupIdArr.elementAt(0));
        prop.put("arrayofclassids", (String)tableIdArr.elementAt(0));

        GroupClassPermissionVisitor gcpv = new GroupClassPermissionVisitor(this);
        runMetaModelQuery(mmqID, prop, gcpv);

        // simply retrieve it fro the visitor and return a new vector
        Vector retVec = new Vector();
        Enumeration en = gcpv.getClassPermissionGroups();
        while (en.hasMoreElements()) {
            DBGroupClassPermission grpClassPerm = (DBGroupClassPermission)en.nextElement();
            retVec.addElement(grpClassPerm);
            if (ServerLog._show._db) {
                ServerLog.info(_sessionId, " Effective Permissions for GroupId:" + grpClassPerm.getGroupId() + " (on Class: " + grpClassPerm.getClassDBName() + ") - " +
                        "Insert=" + grpClassPerm.hasInsertPermission() + "; " +
                        "Update=" + grpClassPerm.hasUpdatePermission() + "; " +
                        "Delete=" + grpClassPerm.hasDeletePermission() + "; " +
                        "Owns All Items=" + grpClassPerm.ownsAllItems());
            }
        }
        return retVec;
    }

    /**
     * This method gets class property deny permissions for a given user
     * @param userID - user ID
     * @return - Vector of class property ids
     **/
    public Vector getClassPropertyDenyPermissions(String userID) throws DataLoadException, DBException {
        if (ServerLog._show._db) {
            ServerLog.info("getClassPropertyDenyPermissions(" + userID + ")");
        }

        Properties prop = new Properties();
        prop.put("userid", userID);

        // Local visitor that collects the first column of each row as a string, keeping query
        // order and duplicates.
        class ClpIdVisitor implements ResultSetVisitor {
            public void acceptRow(ResultSet rs) throws SQLException, DBException {
                String id = rs.getString(1);

                _clpIds.addElement(id);
                if (ServerLog._show._db) {
                    ServerLog.info("  found class prop: " + id);
                }
            }
            Vector getClpIds() {
                return _clpIds;
            }
            private Vector _clpIds = new Vector();
        }
        ClpIdVisitor clpIdVisitor = new ClpIdVisitor();
        runMetaModelQuery(430, prop, clpIdVisitor);

        return clpIdVisitor.getClpIds();
    }

    /**
     * Get the class tree for the Query Tree Selection Dialog
     * @return <emphasis>TableInfo</emphasis> [Vector] - This is a TableInfo vector
     */
    public Vector getTableTree() throws DataLoadException {
        return _metaCache.getTableTree();
    }

    // ************************
    // View Commands
    // ************************
    /**
     * Checks whether the user may use the given view on the given class.
     * Results are cached in the view cache.
     * @param userId - User Id
     * @param table - Class Name
     * @param viewType - View Type: ("O"=> Obj View; "V" => Query View)
     * @param viewName - Table View Name
     * @param hideBaseViews - whether hidden DETAIL and DEFAULT views are honoured
     * @return boolean - True if the user may use the view
     */
    public boolean hasViewInfoPermission(long userId, String table, String viewType, String viewName, boolean hideBaseViews) throws XDInternalException {
        if (ServerLog._show._db) {
            ServerLog.info("hasViewInfoPermission(" + userId + ", " + table + ", " + viewType + ", "  + viewName + ")");
        }

        if (_viewCache.hasViewInfoPermission(Long.toString(userId), table,
                viewType, viewName)) {
            if (ServerLog._show._db) {
                ServerLog.info(_sessionId, " found in _viewCache, returning true");
            }
            return true;
        }

        if (viewName.equals("DETAIL") || viewName.equals("DEFAULT")) {
            if(!hideBaseViews){
              return true;
            }
            Hashtable hideInfos = getViewHideInfos(userId, table);
            if(isViewAccessible(hideInfos,viewName,table))
            {
              // base views are cached with the view id "5"
              _viewCache.saveViewInfoPerm(Long.toString(userId), table,
              viewType, viewName, "5");
              return true;
            }
            else
            {
              return false;
            }
            
        }
        // An unknown class is not an error here: it is sent as class id 0.
        long tableId = 0;
        TableInfo tblInfo = getTableByName(table);
        if(tblInfo != null) {
            tableId = tblInfo.getId();
        }

        Properties prop = new Properties();
        prop.put("classid", new Long(tableId).toString());
        prop.put("cnftype", viewType);
        prop.put("cnfname", viewName);
        prop.put("userid", Long.toString(userId));

        // The visitor defaults to 0, so a result with no rows reads as "no view id" and therefore
        // as no permission.
        IntVisitor iv = new IntVisitor(0L);
        runMetaModelQuery(2095, prop, iv);

        long viewId = iv.intValue();
        if (viewId != 0) {
            _viewCache.saveViewInfoPerm(Long.toString(userId), table,
                    viewType, viewName, Long.toString(viewId));
            return true;
        } else {
            return false;
        }
    }

    /**
     * A class counts as a fact table only when its usage string is exactly "FACT without ROOT
     * entries"; an unknown class or a null usage gives false.
     */
    public boolean isFactTable(String tableName) throws DataLoadException {
        TableInfo tableInfo = _metaCache.getTableInfo(tableName);
        if (tableInfo != null) {
            String usage = tableInfo.getUsage();
            if (usage != null && usage.equals("FACT without ROOT entries")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fact tables short-circuit to currentTbl without a database round trip. currentTbl, when not
     * null, must name a known class, since its TableInfo is used without a null check. Any other
     * case resolves the record's bottom class through query 700.
     */
    public String getBottomTable(String currentTbl, String recordId) throws DataLoadException {
        if (currentTbl != null) {
            TableInfo tbl = getTableByName(currentTbl);
            // fact tables hold their records directly
            if (tbl.getUsage() != null && tbl.getUsage().equals("FACT without ROOT entries")) {
                return currentTbl;
            }
        }
        return getBottomTable(recordId);
    }

    public String getBottomTable(long objId) throws DBException {
        return getBottomTable(objId + "");
    }

    /**
     * Resolves the most specific class of a record through query 700; a record with no row raises
     * BottomClassNotFoundException carrying the record id.
     */
    public String getBottomTable(String recordId) throws DBException {
        Properties prop = new Properties();
        prop.put("recordid", recordId);
        StringVisitor btv = new StringVisitor(null);
        runMetaModelQuery(700, prop, btv);
        if (btv.getRowCount() == 0) {
            throw new DBException.BottomClassNotFoundException(recordId);
        }
        return btv.stringValue();
    }

    /**
     * A class with children is not a bottom table; anything else, including a name unknown to the
     * cache, is treated as one.
     */
    public boolean isBottomTable(String table) throws DataLoadException {
        TableInfo tblInfo = getTableByName(table);
        if (tblInfo != null && tblInfo.hasChildren()) {
            return false;
        }
        return true;
    }

    public boolean isInherited(String table) throws DataLoadException {
        return getParent(table) != null;
    }

    /**
     * Uses the concrete parent, so folder parents are skipped, and returns null both for an
     * unknown class and for a root class.
     */
    public String getParent(String table) throws DataLoadException {
        TableInfo tblInfo = getTableByName(table);
        if (tblInfo == null) {
            return null;
        }
        TableInfo parent = tblInfo.getConcreteParent();
        if (parent == null) {
            return null;
        }
        return parent.getTableName();
    }

    /**
     * Linear scan over every TableInfo in the cache, comparing each label localized for the
     * broker's current locale info and returning the first exact match, or null. Any XDException
     * raised while localizing is wrapped in DBException.
     */
    public TableInfo getTableByDisplayLabel(String label) throws DataLoadException {
        try {
            EntityGroup tiGroup = _metaCache.getEntityGroups().getTableInfoGroup();
            for (Enumeration allTables = tiGroup.getAllEntities(); allTables.hasMoreElements(); ) {
                TableInfo ti = (TableInfo)allTables.nextElement();
                String dispLabel = ti.getLoczDisplayLabel(_localeInfo);
                if (dispLabel != null && dispLabel.equals(label)) {
                    return ti;
                }
            }
            return null;
        } catch (XDException e) {
            throw new DBException(e, e.toString());
        }
    }

    /**
     * The broker's locale is passed to the label lookup only on a localized database; otherwise
     * labels are matched with a null locale.
     */
    public TableInfo getTableByLabel(String label) throws XDException {
        TableInfo tableInfo;
        if (isDbVersionLocz()) {
            tableInfo = _metaCache.getTableInfoByLabel(label, _localeInfo);
        } else {
            tableInfo = _metaCache.getTableInfoByLabel(label, null);
        }
        return tableInfo;
    }

    public TableInfo getTableById(long classId) throws DataLoadException {
        return _metaCache.getTableById(classId);
    }

    public TableInfo getTableByName(String tableName) throws DataLoadException {
        TableInfo tableInfo = _metaCache.getTableInfo(tableName);
        return tableInfo;
    }

    /**
     * An unknown class name raises DBException, and any XDException from reading the label is
     * wrapped in DBException as well.
     */
    private String getTableLabel(String tableName) throws DataLoadException {
        try {
            TableInfo tableNode = getTableByName(tableName);
            if (tableNode == null) {
                throw new DBException("TableInfo with DB name " + tableName + " not found");
            }
            return tableNode.getLabel();
        } catch (XDException e) {
            throw new DBException(e);
        }
    }

    /**
     * Returns 0 for a class unknown to the cache, which callers then pass on as class id 0.
     */
    public long getTableId(String tableName) throws DataLoadException {
        long tableId = 0;
        TableInfo tblInfo = getTableByName(tableName);
        if (tblInfo != null) {
            tableId = tblInfo.getId();
        }
        return tableId;
    }

    /**
     * The class must be known, since its TableInfo is used without a null check.
     */
    public Vector getTableChildren(String tableName) throws DataLoadException {
        TableInfo tableInfo = getTableByName(tableName);
        return tableInfo.getChildren();
    }

    /**
     * Returns the views available to the user for the given class, walking up
     * the class hierarchy unless ignoreInherited is set.
     * @param baseTable - The Class Name
     * @param viewType - View Type: ("O"=> Obj View; "V" => Query View)
     * @return <emphasis>TableView</emphasis> [Vector] - Collection of views
     */
    public Vector getViews (long userId, String baseTable, String viewType, boolean ignoreInherited,String targetViewName, boolean hideBaseViews)
    throws XDException
    {
        Vector views = new Vector();

        String ownerTable = baseTable;
        TableInfo baseTableInfo =  getTableByName(baseTable);
        TableInfo ownerTableInfo = baseTableInfo;
        while (true) {
            long ownerTableId = ownerTableInfo.getId();
            MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
            boolean isLocz = isDbVersionLocz();
            Properties prop = new Properties();
            prop.put("classid", Long.toString(ownerTableId));
            prop.put("cnftype", viewType);
            prop.put("userid", Long.toString(userId));
            int mmqId;

            ViewVisitor vv = new ViewVisitor(mmLocaleMap, isLocz, baseTable, ownerTable);
            if (isLocz)
            {
                mmqId = 2090;
                prop = vv.addLoczLabelArgs(prop);
            } else {
                mmqId = 9162090;
            }

            runMetaModelQuery(mmqId, prop, vv);
            Vector tableViews = vv.getTableViews();
            // object views always offer a DETAIL view
            if (viewType.equals("O")) {
               // The DETAIL check is made per level, so a walk over three levels that stores no
               // DETAIL view yields three synthetic DETAIL entries, one for each owner class.
               boolean detailExists = false;
               for (int i = 0; i < tableViews.size(); i++) {
                 TableView tableView = (TableView) tableViews.elementAt(i);
                 if (tableView.getViewName().equals("DETAIL")) {
                   detailExists = true;
                   break;
                 }
               }
               if (!detailExists) {
                 // The synthetic view keeps the requested class as base table and the current
                 // level as owner table.
                 TableView tableView = new TableView(baseTable,ownerTable,"DETAIL",viewType);
                 tableViews.addElement(tableView);
               }
            }
            for (int i = 0; i < tableViews.size(); i++) {
                TableView tableView = (TableView)tableViews.elementAt(i);
                views.addElement(tableView);
            }

            // Check to see if we have traversed to the top of the hierarchy
            if (!ignoreInherited) {
                // no, we must traverse UP the hierarchy
                ownerTable = getParent(ownerTable);
                // getParent returns null at the root, which ends the walk; it also returns null
                // for an unknown owner class.
                if (ownerTable == null) {
                    break;
                }
                ownerTableInfo =  getTableByName(ownerTable);
            }
            else {
                break;
            }
        }
        if(!hideBaseViews){ return views; }
        return filterTableViews(views,userId,baseTable,targetViewName);
    }

    /**
     * Removes the views hidden from the user from the given list.
     * When targetViewName is set, only that view is returned, and an
     * AccessDeniedException is thrown if it is hidden.
     * @param views : the complete set of views applicable for tableName
     * @param userId - the user viewing this list of views
     * @param tableName - The kind of table this user is viewing the views for
     * @return the subset of views after having taken out the hidden views
     */
    private Vector filterTableViews(Vector views,long userId,String tableName,String targetViewName)
      throws XDException
    {
      Hashtable hideInfos = getViewHideInfos(userId,tableName);//gets the hide information that's restricted, based on class hierarchy
      if(hideInfos==null || hideInfos.size()==0)
      {
        return views;//no view hide infos disable any views.. just return the views untouched
      }
      Vector filteredViews = new Vector();
      Enumeration e = views.elements();
      while(e.hasMoreElements()){
        TableView tv = (TableView)e.nextElement();
        boolean canSeeView = isViewAccessible(hideInfos,tv.getViewName(),tv.getOwnerTableName());
        if(targetViewName == null){
          if(canSeeView){
            filteredViews.addElement(tv);
          }
        }else{
          if(targetViewName.equals(tv.getViewName())){
            if(canSeeView){
              filteredViews.addElement(tv);
              break;//we've found our guy
            }
            else{
              throw new XDCallerException.AccessDeniedException(); 
            }
          }
        }
      }
      return filteredViews;
    }

    /**
     * Only DEFAULT and DETAIL can be hidden; every other view name is accessible. The owner class
     * must be known, else DBException is raised.
     */
    public boolean isViewAccessible(Hashtable hideInfos,String viewName,String ownerTableName)
        throws XDInternalException
    {
      if(hideInfos==null || hideInfos.size()==0)
      {
        return true;//no view hide infos disable any views.. just return the views untouched
      }
      if(viewName.equals("DEFAULT") || viewName.equals("DETAIL"))
      {
        TableInfo tableInfo =getTableByName(ownerTableName);
        if(tableInfo==null){throw new DBException("Unknown Class: "+ownerTableName); }
        // Walks from the owner class up its concrete parents, and the nearest class with a hide
        // entry decides. hideDefault hides both base views, and hideDetail hides DETAIL only. For
        // example, if parent B hides DETAIL but not DEFAULT and child C has no entry, DETAIL on C
        // is refused and DEFAULT on C is allowed. With no entry anywhere on the chain, the view is
        // accessible.
        do{
          ViewHideInfo hideInfo = (ViewHideInfo)hideInfos.get(tableInfo.getTableName());
          if(hideInfo!=null)
          {
            if(hideInfo.getHideDefault())return false;
            if(viewName.equals("DEFAULT"))return true;
            if(viewName.equals("DETAIL"))
            {
              if(hideInfo.getHideDetail())return false;
              else return true;
            }
            return true;
          }
        }while((tableInfo = tableInfo.getConcreteParent())!=null);
      }
      return true;//all other views are optimistically viewable
    }

    /**
     * This returns a Hashtable containing as its Keys, the class name which
     * initiates some restriction for the current user. AND as it's values
     * a reference to the ViewHideInfo.
     * @param userID
     * @param tableName - class name
     * @return <emphasis>Hashtable</emphasis> [hideInfos]
     */
    public Hashtable getViewHideInfos (long userID, String tableName) throws XDInternalException {
        TableInfo thisTable = getTableByName("S_UPC_CLASS");
        if (thisTable == null)
            return null;

        Properties proprop = new Properties();
        proprop.put("userid", Long.toString(userID));

        thisTable =  getTableByName(tableName);
        long classID = 0;
        if(thisTable != null) {
            classID = thisTable.getId();
        }
        proprop.put("classid", Long.toString(classID));

        ViewHideVisitor vhv = new ViewHideVisitor();
        runMetaModelQuery(2098, proprop, vhv);
        Vector v = vhv.getViewHideInfos();
        Hashtable h = new Hashtable();

        for (int i = 0; i < v.size(); i++)
        {
            ViewHideInfo info = (ViewHideInfo)v.elementAt(i);
            classID = info.getClassID();
            thisTable = getTableById(info.getClassID());
            if (thisTable != null) {
                h.put(thisTable.getTableName(), info);
            }
        }

        return h;
    }


    /**
       Returns the <i>o</i>-view ("open" object view) <i>or</i> the <i>v</i>-view
       ("query" view) that the user has marked as preferred.
       @param viewType  is either "O" for the <i>o</i>-view or "V" for the
       <i>v</i>-view
     */
    public TableView getPreferredView(long userId, String table, String viewType)
    throws XDException
    {
        if (ServerLog._show._db) {
            ServerLog.info(_sessionId, "getPreferredView(userId = " + userId +
                ", table = " + table + ", viewType = " + viewType);
        }

        TableView rtnTableView = null;
        if (!_dbconfig._enablePerUserFieldTreeCache.equals("false")) {
            rtnTableView = _viewCache.getPrefTableView(Long.toString(userId), table, viewType);

            if (rtnTableView != null) {
                if (ServerLog._show._db) {
                    ServerLog.info(_sessionId, " hit the cache in prefViewCache");
                    ServerLog.info("  returning: " + rtnTableView );
                }

                return rtnTableView;
            }
        }

        // considerFolders is false here, so only concrete parents are included, matching the
        // concrete-parent walk further down.
        Vector tableIdArr = getParentHierarchyForInClause(null,table,false);
        if (tableIdArr.size() > 1) {
            throw new ClassHierTooDeepException();
        }

        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();
        Properties prop = new Properties();
        prop.put("arrayofclassids", (String)tableIdArr.elementAt(0));
        prop.put("cnftype", viewType);
        prop.put("userid", Long.toString(userId));

        PreferredViewVisitor vv = new PreferredViewVisitor(mmLocaleMap, isLocz, this, table, false);
        int mmqId;

        if (isLocz) {
            mmqId = 2091;
            prop = vv.addLoczLabelArgs(prop);
        } else {
            mmqId = 9162091;
        }

        runMetaModelQuery(mmqId, prop, vv);
        Vector tableViews = vv.getPreferredTableViews();

        boolean havePreferredUserViews = false;
        boolean havePreferredGroupViews = false;
        boolean haveDetailOrDefaultViews = false;

        /*
         * Collect the candidate views: preferred user views, else
         * preferred group views, else the base view.
         */
        Vector candidateViews = new Vector();

		// The base view is DETAIL for object views ("O") and DEFAULT for every other view type.
		String defaultConfigName;
		if (viewType.equals("O")) defaultConfigName = "DETAIL"; else defaultConfigName = "DEFAULT";
        // The breaks make this scan depend on the query's row order. User-preferred rows are
        // always kept. Group rows are examined only while no user-preferred row has been seen, and
        // a group row after one ends the scan. Other rows contribute just the base view, and only
        // before any preferred user or group row. For example, rows ordered user-preferred U,
        // group G, base DETAIL give candidates [U], because G stops the scan.
        for (Enumeration en = tableViews.elements(); en.hasMoreElements(); ) {
            TableView tmp = (TableView)en.nextElement();
		
            if (tmp.isUserConfig() && tmp.isPreferred()) {
                candidateViews.add(tmp);
                havePreferredUserViews = true;
                continue;
            }


            // Non-preferred group rows are skipped with continue rather than ending the scan, so
            // later preferred group rows are still found.
            if (tmp.isGroupConfig()) {
                if (!havePreferredUserViews){
					if (tmp.isPreferred()) {
					candidateViews.add(tmp);
                    havePreferredGroupViews = true;
					}
                    continue;
                }
                else break;
            }

            if (!havePreferredUserViews && !havePreferredGroupViews) {
                if (tmp.getViewName().equals(defaultConfigName)) {
                    candidateViews.add(tmp);
                    haveDetailOrDefaultViews = true;
                }
                continue;
            }
            break;
        }



        /*
        *
        Determine the nearest preferred view for this class.
        If no preferred view is found, fall back to the base view of the class
         *
         */

        TableView defaultConfig = null;
        TableInfo tblInfo = getTableByName(table);

        // The first candidate that is preferred and owned by the current level wins, so a
        // preferred view on the class beats one on its parent. Meanwhile, the base view owned by
        // the class itself is remembered as the fallback. For example, with candidate G owned by
        // parent B, the C level finds nothing and the B level returns G.
        for (; tblInfo != null; tblInfo = tblInfo.getConcreteParent()) {
            long tableId = tblInfo.getId();
            for (Enumeration en = candidateViews.elements(); en.hasMoreElements(); ) {
                TableView tmp = (TableView)en.nextElement();

                if (tmp.isPreferred() && tmp.getOwnerTableName().equals(tblInfo.getTableName())) {
                    rtnTableView = tmp;
                    break;
                }
                else if (tmp.getOwnerTableName().equals(table) && tmp.getViewName().equalsIgnoreCase(defaultConfigName)) {
                    defaultConfig = tmp;
                }
            }
            if (rtnTableView != null) break;
        }

        if (rtnTableView == null) {
            rtnTableView = defaultConfig;
        }

        // The built fallback is always named DETAIL, even for query views, and is marked preferred
        // so it reads like a stored preference.
        if ( (viewType.equals("O") && rtnTableView == null) ||
             (haveDetailOrDefaultViews && (rtnTableView == null || !rtnTableView.getBaseTableName().equalsIgnoreCase(table)))) {
            rtnTableView = new TableView(table,table,"DETAIL",viewType );
            rtnTableView.setPreferredStatus(true);
        }

        if (!_dbconfig._enablePerUserFieldTreeCache.equals("false")) {
            _viewCache.savePrefTableView(Long.toString(userId), table,
                 viewType, rtnTableView);
        }

        if (ServerLog._show._db) {
            ServerLog.info("  Returning:" + rtnTableView );
        }

        return rtnTableView;
    }

    /**
     * Like getPreferredView, but selects on the prop-preferred flag and matches views by base
     * table name instead of owner table, with no cache involved. Query 2092 is used on a localized
     * database and 9162092 otherwise. For object views only the class itself is examined. For
     * other types the walk climbs concrete parents. When nothing matches, the DETAIL view whose
     * base table is the requested class is returned, or null if the rows contain none.
     */
    public TableView getPropPreferredView(long userId, String table, String viewType)
    throws XDException
    {
        TableView tableView = null;
        TableView defaultConfig = null;
		String defaultConfigName = "DETAIL";

        Vector tableIdArr = getParentHierarchyForInClause(null,table,false);
        if (tableIdArr.size() > 1) {
            throw new ClassHierTooDeepException();
        }

        MetamodelLocaleMap mmLocaleMap = getCache().getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();
        Properties prop = new Properties();
        prop.put("arrayofclassids", (String)tableIdArr.elementAt(0));
        prop.put("cnftype", viewType);
        prop.put("userid", Long.toString(userId));

        PreferredViewVisitor vv = new PreferredViewVisitor(mmLocaleMap, isLocz, this, table, true);
        int mmqId;

        if (isLocz) {
            mmqId = 2092;
            prop = vv.addLoczLabelArgs(prop);
        } else {
            mmqId = 9162092;
        }

        runMetaModelQuery(mmqId, prop, vv);
        Vector tableViews = vv.getPreferredTableViews();

        /*
        *
        Determine the nearest preferred view for this class.
        If no preferred view is found, fall back to the DETAIL view of the class
         *
         */

        TableInfo tblInfo = getTableByName(table);
        TableInfo origTableInfo = tblInfo;
	
		// The class must be known, since its TableInfo is used without a null check.
		String baseTblName = tblInfo.getTableName();
		for(tblInfo = origTableInfo;tblInfo != null;tblInfo = tblInfo.getConcreteParent()){
        	String tableName = tblInfo.getTableName();

			for (Enumeration en = tableViews.elements(); en.hasMoreElements(); ) {
                	TableView tmp = (TableView)en.nextElement();

		        if (tmp.isPropPreferred() && tmp.getBaseTableName().equals(tableName)) {
        		    tableView = tmp;
		            break;
        		}else if (tmp.getBaseTableName().equals(baseTblName) && tmp.getViewName().equals(defaultConfigName)) {
		            defaultConfig = tmp;
        		}
	        }
        
	
			if (tableView != null) break;
			// object views do not look at the ancestors
			if(viewType.equals("O")) break;
		}
        if (tableView == null) {
            tableView = defaultConfig;
        }

        return tableView;
    }

    /**
        This method does a (simple) fetch and wraps the return in the <code>DBViewInfo</code> class.  Basically, the
        <emphasis>rows</emphasis> in the user cache are <code>DBColumnInfo</code> and they are wrapped in a vector and 
        that vector in the <code>DBViewInfo</code>.
        @param userId User Id
        @param table Table name
        @param ownerTable owner table of the view
        @param view View Name, or null for the preferred view
     */
    public DBViewInfo getQueryDBViewInfo(long userId, String table, String ownerTable, String view,
                                         FormOptions options, boolean hideBaseViews)
        throws XDException
    {
        if (ServerLog._show._db) {
            ServerLog.info("DBBroker.getQueryDBViewInfo(userId = " + userId +
                ", table = " + table + ", ownerTable = " + ownerTable +
                ", view = " + view + ")");
        }

        TableView tableView = null;

        if (view == null) {
            tableView = this.getPreferredView(userId, table, "V");
            view = tableView.getViewName();
            ownerTable = tableView.getOwnerTableName();

            if (ServerLog._show._db) {
                ServerLog.info("  request for preferred view, which is " + view);
            }
        }

        if (view == null) {
            return null;
        }

        if (tableView == null) {
            TableView tmp = null;
            Vector views = getViews(userId, ownerTable, "V", true, view, hideBaseViews);
            for (int i = 0; i < views.size(); i++) {
                tmp = (TableView)views.elementAt(i);
                if (tmp.getViewName().equals(view)) {
                    tableView = tmp;
                    break;
                }
            }
        }

        if (tableView == null) {
            return null;
        }

        // The view is re-based on the requested table, so a view owned by an ancestor describes
        // the subclass being queried.
        tableView.setBaseTableName(table);

        DBViewInfo viewInfo;
        if (tableView.isCompound()) {
            viewInfo = getCompoundDBViewInfo(userId, tableView, table, options);
        } else {
            viewInfo = new DBViewInfo(table);

            viewInfo.setTableView(tableView);
            RelationInfo rootRelation = new RelationInfo(true); // The Top Level View
            viewInfo.setRelationToRoot(rootRelation);  // The Top Level View

            getSimpleDBViewInfo(userId, viewInfo, options);
        }

        // The pattern is looked up by the view's owner class and name, not by the requested base
        // class.
        PatternInfo defPatternInfo = getDefaultPatternValues(tableView.getOwnerTableName(), tableView.getViewName(),"S", userId);
        if (defPatternInfo != null) {
            viewInfo.setDefaultPattern(defPatternInfo);
        }
        return viewInfo;
    }

    /**
       This is the easiest way to fetch a single fully navigable XD Field.

       @param objID the internal XDAPI unique identifier that identifies the item.
       @param columnType "S" marks the property as a search field
       @return is the root node of a {@link com.i2.explore.jaguar.common.dbdata.Field field} 
       tree that contains the list of properties of the Item.  Some of these properties can be
       complex (pointed or composite)
     */
    public Field /*Root*/ getSingleProperty(long objID, String columnType, FormOptions options)
        throws XDException
    {
        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();
        String objectID = String.valueOf(objID);
        Properties prop = new Properties();
        prop.put("objectID", objectID);
        int mmqId;
        ClassPropVisitor pkv = new ClassPropVisitor(mmLocaleMap, isLocz, !options._fetchPseudoPKs);
        if (isLocz) {
            mmqId = 370;
            prop = pkv.addLoczLabelArgs(prop);
        } else
            mmqId = 9160370;

        if (ServerLog._show._db) ServerLog.info(_sessionId," Getting single property for: " + objectID);

        runMetaModelQuery(mmqId, prop, pkv);
        Vector dbColumnInfos = pkv.getColumns();

        if (dbColumnInfos.size() > 1) {
            throw new DBException("duplicate objects with id " + objectID);
        }

        DBColumnInfo dbColumnInfo = ((DBColumnInfo)dbColumnInfos.firstElement());
        dbColumnInfo.setSearchFieldStatus(columnType.equals("S") ? true : false);

        String tableName = dbColumnInfo.getTableName();
        DBViewInfo dbViewInfo = new DBViewInfo(tableName);
        TableView tableView = new TableView(tableName, tableName, "DUMMY", "V");

        dbViewInfo.setTableView(tableView);

        RelationInfo relationToRoot = new RelationInfo(true);
        dbViewInfo.setRelationToRoot(relationToRoot);
        dbViewInfo.addColumn(dbColumnInfo);

        if (dbColumnInfo.isPointer()) {
            getPrimaryKeys(dbViewInfo, options, true);
        }

        getSubordinates(dbViewInfo,ClassPropVisitor.FormType.SEARCH_AND_RESULT);

        // The tree is generated from the whole throwaway view, so the property appears as the
        // child of an empty LinkField root.
        FieldTreeGenerator ftGen = new FieldTreeGenerator(this);
        LinkField field = ftGen.generate(dbViewInfo, options);
        Field retField = field.getChild();
        if(retField == null){
            throw new DBException("Malformed Field tree");
        }
        retField.setParent(null); //cut out the empty LinkField root node

        return retField;
    }


    /**
       Retrieves a collection of all of the entities that are in uomConvGroup (Unit of Measure
       Conversion) and are part of the same conversion category.

       @return a {@link java.util.Vector Vector} of 
       {@link com.i2.explore.jaguar.common.entity.Entity Entitiy}
       objects.
     */
    public Vector getUOMs(long uomId) throws DataLoadException{
        EntityGroup uomConvGroup = _metaCache.getEntityGroups().getUomConvGroup();
        EntityGroup           uomGroup = _metaCache.getEntityGroups().getUomInfoGroup();
        EntitySearch       convSearch = new EntitySearch(0, new Long(uomId));
        Vector        uomConvVec = uomConvGroup.findCollection(convSearch);

        if(uomConvVec == null){
            return new Vector();
        }

        Vector            uomVec = new Vector(Math.max(uomConvVec.size(), 1));
        Enumeration uomConvElems = uomConvVec.elements();

        while(uomConvElems.hasMoreElements()){
            UomConversionRef uomConv = (UomConversionRef)uomConvElems.nextElement();
            EntitySearch   uomSearch = new EntitySearch(0, new Long(uomConv._targetId));
            Entity               uom = uomGroup.findEntity(uomSearch);

            uomVec.addElement(uom);
        }
        return uomVec;
    }


    /**
     * Gathers the enumerated valid values of a property across the base class and all its
     * subclasses. The owner class must be known, else DBException. The SQL is built by getEvvSql
     * as a UNION over the in-clause strings and run directly with runQuery, not through
     * runMetaModelQuery, and the rows are collected by EnumVVVisitor.
     */
    public Vector getEnumValidValues(String columnName, String columnOwnerTable,
                                     String baseTable)
        throws XDException
    {
        if (ServerLog._show._db) {
            ServerLog.info("DBBrokerImp.getEnumValidValues(columnName = " + columnName +
                ", columnOwnerTable = " + columnOwnerTable + ", baseTable = " + baseTable);
        }

        TableInfo columnOwnerInfo = getTableByName(columnOwnerTable);

        if (columnOwnerInfo == null) {
            throw new DBException("Unknown Class: " + columnOwnerTable );
        }

        long columnOwnerId  = columnOwnerInfo.getId();

        Vector tableIdArr = getChildHierarchyForInClause(baseTable);

        getMetamodelLocaleMap();
        isDbVersionLocz();

        EnumVVVisitor evvVisitor = new EnumVVVisitor(this, true);
        String evvSql = getEvvSql(tableIdArr, columnOwnerId, columnName, evvVisitor);
        runQuery(evvSql, evvVisitor);

        return evvVisitor.getEvvs();
    }

    // Return a SQL expression of the form:
    //     SELECT A UNION SELECT B UNION SELECT C and so forth

    private String getEvvSql(
            Vector tableIdArr,
            long columnOwnerId,
            String columnName,
            EnumVVVisitor evvVisitor)
        throws XDException
    {
        getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();

        StringBuffer sqlBuf = new StringBuffer();
        boolean first = true;
        int mmq = 9160130;
        for (int i = 0; i < tableIdArr.size(); i++) {
            Properties prop = new Properties();

            if (isLocz) {
                mmq = 130;
                prop = evvVisitor.addLoczLabelArgs(prop);
            }
            prop.put("arrayofclassids", tableIdArr.elementAt(i));
            prop.put("classid"        , Long.toString(columnOwnerId));
            prop.put("classpropertyname", columnName);

            if (!first) {
                sqlBuf.append(" UNION ");
            } else {
                first = false;
            }

            sqlBuf.append(_metaCache.getMetaModelQuery().getQuery(mmq, prop));
        }
        return sqlBuf.toString();
    }



    /**
     * Retrieves the range valid values for a range column
     * @param columnName
     * @param columnOwnerTable
     * @param baseTable - The name of the base table being queried or updated
     * @return <emphasis>DBRvv</emphasis> - Datastructure that can hold values for the Min and Max valid range values
     */
    public DBRvv getRangeValidValues(String columnName, String columnOwnerTable, String baseTable, String alias)
        throws DataLoadException
    {
        String rvvSql = getRangeValidValuesSql(columnName, columnOwnerTable, baseTable, alias);

        class RangeValidValueVisitor implements ResultSetVisitor {


            public void acceptRow(ResultSet rs) throws SQLException, DBException {
                if (_dbRvv == null) {
                    // get the values and store them in this object
                    String minVal = rs.getString("MIN_VALUE");
                    String maxVal = rs.getString("MAX_VALUE");
                    _dbRvv = new DBRvv(minVal, maxVal);
                }
            }
            DBRvv getDBRvv() {
                return _dbRvv;
            }
            private DBRvv _dbRvv = null;
        }

        RangeValidValueVisitor rvvVisitor = new RangeValidValueVisitor();
        runQuery(rvvSql, rvvVisitor);
        return rvvVisitor.getDBRvv();
    }

    /**
     * Returns the SQL text that will retrieve the range valid values for the given
     * criteria
     * @param columnName
     * @param columnOwnerTable
     * @param baseTable
     * @param alias - This is ignored in this class.
     * @return - SQL Query that will retrive the range valid values
     */
    public String getRangeValidValuesSql(String columnName, String columnOwnerTable,
                                         String baseTable, String alias)
        throws DataLoadException
    {
        //get the owner table id given the label
        TableInfo columnOwnerInfo = getTableByName(columnOwnerTable);
        if(columnOwnerInfo != null) {
            long columnOwnerId  = columnOwnerInfo.getId();
            
            Vector tableIdArr = getChildHierarchyForInClause(baseTable);

            String insqlclause = null;
            boolean first = true;
            Properties prop = new Properties();
            prop.put("classid"        , Long.toString(columnOwnerId));
            prop.put("classpropertyname", columnName);

            for (int i = 0; i < tableIdArr.size(); i++) {
                if(first == false) {
                    insqlclause = insqlclause + " OR S_CPV_CLS_ID IN(" + tableIdArr.elementAt(i) + ")";
                } else {
                    insqlclause = "S_CPV_CLS_ID IN(" + tableIdArr.elementAt(i) + ")";
                    first = false;
                }
            }
            prop.put("arrayofclassidinclauses", insqlclause);
            String sql = _metaCache.getMetaModelQuery().getQuery(140, prop);
            return sql;
        } else {
            throw new DBException("Unknown Class: " + columnOwnerTable);
        }
    }

    /**
     * Reads the pattern valid values of a property through query 128, passing the property id as
     * "propid".
     */
    public Vector getPatternValidValues(String objId) throws DataLoadException {
        Properties prop = new Properties();
        prop.put("propid", objId+"");
        PatternValidValuesVisitor pvvv = new PatternValidValuesVisitor();
        runMetaModelQuery(128, prop, pvvv);
        return pvvv.getPatternValidValuesInfos();
    }

    public XDCFMetamodel[] getAllAttachCustomFuncs() throws DataLoadException {
        SizedEnumeration allAttach = getEntityGroups().getAttachCfGroup().getAllEntities();
        return convertToCfArray(allAttach);
    }

    /**
     * Custom functions for a class are found by searching the edit function entity group on the
     * class name.
     */
    public XDCFMetamodel[] getEditCustomFuncsForClass(String className) throws DataLoadException {
        EntitySearch classNameSearch = new EntitySearch(8, className);
        Vector coll = getEntityGroups().getEditCfGroup().findCollection(classNameSearch);
        return convertToCfArray(coll);
    }

    public XDCFMetamodel[] getQueryCustomFuncsForClass(String className) throws DataLoadException {
        EntitySearch classNameSearch = new EntitySearch(8, className);
        Vector coll = getEntityGroups().getQueryCfGroup().findCollection(classNameSearch);
        return convertToCfArray(coll);
    }

    public XDCFMetamodel[] getAllSessionCustomFuncs() throws DataLoadException {
        SizedEnumeration allSession = getEntityGroups().getSessionCfGroup().getAllEntities();
        return convertToCfArray(allSession);
    }

    public XDCFMetamodel[] getAllUomCustomFuncs() throws DataLoadException {
        SizedEnumeration allUom = getEntityGroups().getUomCfGroup().getAllEntities();
        return convertToCfArray(allUom);
    }
    
    /**
     * Query 7500 looks the script up by name; the ScriptVisitor also receives the name.
     */
    public ScriptInfo getScriptInfo(String scriptName) throws DataLoadException {
        Properties prop = new Properties();
        prop.put("scriptName", scriptName);

        ScriptVisitor cv = new ScriptVisitor(scriptName);
        runMetaModelQuery(7500, prop, cv);

        return cv.getScriptInfo();
    }


    /**
     * Reads exactly size() elements and so consumes the enumeration; it cannot be reused
     * afterwards. A null enumeration gives an empty array.
     */
    private XDCFMetamodel[] convertToCfArray(SizedEnumeration cfEnum) {
        if (cfEnum == null) {
            return new XDCFMetamodel[0];
        }
        XDCFMetamodel[] cfArray = new XDCFMetamodel[cfEnum.size()];
        for (int i = 0; i < cfArray.length; i++) {
            cfArray[i] = (XDCFMetamodel)cfEnum.nextElement();
        }
        return cfArray;
    }

    /**
     * Copies the vector in order into a new array; a null vector gives an empty array.
     */
    private XDCFMetamodel[] convertToCfArray(Vector cfVector) {
        if (cfVector == null){
            return new XDCFMetamodel[0];
        }
        XDCFMetamodel[] cfArray = new XDCFMetamodel[cfVector.size()];
        for (int i = 0; i < cfArray.length; i++) {
            cfArray[i] = (XDCFMetamodel)cfVector.elementAt(i);
        }
        return cfArray;
    }


    /**
     * Runs a long query that requires a cancel handle and also able to execute in a batch mode
     * @param dbLinks- Relationship in a Vector
     * @param pointedObjId- pointedid
     * @param stmtName-Cancelhandle
     * @param batchSize -number of rows
     * @return Vector of RelatedItems
     * @throws DBException
     */
    public Vector getRelatedItems(Vector dbLinks, String pointedObjId, String stmtName, int batchSize) throws DBException
    {
      int queryId = 615;
      StringBuffer strbuf = new StringBuffer();
      Vector preparedParams = new Vector();
      String sql;
      for(int i=0; i<dbLinks.size(); i++)
      {
        DBLink dbLink = (DBLink)dbLinks.elementAt(i);
        if(i != 0)
        {
          strbuf.append(" UNION " );
        }
        //Build Arguments
        Properties prop = new Properties();
        String toTable = dbLink.getToTable();
        String fromTable = dbLink.getFromTable();
        String idValue    = pointedObjId;
        String ptrName    = dbLink.getFromColumn();
        String deleterule = dbLink.getDeleteRule()+"";
        prop.put("totablename", toTable);
        prop.put("fromtablename", fromTable);
        prop.put("wherecolumnname", ptrName);
        prop.put("deleterule", deleterule);
        sql = _metaCache.getMetaModelQuery().getQuery(queryId, prop);
        strbuf.append(sql);
        preparedParams.addElement(new ValueInfo(idValue, 'u'));
      }
      sql = strbuf.toString();
      PreparedStatementInfo pStmtInfo = new PreparedStatementInfo(sql, preparedParams);
      return _dbcon.getRelatedItems(sql, pStmtInfo, stmtName, batchSize);
    }

    /**
     * Continues to get the long query's rest of the result
     * @param stmtName - cancelhandle
     * @param batchSize - no of rows
     * @param noOfDeletedItems - number of items already deleted
     * @return Vector of RelatedItems
     * @throws DBException
     */
    public Vector getMoreRelatedItems(String stmtName, int batchSize, int noOfDeletedItems)
    throws DBException
    {
      return _dbcon.getMoreRelatedItems(stmtName, batchSize, noOfDeletedItems);
    }

    /**
     * checks whether the class is a Metamodel class which should not be edited in our datamodel
     * @param tableName table name
     * @return true if the class is a metamodel class and those are not editable
     */
    public boolean isMetaModelClass(String tableName)
    	throws DataLoadException
    {
    	//check for null
    	if(_metaModelEditable==null)
    	{
    		Hashtable th=getAliasTable();
    		if(th.containsKey("META_MODEL_CLASS_EDITABLE")){
    			_metaModelEditable=(String) th.get("META_MODEL_CLASS_EDITABLE");}
    		else
    		{
    			_metaModelEditable = "YES";
    		}

    	}
    	if (!_metaModelEditable.equalsIgnoreCase("NO")){
    		return false;}

        //get the owner table id given the label
        TableInfo tblInfo = getTableByName(tableName);
        if(tblInfo == null) {
            throw new DBException("Unknown Class:" + tableName);
        } else {
            return (tblInfo.getId() < 100000);
        }
    }

    public int update(PreparedStatementInfo pstmtInfo) throws DBException {
        return _dbcon.update(pstmtInfo);
    }

    public ResultSet select(PreparedStatementInfo pstmtInfo) throws DBException {
        return _dbcon.select(pstmtInfo);
    }

    /**
     * Runs one update statement and returns the affected-row count reported by the connection.
     */
    public int update(String updateSql) throws DBException {
        return _dbcon.update(updateSql);
    }

    /**
     * Runs the statements together through the connection and returns one count per statement, in
     * the same order.
     */
    public int[] update(String[] updateSql) throws DBException {
        return _dbcon.update(updateSql);
    }

    public void setEditCache(EditCacheBusiness editCache) {
        _editCache = editCache;
    }

    public EditCacheBusiness getEditCache() {
        return _editCache;
    }
    public void setExpressionCache(ExpressionCacheBusiness expressionCache) {
        _expressionCache = expressionCache;
    }
    
    public ExpressionCacheBusiness getExpressionCache() {
        return _expressionCache;
    }
    
    /**
     * The alias table comes from query 9700 and is read from the database on every call.
     */
    public Properties getAliasTable()
     throws DBException
    {
    	AliasTableVisitor aliasTableVisitor = new AliasTableVisitor();
    	runMetaModelQuery(9700  , aliasTableVisitor);
    	return aliasTableVisitor.getAliasTable();
    }

    /**
     * Returns vector containing class hierarchy for in clause where
     * the most specific class comes first and the root class last;
     * the table ids are separated by ','
     * @return Vector of table Ids
     * @throws DataLoadException 
     */
    public Vector getParentHierarchyForInClause(String uptoParTableName, String baseTableName, boolean considerFolders)
    throws DataLoadException
    {
    	Vector tableIds = getParentHierarchy(uptoParTableName, baseTableName, considerFolders);
    	return getIdArrayStringVector(tableIds.elements());
    }
    
    /**
     * Lists class ids from the base class upward, most specific first. considerFolders chooses
     * getParent (which includes folder parents) over getConcreteParent. The walk stops before
     * adding uptoParTableName, so the limit is exclusive. For example, with C under B under A, a
     * limit of "A" gives [C, B] and no limit gives [C, B, A]. The base class itself is never
     * tested against the limit. An unknown base class raises DBException.
     */
    public Vector getParentHierarchy(String uptoParTableName,String baseTableName, boolean considerFolders) throws DataLoadException{
      Vector tableIds = new Vector();
      
      TableInfo tblInfo = getTableByName(baseTableName);
      if(tblInfo == null) {
          throw new DBException("Unknown Class: " + baseTableName);
      }

      while(tblInfo != null) {
          String idStr = String.valueOf(tblInfo.getId());
          tableIds.addElement(idStr);
          tblInfo = (considerFolders) ? tblInfo.getParent() : tblInfo.getConcreteParent();
          if((uptoParTableName != null) && (tblInfo != null) && uptoParTableName.equals(tblInfo.getTableName()))
          {
        	  break;
		  }
      }

      return tableIds;
    	
    }

    /**
     * Returns vector containing the ids of the class and all its subclasses
     * for an in clause, separated by ','
     * @param table string
     * @return Vector of table Ids
     * @throws DataLoadException 
     */
    public Vector getChildHierarchyForInClause(String table) throws DataLoadException {
        Hashtable tableIds = new Hashtable();

        long tableId = 0;

        TableInfo tblInfo = getTableByName(table);
        if(tblInfo == null) {
            throw new DBException("Unknown Class: " + table);
        }

        tableId = tblInfo.getId();

        String idStr = String.valueOf(tblInfo.getId());
        tableIds.put(idStr, idStr);

        putChildInTable(tblInfo, tableIds);

        Vector tableIdArr = getIdArrayStringVector(tableIds);

        return tableIdArr;
    }

    /**
     * Recursive method to retrieve a particular Table's children
     * @param parent table
     * @param ids 
     */
    private void putChildInTable(TableInfo parent, Hashtable ids) throws DBException {
        Vector children = parent.getChildren();
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            TableInfo child = (TableInfo)children.elementAt(i);
            String idStr = String.valueOf(child.getId());
            ids.put(idStr, idStr);
            putChildInTable(child, ids);
        }
    }
    
    
    /**
     * @param schId
     * @return True if any of the property for the item has translatedevv
     */
    public boolean isFormPropTranslatedEvv(long schId) throws XDException{
      Properties prop = new Properties();
      prop.put("schid", String.valueOf(schId));
      ClpXlatedEvvVisitor isXlatedVisitor = new ClpXlatedEvvVisitor();
      runMetaModelQuery(380,prop, isXlatedVisitor);
      return isXlatedVisitor.isClpTranslatedEvv();
    }
    
    /**
     * @param schId
     * @return TableView containing tableview information for the forminstance specified
     * 
     * @throws XDException
     */
    public TableView getTableViewForSchId(long schId) throws XDException{
      Properties prop = new Properties();
      prop.put("schid", String.valueOf(schId));
      SchTableViewVisitor tvVisitor = new SchTableViewVisitor();
      runMetaModelQuery(382, prop, tvVisitor);
      TableView retTv = tvVisitor.getTableView();
      return retTv;
    } 
    
    protected Vector getIdArrayStringVector(Hashtable ids){
        return getIdArrayStringVector(ids.elements());
    }

    /**
     * Joins every id into one comma-separated string, with no upper limit on its length. For
     * example, "12", "40" and "7" give a vector holding the single string "12,40,7". When there
     * are no ids the vector is empty, so callers that read element 0 need at least one id.
     */
    protected Vector getIdArrayStringVector(Enumeration ids){
        int count = 0;
        int vectorIndex = 0;
        Vector retVector = new Vector();
        boolean first = true;
        StringBuffer idArr = new StringBuffer();
        while (ids.hasMoreElements()){
            String id = (String)ids.nextElement();
            if (first) {
                idArr.append(id);
            } else {
                idArr.append(",").append(id);
            }
            first = false;
            count++;
        }
        if (ServerLog._show._db) ServerLog.info("skiping check for maximum count") ;
        if ( idArr.length() > 0 ) {
            retVector.addElement(idArr.toString());
        }
        return retVector;
    }

    /**
     * Ids come from a static counter guarded by a static lock, so brokers created concurrently get
     * distinct ids, starting at 0.
     */
    private int createId() {
        int id;
        synchronized (_idLock) {
            id = _idCounter++;
        }
        return id;
    }

    /**
     * Builds a compound query form from its member forms. Query 3000 (or 9163000) with MASTERID
     * set to the view id yields one DBViewInfo per member form. getCompoundRelationPaths chains
     * their relations and returns the root, the form with path id 0; without one, DBException is
     * raised. Every other form is attached to the root as a search-related or result-related
     * child, according to its own flag. Its relation end gets the form's base table: on the base
     * side for forward pointers and on the pointed side otherwise.
     */
    private DBViewInfo getCompoundDBViewInfo(long userId, TableView tableView, String baseTable, FormOptions options)
        throws XDException
    {
        long tableId = 0;
        TableInfo tblInfo = getTableByName(tableView.getOwnerTableName());
        if (tblInfo != null) {
            tableId = tblInfo.getId();
        }

        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();
        Properties prop = new Properties();
        prop.put("MASTERID", Long.toString(tableView.getViewId()));

        CompoundViewVisitor ccv = new CompoundViewVisitor(mmLocaleMap, isLocz, this, baseTable, false);
        int mmqId;
        if (isLocz) {
            mmqId = 3000;
            prop = ccv.addLoczLabelArgs(prop);
        } else {
            mmqId = 9163000;
        }
        runMetaModelQuery(mmqId, prop, ccv);
        Vector viewList = ccv.getViewList();

        DBViewInfo rootView = getCompoundRelationPaths(tableId, tableView.getViewName(), viewList, false);
        if (rootView == null) {
            throw new DBException("Cannot find root form for " + tableView.getViewName());
        }
        // The root's relation is replaced with a fresh top-level RelationInfo, since as root it
        // should not keep a path from the chained relations.
        RelationInfo rootRelation = new RelationInfo(true);
        rootView.setRelationToRoot(rootRelation);

        // attach every other form of the compound view to the root form
        for (Enumeration en = viewList.elements(); en.hasMoreElements(); ) {
            DBViewInfo simpleView = (DBViewInfo)en.nextElement();
            if (simpleView == rootView) {
                continue;
            }
            RelationInfo relInfo = simpleView.getRelationToRoot();
            String baseTableName = simpleView.getBaseTableName();
            if (relInfo.isForwardPtr()) {
                relInfo.setBaseTableName(baseTableName);
            } else {
                relInfo.setPointedTableName(baseTableName);
            }
            if (simpleView.isSearchRelated()) {
                rootView.addSearchRelatedViewChild(relInfo, simpleView);
            } else {
                rootView.addResultRelatedViewChild(relInfo, simpleView);
            }
        }

        getSimpleDBViewInfo(userId, rootView, options);
        // The root's own simple view is saved as the embedded view before the compound TableView
        // replaces it; in the reverse order, the embedded view would be the compound one.
        rootView.setEmbeddedTableView(rootView.getTableView());
        rootView.setTableView(tableView);
        return rootView;
    }

    /**
     * Reads the columns a class defines for a named view through query 351 (or 9160351). When
     * excludeCrossClass is true, columns reached through other classes are dropped and the rest
     * keep query order.
     */
    private Vector fetchOwnedColumns(long userId, String viewName, long ownerTableId, FormOptions options,
                                     boolean excludeCrossClass)
        throws XDException
    {
        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();
        Properties prop = new Properties();
        prop.put("classid", Long.toString(ownerTableId));
        prop.put("configname", viewName);

        ClassPropVisitor cpv = new ClassPropVisitor(mmLocaleMap, isLocz, ClassPropVisitor.FormType.SEARCH_AND_RESULT);
        int mmq;
        if (isLocz) {
            mmq = 351;
            prop = cpv.addLoczLabelArgs(prop);
        } else {
            mmq = 9160351;
        }
        runMetaModelQuery(mmq, prop, cpv);

        Vector columns = cpv.getColumns();
        Vector retColumns = new Vector();
        for (int i = 0; i < columns.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)columns.elementAt(i);
            if (!colInfo.isCrossTable() || !excludeCrossClass) {
                retColumns.addElement(colInfo);
            }
        }
        return retColumns;
    }

    private MetamodelLocaleMap getMetamodelLocaleMap() throws DataLoadException {
        return getCache().getMetamodelLocaleMap();
    }

    /**
     * Fills a simple query form. The owner's columns for the view are fetched first, then
     * optionally augmented with the base class's DEFAULT columns. Cross-class columns are set
     * aside while the owner's own columns are added. Relation paths are computed before the
     * cross-class columns are adopted, because adoption reads each column's relation. After that,
     * pointed primary keys are added for the whole tree, composites gain subordinates, and the
     * view is marked fetched.
     */
    private void getSimpleDBViewInfo(long userId, DBViewInfo viewInfo, FormOptions options)
        throws XDException
    {
        String baseTable = viewInfo.getTableView().getBaseTableName();
        String ownerTable = viewInfo.getTableView().getOwnerTableName();
        long tableId = 0;
        TableInfo tblInfo = getTableByName(ownerTable);
        if (tblInfo != null) {
            tableId = tblInfo.getId();
        }

        Vector columns = fetchOwnedColumns(userId, viewInfo.getTableView().getViewName(), tableId, options, false);

        boolean mergeDefProps = options._mergeBaseClassProps;
        // Merging applies only when the options ask for it and the view is inherited, that is,
        // owned by an ancestor of the base class.
        if (mergeDefProps && !baseTable.equals(ownerTable)) {
            // merged columns are placed after the highest display orders of the view
            int schDispOrd = 0;
            int rstDispOrd = 0;
            for (int i = 0; i < columns.size(); i++) {
                DBColumnInfo colInfo = (DBColumnInfo)columns.elementAt(i);
                if (colInfo.isSearchField() && schDispOrd < colInfo.getDisplayOrder()) {
                    schDispOrd = colInfo.getDisplayOrder();
                }
                if (colInfo.isResultField() && rstDispOrd < colInfo.getDisplayOrder()) {
                    rstDispOrd = colInfo.getDisplayOrder();
                }
            }
            // Merged columns are numbered after the largest existing orders. For example, search
            // orders 1 and 3 with result orders 2 and 5 make merged search columns start at 4 and
            // merged result columns at 6.
            getColumnsForAugmentedConfig(userId, ownerTable, baseTable, options, schDispOrd + 1, rstDispOrd + 1, columns);
        }

        Vector relColInfos = new Vector();
        for (int i = 0; i < columns.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)columns.elementAt(i);
            if (colInfo.isCrossTable()) {
                relColInfos.addElement(colInfo);
            } else {
                viewInfo.addColumn(colInfo);
            }
        }

        getRelationPaths(tableId, viewInfo.getTableView().getViewName(), relColInfos, false);
        adoptRelatedColInfos(relColInfos, viewInfo);
        getPrimaryKeys(viewInfo, options, true);
        getSubordinates(viewInfo, ClassPropVisitor.FormType.SEARCH_AND_RESULT);

        if (ServerLog._show._db) {
            printDBViewInfo(viewInfo, 0);
        }
        viewInfo.setFetchStatus(true);
    }

    /**
     * Builds the edit form of a class, defaulting to DETAIL. Only the class's own object views are
     * considered, and getViews adds a synthetic DETAIL at that level, so DETAIL is always offered
     * unless hideBaseViews hides it, in which case AccessDeniedException is raised. A view name
     * not found returns null. Compound views go through getCompoundEditDBViewInfo.
     */
    public DBViewInfo getEditDBViewInfo(long userId, String table, String view, FormOptions options,
                                        boolean hideBaseViews)
        throws XDException
    {
        if (view == null) {
            view = "DETAIL";
        }

        TableView tableView = null;
        Vector views = getViews(userId, table, "O", true, view, hideBaseViews);
        for (int i = 0; i < views.size(); i++) {
            TableView tmp = (TableView)views.elementAt(i);
            if (tmp.getViewName().equals(view)) {
                tableView = tmp;
                break;
            }
        }

        if (tableView == null) {
            return null;
        }

        if (tableView.isCompound()) {
            return getCompoundEditDBViewInfo(userId, tableView, table, options);
        }

        DBViewInfo viewInfo = new DBViewInfo(table);
        viewInfo.setTableView(tableView);
        RelationInfo rootRelation = new RelationInfo(true);
        viewInfo.setRelationToRoot(rootRelation);
        getSimpleEditDBViewInfo(userId, viewInfo, options);
        return viewInfo;
    }

    /**
     * Same assembly as getCompoundDBViewInfo with the edit flag set, except that every non-root
     * form is attached as a result-related child whatever its search flag says.
     */
    private DBViewInfo getCompoundEditDBViewInfo(long userId, TableView tableView, String baseTable,
                                                 FormOptions options)
        throws XDException
    {
        long tableId = 0;
        TableInfo tblInfo = getTableByName(tableView.getOwnerTableName());
        if (tblInfo != null) {
            tableId = tblInfo.getId();
        }

        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();
        Properties prop = new Properties();
        prop.put("MASTERID", Long.toString(tableView.getViewId()));

        CompoundViewVisitor ccv = new CompoundViewVisitor(mmLocaleMap, isLocz, this, baseTable, true);
        int mmqId;
        if (isLocz) {
            mmqId = 3000;
            prop = ccv.addLoczLabelArgs(prop);
        } else {
            mmqId = 9163000;
        }
        runMetaModelQuery(mmqId, prop, ccv);
        Vector viewList = ccv.getViewList();

        DBViewInfo rootView = getCompoundRelationPaths(tableId, tableView.getViewName(), viewList, true);
        if (rootView == null) {
            throw new DBException("Cannot find root form for " + tableView.getViewName());
        }
        RelationInfo rootRelation = new RelationInfo(true);
        rootView.setRelationToRoot(rootRelation);

        for (Enumeration en = viewList.elements(); en.hasMoreElements(); ) {
            DBViewInfo simpleView = (DBViewInfo)en.nextElement();
            if (simpleView == rootView) {
                continue;
            }
            RelationInfo relInfo = simpleView.getRelationToRoot();
            String baseTableName = simpleView.getBaseTableName();
            if (relInfo.isForwardPtr()) {
                relInfo.setBaseTableName(baseTableName);
            } else {
                relInfo.setPointedTableName(baseTableName);
            }
            rootView.addResultRelatedViewChild(relInfo, simpleView);
        }

        getSimpleEditDBViewInfo(userId, rootView, options);
        rootView.setEmbeddedTableView(rootView.getTableView());
        rootView.setTableView(tableView);
        return rootView;
    }

    /**
     * Fills a simple edit form. DETAIL reads every property of the class and its concrete
     * ancestors through query 2030 (or 9162030) with view id 0. Any other view reads its own
     * configuration through query 3010 (or 9163010) with the EDIT form type. Display orders of
     * DETAIL are then adjusted, and the hidden CLASS_ID and OBJ_TYPE columns are appended. Here
     * primary keys are resolved before relation paths and only for the view's own columns.
     * Cross-class columns are attached to their pointer columns, and subordinates are loaded for
     * views other than DETAIL.
     */
    private void getSimpleEditDBViewInfo(long userId, DBViewInfo viewInfo, FormOptions options)
        throws XDException
    {
        boolean isLocz = isDbVersionLocz();
        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        String ownerTable = viewInfo.getTableView().getOwnerTableName();
        long tableId = 0;
        boolean cnfPresentInDb = false;
        TableInfo tblInfo = getTableByName(ownerTable);
        if (tblInfo != null) {
            tableId = tblInfo.getId();
        }

        Properties prop = new Properties();
        String cnfName = viewInfo.getTableView().getViewName();
        ClassPropVisitor cpv;
        int mmId;
        if (cnfName.equals("DETAIL") && !cnfPresentInDb) {
            // the DETAIL form shows the properties of the whole class hierarchy
            Vector arrayOfTableIDs = getParentHierarchyForInClause(null, ownerTable, false);
            if (arrayOfTableIDs.size() > 1) {
                throw new ClassHierTooDeepException();
            }
            prop.put("arrayofclassids", (String)arrayOfTableIDs.elementAt(0));
            viewInfo.getTableView().setViewId(0L);
            cpv = new ClassPropVisitor(mmLocaleMap, isLocz);
            if (isLocz) {
                mmId = 2030;
                prop = cpv.addLoczLabelArgs(prop);
            } else {
                mmId = 9162030;
            }
            String orderDetailEditFormProperties = AppServerHook.getServerConfig()
                    .getConfig("DETAIL_EDIT_PROPERTY_DISPLAY_ORDER");
            // Unless the display-order setting is absent or DEFAULT, ", PROPERTY_NAME" is appended
            // to the DETAIL query text through the appending overload.
            if (orderDetailEditFormProperties != null && !orderDetailEditFormProperties.equalsIgnoreCase("DEFAULT")) {
                runMetaModelQuery(mmId, prop, 1, cpv, ", PROPERTY_NAME");
            } else {
                runMetaModelQuery(mmId, prop, cpv);
            }
        } else {
            prop.put("configname", cnfName);
            prop.put("classid", Long.toString(tableId));
            cpv = new ClassPropVisitor(mmLocaleMap, isLocz, ClassPropVisitor.FormType.EDIT);
            if (isLocz) {
                mmId = 3010;
                prop = cpv.addLoczLabelArgs(prop);
            } else {
                mmId = 9163010;
            }
            runMetaModelQuery(mmId, prop, cpv);
        }

        Vector columns = cpv.getColumns();
        if (!cnfPresentInDb) {
            adjustDisplayOrderForDetailEditForm(cnfName, ownerTable, columns);
        }
        // The common columns are added after the display-order adjustment, so they keep the
        // display order they were created with.
        if (cnfName.equals("DETAIL")) {
            addCommonColumns(columns, ownerTable);
        }

        Vector relColInfos = new Vector();
        for (int i = 0; i < columns.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)columns.elementAt(i);
            if (colInfo.isCrossTable()) {
                relColInfos.addElement(colInfo);
            } else {
                viewInfo.addColumn(colInfo);
            }
        }

        // false keeps pointer columns of cross-class children out of the primary-key walk, since
        // edit forms attach cross-class columns to pointers instead.
        getPrimaryKeys(viewInfo, options, false);
        getRelationPaths(tableId, cnfName, relColInfos, true);
        RelationInfo rootRelation = new RelationInfo(true);
        viewInfo.setRelationToRoot(rootRelation);
        adoptNestedColInfos(viewInfo, relColInfos);
        if (!cnfName.equals("DETAIL")) {
            getSubordinates(viewInfo, ClassPropVisitor.FormType.EDIT);
        }

        if (ServerLog._show._db) {
            printDBViewInfo(viewInfo, 0);
        }
        viewInfo.setFetchStatus(true);
    }

    /**
     * Chooses how DETAIL columns are renumbered from DETAIL_EDIT_PROPERTY_DISPLAY_ORDER, ignoring
     * case. Absent or DEFAULT selects orderAsDefault, DISPLAYORDER selects orderByDisplayOrder,
     * and SEARCHRESULT or any other value selects orderAsSearchResult. Other views are left
     * untouched.
     */
    private void adjustDisplayOrderForDetailEditForm(String cnfName, String ownerTable, Vector columns)
        throws DataLoadException
    {
        if (!cnfName.equals("DETAIL")) {
            return;
        }
        Vector tableIds = getParentHierarchy(null, ownerTable, false);
        String orderDetailEditFormProperties = AppServerHook.getServerConfig()
                .getConfig("DETAIL_EDIT_PROPERTY_DISPLAY_ORDER");
        if (orderDetailEditFormProperties == null) {
            orderDetailEditFormProperties = "DEFAULT";
        }
        if (orderDetailEditFormProperties.equalsIgnoreCase("DEFAULT")) {
            orderAsDefault(cnfName, ownerTable, columns, tableIds);
        } else if (orderDetailEditFormProperties.equalsIgnoreCase("SEARCHRESULT")) {
            orderAsSearchResult(cnfName, ownerTable, columns, tableIds);
        } else if (orderDetailEditFormProperties.equalsIgnoreCase("DISPLAYORDER")) {
            orderByDisplayOrder(cnfName, ownerTable, columns, tableIds);
        } else {
            orderAsSearchResult(cnfName, ownerTable, columns, tableIds);
        }
    }

    /**
     * Orders the columns by display order, ancestors' columns first on equal
     * display order, and renumbers them.
     */
    private void orderAsDefault(String cnfName, String ownerTable, Vector columns, Vector tableIds)
        throws DataLoadException
    {
        int numOfClassesUpToRoot = tableIds.size();
        Hashtable classOrdering = new Hashtable();

        // the root class gets the highest order, the most specific class 1
        String rootID = (String)tableIds.elementAt(numOfClassesUpToRoot - 1);
        TableInfo tableInfo = getTableById(Long.parseLong(rootID));
        String rootTableName = tableInfo.getTableName();
        classOrdering.put(rootTableName, new Integer(numOfClassesUpToRoot));
        // The class ordering maps the root to the hierarchy size n and the class at index i to
        // n-1-i. For C under B under A, that gives A=3, C=2 and B=1. Every column's table must be
        // in this map, or comparing its class order throws when the null is unboxed.
        for (int i = 0; i < tableIds.size() - 1; i++) {
            String classID = (String)tableIds.elementAt(i);
            tableInfo = getTableById(Long.parseLong(classID));
            String tableName = tableInfo.getTableName();
            Integer classOrder = new Integer(numOfClassesUpToRoot - 1 - i);
            classOrdering.put(tableName, classOrder);
        }

        Vector orderedCols = new Vector();
        orderedCols.add(0, columns.elementAt(0));
        // Insertion sort: each column goes before the first already-placed column it does not
        // belong after, and otherwise at the end. The columns vector must not be empty, since
        // element 0 seeds the result.
        for (int i = 1; i < columns.size(); i++) {
            DBColumnInfo unorderedColumn = (DBColumnInfo)columns.elementAt(i);
            boolean inserted = false;
            for (int j = 0; j < orderedCols.size(); j++) {
                DBColumnInfo orderedColumn = (DBColumnInfo)orderedCols.elementAt(j);
                if (!doesColumnBelongAfter(unorderedColumn, orderedColumn, classOrdering)) {
                    orderedCols.insertElementAt(unorderedColumn, j);
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                orderedCols.addElement(unorderedColumn);
            }
        }

        // Renumbers from 0, advancing the counter when the display order changes, or, at equal
        // display order, when the class order rises. For example, orders (1,B) (1,A) (2,C) with
        // B=1, A=3, C=2 become 0, 1 and 2.
        if (orderedCols.size() > 0) {
            int newOrderCounter = 0;
            DBColumnInfo previousColInfo = (DBColumnInfo)orderedCols.elementAt(0);
            int previousColDisplayOrder = previousColInfo.getDisplayOrder();
            previousColInfo.setDisplayOrder(newOrderCounter);
            for (int i = 1; i < orderedCols.size(); i++) {
                DBColumnInfo colInfo = (DBColumnInfo)orderedCols.elementAt(i);
                if (previousColDisplayOrder == colInfo.getDisplayOrder()) {
                    if (getClassOrder(previousColInfo, classOrdering) < getClassOrder(colInfo, classOrdering)) {
                        newOrderCounter++;
                    }
                } else {
                    newOrderCounter++;
                    previousColDisplayOrder = colInfo.getDisplayOrder();
                }
                previousColInfo = colInfo;
                colInfo.setDisplayOrder(newOrderCounter);
            }
        }
    }

    /**
     * Orders the columns class by class, root class first, each class's
     * columns by display order, and renumbers them from 1.
     */
    private void orderAsSearchResult(String cnfName, String ownerTable, Vector columns, Vector tableIds)
        throws DataLoadException
    {
        int numOfClassesUpToRoot = tableIds.size();
        Vector classOrdering = new Vector();

        String rootID = (String)tableIds.elementAt(numOfClassesUpToRoot - 1);
        TableInfo tableInfo = getTableById(Long.parseLong(rootID));
        String rootTableName = tableInfo.getTableName();
        // Each non-root class is inserted at the front, which reverses their order, and the root
        // is appended last. For example, hierarchy [C, B, A] yields [B, C, A].
        for (int i = 0; i < tableIds.size() - 1; i++) {
            String classID = (String)tableIds.elementAt(i);
            tableInfo = getTableById(Long.parseLong(classID));
            String tableName = tableInfo.getTableName();
            classOrdering.insertElementAt(tableName, 0);
        }
        classOrdering.addElement(rootTableName);

        Hashtable tableNameAndColumnsHt = new Hashtable();
        for (int i = 0; i < columns.size(); i++) {
            DBColumnInfo unorderedColumn = (DBColumnInfo)columns.elementAt(i);
            Vector tableColumns = (Vector)tableNameAndColumnsHt.get(unorderedColumn.getTableName());
            if (tableColumns == null) {
                tableColumns = new Vector();
                tableNameAndColumnsHt.put(unorderedColumn.getTableName(), tableColumns);
            }
            orderColumnsByDisplayOrder(unorderedColumn, tableColumns);
        }

        int newOrder = 1;
        for (int j = 0; j < classOrdering.size(); j++) {
            String tableName = (String)classOrdering.elementAt(j);
            Vector orderedColumns = (Vector)tableNameAndColumnsHt.get(tableName);
            if (orderedColumns != null) {
                for (int k = 0; k < orderedColumns.size(); k++) {
                    DBColumnInfo info = (DBColumnInfo)orderedColumns.elementAt(k);
                    info.setDisplayOrder(newOrder);
                    newOrder++;
                }
            }
        }
    }

    /**
     * Sorts all columns by display order regardless of class and renumbers them 1, 2, 3 in that
     * order.
     */
    private void orderByDisplayOrder(String cnfName, String ownerTable, Vector columns, Vector tableIds)
        throws DataLoadException
    {
        Vector orderedColumns = new Vector();
        for (int i = 0; i < columns.size(); i++) {
            DBColumnInfo unorderedColumn = (DBColumnInfo)columns.elementAt(i);
            orderColumnsByDisplayOrder(unorderedColumn, orderedColumns);
        }
        int newOrder = 1;
        for (int k = 0; k < orderedColumns.size(); k++) {
            DBColumnInfo info = (DBColumnInfo)orderedColumns.elementAt(k);
            info.setDisplayOrder(newOrder);
            newOrder++;
        }
    }

    // inserts the column before the first column with a higher display order
    private void orderColumnsByDisplayOrder(DBColumnInfo column, Vector columns) {
        int len = columns.size();
        for (int i = 0; i < len; i++) {
            DBColumnInfo info = (DBColumnInfo)columns.elementAt(i);
            if (column.getDisplayOrder() < info.getDisplayOrder()) {
                columns.insertElementAt(column, i);
                return;
            }
        }
        columns.addElement(column);
    }

    /**
     * The Integer is unboxed on return, so a column whose table has no class order throws
     * NullPointerException.
     */
    private int getClassOrder(DBColumnInfo colInfo, Hashtable classOrdering) {
        Integer order = (Integer)classOrdering.get(colInfo.getTableName());
        return order;
    }

    /**
     * Returns true only when a's class order is at least b's and a's display order is strictly
     * greater. For example, a=(class 2, order 5) and b=(class 1, order 3) belongs after, while
     * equal display orders never do.
     */
    private boolean doesColumnBelongAfter(DBColumnInfo a, DBColumnInfo b, Hashtable classOrdering) {
        Integer aClassOrder = (Integer)classOrdering.get(a.getTableName());
        Integer bClassOrder = (Integer)classOrdering.get(b.getTableName());
        if (aClassOrder.intValue() < bClassOrder.intValue()) {
            return false;
        }
        if (a.getDisplayOrder() <= b.getDisplayOrder()) {
            return false;
        }
        return true;
    }

    /**
     * Moves each cross-class column into the cross-class child view for its relation, as returned
     * by getCrossClassChild. Columns without a relation are only logged and then dropped.
     */
    private void adoptRelatedColInfos(Vector orphanCols, DBViewInfo currentViewInfo) throws DBException {
        for (int i = 0; i < orphanCols.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)orphanCols.elementAt(i);
            RelationInfo relInfo = colInfo.getRelationToRoot();
            if (relInfo == null) {
                if (ServerLog._show._db) {
                    ServerLog.info(_sessionId, " Unexpected!! Column : " + colInfo.getLabel() + " Has no Relation Info ");
                }
            } else {
                DBViewInfo viewInfo = currentViewInfo.getCrossClassChild(relInfo);
                viewInfo.addColumn(colInfo);
                if (ServerLog._show._db) {
                    ServerLog.info(_sessionId, " Column : " + colInfo.toString() + " Adopted by: " + viewInfo.toString());
                }
            }
        }
    }

    private void adoptNestedColInfos(DBViewInfo eviewInfo, Vector relColInfos) throws XDException {
        for (int i = 0; i < relColInfos.size(); i++) {
            DBColumnInfo col = (DBColumnInfo)relColInfos.elementAt(i);
            adoptNestedColInfo(eviewInfo, col);
        }
    }

    /**
     * Attaches a related column as primary key of the pointer column it is
     * reached through, creating that pointer column if the view lacks it.
     */
    private void adoptNestedColInfo(DBViewInfo eviewInfo, DBColumnInfo relColInfo) throws XDException {
        Vector parentColumns = eviewInfo.getResultColumns();
        RelationInfo relationToRoot = relColInfo.getRelationToRoot();
        if (relationToRoot == null) {
            if (ServerLog._show._db) {
                ServerLog.info(_sessionId, " Null Relation Info For:" + relColInfo.getColumnName());
            }
            return;
        }
        if (relationToRoot.getParentRelationInfo() != null) {
            return;
        }

        for (int i = 0; i < parentColumns.size(); i++) {
            DBColumnInfo parPtrCol = (DBColumnInfo)parentColumns.elementAt(i);
            String parPtrColName = parPtrCol.getColumnName();
            if (parPtrColName.equals(relationToRoot.getPointerColumnName())) {
                parPtrCol.addPrimaryKey(relColInfo);
                return;
            }
        }

        DBColumnInfo parPtrCol = new DBColumnInfo(relationToRoot.getPointerColumnName(), relationToRoot.getOwnerTableName());
        if (relationToRoot.getOwnerTableName().equals("S_ROT_CLASS")) {
            parPtrCol.setSystemStatus(true);
        }
        parPtrCol.setId(relationToRoot.getPointerColumnId());
        parPtrCol.setLabel(relationToRoot.getPointerColumnLabel(getLocaleInfo()));
        parPtrCol.setPointerStatus(true);
        parPtrCol.setSearchFieldStatus(false);
        parPtrCol.setPointedTable(relationToRoot.getPointedTableName());
        parPtrCol.setAlias(relationToRoot.getPointerColumnId());
        parPtrCol.setPrimaryKeyStatus(relationToRoot.isPrimaryKey());
        parPtrCol.setWritableStatus(relationToRoot.isWritable());
        parPtrCol.setHiddenStatus(relationToRoot.isHidden());
        parPtrCol.setRequiredStatus(relationToRoot.isRequired());
        parPtrCol.setDisplayOrder(relColInfo.getDisplayOrder());
        parPtrCol.addPrimaryKey(relColInfo);
        eviewInfo.addColumn(parPtrCol);
    }

    // adds the hidden CLASS_ID and OBJ_TYPE columns of the DETAIL form
    private void addCommonColumns(Vector columns, String baseTable) throws DataLoadException {
        long tableId = 0;
        TableInfo tblInfo = getTableByName(baseTable);
        if (tblInfo != null) {
            tableId = tblInfo.getId();
        }

        DBColumnInfo col = new DBColumnInfo("CLASS_ID", baseTable);
        col.setHiddenStatus(true);
        col.setDefaultValue(String.valueOf(tableId));
        col.setType('i');
        col.setSearchFieldStatus(false);
        col.setFixedColumnAlias(true);
        columns.addElement(col);

        col = new DBColumnInfo("OBJ_TYPE", baseTable);
        col.setHiddenStatus(true);
        col.setDefaultValue("1");
        col.setType('i');
        col.setSearchFieldStatus(false);
        col.setFixedColumnAlias(true);
        columns.addElement(col);
    }

    /**
     * Adds the primary keys of the pointed classes to every pointer column,
     * level by level, up to 10 levels of pointed primary keys.
     */
    private void getPrimaryKeys(DBViewInfo viewInfo, FormOptions options, boolean processCrossClass)
        throws XDException
    {
        Vector pointerColumns = new Vector();
        fillinPointerColumns(viewInfo, pointerColumns, processCrossClass);
        PKeyLookup pKeyLookup = new PKeyLookup(options._fetchPseudoPKs);
        int ptrLevel = 0;
        while (pointerColumns.size() > 0) {
            if (++ptrLevel > 10) {
                throw new XDException("Data model too complicated - too many levels of pointed primary keys");
            }

            Vector pointedTables = new Vector();
            for (int j = 0; j < pointerColumns.size(); j++) {
                DBColumnInfo colInfo = (DBColumnInfo)pointerColumns.elementAt(j);
                pointedTables.addElement(colInfo.getPointedTable());
            }
            pKeyLookup.addClassesForPKLookup(pointedTables);

            Vector newPointerColumns = new Vector();
            for (int j = 0; j < pointerColumns.size(); j++) {
                DBColumnInfo colInfo = (DBColumnInfo)pointerColumns.elementAt(j);
                String pointedTable = colInfo.getPointedTable();
                Vector pkeys = pKeyLookup.getClassPKs(pointedTable);
                for (Enumeration en = pkeys.elements(); en.hasMoreElements(); ) {
                    DBColumnInfo tmp = (DBColumnInfo)en.nextElement();
                    DBColumnInfo pkey = colInfo.addPrimaryKey(tmp);
                    if (ServerLog._show._db) {
                        ServerLog.info(_sessionId, " Added PK " + pkey.getColumnName() + " to " +
                                colInfo.getColumnName() + " at level " + ptrLevel);
                    }
                    // The display control moves from the pointer to its first key and is then
                    // cleared, so later keys of the same pointer do not receive it.
                    if (colInfo.getDisplayControl() != null) {
                        pkey.setDisplayControl(colInfo.getDisplayControl());
                        colInfo.setDisplayControl(null);
                    }
                    if (pkey.isPointer()) {
                        // stop at pointers back to a class already on the pointer path
                        DBColumnInfo parent = pkey.getParentPointer();
                        boolean foundRecursive = false;
                        // The walk stops at the top-level pointer, which has no parent pointer, so
                        // the top-level pointer's own pointed class is not compared.
                        while (parent != null && parent.getParentPointer() != null) {
                            if (pkey.getPointedTable().equals(parent.getPointedTable())) {
                                if (ServerLog._show._db) {
                                    ServerLog.info(_sessionId, " Found recursive PPK " + pkey.getColumnName() +
                                            " at level " + ptrLevel);
                                }
                                foundRecursive = true;
                                pkey.setRecursiveAncestor(parent);
                                break;
                            }
                            parent = parent.getParentPointer();
                        }
                        if (!foundRecursive) {
                            newPointerColumns.addElement(pkey);
                        }
                    }
                }
            }
            pointerColumns = newPointerColumns;
        }
    }

    /**
     * Gathers every composite without subordinates across the view tree, loads their subordinates
     * in a single lookup, and merges each into its composite using the metamodel locale map.
     */
    private void getSubordinates(DBViewInfo viewInfo, ClassPropVisitor.FormType formType) throws XDException {
        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        Vector composites = new Vector();
        fillInCompositeColumns(viewInfo, composites);
        SubordinatePropertiesLookup subLookUp = new SubordinatePropertiesLookup(viewInfo, formType);
        subLookUp.addCompositesForSubordinatesLookup(composites);
        for (int i = 0; i < composites.size(); i++) {
            DBColumnInfo composite = (DBColumnInfo)composites.elementAt(i);
            String tableName = composite.getTableName();
            String compositeObjId = String.valueOf(composite.getId());
            Vector subordinates = subLookUp.getSubordinates(tableName, compositeObjId);
            for (Enumeration en = subordinates.elements(); en.hasMoreElements(); ) {
                DBColumnInfo subordinate = (DBColumnInfo)en.nextElement();
                composite.addSubordinateByMerge(subordinate, mmLocaleMap);
            }
        }
    }

    /**
     * Pointer columns from both search and result lists are gathered; cross-class children are
     * searched recursively only when processCrossClass is true.
     */
    private void fillinPointerColumns(DBViewInfo viewInfo, Vector pointerColumns, boolean processCrossClass) {
        Vector colInfos = viewInfo.getSearchColumns();
        for (int i = 0; i < colInfos.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)colInfos.elementAt(i);
            if (colInfo.isPointer()) {
                pointerColumns.addElement(colInfo);
            }
        }
        colInfos = viewInfo.getResultColumns();
        for (int i = 0; i < colInfos.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)colInfos.elementAt(i);
            if (colInfo.isPointer()) {
                pointerColumns.addElement(colInfo);
            }
        }
        if (processCrossClass) {
            Vector children = viewInfo.getCrossClassChildren();
            for (int i = 0; i < children.size(); i++) {
                DBViewInfo child = (DBViewInfo)children.elementAt(i);
                fillinPointerColumns(child, pointerColumns, true);
            }
        }
    }

    // collects the composite columns whose subordinates are not loaded yet
    private void fillInCompositeColumns(DBViewInfo viewInfo, Vector compositeColumns) {
        Vector colInfos = viewInfo.getSearchColumns();
        for (int i = 0; i < colInfos.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)colInfos.elementAt(i);
            if (colInfo.isComposite() && colInfo.getSubordinates().size() <= 0) {
                compositeColumns.addElement(colInfo);
            }
        }
        colInfos = viewInfo.getResultColumns();
        for (int i = 0; i < colInfos.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)colInfos.elementAt(i);
            if (colInfo.isComposite() && colInfo.getSubordinates().size() <= 0) {
                compositeColumns.addElement(colInfo);
            }
        }
        Vector children = viewInfo.getCrossClassChildren();
        for (int i = 0; i < children.size(); i++) {
            DBViewInfo child = (DBViewInfo)children.elementAt(i);
            fillInCompositeColumns(child, compositeColumns);
        }
    }

    /**
     * Each nesting level adds two spaces, appended after the view's text, and cross-class,
     * search-related and result-related children are printed in that order.
     */
    private void printDBViewInfo(DBViewInfo viewInfo, int tab) {
        StringBuffer tabStr = new StringBuffer();
        for (int i = 0; i < tab; i++) {
            tabStr.append("  ");
        }
        ServerLog.info(_sessionId, viewInfo + tabStr.toString() + "\n");
        Vector children = viewInfo.getCrossClassChildren();
        for (int i = 0; i < children.size(); i++) {
            printDBViewInfo((DBViewInfo)children.elementAt(i), tab + 1);
        }
        children = viewInfo.getSearchRelatedViewChildren();
        for (int i = 0; i < children.size(); i++) {
            printDBViewInfo((DBViewInfo)children.elementAt(i), tab + 1);
        }
        children = viewInfo.getResultRelatedViewChildren();
        for (int i = 0; i < children.size(); i++) {
            printDBViewInfo((DBViewInfo)children.elementAt(i), tab + 1);
        }
    }

    /**
     * Links the relation infos of each cross class column into a chain and
     * sets the last one as the column's relation to the root.
     */
    private void getRelationPaths(long tableId, String view, Vector columns, boolean forEditForm)
        throws XDException
    {
        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();
        Properties prop = new Properties();
        prop.put("classid", Long.toString(tableId));
        prop.put("configname", view);

        RelationInfoVisitor riv = new RelationInfoVisitor(this, mmLocaleMap, isLocz, forEditForm);
        int mmqId;
        if (isLocz) {
            mmqId = 302;
            prop = riv.addLoczLabelArgs(prop);
        } else {
            mmqId = 9160302;
        }
        runMetaModelQuery(mmqId, prop, riv);
        Vector tmpRelInfos = riv.getRelationInfos();

        for (int i = 0; i < columns.size(); i++) {
            DBColumnInfo colInfo = (DBColumnInfo)columns.elementAt(i);
            if (!colInfo.isCrossTable()) {
                continue;
            }
            for (int j = 0; j < tmpRelInfos.size(); j++) {
                RelationInfo relInfo = (RelationInfo)tmpRelInfos.elementAt(j);
                if (colInfo.getPathId() == relInfo.getPathId() && colInfo.isSearchField() == relInfo.isSearch()) {
                    if (relInfo.isForwardPtr() && relInfo.isNestedPrimaryKey()
                            && !relInfo.getOwnerTableName().equals(relInfo.getBaseTableName())) {
                        relInfo.setBaseTableName(relInfo.getOwnerTableName());
                    }
                    for (int k = j + 1; k < tmpRelInfos.size(); k++) {
                        RelationInfo chldRelInfo = (RelationInfo)tmpRelInfos.elementAt(k);
                        if (colInfo.getPathId() == chldRelInfo.getPathId()
                                && colInfo.isSearchField() == chldRelInfo.isSearch()) {
                            chldRelInfo.setParentRelationInfo(relInfo);
                            relInfo = chldRelInfo;
                        }
                    }
                    colInfo.setRelationToRoot(relInfo);
                    String baseTableName = colInfo.getTableName();
                    if (relInfo.isForwardPtr()) {
                        relInfo.setBaseTableName(baseTableName);
                    } else {
                        relInfo.setPointedTableName(baseTableName);
                    }
                }
            }
        }

        if (ServerLog._show._db) {
            for (int i = 0; i < columns.size(); i++) {
                DBColumnInfo colInfo = (DBColumnInfo)columns.elementAt(i);
                RelationInfo relInfo = colInfo.getRelationToRoot();
                ServerLog.info(_sessionId, " Unique Column Label :   " + colInfo +
                        "   Alias : " + colInfo.getColumnAlias() +
                        "; Search =" + colInfo.isSearchField() +
                        "; Path Id: " + colInfo.getPathId() +
                        "\nRelation Path:" + (relInfo != null ? relInfo.toString() : "null"));
            }
        }
    }

    /**
     * Links the relation infos of each form of a compound view into a chain.
     * @return the root form, whose path id is 0
     */
    private DBViewInfo getCompoundRelationPaths(long tableId, String view, Vector viewInfos, boolean forEditForm)
        throws XDException
    {
        DBViewInfo retval = null;
        MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
        boolean isLocz = isDbVersionLocz();
        Properties prop = new Properties();
        prop.put("classid", Long.toString(tableId));
        prop.put("configname", view);

        RelationInfoVisitor riv = new RelationInfoVisitor(this, mmLocaleMap, isLocz, forEditForm);
        int mmqId;
        if (isLocz) {
            mmqId = 302;
            prop = riv.addLoczLabelArgs(prop);
        } else {
            mmqId = 9160302;
        }
        runMetaModelQuery(mmqId, prop, riv);
        Vector tmpRelInfos = riv.getRelationInfos();

        for (int i = 0; i < viewInfos.size(); i++) {
            DBViewInfo viewInfo = (DBViewInfo)viewInfos.elementAt(i);
            if (viewInfo.getPathId() == 0) {
                retval = viewInfo;
            }
            for (int j = 0; j < tmpRelInfos.size(); j++) {
                RelationInfo relInfo = (RelationInfo)tmpRelInfos.elementAt(j);
                if (viewInfo.getPathId() == relInfo.getPathId()) {
                    for (int k = j + 1; k < tmpRelInfos.size(); k++) {
                        RelationInfo chldRelInfo = (RelationInfo)tmpRelInfos.elementAt(k);
                        if (viewInfo.getPathId() == chldRelInfo.getPathId()) {
                            chldRelInfo.setParentRelationInfo(relInfo);
                            relInfo = chldRelInfo;
                        }
                    }
                    viewInfo.setRelationToRoot(relInfo);
                }
            }
        }

        if (ServerLog._show._db) {
            ServerLog.info("getCompoundRelationPaths(tableId = " + tableId + ", viewName = " + view + ", viewInfos: ");
            for (int i = 0; i < viewInfos.size(); i++) {
                DBViewInfo viewInfo = (DBViewInfo)viewInfos.elementAt(i);
                RelationInfo relInfo = viewInfo.getRelationToRoot();
                ServerLog.info(_sessionId, " Table Name:" + viewInfo.getBaseTableName() +
                        " View Label:" + viewInfo.getTableView().getViewName() + Constants.NEWLINE +
                        "Path Id:" + viewInfo.getPathId() + Constants.NEWLINE +
                        "Relation Path:" + relInfo);
            }
            ServerLog.info("  returning: " + retval);
        }
        return retval;
    }

    /**
     * Adds the DEFAULT view columns of the base class that are not owned by the
     * owner class or its ancestors, numbering them from the given display orders.
     */
    private void getColumnsForAugmentedConfig(long userId, String ownerTable, String baseTable, FormOptions options,
                                              int schDisplayOrderIndex, int rstDisplayOrderIndex, Vector columns)
        throws XDException
    {
        long tableId = 0;
        TableInfo tblInfo = getTableByName(baseTable);
        if (tblInfo != null) {
            tableId = tblInfo.getId();
        }

        Vector defaultColumns = fetchOwnedColumns(userId, "DEFAULT", tableId, options, true);

        Vector parClassIdVec = getParentHierarchy(null, ownerTable, false);
        Vector parNames = new Vector();
        for (Enumeration e = parClassIdVec.elements(); e.hasMoreElements(); ) {
            String clsId = (String)e.nextElement();
            TableInfo ti = getTableById(Long.parseLong(clsId));
            parNames.addElement(ti.getTableName());
        }

        for (int i = 0; i < defaultColumns.size(); i++) {
            DBColumnInfo col = (DBColumnInfo)defaultColumns.elementAt(i);
            if (parNames.contains(col.getTableName())) {
                continue;
            }
            if (col.isSearchField()) {
                col.setDisplayOrder(schDisplayOrderIndex);
                schDisplayOrderIndex++;
                col.setMerged(true);
                columns.addElement(col);
            } else if (col.isResultField()) {
                col.setDisplayOrder(rstDisplayOrderIndex);
                rstDisplayOrderIndex++;
                col.setMerged(true);
                columns.addElement(col);
            }
        }
    }

    /**
     * Returns the first pattern read by query 1081 (or 9161081) for the class, user and view,
     * under the pattern name "DEFAULT", or null when none exists.
     */
    private PatternInfo getDefaultPatternValues(String table, String view, String viewType, long userID)
        throws XDException
    {
        long tableId = 0;
        TableInfo tblInfo = getTableByName(table);
        if (tblInfo != null) {
            tableId = tblInfo.getId();
        }

        MetamodelLocaleMap mmLocaleMap = getCache().getMetamodelLocaleMap();
        boolean isDbLocz = isDbVersionLocz();
        Properties prop = new Properties();
        prop.put("classid", Long.toString(tableId));
        prop.put("userid", Long.toString(userID));
        prop.put("configname", view);
        prop.put("defaultpatternname", "DEFAULT");

        PatternInfoVisitor piv = new PatternInfoVisitor(mmLocaleMap, isDbLocz, "V");
        int mmqId;
        if (isDbLocz) {
            mmqId = 1081;
            prop = piv.addLoczLabelArgs(prop);
        } else {
            mmqId = 9161081;
        }
        runMetaModelQuery(mmqId, prop, piv);

        Vector vec = piv.getPatterns();
        if (vec.size() == 0) {
            return null;
        }
        return (PatternInfo)vec.elementAt(0);
    }

    /**
     * Caches the primary key columns per class id while the primary keys of
     * pointed classes are resolved.
     */
    private class PKeyLookup {
        public PKeyLookup(boolean fetchPseudoPKs) {
            _fetchPseudoPKs = fetchPseudoPKs;
        }

        /**
         * For each table the ancestor ids are walked from the class upward. The walk stops at the
         * first id already registered, because that class's ancestors were registered along with
         * it. New ids get an empty vector before the query runs, so a class with no keys is still
         * known. For example, after C under A is registered, asking for B under A registers only
         * B.
         */
        public void addClassesForPKLookup(Vector pKeyOwners) throws XDException {
            Vector tableIdsForLookup = new Vector();
            for (Enumeration e = pKeyOwners.elements(); e.hasMoreElements(); ) {
                String tableName = (String)e.nextElement();
                Vector parClassIdVec = getParentHierarchy(null, tableName, false);
                for (Enumeration en = parClassIdVec.elements(); en.hasMoreElements(); ) {
                    String tableId = (String)en.nextElement();
                    // the ancestors of a known class are known too
                    if (_localClassPKs.containsKey(tableId)) {
                        break;
                    }
                    tableIdsForLookup.addElement(tableId);
                    _localClassPKs.put(tableId, new Vector());
                }
            }
            if (tableIdsForLookup.size() > 0) {
                Vector inClauses = getIdArrayStringVector(tableIdsForLookup.elements());
                for (Enumeration en = inClauses.elements(); en.hasMoreElements(); ) {
                    String inclause = (String)en.nextElement();
                    getClassPKsFromDB(inclause);
                }
            }
        }

        /**
         * Concatenates the keys of the class and its concrete ancestors, most specific first. The
         * class must have been passed to addClassesForPKLookup first, otherwise the missing vector
         * throws NullPointerException.
         */
        public Vector getClassPKs(String pKeyOwnerTableName) throws DataLoadException {
            Vector retval = new Vector();
            Vector parClassIdVec = getParentHierarchy(null, pKeyOwnerTableName, false);
            for (Enumeration en = parClassIdVec.elements(); en.hasMoreElements(); ) {
                String tableId = (String)en.nextElement();
                Vector columnVec = (Vector)_localClassPKs.get(tableId);
                for (Enumeration en2 = columnVec.elements(); en2.hasMoreElements(); ) {
                    DBColumnInfo col = (DBColumnInfo)en2.nextElement();
                    retval.addElement(col);
                }
            }
            return retval;
        }

        /**
         * Query 360 (or 9160360) reads the keys for the in-clause, and each key is appended to the
         * vector of its owning class's id. An owner unknown to the cache raises DBException.
         */
        private void getClassPKsFromDB(String inclause) throws XDException {
            MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
            boolean isLocz = isDbVersionLocz();
            Properties prop = new Properties();
            prop.put("arrayofclassids", inclause);

            ClassPropVisitor pkv = new ClassPropVisitor(mmLocaleMap, isLocz, !_fetchPseudoPKs);
            int mmq;
            if (isLocz) {
                mmq = 360;
                prop = pkv.addLoczLabelArgs(prop);
            } else {
                mmq = 9160360;
            }

            if (ServerLog._show._db) {
                ServerLog.info(_sessionId, " Getting Primary Keys of Tables:" + inclause);
            }
            runMetaModelQuery(mmq, prop, pkv);

            Vector pkeys = pkv.getColumns();
            for (int j = 0; j < pkeys.size(); j++) {
                DBColumnInfo tmp = (DBColumnInfo)pkeys.elementAt(j);
                String pkeyOwnerTable = tmp.getTableName();
                TableInfo pointedTableInfo = getTableByName(pkeyOwnerTable);
                if (pointedTableInfo == null) {
                    throw new DBException("Unknown Class: " + pkeyOwnerTable);
                }
                String tableId = String.valueOf(pointedTableInfo.getId());
                Vector columnVec = (Vector)_localClassPKs.get(tableId);
                columnVec.addElement(tmp);
            }
        }

        /**
         * Maps class id strings to their primary-key columns. The presence of a key means the
         * class was already requested, even when its vector is empty.
         */
        Hashtable _localClassPKs = new Hashtable();
        boolean _fetchPseudoPKs;
    }

    /**
     * Caches the subordinate columns per table and composite id.
     */
    private class SubordinatePropertiesLookup {
        String _viewName;
        String _tableId;
        ClassPropVisitor.FormType _formType;

        public SubordinatePropertiesLookup(DBViewInfo viewInfo, ClassPropVisitor.FormType formType) throws XDException {
            _formType = formType;
            String ownerTable = viewInfo.getTableView().getOwnerTableName();
            TableInfo tblInfo = getTableByName(ownerTable);
            if (tblInfo != null) {
                _tableId = String.valueOf(tblInfo.getId());
            }
            _viewName = viewInfo.getTableView().getViewName();
        }

        /**
         * Registers, for each table, an empty subordinate vector per composite id not yet seen. It
         * then queries once per table with those ids joined into an in-clause. A composite id seen
         * before is skipped, so composite columns that share an id receive the same subordinate
         * vector.
         */
        public void addCompositesForSubordinatesLookup(Vector composites) throws XDException {
            if (composites.size() < 1) {
                return;
            }
            Hashtable tableUniqCompositeObjIds = new Hashtable();
            for (Enumeration en = composites.elements(); en.hasMoreElements(); ) {
                DBColumnInfo compositeColumnInfoObj = (DBColumnInfo)en.nextElement();
                String tableName = compositeColumnInfoObj.getTableName();
                if (!_tableSubordinates.containsKey(tableName)) {
                    _tableSubordinates.put(tableName, new Hashtable());
                    tableUniqCompositeObjIds.put(tableName, new Vector());
                }
                String compositeObjId = String.valueOf(compositeColumnInfoObj.getId());
                Hashtable subordinatesForTable = (Hashtable)_tableSubordinates.get(tableName);
                if (subordinatesForTable.containsKey(compositeObjId)) {
                    continue;
                }
                subordinatesForTable.put(compositeObjId, new Vector());
                Vector uniqueCompositeObjIds = (Vector)tableUniqCompositeObjIds.get(tableName);
                if (!uniqueCompositeObjIds.contains(compositeObjId)) {
                    uniqueCompositeObjIds.add(compositeObjId);
                }
            }

            for (Enumeration en = tableUniqCompositeObjIds.keys(); en.hasMoreElements(); ) {
                String tableName = (String)en.nextElement();
                Vector uniqueCompositeObjIds = (Vector)tableUniqCompositeObjIds.get(tableName);
                if (uniqueCompositeObjIds.size() > 0) {
                    Vector inClauses = getIdArrayStringVector(uniqueCompositeObjIds.elements());
                    for (Enumeration en2 = inClauses.elements(); en2.hasMoreElements(); ) {
                        String inClause = (String)en2.nextElement();
                        getSubordinatesFromDB(inClause);
                    }
                }
            }
        }

        /**
         * Query 352 always gets localized-label arguments, regardless of the database version.
         * Each subordinate must belong to a registered table and composite, otherwise DBException
         * is raised.
         */
        private void getSubordinatesFromDB(String inClause) throws XDException {
            MetamodelLocaleMap mmLocaleMap = getMetamodelLocaleMap();
            boolean isLocz = isDbVersionLocz();
            Properties prop = new Properties();
            prop.put("arrayofcompositeids", inClause);

            ClassSubordinatePropVisitor cspv = new ClassSubordinatePropVisitor(mmLocaleMap, isLocz, _formType);
            int mmq = 352;
            prop = cspv.addLoczLabelArgs(prop);

            if (ServerLog._show._db) {
                ServerLog.info(_sessionId, " Getting Subordinates of Composites:" + inClause);
            }
            runMetaModelQuery(mmq, prop, cspv);

            Vector subordinates = cspv.getSubordinateColumns();
            for (int i = 0; i < subordinates.size(); i++) {
                DBColumnInfo tmp = (DBColumnInfo)subordinates.elementAt(i);
                String tableName = tmp.getTableName();
                String parentCompositeId = String.valueOf(tmp.getParentComposite());
                if (!_tableSubordinates.containsKey(tableName)) {
                    throw new DBException("Owning Table " + tableName + " for the subordinate " + tmp + " not found");
                }
                Hashtable subordinatesForTable = (Hashtable)_tableSubordinates.get(tableName);
                if (!subordinatesForTable.containsKey(parentCompositeId)) {
                    throw new DBException("unknow subordiante " + tmp + " found without a parent composite");
                }
                Vector existingSubordinates = (Vector)subordinatesForTable.get(parentCompositeId);
                existingSubordinates.add(tmp);
            }
        }

        /**
         * Returns the shared vector for the composite. A table never registered throws
         * NullPointerException, and an unregistered composite gives null.
         */
        public Vector getSubordinates(String tableName, String compositeColumnObjId) {
            Hashtable subordinatesForTable = (Hashtable)_tableSubordinates.get(tableName);
            return (Vector)subordinatesForTable.get(compositeColumnObjId);
        }

        Hashtable _tableSubordinates = new Hashtable();
    }

    /**
     * @param objIds
     * @return Hashtable with unique group Id as key and vector of 
     *         objIds within this group as value
     */
    public Hashtable getGrpIdsToObjIdsMap(Vector objIds) throws DBException {
      Vector objIdStrings = getIdArrayStringVector(objIds.elements());
      String sql=null;
      boolean first=true;
      for(int i=0; i<objIdStrings.size(); i++)
      {
        Properties prop = new Properties();
        prop.put("arrayofobjids", objIdStrings.elementAt(i));
        if(!first)
        {
          sql += " UNION " + _metaCache.getMetaModelQuery().getQuery(33056, prop);
        }
        else
        {
          sql = _metaCache.getMetaModelQuery().getQuery(33056, prop);
          first = false;
        }
      }
      if (ServerLog._show._db) {
          ServerLog.info(_sessionId, " GET_GOR_GRPIDS_FOR_OBJIDS SQL(" +
                  33056 + "):\n" + sql);
      }
      ReadSecurityGroupVisitor rsVisitor = new ReadSecurityGroupVisitor(objIds);
      runQuery(sql, rsVisitor);
      Hashtable objIdGrpIdMap = rsVisitor.getObjIdGrpIdMap();
      return objIdGrpIdMap;
    }
    
    /**
     * @param userId
     * @param groupId
     * @param table
     * @param objPtrId
     * @return void
     * @throws DataLoadException
     */
    public void setReadPermissions(long userId, long groupId, String table, long objPtrId) 
    		throws DataLoadException
    {
    	String[] sql = new String[2];
    	TableInfo tableInfo = getTableByName(table);
        if(tableInfo.getItemReadOwnershipType()!='N'){
        	return;
        }
    
    	// get an unique id
        long objectId = getNextSequence("OBJ_ID_SEQUENCE");  
        Properties prop = new Properties();
        prop.put("objectid", Long.toString(objectId));
        prop.put("classid", Long.toString(4921L));
        prop.put("userid", Long.toString(userId));
        MetaModelQuery mmq = _metaCache.getMetaModelQuery();
        // get the meta model query from the map table
        sql[0] = mmq.getQuery(5020, prop, 1);
        
        prop = new Properties();
        prop.put("objectid", Long.toString(objectId));
        prop.put("objptr"  , Long.toString(objPtrId));
        prop.put("grpid"   , Long.toString(groupId));
        sql[1] = mmq.getQuery(33057, prop, 1);
        update(sql);
    }
    
    public void clearSavePointsTable(){    
    }
    
    /**
     * Gets the transactionId from the sequence table to uniquely
     * identify the transaction
     * @return int transactionId for this transaction, 0 on failure
     */
    public int getTransactionId() throws DBException {
      try
      {
        return (int)getNextSequence("TRANSACTION_ID_SEQUENCE");
      }
      catch(DBException e)
      {
        return 0;
      }
    }

    /**
     * Despite the name, the map is keyed by group id string, and each value is a vector of the
     * user id strings in that group, from query 34030.
     */
    public Map getUserToUserGroupMapping() throws DBException {
      UserToUserGroupMappingVisitor uugv = new UserToUserGroupMappingVisitor();
      runMetaModelQuery(34030, uugv);
      return uugv.getUserToUserGroupMapping();
    }
    /**
     * Method to identify all the classes that a group does not have read permission for.
     * @return Group Id to Class Id map
     * @throws XDException
     */
    public Map getClassesWithoutReadPerm() throws XDException {
      if(isDBFunctionalitySupported(XDDBFunctionalityENC.CLASS_READ_SECURITY)){
        ReadPermClassVisitor rv = new ReadPermClassVisitor();
        runMetaModelQuery(34040, rv);
        return rv.NoReadPermClasses();
      }else{
        return new java.util.HashMap();
      }
    }

    /**
     * Group-level permissions from query 34120, keyed by class id and then by group id.
     */
    public Map getGCPEditPermissions() throws DBException, XDException {
      EditPermClassVisitor grpToClsev = new EditPermClassVisitor();
      runMetaModelQuery(34120, grpToClsev);
      return grpToClsev.getClassLevelEditPermissions();
    }

    /**
     * User-level permissions from query 34130, shaped like the group map but keyed by user id
     * inside each class.
     */
    public Map getUCPEditPermissions() throws DBException, XDException {
      EditPermClassVisitor grpToClsev = new EditPermClassVisitor();
      runMetaModelQuery(34130, grpToClsev);
      return grpToClsev.getClassLevelEditPermissions();
    }

    /**
     * Class Visitor for Mapping Users to User Groups
     */
    static class UserToUserGroupMappingVisitor implements ResultSetVisitor { 
      private Map _userToUserGroupTable = new HashMap();
   
      public UserToUserGroupMappingVisitor() { }
   
      /**
       * Column 1 is read as the group id and column 2 as the user id; a user listed twice in a
       * group appears twice.
       */
      public void acceptRow(ResultSet rs) throws java.sql.SQLException, DBException {
        long groupId = rs.getLong(1);
        long userId = rs.getLong(2);
        Vector usrIdVec;
        if(_userToUserGroupTable.containsKey(groupId + "")){
          usrIdVec = (Vector)_userToUserGroupTable.get(groupId + "");
        }else{
          usrIdVec = new Vector();
          _userToUserGroupTable.put(groupId + "",usrIdVec);
        }
        usrIdVec.addElement(userId + "");
      }
   
      public Map getUserToUserGroupMapping() {
        return _userToUserGroupTable;
      }
    }
    
    /**
     * Class Visitor for all the classes that a group does not have read permission for
     */
    static class ReadPermClassVisitor implements ResultSetVisitor { 
      private Map _noReadPermTable = new HashMap();
   
      public ReadPermClassVisitor() { }
   
      /**
       * Column 1 is the group id and column 2 a class the group may not read, both kept as
       * strings.
       */
      public void acceptRow(ResultSet rs) throws java.sql.SQLException, DBException {
        long groupId = rs.getLong(1);
        long clsId = rs.getLong(2);
        Vector clsidVec;
        if(_noReadPermTable.containsKey(groupId + "")){
          clsidVec = (Vector)_noReadPermTable.get(groupId + "");
        }else{
          clsidVec = new Vector();
          _noReadPermTable.put(groupId + "",clsidVec);
        }
        clsidVec.addElement(clsId + "");
      }
   
      public Map NoReadPermClasses() {
        return _noReadPermTable;
      }
    }
    
    /**
     * Class Visitor for all the groups with permissions on classes
     */
    static class EditPermClassVisitor implements ResultSetVisitor { 
      private Map _editPermissions = new HashMap();
   
      public EditPermClassVisitor() { }
   
      /**
       * Expects class id, group or user id, and the create, update and delete flags in columns 1
       * to 5. A later row for the same class and id replaces the earlier one.
       */
      public void acceptRow(ResultSet rs) throws java.sql.SQLException, DBException {
        String clsId = rs.getString(1);
        String grpOrUsrId = rs.getString(2);
        String createPerm = rs.getString(3);
        String updatePerm = rs.getString(4);
        String deletePerm = rs.getString(5);

        ClassLevelEditPermissions permObj=new ClassLevelEditPermissions(createPerm, updatePerm, deletePerm);

        Map clsIdTable;
        if(_editPermissions.containsKey(clsId)){
          clsIdTable = (Map)_editPermissions.get(clsId);
        }else{
          clsIdTable = new HashMap();
          _editPermissions.put(clsId,clsIdTable);
        }

        clsIdTable.put(grpOrUsrId,permObj);
      }

      public Map getClassLevelEditPermissions() {
        Iterator keys = _editPermissions.keySet().iterator();
        while (keys.hasNext()) {
          String clsId = (String)keys.next();
        }
        return _editPermissions;
      }
    }

    /**
     * Compares the configured vendor with DacDefs.DB_VENDOR_DB2, so a null vendor throws
     * NullPointerException.
     */
    public boolean isDB2() {
    	return _dbconfig._vendor.equals(com.i2.explore.jaguar.common.dbdata.DacDefs.DB_VENDOR_DB2);
    }
    
    /**
     * Calls s_chk_perm_pa.s_cls_edit_perm_pr with the user and class ids followed by three
     * parameters for create, update and delete. After the call, those three are read back, and
     * only the value "1" counts as granted.
     */
    public ClassLevelEditPermissions getClassLevelEditPermissions(String userId, String classId) throws XDException 
    {
       try {
	       String packageName = "s_chk_perm_pa";
	       String procedureName = "s_cls_edit_perm_pr";
	       
	       Vector storedProcParams = new Vector();
	       storedProcParams.add(new StoredProcParam(userId, 10, 0, false));
	       storedProcParams.add(new StoredProcParam(classId, 10, 0, false));
	       storedProcParams.add(new StoredProcParam("0", 10, 1, false)); // create
	       storedProcParams.add(new StoredProcParam("0", 10, 1, false)); // update
	       storedProcParams.add(new StoredProcParam("0", 10, 1, false)); // delete
	       
	       _dbcon.executeStoredProcedure(packageName, procedureName, storedProcParams);
	       
	       boolean createPerm = ((StoredProcParam) storedProcParams.elementAt(2)).getValue().equals("1");
	       boolean updatePerm = ((StoredProcParam) storedProcParams.elementAt(3)).getValue().equals("1"); 
	       boolean deletePerm = ((StoredProcParam) storedProcParams.elementAt(4)).getValue().equals("1"); 
	       
    	  return new ClassLevelEditPermissions(createPerm, updatePerm, deletePerm);
       } catch (com.i2.explore.jaguar.common.serveriface.DBException e) {
    	  // Grant all edit permissions when they cannot be fetched
    	  if (ServerLog._show._error) ServerLog.errorLog("Error in executing store procedure s_chk_perm_pa.s_cls_edit_perm_pr :" + e.getMessage());
    	  return new ClassLevelEditPermissions(true, true, true);
       } 
    }

      //EJB Support Related Methods
     public void clearProcessedRelatedObjIds(){
      processedRelatedObjIds = new Hashtable();
    }

    /**
     * The map records each related object id with its delete rule; recording the same id again
     * overwrites the rule.
     */
    public void addProcessedRelatedObjId(String objId, String deleteRule){
      processedRelatedObjIds.put(objId,deleteRule);
    }

    public boolean isRelatedObjIdProcessed(String objId){
      return processedRelatedObjIds.containsKey(objId);
    }

    public String getDeleteRuleForProcessedObjId(String objId){
      return (String)processedRelatedObjIds.get(objId);
    }
      public void enableContainerTxn(boolean enableContainerTxn){
      _containerTxnEnabled = enableContainerTxn;
    }

    public boolean isContainerTxnEnabled(){
      return _containerTxnEnabled;
    }

    /**
     * Reads the dedicated flag from the connection, not the broker's field, and reports the
     * container model only for shared connections with container transactions enabled.
     */
    protected boolean isEJBTransactionModel(){
      if (!_dbcon.isDedicated() && isContainerTxnEnabled())
          return true;
      else
        return false;
    }
/**
 * Beginning of variable declaration
 */
    private boolean _isSQLCancelled = false;
    /**
     * Shared by every broker in the class loader and advanced only under _idLock.
     */
    private static int _idCounter = 0;
    private static Object _idLock = new Object();
    private int _id;

    protected DBConnection _dbcon;
    protected DBConfig _dbconfig;
    /**
     * Cached version string, set by the first successful getDBVersion and kept for the broker's
     * lifetime.
     */
    private String _dbVersionString = null;
    protected ImageFileCacheBusiness _imageFileCache;
    protected MetaDataCacheBusiness _metaCache;
    protected ViewCacheBusiness _viewCache;
    protected EditCacheBusiness _editCache;
    protected ExpressionCacheBusiness _expressionCache;
    
    /**
       True while this broker is idle.
    */
    boolean _isIdle;

    /**
       Represents whether the connection is "dedicated" to the {@link com.i2.explore.jaguar.common.core.Session session}
       or not.
    */
    protected boolean _isDedicated;
    
    /**
       this is the ID of the "owner" session
     */
    protected long _sessionId;

    /**
       This is the DB level locale associated with the "owner"
    */
    protected LocaleInfo _localeInfo; 

    /**
     * Used only as the key argument when executeStoredProcedure decrypts the configured password.
     */
    private static final String XJS_KEY =
              "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT";

    /**
     * Stays null until the first isMetaModelClass call reads it from the alias table.
     */
    protected java.lang.String _metaModelEditable = null ;
    private Map processedRelatedObjIds = new Hashtable();
    /**
     * False until enableContainerTxn is called.
     */
    private boolean _containerTxnEnabled;
/**
 * End of variable declaration
 */

}
