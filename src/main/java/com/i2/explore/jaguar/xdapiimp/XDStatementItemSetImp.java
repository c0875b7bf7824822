/*
 * Runs a SQL query through the connection's query service and keeps every fetched row in memory as
 * a String array, so reads by row and column make no further calls. executeQuery must run before
 * the getters, and a rerun clears the earlier rows first.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.explore.xdapi.XDValue;

import java.util.Vector;

/**
 * The rows of a SQL query, read through the query service.
 */
class XDStatementItemSetImp implements XDStatementItemSet
{
    XDStatementItemSetImp(XDBaseConnectionImp conn, String sql)
    {
        _conn = conn;
        _sql = sql;
    }

    public void setBatchSize(int batchSize)
    {
        _batchSize = batchSize;
    }

    public void executeQuery() throws XDException
    {
        _rows.removeAllElements();
        QueryService service = _conn.getAppConnection().getQueryService();
        int size = _batchSize > 0 ? _batchSize : PAGE_SIZE;
        for (int start = 0;; start += size)
        {
            QueryResult result = service.executeSql(RESULT_TABLE, _sql, start, size);
            int rows = result.rowsize();
            int cols = result.columnsize();
            for (int row = 0; row < rows; row++)
            {
                String[] values = new String[cols];
                for (int col = 0; col < cols; col++)
                    values[col] = result.getResult(row, col);
                _rows.addElement(values);
            }
            // A positive batch size fetches one batch only (50 rows by default). Zero or less
            // fetches pages of 500 until a page comes back short, so 1200 rows take pages of 500,
            // 500 and 200, and exactly 1000 rows take a third, empty request.
            if (_batchSize > 0 || rows < size)
                return;
        }
    }

    public int getNumberOfRows()
    {
        return _rows.size();
    }

    public String getStringValue(int row, int col) throws XDException
    {
        // Row and column indexes are zero-based, and out-of-range ones raise XDException instead
        // of an array error.
        if (row < 0 || row >= _rows.size())
            throw new XDException("No row " + row + " in the " + _rows.size() + " rows of the query");
        String[] values = (String[]) _rows.elementAt(row);
        if (col < 0 || col >= values.length)
            throw new XDException("No column " + col + " in the query");
        return values[col];
    }

    public XDValue getXDValue(int row, int col) throws XDException
    {
        return new XDValue(getStringValue(row, col));
    }

    private static final String RESULT_TABLE = "XDStatement";
    private static final int DEFAULT_BATCH_SIZE = 50;
    private static final int PAGE_SIZE = 500;

    private XDBaseConnectionImp _conn;
    private String _sql;
    private int _batchSize = DEFAULT_BATCH_SIZE;
    private Vector _rows = new Vector();
}
