package com.i2.explore.jaguar.common.serveriface;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Receives the rows of a query, one call per row.
 */
public interface ResultSetVisitor
{
    /**
     * @param rs the result set, positioned on the row
     */
    void acceptRow(ResultSet rs) throws DBException, SQLException;
}
