package com.i2.explore.xdapi;

/**
 * The rows returned by the query of an XDStatement.
 */
public interface XDStatementItemSet
{
    /** Sets the number of rows fetched (-1: all). */
    void setBatchSize(int batchSize) throws XDException;

    /** Runs the query. */
    void executeQuery() throws XDException;

    /** Returns the number of rows fetched. */
    int getNumberOfRows() throws XDException;

    /** Returns the value of column col of row as a canonical string, or null. */
    String getStringValue(int row, int col) throws XDException;

    /** Returns the value of column col of row. */
    XDValue getXDValue(int row, int col) throws XDException;
}
