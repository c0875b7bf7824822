package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The rows of one edit request and, after the edit, their outcome.
 * <p>
 * The columns are the <code>ColumnInfo</code>s of an edit form; a row has, per column, a value to write
 * (null: not specified, "@" or "": set to null) and a query value (the known value, used to find the
 * item), plus its edit operation (1 insert, 2 modify, 3 insert or modify, 4 delete, 5 move), object id,
 * class ids, the rows that have to be edited with it (cascade), the rows whose new object id a column
 * takes (virtual pointers), the row whose values a move copies, and its outcome: status (0 not done,
 * 1 inserted, 2 modified, 3 deleted, 4 failed, 6 cancelled, 7 moved) and errors.
 */
public class EditData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * A row of an edit data.
     */
    public static class RowReference
        implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public RowReference(EditData editData, int index)
        {
            _editData = editData;
            _index = index;
        }

        public EditData getEditData()
        {
            return _editData;
        }

        /**
         * @return the row number in the edit data
         */
        public int getIndex()
        {
            return _index;
        }

        private EditData _editData;
        private int _index;
    }

    /**
     * Creates the edit data with the given columns and rows, all rows with one edit operation.
     */
    public EditData(Vector columnInfos, int rows, int editOperation)
        throws XDException
    {
        this(columnInfos, rows, editOperation, false);
    }

    /**
     * Creates the edit data with the given columns and rows, all rows with one edit operation.
     *
     * @param columnInfos the columns (<code>ColumnInfo</code>), in the order their values are set by index
     * @param rows number of rows
     * @param editOperation 1 insert, 2 modify, 3 insert or modify, 4 delete, 5 move
     * @param addPointedPrimaryKeys true to add, after the given columns, the primary key columns of each
     *        pointer column that are not there yet, so that a pointer can be set through the primary keys
     *        of the item it points to
     * @throws XDException for no columns, a negative number of rows or an unknown edit operation
     */
    public EditData(Vector columnInfos, int rows, int editOperation, boolean addPointedPrimaryKeys)
        throws XDException
    {
        if (columnInfos == null)
            throw new XDException("No columns for the edit data");
        if (rows < 0)
            throw new XDException("Invalid number of rows for the edit data: " + rows);
        if (editOperation < 1 || editOperation > 5)
            throw new XDException("Invalid edit operation: " + editOperation);

        _columns = new Vector(columnInfos);
        if (addPointedPrimaryKeys)
            addPointedPrimaryKeys(columnInfos);
        for (int col = 0; col < _columns.size(); col++)
        {
            String alias = ((BasicColumnInfo) _columns.elementAt(col)).getColumnAlias();
            if (alias != null && !_aliasIndex.containsKey(alias))
                _aliasIndex.put(alias, new Integer(col));
        }

        _rows = new Vector(rows);
        for (int row = 0; row < rows; row++)
            _rows.addElement(new Row(editOperation, _columns.size()));
    }

    private void addPointedPrimaryKeys(Vector columnInfos)
        throws XDException
    {
        Hashtable aliases = new Hashtable();
        for (int col = 0; col < _columns.size(); col++)
        {
            String alias = ((BasicColumnInfo) _columns.elementAt(col)).getColumnAlias();
            if (alias != null)
                aliases.put(alias, alias);
        }
        for (int col = 0; col < columnInfos.size(); col++)
        {
            Object column = columnInfos.elementAt(col);
            if (!(column instanceof ColumnInfo) || !((ColumnInfo) column).isPointer())
                continue;
            Vector keys = ((ColumnInfo) column).getPointedPrimaryKeys();
            for (int k = 0; k < keys.size(); k++)
            {
                BasicColumnInfo key = (BasicColumnInfo) keys.elementAt(k);
                String alias = key.getColumnAlias();
                if (alias == null || aliases.containsKey(alias))
                    continue;
                aliases.put(alias, alias);
                _columns.addElement(key);
            }
        }
    }

    // ------------------------------------------------------------------ shape

    public int rowSize()
    {
        return _rows.size();
    }

    public int columnSize()
    {
        return _columns.size();
    }

    /**
     * @return the column info of a column
     */
    public Object getEditColumnInfo(int col)
    {
        return _columns.elementAt(col);
    }

    /**
     * @return the index of the column with the given alias, or -1
     */
    public int getColumnIndex(String alias)
    {
        Integer index = alias == null ? null : (Integer) _aliasIndex.get(alias);
        return index == null ? -1 : index.intValue();
    }

    // ------------------------------------------------------------------ values

    /**
     * @return the value of a column of a row; null when it is not specified
     */
    public String getValue(int row, int col)
    {
        return row(row)._values[col];
    }

    /**
     * @return the value of the column with the given alias; null when it is not specified or there is
     *         no such column
     */
    public String getValue(int row, String alias)
    {
        int col = getColumnIndex(alias);
        return col < 0 ? null : getValue(row, col);
    }

    /**
     * Sets the value of a column of a row; a null value sets the column to null ("@"): callers clear a
     * property so (detaching an attachment, an XD item property set to null).
     */
    public void setValue(int row, int col, String value)
    {
        row(row)._values[col] = (value == null) ? "@" : value;
    }

    /**
     * Sets the value of the column with the given alias; a value for an alias the edit data has no column
     * for is left out (callers copy whole query result rows, system columns included).
     */
    public void setValue(int row, String alias, String value)
    {
        int col = getColumnIndex(alias);
        if (col >= 0)
            setValue(row, col, value);
    }

    /**
     * Makes the value of a column of a row not specified.
     */
    public void setNullValue(int row, int col)
    {
        row(row)._values[col] = null;
    }

    /**
     * Makes all the values of a row not specified (the query values stay).
     */
    public void clearValues(int row)
    {
        String[] values = row(row)._values;
        for (int col = 0; col < values.length; col++)
            values[col] = null;
    }

    /**
     * @return the known value of a column, used to find the item of the row; null when not known
     */
    public String getQueryValue(int row, int col)
    {
        return row(row)._queryValues[col];
    }

    public void setQueryValue(int row, int col, String value)
    {
        row(row)._queryValues[col] = value;
    }

    // ------------------------------------------------------------------ identity of a row

    public int getEditOperation(int row)
    {
        return row(row)._editOperation;
    }

    public void setEditOperation(int row, int editOperation)
    {
        row(row)._editOperation = editOperation;
    }

    /**
     * @return the object id of the item of the row; when none was set, the value of an OBJ_ID column of the
     *         row (callers delete items by an edit data of that one column); null until known
     */
    public String getObjectId(int row)
    {
        String objectId = row(row)._objectId;
        for (int col = 0; objectId == null && col < _columns.size(); col++)
        {
            if ("OBJ_ID".equals(((BasicColumnInfo) _columns.elementAt(col)).getColumnName())
                && getValue(row, col) != null && !getValue(row, col).equals("@"))
                objectId = getValue(row, col);
        }
        return objectId;
    }

    public void setObjectId(int row, String objectId)
    {
        row(row)._objectId = objectId;
    }

    /**
     * @return the id of the class the item is (to be) in: the target class of an insert or a move; when
     *         none was set, the value of a CLASS_ID column of the row
     */
    public String getClassId(int row)
    {
        String classId = row(row)._classId;
        for (int col = 0; classId == null && col < _columns.size(); col++)
        {
            if ("CLASS_ID".equals(((BasicColumnInfo) _columns.elementAt(col)).getColumnName())
                && getValue(row, col) != null && !getValue(row, col).equals("@"))
                classId = getValue(row, col);
        }
        return classId;
    }

    /**
     * @throws XDException when the class id is not a number
     */
    public void setClassId(int row, String classId)
        throws XDException
    {
        checkClassId(classId);
        row(row)._classId = classId;
    }

    /**
     * @return the id of the class the item is in before the edit (the source class of a move); null
     *         when not known
     */
    public String getSrcClassId(int row)
    {
        return row(row)._srcClassId;
    }

    public void setSrcClassId(int row, String classId)
        throws XDException
    {
        checkClassId(classId);
        row(row)._srcClassId = classId;
    }

    /**
     * @return the class id used to find the item of the row
     */
    public String getQueryClassId(int row)
    {
        return row(row)._queryClassId;
    }

    public void setQueryClassId(int row, String classId)
    {
        row(row)._queryClassId = classId;
    }

    private static void checkClassId(String classId)
        throws XDException
    {
        if (classId == null)
            return;
        try
        {
            Long.parseLong(classId.trim());
        }
        catch (NumberFormatException e)
        {
            throw new XDException("Invalid class id: " + classId);
        }
    }

    // ------------------------------------------------------------------ rows edited together

    /**
     * @return the rows (<code>RowReference</code>, this row included) to edit as one unit with this row,
     *         or null
     */
    public Vector getCascadeList(int row)
    {
        return row(row)._cascadeList;
    }

    public void setCascadeList(int row, Vector rowReferences)
    {
        row(row)._cascadeList = rowReferences;
    }

    /**
     * @return the row whose object id becomes the value of the column (a virtual pointer), or null
     */
    public RowReference getVP(int row, int col)
    {
        RowReference[] vps = row(row)._virtualPointers;
        return vps == null ? null : vps[col];
    }

    /**
     * Makes the value of the column the object id of another row, once that row is edited.
     */
    public void setVP(int row, int col, RowReference target)
    {
        Row r = row(row);
        if (r._virtualPointers == null)
            r._virtualPointers = new RowReference[_columns.size()];
        r._virtualPointers[col] = target;
    }

    /**
     * @return the number of columns of the row that are virtual pointers
     */
    public int getVPCount(int row)
    {
        RowReference[] vps = row(row)._virtualPointers;
        int count = 0;
        for (int col = 0; vps != null && col < vps.length; col++)
        {
            if (vps[col] != null)
                count++;
        }
        return count;
    }

    /**
     * @return the row whose values a move also copies into the moved item, or null
     */
    public RowReference getRowReferenceForMove(int row)
    {
        return row(row)._moveReference;
    }

    public void setRowReferenceForMove(int row, RowReference rowReference)
    {
        row(row)._moveReference = rowReference;
    }

    // ------------------------------------------------------------------ outcome

    public int getStatus(int row)
    {
        return row(row)._status;
    }

    public void setStatus(int row, int status)
    {
        row(row)._status = status;
    }

    /**
     * @return the first error of the row, or null
     */
    public ErrorInfo getErrorInfo(int row)
    {
        Vector errors = row(row)._errorInfos;
        return (errors == null || errors.size() == 0) ? null : (ErrorInfo) errors.elementAt(0);
    }

    /**
     * Makes the error the only error of the row.
     */
    public void setErrorInfo(int row, ErrorInfo errorInfo)
    {
        Vector errors = new Vector(1);
        if (errorInfo != null)
            errors.addElement(errorInfo);
        row(row)._errorInfos = errors;
    }

    /**
     * Sets the errors (<code>ErrorInfo</code>) of the row.
     */
    public void setErrorInfos(int row, Vector errorInfos)
    {
        row(row)._errorInfos = errorInfos == null ? null : new Vector(errorInfos);
    }

    /**
     * @return the message of the first error of the row, or null
     */
    public String getMessage(int row)
    {
        ErrorInfo error = getErrorInfo(row);
        return error == null ? null : error.getMessage();
    }

    /**
     * @return true when the row has been edited during this edit request (on its own or in a cascade)
     */
    public boolean isEdited(int row)
    {
        return row(row)._edited;
    }

    public void setEdited(int row)
    {
        row(row)._edited = true;
    }

    /**
     * Prepares the rows for an edit request on the server: no row edited yet, no status, no errors.
     */
    public void serverInit()
    {
        for (int row = 0; row < _rows.size(); row++)
        {
            Row r = row(row);
            r._edited = false;
            r._status = 0;
            r._errorInfos = null;
        }
    }

    /**
     * Drops what the client does not need back when it did not ask for the full data: the values and
     * the references to other rows. The operations, object ids, class ids, statuses and errors stay.
     */
    public void trim()
    {
        for (int row = 0; row < _rows.size(); row++)
        {
            Row r = row(row);
            r._values = new String[_columns.size()];
            r._queryValues = new String[_columns.size()];
            r._virtualPointers = null;
            r._cascadeList = null;
            r._moveReference = null;
        }
    }

    private Row row(int row)
    {
        return (Row) _rows.elementAt(row);
    }

    /**
     * One row of the edit data.
     */
    private static class Row
        implements Serializable
    {
        private static final long serialVersionUID = 1L;

        Row(int editOperation, int columns)
        {
            _editOperation = editOperation;
            _values = new String[columns];
            _queryValues = new String[columns];
        }

        int _editOperation;
        int _status;
        boolean _edited;
        String _objectId;
        String _classId;
        String _srcClassId;
        String _queryClassId;
        String[] _values;
        String[] _queryValues;
        RowReference[] _virtualPointers;
        Vector _cascadeList;
        RowReference _moveReference;
        Vector _errorInfos;
    }

    private Vector _columns;
    private Hashtable _aliasIndex = new Hashtable();
    private Vector _rows;
}
