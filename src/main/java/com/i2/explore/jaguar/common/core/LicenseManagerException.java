package com.i2.explore.jaguar.common.core;

import com.i2.explore.xdapi.XDException;

/**
 * Thrown when the server has no valid licence for what is asked.
 */
public class LicenseManagerException extends XDException
{
    private static final long serialVersionUID = 1L;

    /**
     * The message is the text the caller sees as the reason.
     */
    public LicenseManagerException(String message)
    {
        super(message);
    }
}
