package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

/**
 * The session asked for has expired or does not exist.
 */
public class SessionExpiredException extends XDException
{
    private static final long serialVersionUID = 1L;

    public SessionExpiredException()
    {
        super("The session has expired");
    }

    public SessionExpiredException(String message)
    {
        super(message);
    }
}
