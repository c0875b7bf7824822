package com.i2.explore.util;

import java.io.IOException;

/**
 * Thrown by the <code>writeObject</code> of a class whose objects must stay on the server.
 */
public class PreventSerzException extends IOException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param cls the class that must not be serialised
     */
    public PreventSerzException(Class cls)
    {
        super("Objects of class " + cls.getName() + " cannot be serialized");
    }
}
