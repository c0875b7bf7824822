package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.data.DBClassPermission;
import com.i2.explore.jaguar.server.db.util.MetaModelQuery;
import com.i2.explore.jaguar.server.db.util.MetaModelQueryException;
import com.i2.explore.jaguar.server.db.util.PasswdChangeFailedException;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * Aspect Strategy Pattern Implementation
 * 
 * It takes care of all the DB2 specific SQL functionality
 * 
 * Current functionality includes 1) permission settings 2) permission checking
 * 3) Check points
 * 
 */

public class AspectDB2Broker extends DBBrokerImp {
	/** Constructor */
	public AspectDB2Broker(DBConfig dbc, boolean dedicated, MetaDataCacheBusiness metaCache,
	    ViewCacheBusiness viewCache, ImageFileCacheBusiness imageFileCache) {
		super(dbc, dedicated, metaCache, viewCache, imageFileCache);
		if (ServerLog._show._db)
			ServerLog.info(_sessionId, " Broker is tuned for DB2");
	}

	/**
	 * Commit
	 * 	
	 * @exception	DBException
	 */
	public void commit() throws DBException
	{
		// Under the EJB transaction model the broker leaves commit, rollback and save points
		// alone.
		if(isEJBTransactionModel()){
			return;
		}
		try{
			_dbcon.commit();
		}catch(DBException ex){
			throw ex;
		}finally{
			// Clears the save point table even when the commit fails, since the tracked names are
			// only kept for the current transaction.
			clearSavePointsTable();
		}
	}

	/**
	 * Rollback
	 * 	
	 * @exception	DBException
	 */
	public void rollback() throws DBException
	{
		if(isEJBTransactionModel()){
			return;
		}
		try
		{
			_dbcon.rollback();
		}catch(DBException ex){
			throw ex;
		}finally{
			// As in commit(), the save point table is cleared whether or not the rollback
			// succeeds.
			clearSavePointsTable();
		}
	}

	/**
	 * Save named point
	 * 
	 * @param	name
	 * 			name of point
	 * @exception	DBException
	 */
	public void	checkPoint(String name)	throws	DBException{
		if(isEJBTransactionModel()){
			return;
		}
		String	sqlstr;
		// A save point name already in the table is released before it is set again. A failed
		// release is ignored so that the SAVEPOINT below is still attempted.
		if (_savePoints.containsKey(name)){
			// Release the existing save point of the same name first; failures are ignored.
			try{
				sqlstr = "RELEASE SAVEPOINT " + name;
				_dbcon.update(sqlstr);
			}catch(DBException ex){
			}
		}else{
			_savePoints.put(name, "true");
		}
		// The name is placed straight into the SQL, so it must be a valid DB2 save point name.
		// RETAIN CURSORS keeps open cursors usable after a rollback to this point.
		sqlstr = "SAVEPOINT " + name + " ON ROLLBACK RETAIN CURSORS";
		_dbcon.update(sqlstr);
	}

	/**
	 * Rollback from save named point
	 * 
	 * @param	name
	 * 			name of point
	 * @exception	DBException
	 */
	public void	rollBackToCheckPoint(String name) throws	DBException
	{
		if(isEJBTransactionModel()){
			return;
		}
		try{
			// The name is forgotten before the SQL runs, so it is dropped from the table even if
			// the rollback fails.
			if (_savePoints.containsKey(name)){
				_savePoints.remove(name);
			}
			
			// Rolls back, then releases the save point. Any DBException is swallowed, so callers
			// get no signal that the rollback did not happen.
			String	sqlstr = "ROLLBACK TO SAVEPOINT " + name;
			_dbcon.update(sqlstr);

			sqlstr = "RELEASE SAVEPOINT " + name;
			_dbcon.update(sqlstr);
		}catch(DBException ex){
			// failures are ignored
		}
	}


