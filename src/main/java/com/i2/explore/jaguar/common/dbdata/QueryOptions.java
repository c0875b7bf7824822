package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * Options of a query: the time it may run and the modes the client asks for.
 */
public class QueryOptions
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public QueryOptions()
    {
    }

    /**
     * @return the number of seconds the query may run; 0 for no limit
     */
    public int getQueryTimeout()
    {
        return _queryTimeout;
    }

    public void setQueryTimeout(int seconds)
    {
        _queryTimeout = seconds;
    }

    /**
     * @return true to return the number of notes of each item
     */
    public boolean isReturnNoteCountMode()
    {
        return _returnNoteCountMode;
    }

    public void setReturnNoteCountMode(boolean mode)
    {
        _returnNoteCountMode = mode;
    }

    /**
     * @return true to read the valid values of the class of a property only, not those of its parents
     */
    public boolean isIgnoreEVVCascadeForQuery()
    {
        return _ignoreEVVCascade;
    }

    public void setIgnoreEVVCascadeForQuery(boolean mode)
    {
        _ignoreEVVCascade = mode;
    }

    /**
     * @return true to join the classes of the query through the root class
     */
    public boolean isJoinToRootModeForQuery()
    {
        return _joinToRootMode;
    }

    public void setJoinToRootModeForQuery(boolean mode)
    {
        _joinToRootMode = mode;
    }

    /**
     * @return true to round numbers to their display precision
     */
    public boolean isUseDisplayPrecisionForQuery()
    {
        return _useDisplayPrecision;
    }

    public void setUseDisplayPrecisionForQuery(boolean mode)
    {
        _useDisplayPrecision = mode;
    }

    /**
     * @return true to round numbers to their storage precision
     */
    public boolean isUseStoragePrecisionForQuery()
    {
        return _useStoragePrecision;
    }

    public void setUseStoragePrecisionForQuery(boolean mode)
    {
        _useStoragePrecision = mode;
    }

    private int _queryTimeout = 0;
    private boolean _returnNoteCountMode = false;
    private boolean _ignoreEVVCascade = false;
    private boolean _joinToRootMode = false;
    private boolean _useDisplayPrecision = false;
    private boolean _useStoragePrecision = false;
}
