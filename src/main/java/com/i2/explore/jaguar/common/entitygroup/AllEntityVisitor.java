package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * Visits every entity of a group to build something from all of them (a derived group such as a
 * <code>TableTree</code> or an <code>EntityAdjunct</code>); <code>afterVisit</code> is called once the
 * last entity has been visited. The tables a visitor picks are collected in <code>_tableInfoVector</code>.
 */
public abstract class AllEntityVisitor
    implements EntityVisitor
{
    public AllEntityVisitor()
    {
    }

    /**
     * Called after the last entity of the group has been visited.
     */
    public abstract void afterVisit()
        throws XDException;

    /**
     * The entities this visitor has picked, emptied before each visit of a group.
     */
    protected Vector _tableInfoVector = new Vector();
}
