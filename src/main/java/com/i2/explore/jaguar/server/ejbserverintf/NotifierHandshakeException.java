package com.i2.explore.jaguar.server.ejbserverintf;

/**
 * The client of the session did not answer the handshake in time.
 */
public class NotifierHandshakeException extends EJBNotifierException
{
    private static final long serialVersionUID = 1L;

    public NotifierHandshakeException()
    {
        super("The client did not answer the notifier handshake");
    }

    protected NotifierHandshakeException(String message)
    {
        super(message);
    }
}
