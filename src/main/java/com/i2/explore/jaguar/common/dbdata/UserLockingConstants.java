package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The locking rules of a database: how many wrong passwords lock a user, within how many minutes.
 */
public class UserLockingConstants
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public UserLockingConstants()
    {
    }

    public int getWrongPasswordAttempts()
    {
        return _wrongPasswordAttempts;
    }

    public void setWrongPasswordAttempts(int attempts)
    {
        _wrongPasswordAttempts = attempts;
    }

    public int getWrongPasswordTimeAllowed()
    {
        return _wrongPasswordTimeAllowed;
    }

    public void setWrongPasswordTimeAllowed(int minutes)
    {
        _wrongPasswordTimeAllowed = minutes;
    }

    private int _wrongPasswordAttempts;
    private int _wrongPasswordTimeAllowed;
}
