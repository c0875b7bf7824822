package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.xdapi.XDException;

/**
 * No shopping cart of the user has the name given.
 */
public class InvalidCartNameException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public InvalidCartNameException(String cartName)
    {
        super("Invalid shopping cart name: " + cartName);
    }
}
