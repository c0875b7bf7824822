package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.data.DBClassPermission;
import com.i2.explore.jaguar.server.db.util.OracleSqlExecutor;
import com.i2.explore.jaguar.server.db.util.PasswdChangeFailedException;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * 
 * Aspect Strategy Pattern Implementation
 * 
 * It takes care of all the Oracle specific SQL functionality
 * 
 * Current functionality includes 1) permission settings 2) permission checking
 * 3) Check points
 * 
 */

public class AspectOracleBroker extends DBBrokerImp implements OracleSqlExecutor {
	/** Construct Oracle specific data broker */
    public AspectOracleBroker(DBConfig dbc, boolean dedicated, MetaDataCacheBusiness metaCache,
            ViewCacheBusiness viewCache, ImageFileCacheBusiness imageFileCache) {
		super(dbc, dedicated, metaCache, viewCache, imageFileCache);
		if (ServerLog._show._db)
			ServerLog.info( _sessionId, " Broker is tuned for Oracle");
	}


	/**
	 * Save named point
	 * 
	 * @param	name
	 * 			name of point
	 * @exception	DBException
	 */
	public void	checkPoint(String name)	throws	DBException{
		if (!isEJBTransactionModel()) {
			String	sqlstr = "SAVEPOINT " + name;
			_dbcon.update(sqlstr);
		}
	}

	/**
	 * Rollback from save named point
	 * 
	 * @param	name
	 * 			name of point
	 * @exception	DBException
	 */
	public void	rollBackToCheckPoint(String name) throws	DBException{
		if (!isEJBTransactionModel()) {
			String	sqlstr = "ROLLBACK TO " + name;
			_dbcon.update(sqlstr);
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
				ServerLog.info( _sessionId, " Setting Default Permission for User:" + userId + " On table:" + table + "& ObjectId:" + objectId);
			try	{
				Object[]	input;
				long tableId=0;
				TableInfo tblInfo = _metaCache.getTableInfo(table);
				if (tblInfo != null) {
					tableId = tblInfo.getId();
					for (int i = 0; i < grps.size(); i++) {
						UserGroupInfo grp = (UserGroupInfo) grps.elementAt(i);
						long grpId = grp.getGroupId();
						EditCacheBusiness editCache = getEditCache();
						DBClassPermission classPerm = editCache.getClassPermission(this, userName, grps, table);
						if (!classPerm.ownsAllItems(grpId)) {
							// set insert permission
							String packageName = "s_perm_pa";
							String procName = "s_insert_goo_pr";
							input = new Object[] { new Long(objectId), new Long(tableId), new Long(userId), new Long(grpId) };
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
				throw new DBException(e, "Could not set default permissions for reason: " + 
						e.toString() );
			}
			finally
			{
			}
	}

	/**
	 * Check Permissions for the database operiations performed by the user
	 * 
	 * @param	operation
	 * 			database operation
	 * @param	userName
	 * 			use specific name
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
					ServerLog.info( _sessionId, " Checking Permission Granted for User:" + userName + " On table:" + table + "& ObjectId:" + objectId);
				Object[]	input;
				long tableId=0;
				TableInfo tblInfo = _metaCache.getTableInfo(table);
				if (tblInfo != null) {
					tableId = tblInfo.getId();
					String packageName = "s_chk_perm_pa";
					String procName;
					if (operation.equals("INSERT")) 
					{
						procName = "s_verify_insert_data_perm_pr";
						input = new Object[]{ userName, new Long(tableId)};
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
				throw new PermissionDeniedException(e, "Permission Denied for reason: " + 
						e.toString() );
			}

	}
	/**
	 * Change the password for user name
	 * 
	 * @param	user
	 * 			use specific name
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
					ServerLog.info( _sessionId, " Changing Password for User: " + user );
				String packageName = "s_user_pa";
				String procName = "s_change_user_passwd_pr";
				Object[]	input = {new Integer(75), new Integer(11), new Integer(39),user, oldPasswd, newPasswd};
				runStoredProc(packageName, procName, input, null, null, null);
				if (ServerLog._show._db)
					ServerLog.info( _sessionId, " Changed Password for user: " + user );
			}
			catch	(DBException e)
			{
				throw new PasswdChangeFailedException(e, "Password Change Failed for reason: " + 
						e.toString() );
			}
	}

	/**
	 * Verify and update the login settings for the user name
	 * 
	 * @param	userName
	 * 			use specific name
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
        input       = new Object[]{new Integer(75), new Integer(11), new Integer(39), userName, passwd, "ExploreJavaServer"};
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

	

    /**
     * @return version of dbrelQ file in meta_data folder
     */
    public String getMetaQueryFileVersion()
    {
        return "1.191";
    }

    /**
     * @return column name which determines the type of the metamodel / resource
     */
    public String getMetamodelTypeColumnName()
    {
        return "S_CLP_METAMODEL_TYPE";
    }

    public void setLocaleInfo(LocaleInfo localeInfo) throws DBException
    {
        super.setLocaleInfo(localeInfo);
    }

    /** Oracle keeps no save point table. */
    public void clearSavePointsTable() {}
}
