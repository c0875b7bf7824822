package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * Options for the forms a connection creates.
 */
public class XDFormOptions implements Serializable
{
    /**
     * Lists the hidden properties among the properties of the form.
     */
    public void setExposeHiddenProperties(boolean expose)
    {
        _exposeHiddenProperties = expose;
    }

    /**
     * Tells whether the hidden properties are listed.
     */
    public boolean isExposeHiddenProperties()
    {
        return _exposeHiddenProperties;
    }

    private boolean _exposeHiddenProperties = false;
}