	/**
	 * Set permissions for the database operiations performed by the user
	 * 
	 * @param	userId
	 * 			id of user
	 * @param	userName
	 * 			user name
	 * @param	grps
	 * 			groups of the user
	 * @param	table
	 * 			table name
	 * @param	objectId
	 * 			object id
	 * @exception	DataLoadException
	 *                thrown when conversion to or from XO failed, or request was
	 *                invalid
	 * @exception	DBException
	 */
public void	setPermissions(long userId, String userName, Vector grps, String table, long objectId)
			throws	DataLoadException, DBException
	{
			if (ServerLog._show._db)
				ServerLog.info(_sessionId, " Setting Default Permission for User:" + userId + " On table:" + table + "& ObjectId:" + objectId);
			try	{
				Object[]	input;
				long tableId=0;
				TableInfo tblInfo = _metaCache.getTableInfo(table);
				if (tblInfo != null) {
					tableId = tblInfo.getId();
					// An empty group list sets no permissions and raises no error.
					for (int i = 0 ; i < grps.size();i++)
					{
						UserGroupInfo grp = (UserGroupInfo)grps.elementAt(i);
						long grpId = grp.getGroupId();
						EditCacheBusiness editCache = getEditCache();
						// The class permission is looked up with the same arguments on every pass.
						// The insert procedure runs only for groups that do not own all items.
						DBClassPermission classPerm = editCache.getClassPermission(this, userName, grps, table);
						if (!classPerm.ownsAllItems(grpId))
						{
							// set insert permission
							String packageName = "s_perm_pa";
							String procName = "s_insert_goo_pr";
							input = new Object[]{new Long(objectId), new Long(tableId), new Long(userId),new Long(grpId)};
							runStoredProc(packageName, procName, input, null, null, null);
							if (ServerLog._show._db)
								ServerLog.info(_sessionId, " Default Permission Set for Group:" + grpId);
						}
					}
				} else {
					throw new DBException("Unknown Class: " + table);
				}
			}
			catch	(DBException e)
			{
				// Every failure, including an unknown table, is rethrown as one DBException
				// carrying the cause.
				throw new DBException(e, "Could not set default permissions for reason: " + e.toString() );
			}
			
	}

	/**
	 * Check Permissions for the database operiations performed by the user
	 * 
	 * @param	operation
	 * 			database operation
	 * @param	userName
	 * 			user specific name
	 * @param	table
	 * 			table name
	 * @param	objectId
	 * 			object id
	 * @exception	DataLoadException
	 *                thrown when conversion to or from XO failed, or request was
	 *                invalid
	 */
	public void	checkPermissions(String operation, String userName, String table, long objectId)
			throws	DataLoadException
	{
			try	{
				if (ServerLog._show._db)
					ServerLog.info(_sessionId, " Checking Permission Granted for User:" + userName + " On table:" + table + "& ObjectId:" + objectId);
				Object[]	input;
				long tableId=0;
				TableInfo tblInfo = _metaCache.getTableInfo(table);
				if (tblInfo != null) {
					tableId = tblInfo.getId();
					String packageName = "s_chk_perm_pa";
					String procName;
					// Operation names must match exactly in upper case; anything else ends as a
					// PermissionDeniedException.
					if (operation.equals("INSERT")) 
					{
						procName = "s_verify_insert_data_perm_pr";
						// INSERT passes 1 where other operations pass the object id.
						input = new Object[]{ userName, new Long(tableId), new Long(1)};
					} 
					else if (operation.equals("UPDATE")) 
					{
						procName = "s_verify_update_data_perm_pr";
						input = new Object[]{ userName, new Long(tableId), new Long(objectId)};
					} 
					else if (operation.equals("DELETE"))
					{
						procName = "s_verify_delete_data_perm_pr";
						input = new Object[]{ userName, new Long(tableId), new Long(objectId)};
					}
					else
					{
						throw new DBException("Unrecognised Operation: " + operation);
					}
					runStoredProc(packageName, procName, input, null, null, null);
					if (ServerLog._show._db)
						ServerLog.info(_sessionId, " Permission Granted for user:" + userName );
				}
				else
				{
					throw new DBException("Unknown Class: " + table);
				}

			}
			catch	(DBException e)
			{
				// A normal return means permission was granted. Any DBException, including an
				// unknown table or operation, is turned into a PermissionDeniedException.
				throw new PermissionDeniedException(e, "Permission Denied for reason: " + e.toString() );
			}

	}
	/**
	 * Change the password for user name
	 * 
	 * @param	user
	 * 			user specific name
	 * @param	oldPasswd
	 * 			old password for the user
	 * @param	newPasswd
	 * 			new password to be set for the user
	 * @exception	DataLoadException
	 *                thrown when conversion to or from XO failed, or request was
	 *                invalid
	 */
	public void	changePassword(String user, String oldPasswd, String newPasswd)
			throws	DataLoadException
	{
			try	{
				if (ServerLog._show._db)
					ServerLog.info(_sessionId, " Changing Password for User: " + user );
				String packageName = "s_user_pa";
				String procName = "s_change_user_passwd_pr";
				Object[]	input = {new Integer(75), new Integer(11), new Integer(39),user, oldPasswd, newPasswd};
				runStoredProc(packageName, procName, input, null, null, null);
				if (ServerLog._show._db)
					ServerLog.info(_sessionId, " Changed Password for user: " + user );
			}
			catch	(DBException e)
			{
				// Failures reach the caller as PasswdChangeFailedException with the cause
				// attached.
				throw new PasswdChangeFailedException(e, "Password Change Failed for reason: " + e.toString() );
			}
	}

