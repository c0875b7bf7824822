package com.i2.explore.jaguar.server.ejbimp.ejbimageservice;

import com.i2.explore.xdapi.XDException;

import java.io.FileNotFoundException;

/**
 * A file the image service reads or writes cannot be opened.
 */
public class ServiceFileNotFoundException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public ServiceFileNotFoundException(FileNotFoundException cause)
    {
        super(cause, "File not found: " + cause.getMessage());
    }
}
