package com.i2.explore.jaguar.common.dbdata;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A composite property (such as a localized text): a field of its own plus subordinate fields, one
 * for each column that makes it up. The subordinates share the parent of the composite but are not
 * children of it; <code>getCompositeOwner()</code> leads from a subordinate to its composite.
 */
public class CompositeField
    extends Field
{
    private static final long serialVersionUID = 1L;

    /**
     * @param fieldType role of the field in its tree
     * @param formPropertyName name of the property in its form
     * @param compositeType kind of composite
     */
    public CompositeField(int fieldType, String formPropertyName, char compositeType)
    {
        super(fieldType, formPropertyName);
        _compositeType = compositeType;
    }

    public char getCompositeType()
    {
        return _compositeType;
    }

    public boolean isComposite()
    {
        return true;
    }

    /**
     * Adds a subordinate field; it gets this composite as owner and the parent of this composite.
     */
    public void addSubordinate(Field subordinate)
    {
        subordinate.setCompositeOwner(this);
        if (getParent() != null)
            subordinate.setParent(getParent());
        _subordinates.addElement(subordinate);
    }

    /**
     * @return the subordinate fields, in the order they were added
     */
    public Enumeration getSubordinateElems()
    {
        return _subordinates.elements();
    }

    /**
     * Sets the parent of the composite and of its subordinates.
     */
    public void setParent(LinkField parent)
    {
        super.setParent(parent);
        for (int i = 0; i < _subordinates.size(); i++)
            ((Field) _subordinates.elementAt(i)).setParent(parent);
    }

    /**
     * @return a copy of the composite with copies of its subordinates
     */
    public Object clone()
    {
        CompositeField copy = (CompositeField) super.clone();
        copy._subordinates = new Vector(_subordinates.size());
        for (int i = 0; i < _subordinates.size(); i++)
        {
            Field subordinate = (Field) ((Field) _subordinates.elementAt(i)).clone();
            copy.addSubordinate(subordinate);
        }
        return copy;
    }

    private char _compositeType;
    private Vector _subordinates = new Vector();
}
