package com.i2.explore.jaguar.common.core;

import com.i2.explore.xdapi.XDException;

/**
 * Thrown when the server configuration is missing, wrong or cannot be read or written.
 */
public class ConfigException extends XDException
{
    private static final long serialVersionUID = 1L;

    public ConfigException(String message)
    {
        super(message);
    }

    public ConfigException(Exception cause, String message)
    {
        super(cause, message);
    }
}
