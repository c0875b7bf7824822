package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;

/**
 * Reads the entities of a group from the database: each row it reads becomes an entity that it hands to
 * <code>EntityGroup.addEntity</code>.
 */
public interface EntityGroupDbLoader
{
    /**
     * Runs the query of the group on <code>dbConn</code>.
     */
    void queryAllEntities(SqlExecutor dbConn)
        throws DataLoadException;
}
