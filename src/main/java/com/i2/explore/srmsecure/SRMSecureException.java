package com.i2.explore.srmsecure;

/**
 * Thrown when a value cannot be encrypted or decrypted with a key.
 */
public class SRMSecureException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SRMSecureException(String message)
    {
        super(message);
    }
}
