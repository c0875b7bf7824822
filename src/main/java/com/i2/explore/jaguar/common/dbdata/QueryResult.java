package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.util.DateUtils;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One page of the rows of a query: the SQL, the columns (<code>BasicColumnInfo</code>, each with its
 * name, alias and type) and the values as strings (null for SQL NULL; dates and timestamps in canonical
 * form). The query id under which the session keeps the query lets the client fetch the next pages.
 * <p>
 * For the client it also carries, per row, the number of attachments of the item, and the cells that
 * are blanked because the user may not read the item they belong to.
 */
public class QueryResult
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Gives the classes of the metamodel to whoever needs them while reading a query.
     */
    public interface TableInfoProvider
    {
        /**
         * @return the class with id <code>classId</code>, or null
         */
        TableInfo getTableInfo(long classId)
            throws DataLoadException;
    }

    /**
     * An empty result: no columns, no rows.
     */
    public QueryResult()
    {
    }

    /**
     * Reads one page from a result set. The result set is on the last row before the page (the start
     * row counts the rows skipped) or before the first row; reading starts with the next row, stops
     * after <code>pageSize</code> rows (all rows if <code>pageSize</code> is not positive) and leaves the
     * result set on the last row read, where the next page of the same query continues.
     *
     * @param sql the SQL of the query
     * @param rs the result set, positioned as said above
     * @param md the metadata of the result set
     * @param pageSize the most rows to read
     * @param provider the classes of the metamodel (not kept)
     */
    public QueryResult(String sql, ResultSet rs, ResultSetMetaData md, int pageSize, TableInfoProvider provider)
        throws SQLException
    {
        _sql = sql;
        // Read before any rs.next(): the number of rows already consumed by earlier pages, 0 on
        // the first page.
        _startRow = getCurrentRow(rs);
        _pageSize = pageSize;
        int colCount = md.getColumnCount();
        for (int col = 1; col <= colCount; col++)
        {
            BasicColumnInfo colInfo = new BasicColumnInfo(md.getColumnName(col));
            colInfo.setColumnAlias(md.getColumnLabel(col));
            colInfo.setType(toColumnType(md.getColumnType(col), md.getScale(col)));
            _columns.addElement(colInfo);
        }

        // Stays true when the loop ends because the page is full; then isOnLastRow decides whether
        // more rows follow.
        boolean hasRow = true;
        // The page-size check comes before rs.next(), so a full page stops without moving the
        // cursor. The cursor stays on the last row read, and the next page starts with the row
        // after it. If the order were swapped, one row per page would be skipped.
        while ((pageSize <= 0 || _rows.size() < pageSize) && (hasRow = rs.next()))
        {
            String[] row = new String[colCount];
            for (int col = 1; col <= colCount; col++)
                row[col - 1] = readValue(rs, col, getBasicColumnInfo(col - 1).getType());
            _rows.addElement(row);
        }
        // A page that ends exactly on the last row is still marked last, so the client does not
        // ask for an empty page.
        _isLastPage = !hasRow || isOnLastRow(rs);
    }

    /**
     * A result made from values already read.
     *
     * @param sql the SQL of the query
     * @param colInfos the columns (<code>BasicColumnInfo</code>)
     * @param tableData the rows: one <code>Vector</code> of values (strings) per row
     * @param startRow the row of the query the page starts with
     * @param pageSize the size of a page
     */
    public QueryResult(String sql, Vector colInfos, Vector tableData, int startRow, int pageSize)
    {
        _sql = sql;
        _startRow = startRow;
        _pageSize = pageSize;
        // The Vector is copied so later changes to the caller's vector do not alter the columns;
        // the column infos themselves are shared.
        _columns = (Vector)colInfos.clone();
        for (int r = 0; r < tableData.size(); r++)
        {
            Vector rowData = (Vector)tableData.elementAt(r);
            String[] row = new String[_columns.size()];
            // Short rows leave their trailing columns null; values beyond the column count are
            // dropped.
            for (int c = 0; c < row.length && c < rowData.size(); c++)
            {
                Object value = rowData.elementAt(c);
                row[c] = (value == null) ? null : value.toString();
            }
            _rows.addElement(row);
        }
        // Values handed in are the whole result, so no further page follows.
        _isLastPage = true;
    }

    public String getSql()
    {
        return _sql;
    }

    public int rowsize()
    {
        return _rows.size();
    }

    public int columnsize()
    {
        return _columns.size();
    }

    public BasicColumnInfo getBasicColumnInfo(int col)
    {
        return (BasicColumnInfo)_columns.elementAt(col);
    }

    /**
     * @return the value at row <code>row</code>, column <code>col</code> (both from 0); null for NULL
     *         or a row that is not there
     */
    public String getResult(int row, int col)
    {
        // Only rows past the end give null; a negative row or a column out of range throws.
        if (row >= _rows.size())
            return null;
        return ((String[])_rows.elementAt(row))[col];
    }

    /**
     * @return the value of the column with alias (else name) <code>column</code> at row
     *         <code>row</code>; null for NULL or an unknown column
     */
    public String getValue(String column, int row)
    {
        // The alias is tried first, then the column name, both ignoring case.
        int col = getColumnIndex(column);
        return (col < 0) ? null : getResult(row, col);
    }

    /**
     * @return the index of the column with alias <code>alias</code> (any case); -1 if there is none
     */
    public int getIdxForAlias(String alias)
    {
        for (int col = 0; col < _columns.size(); col++)
        {
            String colAlias = getBasicColumnInfo(col).getColumnAlias();
            if (colAlias != null && colAlias.equalsIgnoreCase(alias))
                return col;
        }
        return -1;
    }

    /**
     * @return the values of the column with alias (else name) <code>column</code>, one per row; null if
     *         there is no such column
     */
    public Vector getColumn(String column)
    {
        int col = getColumnIndex(column);
        if (col < 0)
            return null;
        Vector values = new Vector(_rows.size());
        for (int row = 0; row < _rows.size(); row++)
            values.addElement(getResult(row, col));
        return values;
    }

    /**
     * @return the values of the column with alias (else name) <code>column</code>, one per row; empty if
     *         there is no such column
     */
    public Vector getRowIdVecByName(String column)
    {
        Vector values = getColumn(column);
        return (values == null) ? new Vector() : values;
    }

    /**
     * @return the row of the query the page starts with, as asked for
     */
    public int getStartRow()
    {
        return _startRow;
    }

    public int getPageSize()
    {
        return _pageSize;
    }

    /**
     * @return true if the query has no rows after this page
     */
    public boolean isLastPage()
    {
        return _isLastPage;
    }

    /**
     * @return the id under which the session keeps the query; 0 if it keeps none
     */
    public int getQueryId()
    {
        return _queryId;
    }

    public void setQueryId(int queryId)
    {
        _queryId = queryId;
    }

    /**
     * @return the number of attachments of the item of row <code>row</code>
     */
    public int getAttachmentCount(int row)
    {
        return (_attachmentCounts == null || row >= _attachmentCounts.length) ? 0 : _attachmentCounts[row];
    }

    public void setAttachmentCount(int row, int count)
    {
        // The array grows only while it is shorter than the row count. Its new size covers every
        // row and the given row; counts already set are kept.
        if (_attachmentCounts == null || _attachmentCounts.length < _rows.size())
        {
            int[] counts = new int[Math.max(_rows.size(), row + 1)];
            if (_attachmentCounts != null)
                System.arraycopy(_attachmentCounts, 0, counts, 0, _attachmentCounts.length);
            _attachmentCounts = counts;
        }
        _attachmentCounts[row] = count;
    }

    /**
     * Records that the cell at <code>row</code>, <code>col</code> shows a property of the item
     * <code>objId</code> (related to the item of the row).
     */
    public void setObjIDPropCellPos(String objId, int row, int col)
    {
        if (objId == null || col < 0)
            return;
        Vector cells = (Vector)_cellsByObjId.get(objId);
        if (cells == null)
        {
            cells = new Vector();
            _cellsByObjId.put(objId, cells);
        }
        // One item may own several cells, even across rows; every recorded cell is blanked
        // together.
        cells.addElement(new int[] { row, col });
    }

    /**
     * Blanks the cells recorded for the item <code>objId</code>: the user may not read it.
     */
    public void setReadSecuredCells(String objId)
    {
        // An item with no recorded cells leaves the result unchanged.
        Vector cells = (Vector)_cellsByObjId.get(objId);
        if (cells == null)
            return;
        for (int i = 0; i < cells.size(); i++)
        {
            int[] cell = (int[])cells.elementAt(i);
            ((String[])_rows.elementAt(cell[0]))[cell[1]] = null;
            // A blanked cell looks like SQL NULL, so this set is what tells them apart. The
            // "row,col" key must match the one isReadSecuredCell builds.
            _securedCells.put(cell[0] + "," + cell[1], Boolean.TRUE);
        }
    }

    /**
     * @return true if the cell was blanked because the user may not read its item
     */
    public boolean isReadSecuredCell(int row, int col)
    {
        return _securedCells.containsKey(row + "," + col);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("QueryResult: ").append(_rows.size()).append(" rows of ")
            .append(_columns);
        for (int row = 0; row < _rows.size(); row++)
        {
            buf.append("\n ");
            String[] values = (String[])_rows.elementAt(row);
            for (int col = 0; col < values.length; col++)
                buf.append(' ').append(values[col]);
        }
        return buf.toString();
    }

    private int getColumnIndex(String column)
    {
        int col = getIdxForAlias(column);
        if (col >= 0)
            return col;
        for (col = 0; col < _columns.size(); col++)
        {
            String name = getBasicColumnInfo(col).getColumnName();
            if (name != null && name.equalsIgnoreCase(column))
                return col;
        }
        return -1;
    }

    /**
     * @return true if the result set is on its last row or after it
     */
    private static boolean isOnLastRow(ResultSet rs)
    {
        try
        {
            return rs.isLast() || rs.isAfterLast();
        }
        catch (SQLException e)
        {
            // Support for isLast is optional for forward-only result sets. When the answer is
            // unknown, the page is not marked last, and the next request returns any remaining
            // rows or none.
            return false;
        }
    }

    /**
     * @return the number of the row the result set is on (0 before the first row or if not known)
     */
    private static int getCurrentRow(ResultSet rs)
    {
        try
        {
            // getRow gives 0 when there is no current row, as before the first one.
            return rs.getRow();
        }
        catch (SQLException e)
        {
            return 0;
        }
    }

    private static String readValue(ResultSet rs, int col, char type)
        throws SQLException
    {
        switch (type)
        {
            case 'd':
            {
                // Dates and timestamps are read as typed values and formatted in canonical form,
                // so the text does not depend on the driver's string form. Only timestamps keep
                // the time of day.
                java.sql.Date date = rs.getDate(col);
                return (date == null) ? null : DateUtils.formatDateAsCanonical(date, false);
            }
            case 'm':
            {
                java.sql.Timestamp timestamp = rs.getTimestamp(col);
                return (timestamp == null) ? null : DateUtils.formatDateAsCanonical(timestamp, true);
            }
            default:
                return rs.getString(col);
        }
    }

    /**
     * @return the type code of a column of a JDBC type: 'c' text, 'i' integer, 'n' number, 'd' date,
     *         'm' timestamp, 'q' boolean
     */
    private static char toColumnType(int sqlType, int scale)
    {
        switch (sqlType)
        {
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return 'i';
            case Types.DECIMAL:
            case Types.NUMERIC:
                // Exact numbers with scale 0 are integers; NUMERIC(10,0) gives 'i' and
                // NUMERIC(10,2) gives 'n'.
                return (scale == 0) ? 'i' : 'n';
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return 'n';
            case Types.DATE:
                return 'd';
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return 'm';
            case Types.BOOLEAN:
            case Types.BIT:
                return 'q';
            default:
                // Any other JDBC type is read as text through getString.
                return 'c';
        }
    }

    private String _sql;
    private int _startRow;
    private int _pageSize;
    private boolean _isLastPage;
    private int _queryId;
    private Vector _columns = new Vector();
    private Vector _rows = new Vector();
    /**
     * May be null or shorter than the row count; getAttachmentCount returns 0 for rows it does not
     * cover.
     */
    private int[] _attachmentCounts;
    private Hashtable _cellsByObjId = new Hashtable();
    private Hashtable _securedCells = new Hashtable();
}
