package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * Where the value of a member comes from. Database sources are read row by row by the loader; the other
 * sources set their member on every loaded entity once the members they depend on are set.
 */
public abstract class EntitySource
{
    /**
     * Sets member <code>memberIdx</code> of each of <code>entities</code>, just loaded into
     * <code>group</code>. Nothing to do for a source read with the row or left blank.
     */
    void initMembers(EntityGroup group, int memberIdx, Vector entities)
        throws XDException
    {
    }

    /**
     * @return true if the member is set after the rows are read (and so waits for what it depends on)
     */
    boolean isDerived()
    {
        return false;
    }
}
