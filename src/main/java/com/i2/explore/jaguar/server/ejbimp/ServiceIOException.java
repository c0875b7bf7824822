package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.xdapi.XDException;

import java.io.IOException;

/**
 * A service could not read or write a file.
 */
public class ServiceIOException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public ServiceIOException(IOException cause)
    {
        super(cause, "I/O error: " + cause.getMessage());
    }
}
