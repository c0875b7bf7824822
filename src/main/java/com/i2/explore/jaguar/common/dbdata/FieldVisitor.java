package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * A visitor of a field tree (see <code>Field.accept</code>).
 */
public interface FieldVisitor
{
    /**
     * Visits a field that is neither a link nor a composite (and each visited subordinate of a composite).
     *
     * @return true to go on (the walk does not depend on it)
     */
    boolean visitField(Field field)
        throws XDException;

    /**
     * Visits a link field.
     *
     * @return true to walk the children of the link (pre-order walks only)
     */
    boolean visitLink(LinkField link)
        throws XDException;

    /**
     * Visits a composite field; the walk does not give the composite to <code>visitField</code>.
     *
     * @return 1 to have its subordinates visited, 3 to skip them
     */
    int visitComposite(CompositeField composite)
        throws XDException;
}
