package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * Removes the search values (<code>VALUE</code> properties) from every field of a tree, composites and
 * their subordinates included.
 */
public class RemoveValueVisitor
    extends FieldVisitorWithoutLocale
{
    public RemoveValueVisitor()
        throws XDException
    {
    }

    public boolean visitField(Field field)
    {
        field.removeProperty("VALUE");
        return true;
    }

    public boolean visitLink(LinkField link)
    {
        link.removeProperty("VALUE");
        return true;
    }

    public int visitComposite(CompositeField composite)
    {
        composite.removeProperty("VALUE");
        return 1;
    }
}
