package com.i2.explore.jaguar.common.event;

import java.io.Serializable;

/**
 * An event that the server sends to a client through the notifier (server to client topic).
 */
public class Event implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Event()
    {
    }

    /**
     * @param message text describing the event
     */
    public Event(String message)
    {
        _message = message;
    }

    /**
     * @return the text describing the event, or null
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
