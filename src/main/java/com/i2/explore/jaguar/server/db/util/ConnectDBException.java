/*
 * Wraps the SQLException raised when a connection fails in a DBException whose text names the
 * database.
 */
package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;

import java.sql.SQLException;

/**
 * The JDBC driver cannot connect to a database.
 */
public class ConnectDBException
    extends DBException
{
    private static final long serialVersionUID = 1L;

    public ConnectDBException(SQLException cause, String dbName)
    {
        // The cause must not be null, because its message is read here.
        super(cause, "Cannot connect to database " + dbName + ": " + cause.getMessage());
    }
}
