package com.i2.explore.jaguar.common.core;

/**
 * Thrown when a server log file cannot be managed.
 */
public class ServerLogException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServerLogException(String message)
    {
        super(message);
    }
}
