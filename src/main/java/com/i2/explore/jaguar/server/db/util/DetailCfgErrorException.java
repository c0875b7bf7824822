package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.xdapi.XDException;

/**
 * The detail (edit) configuration of a class is missing or not set up properly.
 */
public class DetailCfgErrorException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public DetailCfgErrorException()
    {
        super("The detail configuration is not set up properly");
    }
}
