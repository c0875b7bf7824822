/*
 * Holds one server's cluster and admin settings, read once from a ServerConfig in the constructor
 * and then only returned by getters. No setters exist, so the values stay as they were read.
 * toString renders a short multi-line summary for logs.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.config.XJSPropertyException;

public class XJSServerInfo
{
        /**
         * Reads the six keys in order. Any XJSPropertyException raised by getBoolean or getConfig
         * propagates, so no object is built from incomplete settings.
         */
        public XJSServerInfo(ServerConfig serverConfig)
                throws XJSPropertyException
        {
                _clusterMode = serverConfig.getBoolean("CLUSTER_MODE");
                _clusterUrl = serverConfig.getConfig("CLUSTER_URL");
                _clusterAdminExists = serverConfig.getBoolean("CLUSTER_ADMIN_EXISTS");

                _isAdminServer = serverConfig.getBoolean("CLUSTER_ADMIN");

                _adminUrl = serverConfig.getConfig("CLUSTER_ADMIN_URL");
                _j2eeServer = serverConfig.getConfig("J2EE_SERVER");
        }

    public boolean isClusterModeEnabled() {
        return _clusterMode;
    }

    public boolean clusterAdminExists() {
        return _clusterAdminExists;
    }

    public boolean isAdminServer() {
        return _isAdminServer;
    }

    public String getClusterURL() {
        return _clusterUrl;
    }

    public String getAdminURL() {
        return _adminUrl;
    }

    public String getJ2EEServer() {
        return _j2eeServer;
    }

    /**
     * Only cluster mode, cluster URL, admin flag and admin URL are printed. The
     * cluster-admin-exists flag and the J2EE server value are left out of the summary.
     */
    public String toString() {
        StringBuffer strb = new StringBuffer();
        strb.append("EJBServerMode:: \n");
        strb.append("\tCluster? " + _clusterMode + "\n");
        strb.append("\tCluster URL: " + _clusterUrl + "\n");
        strb.append("\tAdmin? " + _isAdminServer + "\n");
        strb.append("\tAdmin URL: " + _adminUrl + "\n");
        return strb.toString();
    }

    private boolean _clusterMode;
    private boolean _isAdminServer;
    private boolean _clusterAdminExists;

    private String _clusterUrl;
    private String _adminUrl;
    private String _j2eeServer;
}
