package com.i2.explore.jaguar.server.db;

import java.sql.ResultSet;

/**
 * One select statement of a dedicated connection with the result set of the last query it ran: the
 * index of the statement in the connection's list, the SQL, the open result set and how many rows of it
 * have been read, so that the next page of the same query continues from there.
 */
public class StmtRSObj
{
    StmtRSObj(int index)
    {
        _index = index;
    }

    /**
     * @return the index of the statement in the connection's list of select statements
     */
    public int getIndex()
    {
        return _index;
    }

    /**
     * @return the open result set of the last query, or null
     */
    public ResultSet getResultSet()
    {
        return _resultSet;
    }

    /**
     * @return the number of rows of the result set read so far
     */
    public int getRowNum()
    {
        return _rowNum;
    }

    /**
     * Records the result set of <code>sql</code>, run on this statement. The read position is kept: the
     * connection records it (<code>updateRowNum</code>) before, also for a query run anew.
     */
    public void updateResultSet(ResultSet resultSet, String sql)
    {
        _resultSet = resultSet;
        _sql = sql;
        _lastUsed = System.nanoTime();
    }

    /**
     * Records how many rows of the result set have been read.
     */
    public void updateRowNum(int rowNum)
    {
        _rowNum = rowNum;
    }

    String getSql()
    {
        return _sql;
    }

    long getLastUsed()
    {
        return _lastUsed;
    }

    /**
     * Forgets the result set (it was closed).
     */
    void clearResultSet()
    {
        _resultSet = null;
        _sql = null;
        _rowNum = 0;
    }

    private int _index;
    private ResultSet _resultSet;
    private String _sql;
    private int _rowNum = 0;
    private long _lastUsed = Long.MIN_VALUE;
}
