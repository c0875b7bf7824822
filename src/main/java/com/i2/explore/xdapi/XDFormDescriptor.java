package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * Names a form of a class: a configuration (view) and its type.
 */
public class XDFormDescriptor implements Serializable
{
    /**
     * Creates the descriptor of the configuration viewName owned by ownerTable.
     */
    public XDFormDescriptor(String viewName, String ownerTable, XDFormTypeENC formType)
    {
        _viewName = viewName;
        _ownerTable = ownerTable;
        _formType = formType;
    }

    /**
     * Returns the configuration name.
     */
    public String getViewName()
    {
        return _viewName;
    }

    /**
     * Returns the table that owns the configuration.
     */
    public String getOwnerTable()
    {
        return _ownerTable;
    }

    /**
     * Returns the form type.
     */
    public XDFormTypeENC getFormType()
    {
        return _formType;
    }

    public String toString()
    {
        return _viewName;
    }

    private String _viewName;
    private String _ownerTable;
    private XDFormTypeENC _formType;
}
