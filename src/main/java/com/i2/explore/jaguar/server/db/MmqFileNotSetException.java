package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DBException;

/**
 * The configuration of a database names no metamodel query file.
 */
public class MmqFileNotSetException
    extends DBException
{
    private static final long serialVersionUID = 1L;

    public MmqFileNotSetException()
    {
        super("No metamodel query file is set for the database");
    }
}
