package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * Class to get & set the ViewCache objects
 */
public class ViewCacheMap
{
    /**
     * Get the ViewCache of the database of <code>config</code>
     */
    public synchronized static ViewCacheImp getViewCache(DBConfig config)
        throws XDException
    {
        ViewCacheImp viewCache = (ViewCacheImp) _viewCacheTable.get(config._dbname);
        if (viewCache == null)
        {
            viewCache = new ViewCacheImp();
            _viewCacheTable.put(config._dbname, viewCache);
        }
        return viewCache;
    }

    // the viewcache hashtable for multi-database
    private static Hashtable _viewCacheTable = new Hashtable();
}
