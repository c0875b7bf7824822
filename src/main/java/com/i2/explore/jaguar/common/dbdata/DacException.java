package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * Error of the data access layer, such as a value asked for by an unknown column alias.
 */
public class DacException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public DacException(String message)
    {
        super(message);
    }
}
