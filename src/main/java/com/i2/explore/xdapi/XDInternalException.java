package com.i2.explore.xdapi;

/**
 * Error inside the server: data access, configuration or a broken invariant.
 */
public class XDInternalException extends XDException
{
    public XDInternalException()
    {
        super();
    }

    public XDInternalException(String message)
    {
        super(message);
    }

    public XDInternalException(Throwable cause)
    {
        super(cause);
    }

    /**
     * @param cause error that led to this one
     * @param message error text of this exception
     */
    public XDInternalException(Throwable cause, String message)
    {
        super(cause, message);
    }
}
