package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.xdapi.XDException;

/**
 * Factory class to get the appropriate implementation of EJBManagerServiceHelper
 * for this server.
 */
public class EJBManagerServiceHelperFactory  {    
    
    /** Identifier string for non cluster mode (single server) configuration. */
    public static final String NON_CLUSTER_HELPER = "NonClusterHelper";
    /** Identifier string for cluster mode admin server configuration. */
    public static final String CLUSTER_ADMIN_HELPER = "ClusterAdminHelper";
    /** Identifier string for cluster node server (non admin) configuration. */
    public static final String CLUSTER_NODE_HELPER = "ClusterNodeHelper";
    
    /** Shared Helper implementation among all EJB beans on this server*/
    private static volatile EJBManagerServiceHelper _instance;
    private static String _lastReturnedType;
    
    /**
     * Returns the shared helper, creating it for the configured server mode on first use
     * @return EJBManagerServiceHelper for this server
     */
    public  static EJBManagerServiceHelper getInstance() {
        try {
            // Lock-free fast path once the volatile _instance has been published.
            if (_instance != null)
               return _instance;    
            ServerConfig svrConfig = EJBServerConfigManager.getInstance().getServerConfig();
            
            XJSServerInfo serverMode = new XJSServerInfo(svrConfig);
            
            // The lock is the helper interface's Class object, loaded on first use. Class.forName
            // returns the same Class for the same name and loader, so threads racing on the
            // unsynchronized helperClass assignment still lock one monitor.
            synchronized (helperClass == null ? (helperClass = classForName("com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelper")) : helperClass ) {
                // Re-checked under the lock so that two threads passing the first null check
                // create only one helper.
                if (_instance != null)
                   return _instance;
                if (serverMode.isClusterModeEnabled()) {
                    
                    if (serverMode.isAdminServer()) {
                        _instance = getHelper(CLUSTER_ADMIN_HELPER); 
                    }
                    else {
                        _instance = getHelper(CLUSTER_NODE_HELPER); 
                    }
                } else {
                    _instance = getHelper(NON_CLUSTER_HELPER); 
                }
            }

        } catch (XDException e) {
            // Creation failure is only logged. This call returns null, and later calls retry.
            ServerLog.errorLog("Error in creating Manager Service Helper :" + e.getMessage());
        }
                
        return _instance;
    }
    
    
    private static EJBManagerServiceHelper getHelper(String helperType) throws XDException {
        EJBManagerServiceHelper helper = null;
        
        if (helperType.equals(NON_CLUSTER_HELPER)) {
            helper = new EJBManagerServiceSingleServerHelper();
        }
        else if (helperType.equals(CLUSTER_ADMIN_HELPER)) {
            helper = new EJBManagerServiceAdminHelper();
        }
        else if (helperType.equals(CLUSTER_NODE_HELPER)) {
            helper = new EJBManagerServiceNodeHelper();
        }
        else {
            // this shouldn't happen
            throw new IllegalArgumentException("Unknown Helper type: " + helperType);
        }
        return helper;
    }
    
    /*
     * Cached class of the helper interface, used as the creation lock
     */
    static Class helperClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error so the checked exception need not be handled inside the
            // synchronized lock expression.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
