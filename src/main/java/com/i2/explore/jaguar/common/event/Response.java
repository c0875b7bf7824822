package com.i2.explore.jaguar.common.event;

import java.io.Serializable;

/**
 * The answer of a client to an Event, sent back to the server (client to server topic).
 */
public class Response implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Response()
    {
    }

    /**
     * @param message text describing the response
     */
    public Response(String message)
    {
        _message = message;
    }

    /**
     * @return the text describing the response, or null
     */
    public String getMessage()
    {
        return _message;
    }

    public String toString()
    {
        return getClass().getName() + ((_message == null) ? "" : ": " + _message);
    }

    protected String _message;
}
