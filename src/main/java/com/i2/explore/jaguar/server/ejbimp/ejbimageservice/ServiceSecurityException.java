package com.i2.explore.jaguar.server.ejbimp.ejbimageservice;

import com.i2.explore.xdapi.XDException;

/**
 * The image service is not allowed to reach a file.
 */
public class ServiceSecurityException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public ServiceSecurityException(SecurityException cause)
    {
        super(cause, "Access to the file denied: " + cause.getMessage());
    }
}
