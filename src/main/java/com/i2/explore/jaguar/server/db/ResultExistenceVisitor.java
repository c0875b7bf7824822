package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

//
// Class ResultExistenceVisitor.  Abstract class
// that allows a subclass to indicate on
// visitedRows() whether there is a result.
//
public abstract class ResultExistenceVisitor
    implements ResultSetVisitor
{
    //
    // acceptRow(): 
    //
    // called by the query engine
    //
    public void acceptRow(ResultSet rs)
        throws SQLException
    {
        _visited = true;
        acceptRow2(rs);
    }

    //
    // acceptRow2():
    //
    // Subclasses implement this one.
    //
    protected abstract void acceptRow2(ResultSet rs)
        throws SQLException;
        

    //
    // visitedRows() - has there been any result?
    //
    public boolean visitedRows()
    {
        return _visited;
    }

    //
    // Private members:
    //
    private boolean _visited = false;
}
