package com.i2.explore.jaguar.common.text;

import com.i2.explore.srmsecure.SRMSecureException;
import com.i2.explore.xdapi.XDException;

/**
 * Thrown when a password cannot be encrypted or decrypted.
 */
public class PasswordException extends XDException
{
    private static final long serialVersionUID = 1L;

    public PasswordException(SRMSecureException cause, String message)
    {
        super(cause, message);
    }
}
