/*
 * Gives a member of each loaded entity the object an EntityMemberInit creates from the group list
 * and that entity. Reporting itself as derived means the member is set after the rows are read.
 */
package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * A member whose value an <code>EntityMemberInit</code> creates for each loaded entity.
 */
public class EntitySourceSpecial
    extends EntitySource
{
    public EntitySourceSpecial(EntityMemberInit memberInit)
    {
        _memberInit = memberInit;
    }

    void initMembers(EntityGroup group, int memberIdx, Vector entities)
        throws XDException
    {
        // Fetched once; the same list goes to every createMember call.
        EntityGroupList egl = group.getEntityGroupList();
        for (int i = 0; i < entities.size(); i++)
        {
            Entity ent = (Entity)entities.elementAt(i);
            ent.setMember(memberIdx, _memberInit.createMember(egl, ent));
        }
    }

    boolean isDerived()
    {
        return true;
    }

    public String toString()
    {
        return "EntitySourceSpecial: " + _memberInit;
    }

    private EntityMemberInit _memberInit;
}
