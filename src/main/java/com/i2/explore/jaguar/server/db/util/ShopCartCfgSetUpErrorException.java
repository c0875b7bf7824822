package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.xdapi.XDException;

/**
 * The shopping cart configuration is not set up properly.
 */
public class ShopCartCfgSetUpErrorException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public ShopCartCfgSetUpErrorException()
    {
        super("The shopping cart configuration is not set up properly");
    }
}
