package com.i2.explore.xdapi;

/**
 * A SQL statement run on the database of the session.
 */
public interface XDStatement
{
    /** Sets the SQL text. */
    void setSQL(String sql) throws XDException;

    /** Runs the SQL as an update (DML or DDL). */
    void executeUpdate() throws XDException;

    /** Returns the item set that runs the SQL as a query. */
    XDStatementItemSet getXDStatementItemSet() throws XDException;
}
