package com.i2.explore.jaguar.server.ejbserverintf;

import com.i2.explore.xdapi.XDException;

/**
 * Error while passing an event to a client or waiting for its response.
 */
public class EJBNotifierException extends XDException
{
    private static final long serialVersionUID = 1L;

    public EJBNotifierException()
    {
    }

    public EJBNotifierException(String message)
    {
        super(message);
    }

    /**
     * @param cause the failed handshake behind this error
     */
    public EJBNotifierException(NotifierHandshakeException cause)
    {
        super(cause);
    }
}
