/*
 * Keeps one ExpressionCacheImp per database name in a static table. It creates each one lazily, so
 * every caller passing a config with the same name gets the same instance.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * Class to get & set the ExpressionCache objects
 */
public class ExpressionCacheMap 
{
    /**
     * Get the ExpressionCache
     */
    public synchronized static ExpressionCacheImp getExpressionCache(DBConfig config)
        throws XDException
    {
        // Because the method is synchronized, the get, create and put steps cannot interleave
        // between threads.
        ExpressionCacheImp expressionCache = (ExpressionCacheImp) _expressionCacheTable.get(config._dbname);
        if (expressionCache == null)
        {
            expressionCache = new ExpressionCacheImp();
            _expressionCacheTable.put(config._dbname, expressionCache);
        }
        return expressionCache;
    }
    
    // the expressionCache hashtable for multi-database
    private static Hashtable _expressionCacheTable = new Hashtable();
}
