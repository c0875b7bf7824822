package com.i2.explore.xdcfapi;

/**
 * Thrown by an event method of XDCFEdit that the custom function does not implement.
 */
public class XDCFNotImplementedException extends Exception
{
    public XDCFNotImplementedException()
    {
        super();
    }

    public XDCFNotImplementedException(String message)
    {
        super(message);
    }
}
