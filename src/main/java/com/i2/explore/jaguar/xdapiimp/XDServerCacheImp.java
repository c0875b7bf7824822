/*
 * Holds a connection's server cache settings: the connection, the database label and on/off flags
 * for the edit, expression, UOM and custom function caches. All flags start off, so nothing is
 * cached until a setter turns it on.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDServerCache;

/**
 * The server caches a connection works with: which of them are on, for
 * which database and connection.
 */
public class XDServerCacheImp implements XDServerCache
{
    public void setConnection(XDBaseConnectionImp conn)
    {
        _conn = conn;
    }

    public void setDBLabel(String dbLabel)
    {
        _dbLabel = dbLabel;
    }

    /** Turns every cache on or off. */
    public void setEnableCacheAll(boolean enable)
    {
        // This overrides all four single flags at once, so call it before any single setter whose
        // value should win.
        _enableEditCache = enable;
        _enableExpressionCache = enable;
        _enableUOMCache = enable;
        _enableCustomFunctionCache = enable;
    }

    public void setEnableEditCache(boolean enable)
    {
        _enableEditCache = enable;
    }

    public void setEnableExpressionCache(boolean enable)
    {
        _enableExpressionCache = enable;
    }

    public void setEnableUOMCache(boolean enable)
    {
        _enableUOMCache = enable;
    }

    public void setEnableCustomFunctionCache(boolean enable)
    {
        _enableCustomFunctionCache = enable;
    }

    private XDBaseConnectionImp _conn = null;
    private String _dbLabel = null;
    private boolean _enableEditCache = false;
    private boolean _enableExpressionCache = false;
    private boolean _enableUOMCache = false;
    private boolean _enableCustomFunctionCache = false;
}
