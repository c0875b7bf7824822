/*
 * Exposes one search pattern variable through typed getters and through the index-based getMember
 * and setMember. Each index constant names one field, and MEMBER_COUNT is the number of indexes.
 * The class has no typed setters, so values enter only through setMember, which casts string
 * members and passes id members through toLong. The static _methods instance and createEntity
 * produce new, empty instances of the same type.
 */
package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * A search pattern variable: its name, default value, and the value set for a configuration, user or
 * user group. Members: {@link #NAME_IDX}, {@link #DEFAULT_VALUE_IDX}, {@link #VALUE_IDX} (strings),
 * {@link #CONFIG_ID_IDX}, {@link #USER_ID_IDX}, {@link #USER_GROUP_ID_IDX} (<code>Long</code>, 0 for
 * none).
 */
public class PatternVarDef
    extends Entity
{
    private static final long serialVersionUID = 1L;

    /**
     * The index constants run from 0 to 5 with no gaps and MEMBER_COUNT is 6, so getMember and
     * setMember accept exactly the indexes below MEMBER_COUNT.
     */
    public static final int NAME_IDX = 0;
    public static final int DEFAULT_VALUE_IDX = 1;
    public static final int VALUE_IDX = 2;
    public static final int CONFIG_ID_IDX = 3;
    public static final int USER_ID_IDX = 4;
    public static final int USER_GROUP_ID_IDX = 5;
    public static final int MEMBER_COUNT = 6;

    /**
     * The canonical instance, that creates the entities of the group.
     */
    public static final PatternVarDef _methods = new PatternVarDef();

    public PatternVarDef()
    {
    }

    public String getName()
    {
        return _name;
    }

    public String getDefaultValue()
    {
        return _defaultValue;
    }

    /**
     * @return the value set for the configuration, user or group; null if none
     */
    public String getValue()
    {
        return _value;
    }

    public long getConfigId()
    {
        return _configId;
    }

    public long getUserId()
    {
        return _userId;
    }

    public long getUserGroupId()
    {
        return _userGroupId;
    }

    public Entity createEntity()
    {
        return new PatternVarDef();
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
            case NAME_IDX:
                return _name;
            case DEFAULT_VALUE_IDX:
                return _defaultValue;
            case VALUE_IDX:
                return _value;
            case CONFIG_ID_IDX:
                // Boxes a new Long on each call; an id never set returns 0.
                return new Long(_configId);
            case USER_ID_IDX:
                return new Long(_userId);
            case USER_GROUP_ID_IDX:
                return new Long(_userGroupId);
            // Any index outside 0 to 5, including a negative one, throws instead of returning
            // null.
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case NAME_IDX:
                // The cast is unchecked: a non-String value throws ClassCastException, while null
                // is stored as null.
                _name = (String)value;
                break;
            case DEFAULT_VALUE_IDX:
                _defaultValue = (String)value;
                break;
            case VALUE_IDX:
                _value = (String)value;
                break;
            case CONFIG_ID_IDX:
                // Id members accept a Number, text or null, all through toLong.
                _configId = toLong(value);
                break;
            case USER_ID_IDX:
                _userId = toLong(value);
                break;
            case USER_GROUP_ID_IDX:
                _userGroupId = toLong(value);
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    /**
     * Converts a member value to long. Null gives 0; a Number keeps its integer part, so a Double
     * of 3.9 gives 3. Anything else is parsed from its trimmed text, so " 42 " gives 42 and "abc"
     * throws NumberFormatException.
     */
    private static long toLong(Object value)
    {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number)value).longValue();
        return Long.parseLong(value.toString().trim());
    }

    private String _name;
    private String _defaultValue;
    private String _value;
    private long _configId;
    private long _userId;
    private long _userGroupId;
}
