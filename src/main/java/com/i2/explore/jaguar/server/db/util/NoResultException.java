package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;

/**
 * A query that must return a row returned none.
 */
public class NoResultException
    extends DBException
{
    private static final long serialVersionUID = 1L;

    public NoResultException()
    {
        super("The query returned no result");
    }
}
