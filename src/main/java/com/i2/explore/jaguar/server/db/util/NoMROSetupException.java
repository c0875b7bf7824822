package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.xdapi.XDException;

/**
 * The MRO (maintenance, repair and operations) catalog needed by the shopping cart is not set up.
 */
public class NoMROSetupException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public NoMROSetupException(DBException cause)
    {
        super(cause, "The MRO catalog is not set up: " + cause.getMessage());
    }
}
