package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * A member derived inside the group: a visitor visits every loaded entity and sets what it derives
 * (on the entity itself or on related entities, e.g. a parent's children).
 */
public class EntitySourceDerivedInt
    extends EntitySource
{
    public EntitySourceDerivedInt(EntityVisitor visitor)
    {
        _visitor = visitor;
    }

    void initMembers(EntityGroup group, int memberIdx, Vector entities)
        throws XDException
    {
        for (int i = 0; i < entities.size(); i++)
            _visitor.visitEntity((Entity)entities.elementAt(i));
    }

    boolean isDerived()
    {
        return true;
    }

    public String toString()
    {
        return "EntitySourceDerivedInt: " + _visitor;
    }

    private EntityVisitor _visitor;
}
