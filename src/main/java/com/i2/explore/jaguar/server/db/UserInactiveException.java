/*
 * Thrown as an XDException carrying only the message its creator passes in.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.xdapi.XDException;

/**
 * The user is not active.
 */
public class UserInactiveException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public UserInactiveException(String message)
    {
        super(message);
    }
}
