package com.i2.explore.jaguar.common.core;

import com.i2.explore.xdapi.XDLicenseInfo;

import java.util.Calendar;

/**
 * The terms of the server licence, as read by {@link LicenseManager}.
 */
public class LicenseInfoImp extends XDLicenseInfo
{
    private static final long serialVersionUID = 1L;

    /**
     * @param expirationDate the last day of the licence (ignored when noExpireDate)
     * @param userLimit      the number of sessions allowed at once
     * @param readOnly       the licence allows no edits
     * @param noExpireDate   the licence does not expire
     */
    public LicenseInfoImp(Calendar expirationDate, int userLimit, boolean readOnly, boolean noExpireDate)
    {
        super(expirationDate, userLimit, readOnly, noExpireDate);
    }
}
