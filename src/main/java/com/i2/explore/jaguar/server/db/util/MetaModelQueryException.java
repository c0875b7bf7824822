package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;

/**
 * A metamodel query cannot be found or filled in.
 */
public class MetaModelQueryException
    extends DBException
{
    private static final long serialVersionUID = 1L;

    public MetaModelQueryException(String message)
    {
        super(message);
    }
}
