/*
 * Admin-server form of the cluster manager helper. At init it requires a cluster URL and publishes
 * an EJB_CLUSTERADMINRUNNING message to announce itself. Server configuration is read and saved
 * through the EJBServerConfigManager singleton. A DBConfigService is built lazily from the
 * DBCONFIG and META_QUERY_DIR files and kept until it is replaced. Property updates have
 * CONFIG_DIR and DBCONFIG stripped before the superclass applies them, and setServerProperties
 * also broadcasts the result to other servers. Password changes refresh the database configuration
 * list, while the cache-clearing methods return the superclass result unchanged.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.DBConfigException;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.config.XJSPropertyException;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.common.text.PasswordException;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Main manager service helper for the administration server.
 */
public class EJBManagerServiceAdminHelper extends
		EJBManagerServiceClusterBaseHelper
{

	/**
	 * Constructs this object.
	 */
	public EJBManagerServiceAdminHelper() throws XDException
	{
		super();
	}


	/**
	 * Throws when the cluster URL is null or empty, before any message is published.
	 */
	protected void init() throws XDException
	{
		String clusterUrl = getXJSServerInfo().getClusterURL();
		if((clusterUrl == null) || clusterUrl.equals(""))
		{
			throw new XDException(
					"Cluster URL must be set for Admin Server to work");
		}
		publishAdminPresence("EJB_CLUSTERADMINRUNNING", "true");
	} // init()


	/**
	 * Publish errors are only logged, so init still succeeds without the announcement; cleanUp
	 * runs only after a successful publish.
	 */
	private void publishAdminPresence(String msgType, String msg)
	{
		try
		{
			XJSMessage xjsmessage = new XJSMessage(msgType, msg);
			getPublisherAgent().publishMessage(xjsmessage);
			getPublisherAgent().cleanUp();
		}
		catch(XDException e)
		{
			ServerLog.errorLog(e.getMessage());
		}

	} // publishAdminPresence()

	
	// Saves the server configuration.
	protected void saveServerConfig() throws ConfigException
	{
		// Saving is delegated to the shared config manager, not kept in this object.
		EJBServerConfigManager.getInstance().saveServerConfig();
	}


	/**
	 * Returns the server configuration object.
	 */
	public ServerConfig getServerConfig()
	{
		// Asks the manager on each call instead of reading a field, so changes made through the
		// manager are seen at once.
		return EJBServerConfigManager.getInstance().getServerConfig();
	}


	/**
	 * We exclude backing up server logs on the admin server.
	 */
	protected boolean shouldBackUpServerLogs()
	{
		return false;
	}


	/************** DB CONFIG SERVICE METHODS *****************/
	/**
	 * Returns the data base configuration service, which is an object-based
	 * abstraction of DBCONFIG.
	 */
	public synchronized DBConfigService getDBConfigService()
			throws ConfigException
	{
		// Built on first use while holding the lock, then reused. If a required file property is
		// missing the XJSPropertyException becomes a ConfigException, the field stays null, and
		// the next call tries again.
		if(_dbConfigService == null)
		{
			try
			{
				_dbConfigService = new DBConfigService(getServerConfig()
						.getRequiredExploreFile("DBCONFIG"), getServerConfig()
						.getRequiredExploreFile("META_QUERY_DIR"));
			}
			catch(XJSPropertyException xpe)
			{
				throw new ConfigException(xpe.getMessage());
			}
		}
		return _dbConfigService;
	}

	/**
	 * Replaces the cached service; passing null makes the next getDBConfigService call build a new
	 * one.
	 */
	public synchronized void setDBConfigService(DBConfigService dbcs){
		_dbConfigService = dbcs;
	}
	
	// Administration server specific functionality: don't do
	// anything for server debug options
	protected void serverDebugOptionsChanged() throws XDException
	{}


	/**
	 * set the server properties
	 */
	public synchronized void setServerProperties(Properties serverProperties)
			throws XDException, ConfigException
	{
		// Removes the keys from the caller's own Properties object, so those two settings are
		// neither applied here nor sent to other servers.
		serverProperties.remove("CONFIG_DIR"); // Remove config option.
		serverProperties.remove("DBCONFIG"); // Remove DB config option.

		super.setServerProperties(serverProperties); // update the property values.
		// The broadcast happens only if the local update returned normally, and it carries the
		// same filtered properties.
		sendMessage("EJB_SERVERPROPERTIES", serverProperties); // tell other servers about the change.
	}


	/*
	 * To update the server properties to the Admin Server
	 */
	public void updateServerProperties(Properties serverProps)
			throws XDException
	{
		// Same filtering as setServerProperties but with no broadcast and no lock; it applies the
		// properties to this admin server only.
		serverProps.remove("CONFIG_DIR"); // Remove config option.
		serverProps.remove("DBCONFIG"); // Remove DB config option.
		super.setServerProperties(serverProps);
	}


	// ////////////////////////////////////////////////////
	// Database configuration changes
	//
	public String changeDatabasePassword(String databaseLabel, String oldPasswd,
			String newPasswd) throws XDException, DBConfigException,
			ConfigException, PasswordException
	{
		String result = super.changeDatabasePassword(databaseLabel, oldPasswd,
				newPasswd);
		// The refresh runs only when the password change returned without throwing; the returned
		// list is not used.
		getDBConfigList(); // Trigger a database configuration list refresh on the Admin.
		return result;
	}

	
	/**
	 * This method and the others like it below pass dbLabel to the superclass method and return
	 * its status unchanged.
	 */
	public boolean clearServerUOMCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerUOMCache(dbLabel);	
		return status;
	}
	
	public boolean clearServerTableInfoCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerTableInfoCache(dbLabel);	
		return status;
	}
	
	public boolean clearServerLocalGroupCache(String dbLabel) throws RemoteException, XDException
	{
		// Delegates to the superclass method named clearServerLocaleGroupCache.
		boolean status = super.clearServerLocaleGroupCache(dbLabel);	
		return status;
	}
	
	public boolean clearServerExcludeClassCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerExcludeClassCache(dbLabel);
		return status;
	}
	
	public boolean clearServerReadPermissionInfoCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerReadPermissionInfoCache(dbLabel);
		return status;
	}
	
	public boolean clearServerGroupToClassPermissionCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerGroupToClassPermissionCache(dbLabel);
		return status;
	}
	
	public boolean clearServerUserGroupManageInfoCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerUserGroupManageInfoCache(dbLabel);
		return status;
	}
			
	public boolean clearServerCFCache(String dbLabel) throws RemoteException, XDException
	{	
		boolean status = super.clearServerCFCache(dbLabel);	
		return status;
	}
	
	public boolean clearServerMetadataCache(String dbLabel) throws RemoteException, XDException
	{	
		boolean status = super.clearServerMetadataCache(dbLabel);	
		return status;
	}
	
	public boolean clearServerEditCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerEditCache(dbLabel);	
		return status;
	}
	
	public boolean clearLoginInfoCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearLoginInfoCache(dbLabel);
		return status;
	}

	public boolean clearServerExpressionCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerExpressionCache(dbLabel);
		return status;
	}

	public boolean clearServerViewCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerViewCache(dbLabel);
		return status;
	}

	public boolean clearServerOrganizerCache(String dbLabel) throws RemoteException, XDException
	{
		boolean status = super.clearServerOrganizerCache(dbLabel);
		return status;
	}
	
	public boolean clearServerCaches(String dbLabel) throws RemoteException, XDException
	{	
		boolean status = super.clearServerCaches(dbLabel);	
		return status;
	}



	/******************* FIELDS ************************/
	private DBConfigService _dbConfigService;
	private ServerConfig _serverConfig;
}
