package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DBException;

import java.io.IOException;

/**
 * The metamodel query file of a database cannot be read.
 */
public class MmqFileLoadException
    extends DBException
{
    private static final long serialVersionUID = 1L;

    public MmqFileLoadException(IOException cause, String fileName)
    {
        super(cause, "Cannot load the metamodel query file " + fileName + ": " + cause.getMessage());
    }
}
