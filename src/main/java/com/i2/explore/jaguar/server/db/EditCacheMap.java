/*
 * Keeps one EditCacheImp per database name in a static table. It creates each one on its first
 * request, so callers naming the same database share one instance.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * Class to get & set the EditCache objects
 */
public class EditCacheMap 
{

    /**
     * Get the EditCache
     */
    public synchronized static EditCacheImp getEditCache(DBConfig config)
        throws XDException
    {
        // Lookup and insert share the class lock, so concurrent first calls for one name create
        // only one cache.
        EditCacheImp editCache = (EditCacheImp) _editCacheTable.get(config._dbname);
        if (editCache == null)
        {
            editCache = new EditCacheImp();
            _editCacheTable.put(config._dbname, editCache);
        }
        return editCache;
    }

    /**
     * Returns the live table, which getEditCache fills, not a copy.
     */
    public static Hashtable getEditCacheTable()
    {
        return _editCacheTable;
    }
    // the editcache hashtable for multi-database
    private static Hashtable _editCacheTable = new Hashtable();
}
