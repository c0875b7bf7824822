package com.i2.explore.jaguar.common.entitygroup;

/**
 * A member that nothing sets: it keeps the value the entity starts with.
 */
public class EntitySourceNone
    extends EntitySource
{
    public EntitySourceNone()
    {
    }

    public String toString()
    {
        return "EntitySourceNone";
    }
}
