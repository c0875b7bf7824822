/*
 * Loads an entity group by running one SQL query through the given executor, with an
 * EntityResultVisitor for that group as the result handler, and times the query.
 */
package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupDbLoader;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.common.tool.Timer;

public class EntityLoadFromVisitor implements EntityGroupDbLoader {
    public EntityLoadFromVisitor(final EntityGroup eGroup, final String sql) {
        _eGroup = eGroup;
        _sql = sql;
    }

    /**
     * Subclasses override this to build the SQL for each load; here it returns the constructor's
     * string.
     */
    protected String getSql() throws DataLoadException {
      return _sql;
    } 

    public void queryAllEntities(SqlExecutor dbConn) throws DataLoadException {
        EntityResultVisitor erv = new EntityResultVisitor(_eGroup);
        Timer timer = new Timer("MM query for group " + _eGroup.getName());
        dbConn.runQuery(getSql(), erv);
        timer.report();
    }

    private EntityGroup _eGroup = null;
    private String _sql = null;
}
