package com.i2.explore.jaguar.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The result sets kept open on the select statements of a dedicated connection, one per statement, so
 * that paging through a query reads on from its open result set instead of running it again. A new query
 * takes the statement used least recently.
 */
public class StmtRSCache
{
    /**
     * @param statements the select statements of the connection
     */
    public StmtRSCache(Vector statements)
    {
        _objs = new StmtRSObj[statements.size()];
        for (int i = 0; i < _objs.length; i++)
            _objs[i] = new StmtRSObj(i);
    }

    /**
     * @return the statement whose open result set is that of <code>sql</code>, or null
     */
    public synchronized StmtRSObj getResultSetCacheObj(String sql)
    {
        for (int i = 0; i < _objs.length; i++)
        {
            StmtRSObj obj = _objs[i];
            if (sql.equals(obj.getSql()))
            {
                if (isClosed(obj.getResultSet()))
                {
                    obj.clearResultSet();
                    return null;
                }
                return obj;
            }
        }
        return null;
    }

    /**
     * @return the statement to run a new query on: the one used least recently
     */
    public synchronized StmtRSObj getStmtRSObj()
    {
        StmtRSObj oldest = _objs[0];
        for (int i = 1; i < _objs.length; i++)
        {
            if (_objs[i].getLastUsed() < oldest.getLastUsed())
                oldest = _objs[i];
        }
        return oldest;
    }

    private static boolean isClosed(ResultSet rs)
    {
        if (rs == null)
            return false;
        try
        {
            return rs.isClosed();
        }
        catch (SQLException e)
        {
            return true;
        }
        catch (AbstractMethodError e)
        {
            // a pre-JDBC 4 driver cannot tell
            return false;
        }
    }

    private StmtRSObj[] _objs;
}
