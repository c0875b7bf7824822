package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * A locale group of the database (the locales that share localized texts).
 */
public class XDLocaleGroup implements Serializable
{
    /**
     * Creates the locale group with the given id.
     */
    public XDLocaleGroup(long id)
    {
        _id = id;
    }

    /**
     * Returns the object id of the locale group.
     */
    public String getObjectID()
    {
        return Long.toString(_id);
    }

    private long _id;
}
