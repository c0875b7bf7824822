package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.xdapi.XDException;

/**
 * No class has the table name given.
 */
public class TableNotFoundException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public TableNotFoundException(String tableName)
    {
        super("Table not found: " + tableName);
    }
}
