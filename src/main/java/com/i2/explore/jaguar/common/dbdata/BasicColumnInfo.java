package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A column of a query result: its name, its alias (how rows and edits refer to it) and its type
 * code ('c' string, 'i' integer, 'n' number, 'd' date, 'm' timestamp, 'g' object id, 'q' boolean, ...).
 */
public class BasicColumnInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param columnName name of the column; also its alias until one is set
     */
    public BasicColumnInfo(String columnName)
    {
        _columnName = columnName;
        _columnAlias = columnName;
    }

    public String getColumnName()
    {
        return _columnName;
    }

    public String getColumnAlias()
    {
        return _columnAlias;
    }

    public void setColumnAlias(String columnAlias)
    {
        _columnAlias = columnAlias;
    }

    public char getType()
    {
        return _type;
    }

    public void setType(char type)
    {
        _type = type;
    }

    public String toString()
    {
        return _columnName + " (" + _columnAlias + ", " + _type + ")";
    }

    private String _columnName;
    private String _columnAlias;
    private char _type = 'c';
}