	/**
	 * Verify and update the login settings for the user name
	 * 
	 * @param	userName
	 * 			user specific name
	 * @param	passwd
	 * 			passord for the user login
	 * @exception	DataLoadException
	 *                thrown when conversion to or from XO failed, or request was
	 *                invalid
	 */
	public void	recordLogin(String userName, String	passwd)
			throws	DataLoadException
	{
        String packageName;
        String procName;
        Object[]    input;

        String dbVersionStr = "";
        try
        {
            dbVersionStr = getDBVersion();
        }
        catch (XDException e) 
        {
           throw new DBException(e,e.toString());
        }
        int dbVer = StringUtils.convertVersionToInt(dbVersionStr);
        int baseDBVer = StringUtils.convertVersionToInt("9.1.6.3");

        if(dbVer >= baseDBVer)
        {
            packageName = "s_user_pa";
            procName = "s_log_license_monitor_pr";
            input       = new Object[]{userName,System.getProperty("user.name")};
        }
        else
        {
            packageName = "s_user_pa";
            procName = "s_verify_user_login_pr";
            input       = new Object[]{new Integer(75),new Integer(11),new Integer(39),userName,passwd, "ExploreJavaServer",new Integer(1)}; 
        }
        runStoredProc(packageName, procName, input, null, null, null);
		if (ServerLog._show._db)
			ServerLog.info(_sessionId, " license monitor class recorded");
	}


	/**
	 * Record user logoff with the license monitor
	 * 
	 * @exception	DataLoadException
	 */
	public void	recordLogoff() throws DataLoadException
	{
		String packageName = "s_user_pa";
		String procName = "s_logoff_pr";
		runStoredProc(packageName, procName, null, null, null, null);
		if (ServerLog._show._db)
			ServerLog.info(_sessionId, " logoff: license monitor class recorded");
	}
	
	
	/** Callback to disconnnect */
	public void disconnect() {
		try	{
			// A dedicated broker rolls back open work before disconnecting. If the rollback
			// throws, the disconnect is skipped, and errors are ignored.
			if (isDedicated())
				_dbcon.rollback();
			_dbcon.disconnect();
		}
		catch (DBException e) {
		}
	}
	
	
	/**
	 * Run an update statement against the database. Statements starting with
	 * CALL are run as stored procedures.
	 * 
	 * @param sql
	 *        SQL text to be executed
	 *        
	 * @return The number of rows affected by the update
	 * @exception DBException
	 *            thrown if error from back-end occurs
	 */
    public int update(String sql) throws DBException {
        try 
        {
          if (ServerLog._show._db)
            ServerLog.info(_sessionId, toName() + " about to run update SQL:");
          sql = sql.trim();
          // A CALL that parses into package, procedure and inputs goes through runStoredProc and
          // reports 0 rows. If parsing is incomplete, the raw SQL is sent instead.
          if (sql.startsWith("CALL")) 
          {
            int atts = getProcParams(sql);
            if (atts == 1) 
            {
              runStoredProc(_pkgName, _procName, _input, null, null, null);
            }
            else
            {
              return _dbcon.update(sql);
            }
            return 0;
          }
          else
          {
            int count = _dbcon.update(sql);
            return count;
          }
        } 
        finally 
        {
            // The parsed CALL parts are cleared even when the call throws, so a later update never
            // reuses stale values.
            if ((_pkgName != null) || (_procName != null) || (_input != null))
            {
                _pkgName = null;
                _procName = null;
                _input = null;
            }
        }
    }

