/*
 * Loads an entity group with SQL that is built at each load from a metamodel query template, not
 * from a fixed string. Each entry of sqlArgs maps a column type to a template argument name. That
 * argument is filled with the type's column list from the current locale map before the query text
 * is fetched.
 */
package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.jaguar.server.db.util.MetaModelQuery;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

// General idea of this loader is that SQL for loading entities is obtained dynamically
//   based on parameters
//

class EntityLoadFromVisitorLocz extends EntityLoadFromVisitor {
    EntityLoadFromVisitorLocz(final EntityGroup eGroup, final MetaModelQuery mmQuery, final int mmqId,
                              final Hashtable sqlArgs,
                              final MetamodelLocaleMapAdjunct mmLocMapAdj) {
        // The base SQL stays null, and only this class's getSql supplies the query.
        super(eGroup, null);
        _mmQuery = mmQuery;
        _mmqId = mmqId;
        _sqlArgs = sqlArgs;

        _mmLocMapAdj = mmLocMapAdj;
    }

    protected String getSql() throws DataLoadException {
        try {
            // The locale map is read on every call, so each load uses the map the adjunct holds at
            // that moment.
            MetamodelLocaleMap mmLocMap = (MetamodelLocaleMap) _mmLocMapAdj.getData();
            Enumeration argKeys = _sqlArgs.keys();
            Properties mmArgs = new Properties();
            while (argKeys.hasMoreElements()) {
                MetamodelColumnInfo.Type argType = (MetamodelColumnInfo.Type) argKeys.nextElement();
                String argName = (String) _sqlArgs.get(argType);

                String colListCommaSep = makeColListSql(mmLocMap, argType, argName);
                mmArgs.setProperty(argName, colListCommaSep);
            }

            String sql = _mmQuery.getQuery(_mmqId, mmArgs);

            return sql;
        } catch (XDException e) {
            throw new DBException(e);
        }
    }

    private String makeColListSql(final MetamodelLocaleMap mmLocMap, final MetamodelColumnInfo.Type argType,
                                  final String argName)
            throws XDException {
        boolean isLocalized = mmLocMap.isLocalized(argType);

        String colListCommaSep;
        // A localized type expands to all its locale column names, comma-separated; for example,
        // two names give a two-column list. Otherwise the single non-localized column name is
        // used.
        if (isLocalized) {
            String[] colList = mmLocMap.getColumnNameArray(argType);
            colListCommaSep = StringUtils.arrayToCommaSepString(colList);
        } else {
            colListCommaSep = AspectDbProperty.getNonLocalizedColumnName(argType);
        }
        return colListCommaSep;
    }

    private MetaModelQuery _mmQuery;
    private int _mmqId;
    private Hashtable _sqlArgs;
    private MetamodelLocaleMapAdjunct _mmLocMapAdj;
}
