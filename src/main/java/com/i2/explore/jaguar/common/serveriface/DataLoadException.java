package com.i2.explore.jaguar.common.serveriface;

import com.i2.explore.xdapi.XDInternalException;

/**
 * Thrown when server data (metamodel, caches, query results) cannot be loaded.
 */
public class DataLoadException extends XDInternalException
{
    private static final long serialVersionUID = 1L;

    public DataLoadException(String message)
    {
        super(message);
    }

    public DataLoadException(Exception cause)
    {
        super(cause);
    }

    public DataLoadException(Exception cause, String message)
    {
        super(cause, message);
    }
}
