package com.i2.explore.jaguar.common.ejbintf;

import java.io.Serializable;

/**
 * The server version and the cluster settings of the server.
 */
public class EJBClusterInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param serverVersion version of the server
     * @param adminURL JNDI URL of the cluster's admin server
     * @param clusterURL URL of the cluster's message broker
     * @param clusterMode true when the server is part of a cluster
     * @param clusterAdminExists true when the cluster has an admin server
     */
    public EJBClusterInfo(Object serverVersion, String adminURL, String clusterURL, boolean clusterMode,
                          boolean clusterAdminExists)
    {
        _serverVersion = (serverVersion == null) ? null : serverVersion.toString();
        _adminURL = adminURL;
        _clusterURL = clusterURL;
        _clusterMode = clusterMode;
        _clusterAdminExists = clusterAdminExists;
    }

    public String _serverVersion;
    public String _adminURL;
    public String _clusterURL;
    public boolean _clusterMode;
    public boolean _clusterAdminExists;
}
