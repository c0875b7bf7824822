package com.i2.explore.jaguar.common.adminutil;

/**
 * Thrown when an administration login names a user who is not the administrator.
 */
public class AdminBadUserException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AdminBadUserException(String message)
    {
        super(message);
    }
}
