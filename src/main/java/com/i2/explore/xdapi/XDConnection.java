package com.i2.explore.xdapi;

import java.util.Vector;

/**
 * A connection to an Explore database through which classes, forms and items
 * are reached, queried and edited.
 */
public interface XDConnection extends XDBaseConnection
{
    /** Closes the connection; it cannot be used afterwards. */
    void close() throws XDException;

    /** Tells whether the connection is open. */
    boolean isConnected() throws XDException;

    /**
     * Edits the given items (XDItem objects, possibly of several forms) with
     * the edit modes of the form.
     */
    void executeEdit(XDForm form, Vector items) throws XDException;

    /** Returns a new connection on the same session. */
    XDConnection cloneConnection() throws XDException;
}
