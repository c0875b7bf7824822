package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DataLoadException;

/**
 * A context (text index) search was given a value that the database's text search rejects (DRG- error).
 */
public class InvalidContextSearchValueException
    extends DataLoadException
{
    private static final long serialVersionUID = 1L;

    public InvalidContextSearchValueException()
    {
        super("Invalid value for a context search");
    }
}
