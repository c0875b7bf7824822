package com.i2.explore.jaguar.common.dbdata;

/**
 * What a session keeps of a query under its query id so that later pages can be fetched: the SQL and
 * the field tree it was built from.
 */
public class SQLFieldTreeCacheItem
{
    public SQLFieldTreeCacheItem(LinkField fieldTree, String sql)
    {
        _fieldTree = fieldTree;
        _sql = sql;
    }

    /**
     * @return the field tree of the query; null for a query not built from one
     */
    public LinkField getFieldTree()
    {
        return _fieldTree;
    }

    public String getSQL()
    {
        return _sql;
    }

    private LinkField _fieldTree;
    private String _sql;
}
