package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;

/**
 * Decides which loaded entities a group keeps: applied once all members of the loaded entities are set.
 */
public abstract class EntityFilter
{
    public EntityFilter()
    {
    }

    /**
     * @return true to keep <code>ent</code> in the group
     */
    public abstract boolean keepEntity(Entity ent);
}
