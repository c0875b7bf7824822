package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Cache for storing expressions (used by Expression service pass)
 */
public class ExpressionCacheImp implements ExpressionCacheBusiness
{
    /**
     * Save the expressions from the Expression Group Table in the Cache
     *
     * @param key tuple path (database name, view name, table name etc)
     * @param exprCacheMgmtVec a vector containing all the expressions from the
     * Expression Group Table
     */
    public void saveExpressionsForTable(String key, Vector exprCacheMgmtVec)
    {
        _expressionCache.put(key, exprCacheMgmtVec);
    }

    /**
     * Retrieves a vector containing expression data for the key given. If no vector
     * is found based on the key given, null is returned.
     *
     * @param key  tuple path
     * @return Vector containing expression data based on the tuple path or if no
     * vector is found, null is returned.
     */
    public Vector getExpressionsForTable(String key)
    {
        return (Vector) _expressionCache.get(key);
    }

    /**
     * Removes the specific key (e.g. view name == all the entries under view)
     *
     * @param key tuple path (database name, view name, table name etc)
     */
    public void removeExpressionsForTable(String key)
    {
        _expressionCache.remove(key);
    }

    /**
     * Clears the Expression List cache.
     */
    public void clearExpressionsForTableCache()
    {
       _expressionCache = new ExpressionCacheObject(100);
    }

    /**
     * Save the variables in the cache
     *
     * @param key expression name
     * @param varCacheMgmtVec a vector containing all the variables for the expression
     */
    public void saveVariableExpression(String key, Vector varCacheMgmtVec)
    {
        _variableCache.put(key, varCacheMgmtVec);
    }

    /**
     * Retrieves a vector containing variables for the expression name or key. If not
     * found, return null
     *
     * @param key the expression name.
     *
     * @return Vector containing the list of VariableTable data.
     */
    public Vector getVariableExpression(String key)
    {
        return (Vector) _variableCache.get(key);
    }
    
     public void removeVariableExpression(String key)
    {
        _variableCache.remove(key);
    }
   
    /**
     * Clear the Variable cache
     */
    public void clearVariableExpressionCache()
    {
        _variableCache = new ExpressionCacheObject(100);
    }
    
    /*
     *   save the related tables info in the cache
     */
    public void saveTableExpressionName(String key, Hashtable hashtable)
    {
       
         _tableExpressionCache.put(key, hashtable);
    }
    
    public Hashtable getTableExpressionName(String key)
    {
        
        return (Hashtable)_tableExpressionCache.get(key);
    }
    
    public void removeTableExpressionName(String key)
    {
        _tableExpressionCache.remove(key);
    }
   
    /**
     * Clear the tableExpressionCache
     */
    public void clearTableExpressionNameCache()
    {
        _tableExpressionCache = new ExpressionCacheObject(100);
    }
    
    /**
     * This clears all caches
     */
    public void clearAllCaches()
    {
        synchronized(this)
        {
            clearExpressionsForTableCache();
            clearVariableExpressionCache();
            clearTableExpressionNameCache();
            if (ServerLog._show._db)
                ServerLog.info("***************Cleared ExpressionCache.... ");        
        }
    }
    
        /**
     * for debugging
     */
    public String toString()
    {
        return "_expressionCache : " + _expressionCache + ","+
               "_variableCache : " + _variableCache + ","+
                "_tableExpressionCache : " + _tableExpressionCache;
    }

    
      /**
     * Cache object to contain Expression for a specific 
     * Group Table View Name (a list of ExpressionData objects)
     */
    private ExpressionCacheObject _expressionCache 
        = new ExpressionCacheObject(100);

    /**
     * Cache object to contain Variables for a specific 
     * expression (a list of VariableData objects)
     */
    private ExpressionCacheObject _variableCache = new ExpressionCacheObject(100);
    
    /**
     * Cache object to contain names of the related tables 
     * for a specific view (a Hashtable)
     */
    private ExpressionCacheObject _tableExpressionCache
        = new ExpressionCacheObject(100);
}
