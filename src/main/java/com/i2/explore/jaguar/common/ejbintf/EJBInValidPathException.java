package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

import java.io.File;

/**
 * A directory that the server needs (the log directory) is not set, does not exist or is no
 * directory.
 */
public class EJBInValidPathException extends XDException
{
    private static final long serialVersionUID = 1L;

    public EJBInValidPathException(String message)
    {
        super(message);
    }

    /**
     * @param path the path that does not name an existing directory
     */
    public EJBInValidPathException(File path)
    {
        super("Invalid directory: " + path.getAbsolutePath());
    }
}
