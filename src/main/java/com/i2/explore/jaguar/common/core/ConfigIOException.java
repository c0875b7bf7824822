package com.i2.explore.jaguar.common.core;

import java.io.IOException;

/**
 * Thrown when a configuration file cannot be read or written.
 */
public class ConfigIOException extends ConfigException
{
    private static final long serialVersionUID = 1L;

    public ConfigIOException(IOException cause)
    {
        super(cause, "Configuration file error: " + cause.getMessage());
    }
}
