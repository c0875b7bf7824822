package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.DBConfigException;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerService;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.EJBUtils;
import com.i2.explore.jaguar.common.ejbintf.EJBXJSAdminManagerServiceHome;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLicenseInfo;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.naming.Context;

/**
 * Abstract Base class hosting methods common to cluster nodes and admin server.  
 */
public abstract class EJBManagerServiceClusterBaseHelper extends EJBManagerServiceBaseHelper {
 
    /** Admin manager service for this XJS cluster */
    private EJBManagerService _adminMgrService;
    
    /**
     * Constructor. 
     * @throws XDException if an error occurs during initialization
     */
    public EJBManagerServiceClusterBaseHelper() throws XDException {
    }
    
    /**
     * Get a handle to the XJSAdminManagerService.
     * @return EJBManagerService handle to the XJSAdminManagerService
     * @throws XDException if the XJSAdminManagerService could not be obtained
     */
    protected EJBManagerService getAdminManagerService() throws XDException {
        if (_adminMgrService != null)
            return _adminMgrService;
        
        try {
            String j2eeServer = getXJSServerInfo().getJ2EEServer();
            String adminUrl =  getXJSServerInfo().getAdminURL();
            
            Context adminCtx = EJBClientCache.getInitialContext(adminUrl, j2eeServer);
            EJBXJSAdminManagerServiceHome mgrServiceHome = 
                (EJBXJSAdminManagerServiceHome)EJBClientCache.getJNDIObject(
                        adminCtx,
                        "EJBXJSAdminManagerServiceHome",
                        EJBUtils.getEJBLookupPrefix(j2eeServer),
                        adminManagerServiceHomeClass == null ? (adminManagerServiceHomeClass = classForName("com.i2.explore.jaguar.common.ejbintf.EJBXJSAdminManagerServiceHome")) : adminManagerServiceHomeClass);
            
            _adminMgrService = mgrServiceHome.create();

        } catch (Exception e) {
            
            // TODO: check exception and take appropriate action            
            e.printStackTrace();
            throw new XDException(e, e.getMessage());
        }
        return _adminMgrService;
    }
    
    /*
     * HashKey and EJB manager service method used locally to send details
     * to/recieve details from other servers
     */
    
    /**
     * @see EJBManagerServiceBaseHelper#getInfoFromAdminServer(String)
     */
    protected Object getInfoFromAdminServer(String infoType) throws XDException {
        try {
            if (infoType.equals("EJB_SERVERCONFIG")) {
                ServerConfig svrConfig =  (getAdminManagerService().getServerConfig());
                return svrConfig;
            }
            if (infoType.equals("EJB_DBCONFIG")) {
                Vector dbConfigList = getAdminManagerService().getDBConfigList();
                return dbConfigList;
            }
            if (infoType.equals("EJB_LICENSEINFO")) {
                XDLicenseInfo xdLicenseInfo =  (getAdminManagerService().getLicenseInfo());
                return xdLicenseInfo;
            }
        } catch (RemoteException re) {
                // TODO: check exception and take appropriate action
            re.printStackTrace();
                // if we get a RemoteException, we can assume that Admin Server 
                // is not available at this time. Reset the admin status variable
                EJBClientCache.setAdminStatus(false);
                throw new XDException(re);
        }
        return null;
    }
    /**
     * Send a message through the publisher agent
     * @param msgType	type of message to send
     * @param msg		message object
     * @throws XDException if an error occurs
     */
    protected void sendMessage(String msgType, Object msg) throws XDException {
        XJSMessage xjsmessage = new XJSMessage(msgType, msg);
        getPublisherAgent().publishMessage(xjsmessage);
        getPublisherAgent().cleanUp();
    }

    private EJBPublisherAgent _publisher;
    protected EJBPublisherAgent getPublisherAgent() throws XDException {
        if (_publisher == null) {
            _publisher = new EJBPublisherAgent(getXJSServerInfo().getClusterURL(), getXJSServerInfo().getJ2EEServer());
        }
        return _publisher;
    }
    
    /**
     * Drops the cluster publisher so that a new one is created on next use.
     */
    protected void reloadPublisherAgent() {
        _publisher = null;
    }
    
    /**
     * @see EJBManagerService#deleteDBConfig(java.lang.String)
     */
    @Override
    public  boolean deleteDBConfig(String dbLabel) throws XDException, ConfigException {
        boolean status = super.deleteDBConfig(dbLabel);
         Vector dbConfigList = getDBConfigList();
         sendMessage("EJB_DBCONFIG", dbConfigList);
        return status;
    }

    /**
     * @see EJBManagerService#createDBConfig(com.i2.explore.jaguar.common.config.DBConfig)
     */
    @Override
    public  boolean createDBConfig(DBConfig dbConfig)  throws XDException, ConfigException, DBConfigException {
        boolean status = super.createDBConfig(dbConfig);
         Vector dbConfigList = getDBConfigList();
         sendMessage("EJB_DBCONFIG", dbConfigList);
        return status;
    }

    /**
     * @see EJBManagerService#changeDBConfig(com.i2.explore.jaguar.common.config.DBConfig)
     */
    @Override
    public  boolean changeDBConfig(DBConfig dbConfig) throws XDException, ConfigException, DBConfigException {
        boolean status = super.changeDBConfig(dbConfig);
         Vector dbConfigList = getDBConfigList();
         sendMessage("EJB_DBCONFIG", dbConfigList);
        return status;
    }
    
    /*
     * Cached class of the admin manager service home, resolved on first lookup
     */
    static Class adminManagerServiceHomeClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
