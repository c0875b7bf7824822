package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

import java.util.Vector;

/**
 * 
 * Aspect Strategy Pattern Implementation.
 * 
 * This class takes care of the DB functionalities for Informix.
 * 
 * Template methods implemented in DBBrokerImp class, for which AspectInformixBroker does not provide any implemenation, 
 * are marked as Not Implemented.
 * 
 */

public class AspectInformixBroker extends DBBrokerImp {
	/** Construct Informix specific data broker */
    public AspectInformixBroker(DBConfig dbc, boolean dedicated, MetaDataCacheBusiness metaCache,
             ViewCacheBusiness viewCache, ImageFileCacheBusiness imageFileCache) {
		super(dbc, dedicated, metaCache, viewCache, imageFileCache);
		if (ServerLog._show._db)
			ServerLog.info(_sessionId, " Broker is tuned for Informix");
	}

	/**
	 * Save named point
	 * 
	 * @param	name
	 * 			name of the named point
	 * @exception	DBException
	 */
	public void	checkPoint(String name) throws	DBException{
	//No Operation.
	}

	/**
	 * Rollback from save named point
	 * 
	 * @param	name
	 * 			name of point
	 * @exception	DBException
	 */
	public void	rollBackToCheckPoint(String name) throws	DBException{
	//No Operation.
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
		throw new DBException("Not Implemented");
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
	public void checkPermissions(String operation, String userName, String table, long objectId)
			throws	DataLoadException 
	{
		throw new DBException("Not Implemented");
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
		throw new DBException("Not Implemented");			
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
	 * @exception	DBException
	 */
	public void	recordLogin(String userName, String	passwd)
			throws	DataLoadException,DBException 
	{
		throw new DBException("Not Implemented");		
	}


	/**
	 * Record user logoff with the license monitor
	 * 
	 * @exception	DBException
	 */
	public void	recordLogoff() throws DataLoadException,DBException 
	{
		throw new DBException("Not Implemented");
	}
	
	
    /**
     * @return version of dbrelQ file in meta_data folder
     */
    public String getMetaQueryFileVersion()
    {
        return null;
    }

    /**
     * @return column name which determines the type of the metamodel / resource
     */
    public String getMetamodelTypeColumnName()
    {
        return null;
    }

}
