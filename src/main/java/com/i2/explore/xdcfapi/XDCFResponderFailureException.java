package com.i2.explore.xdcfapi;

import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifierException;
import com.i2.explore.xdapi.XDException;

/**
 * Thrown when a request could not be passed to the client or answered by it.
 */
public class XDCFResponderFailureException extends XDException
{
    public XDCFResponderFailureException(EJBNotifierException cause, String message)
    {
        super(cause, message + " " + cause.getMessage());
    }
}
