package com.i2.explore.jaguar.common.entity;

import java.io.Serializable;

/**
 * The members (by index) that make up the key of an entity, in order of significance.
 */
public class EntityKey
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public EntityKey(int member)
    {
        _members = new int[] { member };
    }

    public EntityKey(int member1, int member2)
    {
        _members = new int[] { member1, member2 };
    }

    public EntityKey(int member1, int member2, int member3)
    {
        _members = new int[] { member1, member2, member3 };
    }

    /**
     * @return the member indexes of the key, most significant first
     */
    public int[] getMembers()
    {
        return _members;
    }

    /**
     * Compares two member values: nulls first, numbers by value, the rest by their natural order or,
     * failing that, by their string forms.
     */
    public static int compareValues(Object lhs, Object rhs)
    {
        if (lhs == rhs)
            return 0;
        if (lhs == null)
            return -1;
        if (rhs == null)
            return 1;
        if (lhs instanceof Number && rhs instanceof Number)
            return Double.compare(((Number)lhs).doubleValue(), ((Number)rhs).doubleValue());
        if (lhs instanceof Comparable && lhs.getClass().isInstance(rhs))
            return ((Comparable)lhs).compareTo(rhs);
        return lhs.toString().compareTo(rhs.toString());
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("EntityKey(");
        for (int i = 0; i < _members.length; i++)
        {
            if (i > 0)
                buf.append(", ");
            buf.append(_members[i]);
        }
        return buf.append(")").toString();
    }

    private int[] _members;
}
