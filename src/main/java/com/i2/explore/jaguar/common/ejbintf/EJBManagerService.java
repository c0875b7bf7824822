package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLicenseInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote interface of the manager service of the cluster's admin server, as the nodes use it: the
 * server configuration, the database configurations and the licence.
 */
public interface EJBManagerService extends Remote
{
    /**
     * @return the server configuration of the admin server
     */
    public ServerConfig getServerConfig() throws RemoteException, XDException;

    /**
     * @return the database configurations (DBConfig) of the admin server
     */
    public Vector getDBConfigList() throws RemoteException, XDException;

    /**
     * @return the licence of the cluster
     */
    public XDLicenseInfo getLicenseInfo() throws RemoteException, XDException;

    /**
     * Adds a database configuration.
     */
    public void createDBConfig(DBConfig dbConfig) throws RemoteException, XDException;

    /**
     * Replaces the database configuration of the same label.
     */
    public void changeDBConfig(DBConfig dbConfig) throws RemoteException, XDException;

    /**
     * Removes the database configuration of the label.
     */
    public void deleteDBConfig(String dbLabel) throws RemoteException, XDException;
}
