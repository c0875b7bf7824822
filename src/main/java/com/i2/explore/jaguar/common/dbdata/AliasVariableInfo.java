package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * An alias variable of the organizer: a named value (a path, a host, a command) that attachments and
 * graphics commands refer to.
 */
public class AliasVariableInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public AliasVariableInfo(long id, String name, String value)
    {
        _id = id;
        _name = name;
        _value = value;
    }

    public long getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public String getValue()
    {
        return _value;
    }

    public String toString()
    {
        return _name + "=" + _value;
    }

    private long _id;
    private String _name;
    private String _value;
}
