package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;

/**
 * An edit custom function whose event methods do nothing: subclasses override
 * the events they handle.
 */
public class XDCFDefaultEdit extends XDCFEdit
{
    /**
     * Does nothing; called before an item is inserted.
     */
    public void beforeInsert(XDCFConnection connection, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called before an item is inserted in the database.
     */
    public void beforeDBInsert(XDCFConnection connection, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called after an item was inserted in the database.
     */
    public void afterDBInsert(XDCFConnection connection, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called before an item is modified.
     */
    public void beforeModify(XDCFConnection connection, XDItem originalItem, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called before an item is modified in the database.
     */
    public void beforeDBModify(XDCFConnection connection, XDItem originalItem, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called after an item was modified in the database.
     */
    public void afterDBModify(XDCFConnection connection, XDItem originalItem, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called before an item is deleted.
     */
    public void beforeDelete(XDCFConnection connection, XDItem originalItem, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called before an item is deleted from the database.
     */
    public void beforeDBDelete(XDCFConnection connection, XDItem originalItem, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called after an item was deleted from the database.
     */
    public void afterDBDelete(XDCFConnection connection, XDItem originalItem, XDItem newItem) throws XDException
    {
    }

    /**
     * Does nothing; called before the transaction is committed.
     */
    public void beforeDBCommit(XDCFConnection connection) throws XDException
    {
    }

    /**
     * Does nothing; called after the transaction was committed.
     */
    public void afterDBCommit(XDCFConnection connection) throws XDException
    {
    }

    /**
     * Does nothing; called before the transaction is rolled back.
     */
    public void beforeDBRollback(XDCFConnection connection) throws XDException
    {
    }

    /**
     * Does nothing; called after the transaction was rolled back.
     */
    public void afterDBRollback(XDCFConnection connection) throws XDException
    {
    }
}
