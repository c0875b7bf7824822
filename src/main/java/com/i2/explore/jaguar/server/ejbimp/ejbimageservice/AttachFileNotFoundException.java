package com.i2.explore.jaguar.server.ejbimp.ejbimageservice;

import com.i2.explore.xdapi.XDException;

/**
 * The file of an attachment or image does not exist.
 */
public class AttachFileNotFoundException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public AttachFileNotFoundException(String path)
    {
        super("Attached file not found: " + path);
    }
}
