package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.xdapi.XDException;

/**
 * The pointer from a shopping cart part configuration to its catalog class is not set up properly.
 */
public class PartCfgPtrSetUpErrorException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public PartCfgPtrSetUpErrorException()
    {
        super("The part configuration pointer is not set up properly");
    }
}
