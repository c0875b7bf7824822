/*
 * Lets field tree errors travel as XDException, so handlers of XDException also catch them; each
 * constructor passes its arguments straight to the base.
 */
package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * Error in a field tree or while walking one.
 */
public class FieldException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public FieldException(String message)
    {
        super(message);
    }

    public FieldException(XDException cause)
    {
        super(cause);
    }

    /**
     * Keeps the underlying XDException as cause while adding a field-specific message.
     */
    public FieldException(XDException cause, String message)
    {
        super(cause, message);
    }
}
