package com.i2.explore.jaguar.common.entity;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.Orderable;

import java.io.Serializable;

/**
 * An object of the metamodel held by an <code>EntityGroup</code>: its state is a fixed list of numbered
 * members that the loaders set (<code>setMember</code>) and the caches read (<code>getMember</code>).
 * <p>
 * Each concrete class keeps one canonical instance (its static <code>_methods</code>) that tells how many
 * members it has and creates the new instances a loader fills.
 */
public abstract class Entity
    implements Orderable, Serializable
{
    private static final long serialVersionUID = 1L;

    public Entity()
    {
    }

    /**
     * @return a new, empty entity of the same class
     */
    public abstract Entity createEntity();

    /**
     * @return the number of members of this class of entity
     */
    public abstract int getMemberCount();

    /**
     * @return the value of member <code>memberIdx</code>
     */
    public abstract Object getMember(int memberIdx)
        throws Members.MemberException;

    /**
     * Sets member <code>memberIdx</code> to <code>value</code>.
     */
    public abstract void setMember(int memberIdx, Object value)
        throws Members.MemberException;

    /**
     * @return the members that identify an entity of this class: member 0 unless a class says otherwise
     */
    public EntityKey getPrimaryKeyMember()
    {
        return DEFAULT_KEY;
    }

    /**
     * Orders entities by the members of their primary key, compared in turn.
     */
    public int compareTo(Orderable rhsOrd)
    {
        Entity rhs = (Entity)rhsOrd;
        int[] members = getPrimaryKeyMember().getMembers();
        try
        {
            for (int i = 0; i < members.length; i++)
            {
                int result = EntityKey.compareValues(getMember(members[i]), rhs.getMember(members[i]));
                if (result != 0)
                    return result;
            }
        }
        catch (Members.MemberException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
        return 0;
    }

    /**
     * @return the script file of a scripted custom function entity; none for other entities
     */
    public String getScriptFileName()
    {
        return null;
    }

    /**
     * @return the script name of a scripted custom function entity; none for other entities
     */
    public String getScriptName()
    {
        return null;
    }

    /**
     * @return true for a custom function entity whose script is read from a file
     */
    public boolean isFile()
    {
        return false;
    }

    /**
     * @return true for a custom function entity that runs even when overridden
     */
    public boolean isForcedExecution()
    {
        return false;
    }

    private static final EntityKey DEFAULT_KEY = new EntityKey(0);
}
