package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDException;

/**
 * Values that the custom functions of a session keep between calls.
 */
public interface XDCFRegistry
{
    /** Stores item under key. */
    void setEntry(String key, Object item) throws XDException;

    /** Returns the value stored under key, or null. */
    Object getEntry(String key);

    /** Removes the value stored under key. */
    void removeEntry(String key) throws XDException;
}
