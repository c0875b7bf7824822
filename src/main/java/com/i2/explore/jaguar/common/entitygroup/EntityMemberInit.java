package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.serveriface.DBException;

/**
 * Creates the value of a member from the entity that owns it (and, if needed, the other groups): the
 * worker of an <code>EntitySourceSpecial</code>.
 */
public abstract class EntityMemberInit
{
    public EntityMemberInit()
    {
    }

    /**
     * @return the value of the member for <code>memberOwner</code>
     */
    public abstract Object createMember(EntityGroupList entityGroups, Entity memberOwner)
        throws EntityGroupSetupException, DBException;
}
