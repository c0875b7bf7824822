package com.i2.explore.jaguar.common.config;

import com.i2.explore.xdapi.XDException;

/**
 * Thrown when a server setting is missing or has a wrong value.
 */
public class XJSPropertyException extends XDException
{
    private static final long serialVersionUID = 1L;

    public XJSPropertyException(String message)
    {
        super(message);
    }
}
