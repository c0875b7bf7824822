package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * The class level permissions of a user group on a class, as the metamodel stores them (strings such
 * as <code>Y</code>/<code>N</code>). Members: {@link #USER_GROUP_ID_IDX}, {@link #CLASS_ID_IDX},
 * {@link #READ_PERM_IDX}, {@link #CREATE_PERM_IDX}, {@link #UPDATE_PERM_IDX}, {@link #DELETE_PERM_IDX}
 * (all strings).
 */
public class GroupToClassPermInfo
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public static final int USER_GROUP_ID_IDX = 0;
    public static final int CLASS_ID_IDX = 1;
    public static final int READ_PERM_IDX = 2;
    public static final int CREATE_PERM_IDX = 3;
    public static final int UPDATE_PERM_IDX = 4;
    public static final int DELETE_PERM_IDX = 5;
    public static final int MEMBER_COUNT = 6;

    /**
     * The canonical instance, that creates the entities of the group.
     */
    public static final GroupToClassPermInfo _methods = new GroupToClassPermInfo();

    public GroupToClassPermInfo()
    {
    }

    public String getUserGroupId()
    {
        return _userGroupId;
    }

    public String getClassId()
    {
        return _classId;
    }

    /**
     * @return the read permission as stored
     */
    public String getReadPerm()
    {
        return _readPerm;
    }

    /**
     * @return the create permission as stored
     */
    public String getCreatePerm()
    {
        return _createPerm;
    }

    /**
     * @return the update permission as stored
     */
    public String getUpdatePerm()
    {
        return _updatePerm;
    }

    /**
     * @return the delete permission as stored
     */
    public String getDeletePerm()
    {
        return _deletePerm;
    }

    public Entity createEntity()
    {
        return new GroupToClassPermInfo();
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
                return _userGroupId;
            case CLASS_ID_IDX:
                return _classId;
            case READ_PERM_IDX:
                return _readPerm;
            case CREATE_PERM_IDX:
                return _createPerm;
            case UPDATE_PERM_IDX:
                return _updatePerm;
            case DELETE_PERM_IDX:
                return _deletePerm;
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
                _userGroupId = (String)value;
                break;
            case CLASS_ID_IDX:
                _classId = (String)value;
                break;
            case READ_PERM_IDX:
                _readPerm = (String)value;
                break;
            case CREATE_PERM_IDX:
                _createPerm = (String)value;
                break;
            case UPDATE_PERM_IDX:
                _updatePerm = (String)value;
                break;
            case DELETE_PERM_IDX:
                _deletePerm = (String)value;
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    private String _userGroupId;
    private String _classId;
    private String _readPerm;
    private String _createPerm;
    private String _updatePerm;
    private String _deletePerm;
}
