package com.i2.explore.jaguar.server.ejbserverintf;

/**
 * The client of the session answered the handshake but not the event in time.
 */
public class ReceiverTimedOutException extends NotifierHandshakeException
{
    private static final long serialVersionUID = 1L;

    public ReceiverTimedOutException()
    {
        super("The client did not answer the notifier event in time");
    }
}
