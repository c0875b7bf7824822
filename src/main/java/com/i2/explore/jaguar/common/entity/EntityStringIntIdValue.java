package com.i2.explore.jaguar.common.entity;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.Orderable;

/**
 * A search value for entities keyed by a string and an integer (such as a custom function's java class and
 * execution order): it orders against another such value, or against an entity through the two members
 * of the entity's primary key.
 */
public class EntityStringIntIdValue
    implements Orderable
{
    public EntityStringIntIdValue(String stringId, Integer intId)
    {
        _stringId = stringId;
        _intId = intId;
    }

    public int compareTo(Orderable rhsOrd)
    {
        Object rhsString;
        Object rhsInt;
        if (rhsOrd instanceof EntityStringIntIdValue)
        {
            EntityStringIntIdValue rhs = (EntityStringIntIdValue)rhsOrd;
            rhsString = rhs._stringId;
            rhsInt = rhs._intId;
        }
        else
        {
            Entity rhs = (Entity)rhsOrd;
            int[] key = rhs.getPrimaryKeyMember().getMembers();
            try
            {
                rhsString = rhs.getMember(key[0]);
                rhsInt = rhs.getMember(key[1]);
            }
            catch (Members.MemberException e)
            {
                throw new IllegalStateException(e.getMessage());
            }
        }
        int result = EntityKey.compareValues(_stringId, rhsString);
        if (result == 0)
            result = EntityKey.compareValues(_intId, rhsInt);
        return result;
    }

    public String toString()
    {
        return _stringId + "/" + _intId;
    }

    private String _stringId;
    private Integer _intId;
}
