package com.i2.explore.jaguar.server.ejbimp.ejbqueryservice;

import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the row of an aggregate query (<code>SQLBuilder.generateAggregate</code>): one value per
 * column, keyed by the column label, <code>&lt;FUNCTION&gt;_&lt;column alias&gt;</code> (e.g.
 * <code>SUM_M1234</code>); a null aggregate is kept as null.
 */
class AggregateValueVisitor implements ResultSetVisitor
{
    AggregateValueVisitor()
    {
    }

    public void acceptRow(ResultSet rs) throws SQLException
    {
        ResultSetMetaData md = rs.getMetaData();
        for (int col = 1; col <= md.getColumnCount(); col++)
            _values.put(md.getColumnLabel(col), rs.getString(col));
    }

    /**
     * @return the aggregate values by column label
     */
    public Map getAggregateValues()
    {
        return _values;
    }

    private HashMap _values = new HashMap();
}
