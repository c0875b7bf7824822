package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * A property of a class as a form shows it: the column, the table that owns it, its display
 * settings, its status flags and, for a pointer, the primary keys of the class it points to.
 * Search forms carry the searched value in it (<code>setValue</code>).
 */
public class ColumnInfo
    extends BasicColumnInfo
{
    private static final long serialVersionUID = 1L;

    public ColumnInfo(String columnName)
    {
        super(columnName);
    }

    public ColumnInfo(String columnName, String tableName)
    {
        super(columnName);
        _tableName = tableName;
    }

    /**
     * Copies all the settings of another column into this one.
     */
    protected void copy(ColumnInfo fromColumn)
    {
        setColumnAlias(fromColumn.getColumnAlias());
        setType(fromColumn.getType());
        _tableName = fromColumn._tableName;
        _id = fromColumn._id;
        _label = fromColumn._label;
        _defaultValue = fromColumn._defaultValue;
        _displayControl = fromColumn._displayControl;
        _displayOrder = fromColumn._displayOrder;
        _width = fromColumn._width;
        _storageLength = fromColumn._storageLength;
        _isHidden = fromColumn._isHidden;
        _isPointer = fromColumn._isPointer;
        _isPrimaryKey = fromColumn._isPrimaryKey;
        _isSystem = fromColumn._isSystem;
        _value = fromColumn._value;
        _pointedPrimaryKeys = fromColumn._pointedPrimaryKeys;
    }

    public String getTableName()
    {
        return _tableName;
    }

    /**
     * @return the id of the class property
     */
    public long getId()
    {
        return _id;
    }

    public void setId(long id)
    {
        _id = id;
    }

    /**
     * Sets the alias from the id of the class property: "C" + id (the alias that
     * <code>Field.setColumnAlias()</code> gives the property right below the root of a field tree).
     */
    public void setAlias(long id)
    {
        setColumnAlias("C" + id);
    }

    /**
     * @return the label set for the column, or else its name
     */
    public String getLabel()
    {
        return _label != null ? _label : getColumnName();
    }

    public void setLabel(String label)
    {
        _label = label;
    }

    /**
     * @return the type code as a string
     */
    public String getTypeStr()
    {
        return String.valueOf(getType());
    }

    /**
     * @return the storage type of the column: 'C' character, 'D' date, 'T' timestamp, 'I' integer,
     *         'N' number, 'B' boolean
     */
    public char getStorageType()
        throws XDException
    {
        switch (getType())
        {
            case 'c':
            case 'h':
            case 'v':
            case 'z':
                return 'C';
            case 'd':
                return 'D';
            case 'm':
            case 't':
                return 'T';
            case 'q':
                return 'B';
            case 'a':
            case 'b':
            case 'g':
            case 'i':
            case 'k':
            case 'l':
            case 's':
            case 'y':
                return 'I';
            case 'e':
            case 'f':
            case 'n':
            case 'r':
            case 'u':
                return 'N';
            default:
                throw new XDException("Unknown type '" + getType() + "' of column " + getColumnName());
        }
    }

    public String getDefaultValue()
    {
        return _defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        _defaultValue = defaultValue;
    }

    public String getDisplayControl()
    {
        return _displayControl;
    }

    public void setDisplayControl(String displayControl)
    {
        _displayControl = displayControl;
    }

    public int getDisplayOrder()
    {
        return _displayOrder;
    }

    public void setDisplayOrder(int displayOrder)
    {
        _displayOrder = displayOrder;
    }

    /**
     * @return the display width
     */
    public int getWidth()
    {
        return _width;
    }

    public void setWidth(int width)
    {
        _width = width;
    }

    public int getStorageLength()
    {
        return _storageLength;
    }

    public void setStorageLength(int storageLength)
    {
        _storageLength = storageLength;
    }

    public boolean isHidden()
    {
        return _isHidden;
    }

    public void setHiddenStatus(boolean isHidden)
    {
        _isHidden = isHidden;
    }

    public boolean isPointer()
    {
        return _isPointer;
    }

    public void setPointerStatus(boolean isPointer)
    {
        _isPointer = isPointer;
    }

    public boolean isPrimaryKey()
    {
        return _isPrimaryKey;
    }

    public void setPrimaryKeyStatus(boolean isPrimaryKey)
    {
        _isPrimaryKey = isPrimaryKey;
    }

    /**
     * @return true for a property of the root class (S_ROT_CLASS)
     */
    public boolean isSystem()
    {
        return _isSystem;
    }

    public void setSystemStatus(boolean isSystem)
    {
        _isSystem = isSystem;
    }

    /**
     * @return the value of the column in a search form, or null
     */
    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    /**
     * @return the primary key columns (<code>ColumnInfo</code>) of the class this pointer points to
     * @throws XDException if the column is not a pointer
     */
    public Vector getPointedPrimaryKeys()
        throws XDException
    {
        if (!_isPointer)
            throw new XDException("Column " + getColumnName() + " is not a pointer");
        if (_pointedPrimaryKeys == null)
            _pointedPrimaryKeys = new Vector();
        return _pointedPrimaryKeys;
    }

    /**
     * Sets the primary key columns of the class this pointer points to.
     */
    public void setPointedPrimaryKeys(Vector pointedPrimaryKeys)
    {
        _pointedPrimaryKeys = pointedPrimaryKeys;
    }

    private String _tableName;
    private long _id;
    private String _label;
    private String _defaultValue;
    private String _displayControl;
    private int _displayOrder;
    private int _width;
    private int _storageLength;
    private boolean _isHidden;
    private boolean _isPointer;
    private boolean _isPrimaryKey;
    private boolean _isSystem;
    private String _value;
    private Vector _pointedPrimaryKeys;
}
