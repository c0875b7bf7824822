package com.i2.explore.jaguar.common.event;

/**
 * First event of an exchange with a client: the client answers with a HandshakeResponse to show
 * that it listens.
 */
public class HandshakeEvent extends Event
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message text describing the handshake
     */
    public HandshakeEvent(String message)
    {
        super(message);
    }
}
