package com.i2.explore.jaguar.common.event;

/**
 * The answer of a client to a HandshakeEvent.
 */
public class HandshakeResponse extends Response
{
    private static final long serialVersionUID = 1L;

    public HandshakeResponse()
    {
    }

    /**
     * @param message text describing the response
     */
    public HandshakeResponse(String message)
    {
        super(message);
    }
}
