package com.i2.explore.jaguar.server.ejbimp.ejbimageservice;

import com.i2.explore.xdapi.XDException;

/**
 * The directory of attachments or images does not exist.
 */
public class DirectoryNotFoundException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public DirectoryNotFoundException(String path)
    {
        super("Directory not found: " + path);
    }
}
