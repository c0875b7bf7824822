/*
 * Contract for a metadata cache that also acts as a broker provider. It looks up table metadata by
 * name, by localized label or by id, and gets and sets the table tree and metamodel query. It also
 * answers read-permission checks, locale groups, entity groups and database constants. The refresh
 * methods reload parts of the cache, and refreshCache covers the whole cache. Lookups report
 * failures as DataLoadException, and refreshes report them as XDException.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.util.MetaModelQuery;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

public interface MetaDataCacheBusiness extends BrokerProvider
{
    /**
     * Touch this cache
     */
    public void touch();

    public TableInfo getTableInfo(String name) throws DataLoadException;

    /**
     * The label is resolved against the given locale info, so the same label can match different
     * tables in different locales.
     */
    public TableInfo getTableInfoByLabel(String label, LocaleInfo localeInfo) throws DataLoadException;

    public TableInfo getTableById(long id) throws DataLoadException;

    public Vector getTableTree() throws DataLoadException;

    /**
     * Replaces the tree that getTableTree returns.
     */
    public void setTableTree(Vector vTree) throws DataLoadException;

    public MetaModelQuery getMetaModelQuery() throws DBException;

    public void setMetaModelQuery(MetaModelQuery mmQuery);

    /**
     * Takes a list of classes and a numeric action code.
     */
    public boolean hasReadPermission(Vector vClassList, long nAction) throws DataLoadException;

    public MetamodelLocaleMap getMetamodelLocaleMap() throws DataLoadException;

    public EntityGroupList getEntityGroups() throws DataLoadException;

    public void refreshUOMCache() throws XDException;

    public void refreshTableInfoCache() throws  XDException;

    public void refreshLocaleGroupCache() throws  XDException;

    public void refreshExcludeClassCache() throws  XDException;

    public void refreshReadPermissionInfoCache() throws  XDException;

    public void refreshGroupToClassPermissionCache() throws  XDException;

    public void refreshUserGroupManageInfoCache() throws XDException;

    public void refreshCustomFunctionCache() throws XDException;

    public void refreshCache() throws XDException;

    public LocaleGroup getLocaleGroup(long nLocaleGroupId) throws DataLoadException;

    public String getLocGroupCode(long nLocGroupID) throws DataLoadException;

    public void loadDBConstants() throws DataLoadException;

    /**
     * Unlike loadDBConstants, this reports failure as DBException.
     */
    public String getDBConstantValue(String dbCode) throws DBException;
}
