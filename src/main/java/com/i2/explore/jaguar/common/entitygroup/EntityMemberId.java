package com.i2.explore.jaguar.common.entitygroup;

/**
 * Names what a member depends on: a member of a group, a whole group (member -1), or the database
 * (<code>DATABASE_MEMBER</code>).
 */
public class EntityMemberId
{
    /**
     * Depends on a whole group.
     */
    public EntityMemberId(EntityGroup group)
    {
        this(group, -1);
    }

    /**
     * Depends on member <code>member</code> of <code>group</code>; -1 means the whole group.
     */
    public EntityMemberId(EntityGroup group, int member)
    {
        _group = group;
        _member = member;
    }

    /**
     * @return the group depended on; null for the database
     */
    public EntityGroup getGroup()
    {
        return _group;
    }

    /**
     * @return the member depended on; -1 for a whole group
     */
    public int getMember()
    {
        return _member;
    }

    public String toString()
    {
        if (_group == null)
            return "database";
        return _group.getName() + (_member < 0 ? "" : " #" + _member);
    }

    /**
     * A member read from the database depends on nothing else.
     */
    public static final EntityMemberId DATABASE_MEMBER = new EntityMemberId(null, -1);

    private EntityGroup _group;
    private int _member;
}
