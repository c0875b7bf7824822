package com.i2.explore.jaguar.common.config;

import com.i2.explore.xdapi.XDException;

/**
 * Thrown when a database configuration is wrong, or cannot be added or changed.
 */
public class DBConfigException extends XDException
{
    private static final long serialVersionUID = 1L;

    public DBConfigException(String message)
    {
        super(message);
    }
}
