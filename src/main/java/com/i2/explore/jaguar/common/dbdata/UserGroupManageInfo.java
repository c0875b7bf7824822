/*
 * Holds one managing/managed pair of group ids as an Entity whose two string members are read and
 * written by index through getMember and setMember. The index constants fix each slot's position,
 * and MEMBER_COUNT tells generic entity code how many slots to walk. createEntity gives a fresh,
 * empty instance, so the shared _methods instance acts as a factory.
 */
package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * A user group managed by another: the users of the managing group act for the managed one.
 * Members: {@link #MANAGING_GROUP_ID_IDX}, {@link #MANAGED_GROUP_ID_IDX} (strings).
 */
public class UserGroupManageInfo
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public static final int MANAGING_GROUP_ID_IDX = 0;
    public static final int MANAGED_GROUP_ID_IDX = 1;
    /**
     * Must equal the number of index constants; adding a member means a new constant, a larger
     * count and a new case in both switches.
     */
    public static final int MEMBER_COUNT = 2;

    /**
     * The canonical instance, that creates the entities of the group.
     */
    public static final UserGroupManageInfo _methods = new UserGroupManageInfo();

    public UserGroupManageInfo()
    {
    }

    public String getManagingGroupId()
    {
        return _managingGroupId;
    }

    public String getManagedGroupId()
    {
        return _managedGroupId;
    }

    public Entity createEntity()
    {
        // Returns a new empty entity with both ids null; nothing is copied from this instance.
        return new UserGroupManageInfo();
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
            case MANAGING_GROUP_ID_IDX:
                return _managingGroupId;
            case MANAGED_GROUP_ID_IDX:
                return _managedGroupId;
            default:
                // Any index other than 0 or 1, such as 2 or -1, lands here.
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case MANAGING_GROUP_ID_IDX:
                // A non-String value throws ClassCastException, while null is stored as null.
                _managingGroupId = (String)value;
                break;
            case MANAGED_GROUP_ID_IDX:
                _managedGroupId = (String)value;
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    private String _managingGroupId;
    private String _managedGroupId;
}
