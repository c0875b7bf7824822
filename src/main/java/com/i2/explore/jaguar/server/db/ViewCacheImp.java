/*
 * Keeps three caches for one database. Field trees are stored under a key built from the call's
 * arguments and form options. Preferred views sit in a PrefViewCache by user, class and view type,
 * and view permissions under a user|class|type|name key. A field tree is deep-cloned when saved
 * and again when read, so no caller shares the stored object. Clearing a cache replaces it with a
 * new empty object instead of emptying the old one.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.CacheObject;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.xdapi.XDException;

/**
 * The view caches of one database. Field trees are kept and handed out as copies, since their users
 * trim and fill the trees they get.
 */
public class ViewCacheImp implements ViewCacheBusiness
{
    /**
     * Constructs the ViewCache and initializes the various caches.
     */
    public ViewCacheImp()
    {
        // All three caches must exist before any get or save, or those calls hit null fields.
        createFieldTreeCache();
        createPrefTableViewCache();
        createViewInfoPermCache();
    }

    public LinkField getFieldTree(String userId, String table, String ownerTable, String viewName,
        String configType, FormOptions formOptions) throws XDException
    {
        String key = getFieldTreeKey(userId, table, ownerTable, viewName, configType, formOptions);
        LinkField cached = (LinkField) _fieldTreeCache.get(key);
        if (cached == null)
            return null;
        // The clone is made while holding the stored tree's monitor, so two reads of the same key
        // never clone it at the same time.
        synchronized (cached)
        {
            return (LinkField) cached.deepClone();
        }
    }

    public void saveFieldTree(String userId, String table, String ownerTable, String viewName,
        String configType, FormOptions formOptions, LinkField fieldTree) throws XDException
    {
        String key = getFieldTreeKey(userId, table, ownerTable, viewName, configType, formOptions);
        // Cloning before storing lets the caller keep trimming and filling its own tree without
        // changing the cached one.
        _fieldTreeCache.put(key, fieldTree.deepClone());
    }

    public void clearFieldTreeCache()
    {
        // A get already holding the old cache object still reads from it; only later calls see the
        // new empty one.
        createFieldTreeCache();
    }

    public TableView getPrefTableView(String userId, String table, String viewType)
    {
        return _prefViewCache.get(userId, table, viewType);
    }

    public void savePrefTableView(String userId, String table, String viewType, TableView tableView)
    {
        _prefViewCache.put(userId, table, viewType, tableView);
    }

    private void clearPrefTableViewCache()
    {
        createPrefTableViewCache();
    }

    public boolean hasViewInfoPermission(String userId, String table, String viewType, String viewName)
    {
        // Only whether an entry exists matters here, and the stored view id is never returned.
        return _viewInfoPermCache.get(getViewInfoPermKey(userId, table, viewType, viewName)) != null;
    }

    public void saveViewInfoPerm(String userId, String table, String viewType, String viewName, String viewId)
    {
        _viewInfoPermCache.put(getViewInfoPermKey(userId, table, viewType, viewName), viewId);
    }

    private void clearViewInfoPermCache()
    {
        createViewInfoPermCache();
    }

    public void clearAllCaches()
    {
        // Gets and saves do not take this lock, so it orders only concurrent clearAllCaches calls
        // against each other.
        synchronized (this)
        {
            clearFieldTreeCache();
            clearPrefTableViewCache();
            clearViewInfoPermCache();
            if (ServerLog._show._db)
                ServerLog.info("***************Cleared ViewCache.... ");
        }
    }

    /**
     * The key of a field tree: the arguments and the form options that change the tree generated.
     */
    private String getFieldTreeKey(String userId, String table, String ownerTable, String viewName,
        String configType, FormOptions formOptions)
    {
        StringBuffer key = new StringBuffer();
        // Null arguments are appended as "null". User "u1", class "PERSON", no owner, view "Main"
        // and type "F" give "u1|PERSON|null|Main|F". Form options add five more "|"-separated
        // values, so the same call with and without options uses different keys.
        key.append(userId).append('|').append(table).append('|').append(ownerTable).append('|').append(viewName)
            .append('|').append(configType);
        if (formOptions != null)
        {
            key.append('|').append(formOptions._exposeHiddenProperties).append('|')
                .append(formOptions._fetchPseudoPKs).append('|')
                .append(formOptions._generateObjidColumnForCrossTable).append('|')
                .append(formOptions._maxNumberOfMainFormRecursivePKs).append('|')
                .append(formOptions._mergeBaseClassProps);
        }
        return key.toString();
    }

    private String getViewInfoPermKey(String userId, String table, String viewType, String viewName)
    {
        // User "u1", class "PERSON", type "F" and view "Main" give "u1|PERSON|F|Main".
        return userId + '|' + table + '|' + viewType + '|' + viewName;
    }

    private void createFieldTreeCache()
    {
        _fieldTreeCache = new CacheObject(1000, 0);
    }

    private void createPrefTableViewCache()
    {
        _prefViewCache = new PrefViewCache(1000);
    }

    private void createViewInfoPermCache()
    {
        _viewInfoPermCache = new CacheObject(1000, 0);
    }

    /**
     * Not final, because the clear methods replace each cache object.
     */
    private CacheObject _fieldTreeCache;
    private PrefViewCache _prefViewCache;
    private CacheObject _viewInfoPermCache;
}
