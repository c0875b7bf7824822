package com.i2.explore.jaguar.server.db;

import com.i2.explore.xdapi.XDException;

/**
 * The password given is not the user's.
 */
public class BadPasswordException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public BadPasswordException(String message)
    {
        super(message);
    }
}
