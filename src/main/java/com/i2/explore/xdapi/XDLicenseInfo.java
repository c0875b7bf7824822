package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The terms of the server licence.
 */
public class XDLicenseInfo implements Serializable
{
    /**
     * Creates licence info with no terms set (a subclass sets them).
     */
    protected XDLicenseInfo()
    {
    }

    /**
     * Creates licence info with the given terms.
     */
    public XDLicenseInfo(Calendar expirationDate, int userLimit, boolean readOnly, boolean noExpireDate)
    {
        _expirationDate = expirationDate;
        _userLimit = userLimit;
        _readOnly = readOnly;
        _noExpireDate = noExpireDate;
    }

    /**
     * Returns the expiration date.
     */
    public Calendar getExpirationDate()
    {
        return _expirationDate;
    }

    /**
     * Returns the number of concurrent users allowed.
     */
    public int getUserLimit()
    {
        return _userLimit;
    }

    /**
     * Tells whether the licence only allows reading.
     */
    public boolean isReadOnly()
    {
        return _readOnly;
    }

    /**
     * Tells whether the licence never expires.
     */
    public boolean noExpireDate()
    {
        return _noExpireDate;
    }

    protected Calendar _expirationDate = null;
    protected int _userLimit = 0;
    protected boolean _readOnly = false;
    protected boolean _noExpireDate = false;
}
