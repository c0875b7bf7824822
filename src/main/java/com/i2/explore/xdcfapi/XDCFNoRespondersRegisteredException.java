package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDException;

/**
 * Thrown when the client of the session registered no responder.
 */
public class XDCFNoRespondersRegisteredException extends XDException
{
    public XDCFNoRespondersRegisteredException(String message)
    {
        super(message);
    }
}
