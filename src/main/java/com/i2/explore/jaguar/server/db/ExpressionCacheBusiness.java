package com.i2.explore.jaguar.server.db;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Cache for storing expressions (used by Expression service pass)
 */
public interface ExpressionCacheBusiness
{
    /**
     * Save the expressions from the Expression Group Table in the Cache
     *
     * @param key tuple path (database name, view name, table name etc)
     * @param exprCacheMgmtVec a vector containing all the expressions from the
     * Expression Group Table
     */
    void saveExpressionsForTable(String key, Vector exprCacheMgmtVec);

    /**
     * Retrieves a vector containing expression data for the key given. If no vector
     * is found based on the key given, null is returned.
     *
     * @param key  tuple path
     * @return Vector containing expression data based on the tuple path or if no
     * vector is found, null is returned.
     */
    Vector getExpressionsForTable(String key);

    /**
     * Removes the specific key (e.g. view name == all the entries under view)
     *
     * @param key tuple path (database name, view name, table name etc)
     */
    void removeExpressionsForTable(String key);

    /**
     * Clears the Expression List cache.
     */
    void clearExpressionsForTableCache();

    /**
     * Save the variables in the cache
     *
     * @param key expression name
     * @param exprCacheMgmtVec a vector containing all the variables for the expression
     */
    void saveVariableExpression(String key, Vector exprCacheMgmtVec);

    /**
     * Retrieves a vector containing variables for the expression name or key. If not
     * found, return null
     *
     * @param key the expression name.
     *
     * @return Vector containing the list of VariableTable data.
     */
    Vector getVariableExpression(String key);

    void removeVariableExpression(String key);

    /**
     * Clear the Variable cache
     */
    void clearVariableExpressionCache();

    void saveTableExpressionName(String key, Hashtable hashtable);

    Hashtable getTableExpressionName(String key);

    void removeTableExpressionName(String key);

    void clearTableExpressionNameCache();

    /**
     * This clears all caches
     */
    void clearAllCaches();
    
}
