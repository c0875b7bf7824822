/*
 * Reports a failure while building SQL from a field tree as a FieldException, optionally wrapping
 * the XDException that caused it.
 */
package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * Error while building SQL from a field tree.
 */
public class SQLBuilderException
    extends FieldException
{
    private static final long serialVersionUID = 1L;

    public SQLBuilderException(String message)
    {
        super(message);
    }

    public SQLBuilderException(XDException cause)
    {
        // Without an explicit message, the message of the cause is reused.
        super(cause, cause.getMessage());
    }

    public SQLBuilderException(XDException cause, String message)
    {
        super(cause, message);
    }
}
