package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.config.XJSPropertyException;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Helper class server maintaining the configs and caches in a single server 
 * mode environment. This always operates on the Non-Cluster Mode.   
 */
public class EJBManagerServiceSingleServerHelper extends EJBManagerServiceBaseHelper {

    /**
     * Local holder of DBConfigService (by dbLabel)
     */
    private DBConfigService _dbConfigService;
    
    /**
     * Constructor
     * @throws XDException if an error occurs during initialization
     */
    public EJBManagerServiceSingleServerHelper() throws XDException {
        super();
    }
    
    /**
     * @see EJBManagerServiceBaseHelper#init()
     */
    protected void init() throws XDException {
    }
    
    /**
     * @see com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceBaseHelper#saveServerConfig()
     */
    protected void saveServerConfig() throws ConfigException {
        // now that the configuration has changed, flush the new
        // configuration to the file system
        // this will persist across server restarts.
        EJBServerConfigManager.getInstance().saveServerConfig();
         
    }
    
    /**
     * Get Server Configuration from the local server configuration manager
     * @return ServerConfig representing server configuration
     */
    public ServerConfig getServerConfig() { 
        return EJBServerConfigManager.getInstance().getServerConfig();
    }
    
    /*
     * Update and retrieval of LOCAL CONFIG
     */
    
    // in non cluster mode, this works on local ServerTraceInfo
    protected boolean shouldBackUpServerLogs() {
        return true;	// since no cluster, this will always backup logs
    }
    protected void serverDebugOptionsChanged() {
        // nothing to do, since no notifications
    }
    
    /**
     * returns LOCAL dbcs cach (dealing with cases when this method is called from local super)
     * @throws ConfigException if an error occurs
     */
    public DBConfigService getDBConfigService() 
    throws ConfigException {
    	if (_dbConfigService == null) {
	        try {	            
	        	synchronized (this) {
	        		_dbConfigService = new DBConfigService(
	        				getServerConfig().getRequiredExploreFile("DBCONFIG"),
	        				this.getServerConfig().getRequiredExploreFile("META_QUERY_DIR"));
	        	}
	        } catch (XJSPropertyException xpe) {
	            throw new ConfigException(xpe.getMessage());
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
    
    public Vector getDistinctUsers() throws XDException  {
        return null;
    }
    
    public Enumeration getAllSessionIds() throws XDException  {
        return AppServerHook.getAllSessionIds();
    }

    public int[] getIdleTimes() throws XDException  {
        // not supported yet
        return null;
    }
    
    public boolean isRequestInProgress() throws XDException {
        // not supported yet
        return false;
    }
}
