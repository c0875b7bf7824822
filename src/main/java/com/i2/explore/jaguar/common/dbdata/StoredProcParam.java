package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * One parameter of a stored procedure call. The data type is one of {@link #INTEGER},
 * {@link #DOUBLE}, {@link #STRING}, {@link #BOOLEAN}, {@link #TIMESTAMP}, {@link #DATE}; the in/out
 * type one of {@link #IN}, {@link #OUT}, {@link #IN_OUT}. The value is a string in both directions:
 * the call reads it for an input and replaces it with the result for an output. A return parameter is
 * the first of the list and receives the value of a function.
 */
public class StoredProcParam
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int INTEGER = 10;
    public static final int DOUBLE = 11;
    public static final int STRING = 12;
    public static final int BOOLEAN = 13;
    public static final int TIMESTAMP = 14;
    public static final int DATE = 15;

    public static final int IN = 0;
    public static final int OUT = 1;
    public static final int IN_OUT = 2;

    public StoredProcParam(String value, int dataType, int inOutType, boolean isReturnParam)
    {
        _value = value;
        _dataType = dataType;
        _inOutType = inOutType;
        _isReturnParam = isReturnParam;
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    public int getDataType()
    {
        return _dataType;
    }

    public int getInOutType()
    {
        return _inOutType;
    }

    public boolean isReturnParam()
    {
        return _isReturnParam;
    }

    public String toString()
    {
        return "StoredProcParam(" + _value + ", type " + _dataType + ", in/out " + _inOutType
            + (_isReturnParam ? ", return)" : ")");
    }

    private String _value;
    private int _dataType;
    private int _inOutType;
    private boolean _isReturnParam;
}
