package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;

/**
 * The base of edit custom functions. Each event method that a subclass does not
 * override throws XDCFNotImplementedException, which CFManager logs and skips.
 */
public abstract class XDCFEdit extends XDCFBase
{
    /**
     * Called before an item is inserted.
     */
    public void beforeInsert(XDCFConnection connection, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "beforeInsert");
    }

    /**
     * Called before an item is inserted in the database.
     */
    public void beforeDBInsert(XDCFConnection connection, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "beforeDBInsert");
    }

    /**
     * Called after an item was inserted in the database.
     */
    public void afterDBInsert(XDCFConnection connection, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "afterDBInsert");
    }

    /**
     * Called before an item is modified.
     */
    public void beforeModify(XDCFConnection connection, XDItem originalItem, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "beforeModify");
    }

    /**
     * Called before an item is modified in the database.
     */
    public void beforeDBModify(XDCFConnection connection, XDItem originalItem, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "beforeDBModify");
    }

    /**
     * Called after an item was modified in the database.
     */
    public void afterDBModify(XDCFConnection connection, XDItem originalItem, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "afterDBModify");
    }

    /**
     * Called before an item is deleted.
     */
    public void beforeDelete(XDCFConnection connection, XDItem originalItem, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "beforeDelete");
    }

    /**
     * Called before an item is deleted from the database.
     */
    public void beforeDBDelete(XDCFConnection connection, XDItem originalItem, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "beforeDBDelete");
    }

    /**
     * Called after an item was deleted from the database.
     */
    public void afterDBDelete(XDCFConnection connection, XDItem originalItem, XDItem newItem)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "afterDBDelete");
    }

    /**
     * Called before the transaction is committed.
     */
    public void beforeDBCommit(XDCFConnection connection)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "beforeDBCommit");
    }

    /**
     * Called after the transaction was committed.
     */
    public void afterDBCommit(XDCFConnection connection)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "afterDBCommit");
    }

    /**
     * Called before the transaction is rolled back.
     */
    public void beforeDBRollback(XDCFConnection connection)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "beforeDBRollback");
    }

    /**
     * Called after the transaction was rolled back.
     */
    public void afterDBRollback(XDCFConnection connection)
        throws XDException, XDCFNotImplementedException
    {
        throw new XDCFNotImplementedException(getClass().getName() + "." + "afterDBRollback");
    }

    /**
     * Turns the debug output of the custom function on or off.
     */
    public void setDebugState(boolean debug)
    {
        _debug = debug;
    }

    /**
     * Tells whether debug output is on.
     */
    public boolean isDebug()
    {
        return _debug;
    }

    private boolean _debug = false;
}
