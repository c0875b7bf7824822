package com.i2.explore.jaguar.common.ejbintf;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Home of the admin server's manager service, bound in the admin server's JNDI as
 * <code>EJBXJSAdminManagerServiceHome</code> (after the prefix of EJBUtils.getEJBLookupPrefix).
 */
public interface EJBXJSAdminManagerServiceHome extends Remote
{
    /**
     * @return the manager service of the admin server
     */
    public EJBManagerService create() throws RemoteException;
}
