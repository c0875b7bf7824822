package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.Vector;

/**
 * A SQL statement with <code>?</code> markers and the values bound to them, in order
 * (<code>ValueInfo</code> objects, each with its value and type).
 */
public class PreparedStatementInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public PreparedStatementInfo(String sql, Vector params)
    {
        _sql = sql;
        _params = (params == null) ? new Vector() : params;
    }

    public String getSQL()
    {
        return _sql;
    }

    /**
     * @return the values bound to the markers, first marker first
     */
    public Vector getParams()
    {
        return _params;
    }

    public String toString()
    {
        return _sql + " " + _params;
    }

    private String _sql;
    private Vector _params;
}
