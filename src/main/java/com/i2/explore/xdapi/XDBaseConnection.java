package com.i2.explore.xdapi;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;

/**
 * The services common to every XD connection: classes, objects, the user and
 * the database of the session.
 */
public interface XDBaseConnection
{
    /** Returns the class whose table is dbName, or null when there is none. */
    XDClass getXDClassByDBName(String dbName) throws XDException;

    /** Returns the class labelled label, or null when there is none. */
    XDClass getXDClassByName(String label) throws XDException;

    /** Returns a reference to the object with the given object id. */
    XDObject getXDObject(String objectId) throws XDException;

    /** Returns the user of the session. */
    XDUser getXDUser() throws XDException;

    /** Returns the locale of the session. */
    LocaleInfo getXDLocaleInfo() throws XDException;

    /** Returns the form options of this connection (used when forms are created). */
    XDFormOptions getXDFormOptions() throws XDException;

    /** Returns the vendor of the database. */
    XDDBVendorENC getDBVendor() throws XDException;

    /** Returns the version of the database metamodel (dotted, e.g. 9.1.7). */
    String getDBVersion() throws XDException;

    /** Tells whether the database version supports the functionality. */
    boolean isDBFunctionalitySupported(XDDBFunctionalityENC functionality) throws XDException;

    /** Clears the expression caches of the database. */
    void invalidateAllExpressionCaches() throws XDException;

    /** Creates a statement that runs SQL on the database of the session. */
    XDStatement createXDStatement() throws XDException;

    /** Returns the handle on the server caches of this connection. */
    XDServerCache getXDServerCache() throws XDException;

    /** Registers a client responder for a request class. */
    void registerXDResponder(XDResponder responder, Class request) throws XDException;
}