    /**
     * Parses a "CALL package.proc(params)" statement into the package name,
     * procedure name and input parameters.
     *
     * @return 1 if all parts were found, otherwise 0
     */
    public int getProcParams(String sql)
    {
        // The string is split on dots, so "CALL s_user_pa.s_logoff_pr()" yields "CALL s_user_pa"
        // and "s_logoff_pr()". Each new token rescans all tokens so far, so the fields end up set
        // from the last pass.
        new Vector();
        StringTokenizer strToken = new StringTokenizer(sql,".");
        Vector v = new Vector();
        while (strToken.hasMoreTokens()) 
        {
            String token = (String)strToken.nextElement();
            v.addElement(token);
            String newtoken;
            int indexOfSpace = 0;
            for (int i=0;i<v.size();i++)
            {
                newtoken = (String)v.elementAt(i);
                if(!newtoken.startsWith("CALL"))
                {
                    indexOfSpace = newtoken.indexOf("(");
                    _procName = new String(newtoken.substring(0,indexOfSpace));

                    String parameters = newtoken.substring(indexOfSpace);
                    StringTokenizer paramtoken = new StringTokenizer(parameters,",");
                    // An empty list such as "()" gives zero parameters; "(12, abc)" gives two
                    // tokens, "(12" and " abc)".
                    int numberOfTokens = parameters.substring(1).trim().equals(")") ? 0 : paramtoken.countTokens();
                    _input = new Object[numberOfTokens];
                    for(int k=0;k<numberOfTokens;k++)
                    {
                        String param = paramtoken.nextToken();
                        String parameter=null;
                        if(param.startsWith("(") && !param.endsWith(")"))
                        {
                            int indexOfChar = param.indexOf("(");
                            parameter = param.substring(indexOfChar+1).trim();
                        }
                        else
                            if(param.endsWith(")") && !param.startsWith("("))
                            {
                                int indexOfChar = param.indexOf(")");
                                parameter = param.substring(0,indexOfChar).trim();
                            }
                            else
                                if(param.startsWith("(") && param.endsWith(")"))
                                {
                                    int indexStartChar = param.indexOf("(");
                                    int indexEndChar = param.indexOf(")");
                                    parameter = param.substring(indexStartChar+1,indexEndChar).trim();
                                }
                                else
                                {
                                    parameter = param.trim();
                                }
                        // all-digit parameters are passed as integers, others as strings
                        int flag = 0;
                        for(int j=0;j<parameter.length();j++)
                        {
                            char c = parameter.charAt(j);
                            boolean result = Character.isDigit(c);
                            if(result==false)
                            {
                                flag = 1;
                                break;
                            }
                        }
                        if(flag==1)
                        {
                            _input[k] = new String(parameter);
                        }
                        else
                            _input[k] = new Integer(Integer.parseInt(parameter));
                    }
                }
                else
                {
                    // The package name is the text after the first space, so "CALL s_user_pa"
                    // gives "s_user_pa".
                    indexOfSpace = newtoken.indexOf(" ");
                    _pkgName = new String(newtoken.substring(indexOfSpace+1));
                }
            }
        }
        // Returns 1 only when package, procedure and inputs were all found. These fields are not
        // reset here; update() clears them afterwards.
        if((_pkgName != null)&&(_procName != null)&&(_input != null))
        {
            return 1;
        }
        return 0;
    }
    /**
     * In a lifetime of a transaction, every broker creates and retains a pool of save points in order to check the status of
     * updates in its domination.  The pool is neither shared nor accessible to other brokers.  So concurrency and
     * synchrinoziation. issue should not arose.
     **/
    private String _pkgName = null;
    private String _procName= null;
    private Object[] _input = null;
    
    /**
     * Only the keys matter; the stored value is always "true".
     */
    private Hashtable _savePoints 					= new Hashtable();
    
    public void clearSavePointsTable() {
    	if(isEJBTransactionModel()){
			return;
		}
        // A new table replaces the old one rather than clearing it.
        _savePoints = new Hashtable();
    }

    /**
     * Get DB2 specific dbrelQ file version
     * @return version of the dbrelQ file
     */
	public String getMetaQueryFileVersion() {
		return "1.191";
	}

	public String getMetamodelTypeColumnName() {
		return "S_CLP_METAMODEL_TYPE";
	}

    public void setReadPermissions(long userId, String grpID, String table, long objPtrId) throws DataLoadException, DBException
    {
        try 
        {
            TableInfo tableInfo = getTableByName(table);
            // Read permissions are written only when the table's item read ownership type is 'N'.
            if('N' != tableInfo.getItemReadOwnershipType()) return;
            
            // One new object id from the sequence ties together the two statements below. They go
            // through update(), so CALL text is run as a stored procedure.
            long objectId = this.getNextSequence("OBJ_ID_SEQUENCE");
            Properties prop = new Properties();
            prop.put("objectid", Long.toString(objectId));
            prop.put("classid", Long.toString(4921));
            prop.put("userid", Long.toString(userId));
            MetaModelQuery mmq = _metaCache.getMetaModelQuery();
            String sql = mmq.getQuery(5020, prop, 1);

            this.update(sql);

            prop = new Properties();
            prop.put("objectid", Long.toString(objectId));
            prop.put("objptr", Long.toString(objPtrId));
            prop.put("grpid", grpID);
            sql = mmq.getQuery(33057, prop, 1);

            this.update(sql);
        } 
        catch (MetaModelQueryException e) 
        {
            throw new DBException(e);
        }
    }
}
