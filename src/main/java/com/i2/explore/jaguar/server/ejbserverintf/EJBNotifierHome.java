package com.i2.explore.jaguar.server.ejbserverintf;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Home of the notifier bean, bound in JNDI as <code>EJBNotifierHome</code> (after the prefix of
 * EJBUtils.getEJBLookupPrefix()).
 */
public interface EJBNotifierHome extends Remote
{
    /**
     * @return a notifier bean
     */
    public EJBNotifier create() throws RemoteException;
}
