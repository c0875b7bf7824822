package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDException;

/**
 * Thrown when no responder of the client answered a request.
 */
public class XDCFNoMatchingResponderException extends XDException
{
    public XDCFNoMatchingResponderException(String message)
    {
        super(message);
    }
}
