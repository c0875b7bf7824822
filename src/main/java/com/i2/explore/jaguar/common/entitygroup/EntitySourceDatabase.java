package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.xdapi.XDException;

/**
 * A member read from a column of the group's query, found by its label (alias) in the result set and
 * converted by its type: i (Long), c (String), n (BigDecimal), q (Boolean from 0/1).
 */
public class EntitySourceDatabase
    extends EntitySource
{
    public EntitySourceDatabase(String columnAlias, char type)
    {
        _columnAlias = columnAlias;
        _type = type;
    }

    /**
     * @return the label of the result column of the member
     */
    public String getColumnAlias()
        throws XDException
    {
        return _columnAlias;
    }

    /**
     * @return the type of the member: i, c, n, q (or x for a special source's own object)
     */
    public char getType()
    {
        return _type;
    }

    public String toString()
    {
        return "EntitySourceDatabase: " + _columnAlias + " (" + _type + ")";
    }

    private String _columnAlias;
    private char _type;
}
