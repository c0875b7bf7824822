package com.i2.explore.jaguar.common.adminutil;

/**
 * Thrown when an administration login or password change gives a wrong password.
 */
public class AdminBadPasswordException extends AdminBadUserException
{
    private static final long serialVersionUID = 1L;

    public AdminBadPasswordException(String message)
    {
        super(message);
    }
}
