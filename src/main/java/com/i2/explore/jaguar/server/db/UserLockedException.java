package com.i2.explore.jaguar.server.db;

import com.i2.explore.xdapi.XDException;

/**
 * The user is locked (too many wrong passwords, or by an administrator).
 */
public class UserLockedException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public UserLockedException(String message)
    {
        super(message);
    }
}
