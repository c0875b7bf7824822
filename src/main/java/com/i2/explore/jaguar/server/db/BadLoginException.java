package com.i2.explore.jaguar.server.db;

import com.i2.explore.xdapi.XDException;

/**
 * The user name is not that of a registered user.
 */
public class BadLoginException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public BadLoginException(String message)
    {
        super(message);
    }
}
