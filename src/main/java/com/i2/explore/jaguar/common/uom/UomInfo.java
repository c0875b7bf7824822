/*
 * Holds one unit of measure as an untyped array of seven member values, read and written by
 * position through the generic member access of Entity. Every get and set first checks the index,
 * so an index outside 0 to 6 throws UnknownMemberException. Values are stored as given, with no
 * type check.
 */
package com.i2.explore.jaguar.common.uom;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * A unit of measure. Members: 0 id (Long), 1 name, 2 display symbol, 3 description, 4 type (currency
 * model only), 5 localized symbol and 6 localized description (<code>LocaleText</code>, localized
 * databases only).
 */
public class UomInfo
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public UomInfo()
    {
    }

    public Entity createEntity()
    {
        return new UomInfo();
    }

    public int getMemberCount()
    {
        return MEMBER_COUNT;
    }

    public Object getMember(int memberIdx)
        throws Members.MemberException
    {
        checkMember(memberIdx);
        // An unset member reads as null, since the array starts empty.
        return _members[memberIdx];
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        checkMember(memberIdx);
        _members[memberIdx] = value;
    }

    /**
     * @return the name of the unit
     */
    public String getName()
    {
        // A non-String value set into member 1 makes this cast throw ClassCastException, and an
        // unset name gives null.
        return (String)_members[NAME_IDX];
    }

    public String toString()
    {
        // With id 42 and no name set, this gives "UomInfo 42: null".
        return "UomInfo " + _members[ID_IDX] + ": " + getName();
    }

    private void checkMember(int memberIdx)
        throws Members.MemberException
    {
        // Index 7, one past the last member, throws, as does any negative index.
        if (memberIdx < 0 || memberIdx >= MEMBER_COUNT)
            throw new Members.UnknownMemberException(memberIdx);
    }

    public static final UomInfo _methods = new UomInfo();

    private static final int ID_IDX = 0;
    private static final int NAME_IDX = 1;
    private static final int MEMBER_COUNT = 7;

    private Object[] _members = new Object[MEMBER_COUNT];
}
