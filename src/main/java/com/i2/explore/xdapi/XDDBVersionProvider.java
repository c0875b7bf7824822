package com.i2.explore.xdapi;

/**
 * Something that knows the version of an Explore database and so what it supports.
 */
public interface XDDBVersionProvider
{
    /** Returns the version of the database metamodel (dotted, e.g. 9.1.7). */
    String getDBVersion() throws XDException;

    /** Tells whether the database version supports the functionality. */
    boolean isDBFunctionalitySupported(XDDBFunctionalityENC functionality) throws XDException;

    /** Returns the first database version that supports the functionality. */
    String getDBFunctionalitySupportedVersion(XDDBFunctionalityENC functionality) throws XDException;
}
