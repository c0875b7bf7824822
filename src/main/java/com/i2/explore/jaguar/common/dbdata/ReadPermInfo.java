/*
 * Pairs a user group id with a class property id and exposes both through typed getters and
 * through the index-based getMember and setMember, with MEMBER_COUNT equal to two. Values enter
 * only through setMember, where toLong converts them. createEntity on the static _methods instance
 * makes new, empty instances.
 */
package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * A read permission record of a class property: the user group the property is read-denied to.
 * Members: {@link #USER_GROUP_ID_IDX} and {@link #CLASS_PROPERTY_ID_IDX} (<code>Long</code>).
 */
public class ReadPermInfo
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public static final int USER_GROUP_ID_IDX = 0;
    public static final int CLASS_PROPERTY_ID_IDX = 1;
    public static final int MEMBER_COUNT = 2;

    /**
     * The canonical instance, that creates the entities of the group.
     */
    public static final ReadPermInfo _methods = new ReadPermInfo();

    public ReadPermInfo()
    {
    }

    public long getUserGroupId()
    {
        return _userGroupId;
    }

    public long getClassPropertyId()
    {
        return _classPropertyId;
    }

    public Entity createEntity()
    {
        return new ReadPermInfo();
    }

    public int getMemberCount()
    {
        return MEMBER_COUNT;
    }

    public Object getMember(int memberIdx)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case USER_GROUP_ID_IDX:
                // Returns a new Long on each call, or 0 when the id was never set.
                return new Long(_userGroupId);
            case CLASS_PROPERTY_ID_IDX:
                return new Long(_classPropertyId);
            // Indexes other than 0 and 1 throw, so any new case must also raise MEMBER_COUNT.
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case USER_GROUP_ID_IDX:
                _userGroupId = toLong(value);
                break;
            case CLASS_PROPERTY_ID_IDX:
                _classPropertyId = toLong(value);
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    /**
     * Null gives 0; a Number keeps its integer part; any other value is parsed from its trimmed
     * text, so "7 " gives 7 and non-numeric text throws NumberFormatException.
     */
    private static long toLong(Object value)
    {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number)value).longValue();
        return Long.parseLong(value.toString().trim());
    }

    private long _userGroupId;
    private long _classPropertyId;
}
