package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.xdapi.XDException;

/**
 * Caches of one database about views (configurations): the field trees generated for them, the
 * preferred view of a user for a class, and the views a user was found allowed to use.
 */
public interface ViewCacheBusiness
{
    /**
     * @return a copy of the field tree saved for these arguments, or null
     */
    public LinkField getFieldTree(String userId, String table, String ownerTable, String viewName,
        String configType, FormOptions formOptions) throws XDException;

    /**
     * Saves a copy of <code>fieldTree</code> for these arguments.
     */
    public void saveFieldTree(String userId, String table, String ownerTable, String viewName,
        String configType, FormOptions formOptions, LinkField fieldTree) throws XDException;

    public void clearFieldTreeCache();

    /**
     * @return the preferred view of the user for the class and view type, or null
     */
    public TableView getPrefTableView(String userId, String table, String viewType);

    public void savePrefTableView(String userId, String table, String viewType, TableView tableView);

    /**
     * @return true if the user was found allowed to use the view
     */
    public boolean hasViewInfoPermission(String userId, String table, String viewType, String viewName);

    /**
     * Records that the user may use the view (whose id is <code>viewId</code>).
     */
    public void saveViewInfoPerm(String userId, String table, String viewType, String viewName, String viewId);

    public void clearAllCaches();
}
