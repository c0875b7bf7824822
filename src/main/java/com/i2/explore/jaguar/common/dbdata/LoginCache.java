package com.i2.explore.jaguar.common.dbdata;

import java.util.Hashtable;

/**
 * What the manager service keeps between logins, per database label: the login information of each
 * user (user name to <code>LoginInfo</code>), the users of each user group, and the version string of
 * each database.
 */
public class LoginCache
{
    public LoginCache()
    {
    }

    /**
     * @return the user name to <code>LoginInfo</code> table of the database; null if none was set
     */
    public Hashtable getUserInfoTable(String dbLabel)
    {
        return (Hashtable)_userInfoTables.get(dbLabel);
    }

    public void setUserInfoTable(String dbLabel, Hashtable userInfoTable)
    {
        _userInfoTables.put(dbLabel, userInfoTable);
    }

    /**
     * @return the user group to users table of the database; null if none was set
     */
    public Hashtable getUserGroupToUsersTable(String dbLabel)
    {
        return (Hashtable)_userGroupToUsersTables.get(dbLabel);
    }

    public void setUserGroupToUsersTable(String dbLabel, Hashtable userGroupToUsersTable)
    {
        _userGroupToUsersTables.put(dbLabel, userGroupToUsersTable);
    }

    /**
     * @return the database label to version string table (changed in place by the caller)
     */
    public Hashtable getDBVersionTable()
    {
        return _dbVersionTable;
    }

    private Hashtable _userInfoTables = new Hashtable();
    private Hashtable _userGroupToUsersTables = new Hashtable();
    private Hashtable _dbVersionTable = new Hashtable();
}
