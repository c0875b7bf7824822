package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A user group of a user: its id, its name (in the locale of the user when group labels are
 * localized) and whether it is the preferred group of the user.
 */
public class UserGroupInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public UserGroupInfo(long groupId, String name, boolean isPreferred)
    {
        _groupId = groupId;
        _name = name;
        _isPreferred = isPreferred;
    }

    public long getGroupId()
    {
        return _groupId;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * @return true if this is the preferred group of the user
     */
    public boolean isPreferred()
    {
        return _isPreferred;
    }

    /**
     * Groups are equal when their ids are.
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof UserGroupInfo) && ((UserGroupInfo)obj)._groupId == _groupId;
    }

    public int hashCode()
    {
        return (int)(_groupId ^ (_groupId >>> 32));
    }

    public String toString()
    {
        return "UserGroupInfo " + _groupId + " " + _name + (_isPreferred ? " (preferred)" : "");
    }

    private long _groupId;
    private String _name;
    private boolean _isPreferred;
}
