package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.xdapi.XDException;

/**
 * A member read from the group's query by its own reader instead of the reader of its type.
 */
public class EntitySourceDatabaseSpecial
    extends EntitySourceDatabase
{
    public EntitySourceDatabaseSpecial(String columnAlias, char type, EntityMemberSetable columnProcessor)
    {
        super(columnAlias, type);
        _columnProcessor = columnProcessor;
    }

    /**
     * @return the reader of the member's column(s)
     */
    public EntityMemberSetable getColumnProcessor()
        throws XDException
    {
        return _columnProcessor;
    }

    private EntityMemberSetable _columnProcessor;
}
