package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdapi.XDException;

/**
 * Visits the entities of a group one by one, e.g. to derive a member of each from the others.
 */
public interface EntityVisitor
{
    void visitEntity(Entity ent)
        throws XDException;
}
