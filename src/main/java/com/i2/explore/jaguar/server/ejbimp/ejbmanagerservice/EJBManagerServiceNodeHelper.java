package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.DBConfigException;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.config.XJSPropertyException;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Helper class server maintaining the configs and caches in a cluster 
 * mode environment. This sits on a non-admin node.  
 */
public class EJBManagerServiceNodeHelper extends EJBManagerServiceClusterBaseHelper {
 
	/**
	 * Local holder of DBConfigService (by dbLabel)
	 * Reset whenever a change is received from Admin Server
	 */
	private DBConfigService _dbConfigService;
    
	/**
	 * Local holder of ServerConfig info 
	 * Reset whenever a change is received from Admin Server
	 */
    private ServerConfig _serverConfig;
    
    /**
     * Constructor
     * @throws XDException if an error occurs during initialization
     */
    public EJBManagerServiceNodeHelper() throws XDException {
    }

    /*
     * Initialization methods
     */
    
    /**
     * @see EJBManagerServiceBaseHelper#init()
     */
    protected void init() throws XDException {        
        // For Cluster mode, the Admin server EJB has already been initialized
        // do not delegate to parent class
    	
    	// we don't initialize this server within the cluster
    	// on every admin server configuration change
    	// we will get a notification from pubsub to reset all
    	// the local config maps
    	
    }
    
    /**
     * @see com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceBaseHelper#saveServerConfig()
     */
    protected void saveServerConfig() throws ConfigException {
    	// do nothing, as this node may not have the config dir set
    	// up, and in any case the admin server will do the
    	// saving to a file
    }
    
    /**
     * @return the XJSServerInfo for this server
     * @throws XJSPropertyException if an error occurs
     */
    protected XJSServerInfo getXJSServerInfo() 
    throws XJSPropertyException {
    	return new XJSServerInfo(
    			EJBServerConfigManager.getInstance().getServerConfig());
    }
    
    /**
     * Get Server Configuration from the appropriate source
     * For Admin server, it is the local files, for a node it
     * is from the admin server
     * @return ServerConfig representing server configuration
     */
    public ServerConfig getServerConfig() {
    	if (_serverConfig != null) return _serverConfig;
    	
    	ServerConfig localConfig = null;
    	
    	// get the local server configuration first
    	localConfig = EJBServerConfigManager.getInstance()
    								.getServerConfig();
    	

        ServerConfig svrAdminConfig = null;
        try {            
            if ((this.getClusterInfo())._clusterAdminExists && 
            		EJBClientCache.isAdminRunning()) {
                svrAdminConfig = (ServerConfig) 
                	getInfoFromAdminServer("EJB_SERVERCONFIG");                    
            }
        } catch (XDException xde) {
            xde.printStackTrace();
        }

        if (svrAdminConfig != null) {
        	// local caches and hard file locations contain the more valid values 
        	// of certain properties, overwrite them with local values 
        	svrAdminConfig.setConfig("SERVER_ROOT", localConfig.getConfig("SERVER_ROOT"));
        	svrAdminConfig.setConfig("CLUSTER_ADMIN", localConfig.getConfig("CLUSTER_ADMIN"));
            _serverConfig = svrAdminConfig; 
        }
        else
        	_serverConfig = localConfig;

        return _serverConfig;
    }
    
    public boolean deleteDBConfig(String dbLabel) throws XDException, ConfigException {
    	// update local
    	DBConfigService dbCS = this.getDBConfigService();
    	dbCS.deleteConfig(dbLabel);
    	
    	EJBManagerService adminMgrService = this.getAdminManagerService();
        try {
        	adminMgrService.deleteDBConfig(dbLabel);
        	return true;
        }
        catch(RemoteException re) {
        	throw new XDException(re);
        }
    	
    }
    
    public boolean createDBConfig(DBConfig dbConfig) throws XDException, ConfigException, DBConfigException {
    	// update local
    	DBConfigService dbCS = this.getDBConfigService();
    	dbCS.updateDBConfig(dbConfig);
    	
    	EJBManagerService adminMgrService = this.getAdminManagerService();
        try {
        	adminMgrService.createDBConfig(dbConfig);
        	return true;
        }
        catch(RemoteException re) {
        	throw new XDException(re);
        }
    }
    
    public boolean changeDBConfig(DBConfig dbConfig) throws XDException, ConfigException, DBConfigException {
    	// update local
    	DBConfigService dbCS = this.getDBConfigService();
    	dbCS.updateDBConfig(dbConfig);
    	
    	EJBManagerService adminMgrService = this.getAdminManagerService();
        try {
        	adminMgrService.changeDBConfig(dbConfig);
        	return true;
        }
        catch(RemoteException re) {
        	throw new XDException(re);
        }
    }
    
    /*
     * Update and retrieval of LOCAL CONFIG
     */
    
    // in cluster node mode, this works on the local ServerTraceInfo only
    protected boolean shouldBackUpServerLogs() {
    	// nodes do not backup
    	return false;
    }
    
    protected void serverDebugOptionsChanged() {
    	// nodes should not write anything to the file
    }
    
    /**
     * returns LOCAL dbcs cache, built from the admin server's database configurations
     * @throws ConfigException if an error occurs
     */
    public DBConfigService getDBConfigService() throws ConfigException {
        synchronized (this) {
            if (_dbConfigService == null) {
                try {
                    
                    Vector dbConfigList = (Vector)this.getInfoFromAdminServer("EJB_DBCONFIG");
                    _dbConfigService = new DBConfigService(dbConfigList,
                            this.getServerConfig().getRequiredExploreFile("DBCONFIG"),
                            this.getServerConfig().getRequiredExploreFile("META_QUERY_DIR"));
                } catch (XJSPropertyException xpe) {
                    throw new ConfigException(xpe.getMessage());
                } catch (XDException xde) {
                    throw new ConfigException(xde.getMessage());
                }
            }
        }
        return _dbConfigService;
    }
    
    /**
     * sets the local value
     * @param dbcs DBConfigService to set to 
     */
    public synchronized void setDBConfigService(DBConfigService dbcs) {
    	_dbConfigService = dbcs;
    }
    
    public synchronized void setServerProperties(Properties serverProperties)
            throws XDException, ConfigException {
    	serverProperties.remove("CONFIG_DIR");
    	serverProperties.remove("SERVER_ROOT");
    	serverProperties.remove("CLUSTER_ADMIN");

        super.setServerProperties(serverProperties);
        
        // send a message to other servers to update their local versions of the
        // properties
	    sendMessage("EJB_SERVERPROPERTIES", serverProperties);
        
    }
    
    public void updateServerProperties(Properties serverProps) throws XDException {
    	serverProps.remove("CONFIG_DIR");
    	serverProps.remove("SERVER_ROOT");
    	serverProps.remove("CLUSTER_ADMIN");
    	super.setServerProperties(serverProps);
    }
    /**
     * Delegates to the base helper.
     * @see EJBManagerService#incSessionCount(java.lang.String, long)
     */
    public void incSessionCount(String dbLabel, long sessionId) throws XDException {
    	super.incSessionCount(dbLabel, sessionId);
    }
    
    /**
     * Delegates to the base helper.
     * @see EJBManagerService#decSessionCount(java.lang.String, long)
     */
    public void decSessionCount(String dbLabel, long sessionId) throws XDException {
    	super.decSessionCount(dbLabel, sessionId);
    }
}
