package com.i2.explore.jaguar.common.entitygroup;

/**
 * Declares one member of the entities of a group: where its value comes from and what it depends on.
 * A group sets its members in dependency order: database members first, then each derived member after
 * the members of the same group it depends on.
 */
public class EntityMember
{
    public EntityMember(EntityMemberId id, EntitySource source)
    {
        this(id, source, new EntityMemberId[0]);
    }

    public EntityMember(EntityMemberId id, EntitySource source, EntityMemberId depend)
    {
        this(id, source, new EntityMemberId[] { depend });
    }

    public EntityMember(EntityMemberId id, EntitySource source, EntityMemberId[] depends)
    {
        _id = id;
        _source = source;
        _depends = depends;
    }

    public EntitySource getSource()
    {
        return _source;
    }

    public EntityMemberId[] getDepends()
    {
        return _depends;
    }

    private EntityMemberId _id;
    private EntitySource _source;
    private EntityMemberId[] _depends;
}
