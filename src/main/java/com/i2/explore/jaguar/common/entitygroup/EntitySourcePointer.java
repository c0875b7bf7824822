package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A member that points to an entity of a group (possibly the same group): the entity whose member 0 (its
 * id) equals the value of member <code>idMember</code> of the owner. No such entity gives null.
 */
public class EntitySourcePointer
    extends EntitySource
{
    public EntitySourcePointer(int idMember, EntityGroup pointedGroup)
    {
        _idMember = idMember;
        _pointedGroup = pointedGroup;
    }

    void initMembers(EntityGroup group, int memberIdx, Vector entities)
        throws XDException
    {
        // entities of the group being loaded are not searchable yet: index them by id here
        Hashtable ownIndex = null;
        // Compared by identity: only the very same group object uses the local index.
        if (_pointedGroup == group)
            ownIndex = EntitySearch.indexByMember(entities, 0);

        for (int i = 0; i < entities.size(); i++)
        {
            Entity ent = (Entity)entities.elementAt(i);
            Object id = ent.getMember(_idMember);
            Object pointed = null;
            // An entity with a null id keeps a null pointer and is not looked up.
            if (id != null)
            {
                if (ownIndex != null)
                    pointed = ownIndex.get(EntitySearch.normalizeKey(id));
                else
                    pointed = _pointedGroup.findEntity(new EntitySearch(0, id));
            }
            // Every entity gets the member set, null when no entity has that id.
            ent.setMember(memberIdx, pointed);
        }
    }

    /**
     * The value is computed from member _idMember here, not read as a column.
     */
    boolean isDerived()
    {
        return true;
    }

    public String toString()
    {
        return "EntitySourcePointer: member " + _idMember + " -> " + _pointedGroup.getName();
    }

    private int _idMember;
    private EntityGroup _pointedGroup;
}
