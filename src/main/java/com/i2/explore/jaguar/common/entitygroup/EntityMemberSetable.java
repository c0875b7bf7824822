package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the value of one member from the current row of a result set.
 */
public interface EntityMemberSetable
{
    /**
     * @param rs the result set, on the row of <code>readingEntity</code>
     * @param rsColumn the (1-based) column of the member
     * @param readingEntity the entity being read
     * @return the value of the member
     */
    Object readFromResultSet(ResultSet rs, int rsColumn, Entity readingEntity)
        throws DBException, XDException, SQLException;
}
