package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * A class excluded for a user group: the users of the group do not see the class. Members:
 * {@link #CLASS_ID_IDX} (<code>Long</code>), {@link #CLASS_LABEL_IDX} (string), {@link #SOLUTION_ID_IDX}
 * and {@link #USER_GROUP_ID_IDX} (<code>Long</code>).
 */
public class ExcludeClassDef
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public static final int CLASS_ID_IDX = 0;
    public static final int CLASS_LABEL_IDX = 1;
    public static final int SOLUTION_ID_IDX = 2;
    public static final int USER_GROUP_ID_IDX = 3;
    public static final int MEMBER_COUNT = 4;

    /**
     * The canonical instance, that creates the entities of the group.
     */
    public static final ExcludeClassDef _methods = new ExcludeClassDef();

    public ExcludeClassDef()
    {
    }

    /**
     * @return the id of the excluded class
     */
    public long getClassId()
    {
        return _classId;
    }

    public String getClassLabel()
    {
        return _classLabel;
    }

    /**
     * @return the id of the user group the class is excluded for
     */
    public long getUserGrpId()
    {
        return _userGrpId;
    }

    public Entity createEntity()
    {
        return new ExcludeClassDef();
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
            case CLASS_ID_IDX:
                return new Long(_classId);
            case CLASS_LABEL_IDX:
                return _classLabel;
            case SOLUTION_ID_IDX:
                return new Long(_solutionId);
            case USER_GROUP_ID_IDX:
                return new Long(_userGrpId);
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case CLASS_ID_IDX:
                _classId = toLong(value);
                break;
            case CLASS_LABEL_IDX:
                _classLabel = (String)value;
                break;
            case SOLUTION_ID_IDX:
                _solutionId = toLong(value);
                break;
            case USER_GROUP_ID_IDX:
                _userGrpId = toLong(value);
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public String toString()
    {
        return "ExcludeClassDef class " + _classId + " (" + _classLabel + ") for group " + _userGrpId;
    }

    private static long toLong(Object value)
    {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number)value).longValue();
        return Long.parseLong(value.toString().trim());
    }

    private long _classId;
    private String _classLabel;
    private long _solutionId;
    private long _userGrpId;
}
