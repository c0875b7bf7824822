package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The password rules of a database: the days after which the password of a superuser and of a
 * regular user expires, and the days before expiry from which the user is warned.
 */
public class PasswordConstants
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public PasswordConstants()
    {
    }

    public int getSuperUserPasswordExpiryDays()
    {
        return _superUserPasswordExpiryDays;
    }

    public void setSuperUserPasswordExpiryDays(int days)
    {
        _superUserPasswordExpiryDays = days;
    }

    public int getRegularUserPasswordExpiryDays()
    {
        return _regularUserPasswordExpiryDays;
    }

    public void setRegularUserPasswordExpiryDays(int days)
    {
        _regularUserPasswordExpiryDays = days;
    }

    public int getPasswordWarningDays()
    {
        return _passwordWarningDays;
    }

    public void setPasswordWarningDays(int days)
    {
        _passwordWarningDays = days;
    }

    private int _superUserPasswordExpiryDays;
    private int _regularUserPasswordExpiryDays;
    private int _passwordWarningDays;
}
