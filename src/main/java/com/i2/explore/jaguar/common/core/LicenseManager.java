package com.i2.explore.jaguar.common.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Reads the server licence, the file named by the LICENSEFILE setting, when sessions are first counted.
 * <p>
 * The licence is issued and signed by the vendor; this server holds no way to verify a vendor licence, and
 * none ships with it. So the licence is refused: a missing, empty or unreadable file, and any file this
 * server cannot verify, make the constructor throw, and no session is counted (logins are refused).
 */
public class LicenseManager
{
    /**
     * Reads and checks a licence file.
     *
     * @param licenseFile the path of the licence file
     * @throws LicenseManagerException if there is no valid licence
     */
    public LicenseManager(String licenseFile) throws LicenseManagerException
    {
        if (licenseFile == null || licenseFile.trim().length() == 0)
        {
            throw new LicenseManagerException("No licence: no value specified in configuration for LICENSEFILE");
        }
        File file = new File(licenseFile);
        if (!file.isFile())
        {
            throw new LicenseManagerException("No licence: the licence file " + file.getPath()
                    + " (setting LICENSEFILE) does not exist");
        }
        byte[] content = readLicence(file);
        if (content.length == 0)
        {
            throw new LicenseManagerException("No licence: the licence file " + file.getPath() + " is empty");
        }
        throw new LicenseManagerException("Invalid licence: the licence file " + file.getPath()
                + " cannot be verified by this server, which holds no licence verification key;"
                + " sessions cannot be counted");
    }

    /** @return the last day of the licence */
    public Calendar getExpireCalendar()
    {
        return _expireCalendar;
    }

    /** @return the number of sessions allowed at once */
    public int getUserLimit()
    {
        return _userLimit;
    }

    /** @return true if the licence allows no edits */
    public boolean getReadOnly()
    {
        return _readOnly;
    }

    /** @return true if the licence does not expire */
    public boolean noExpireDate()
    {
        return _noExpireDate;
    }

    private static byte[] readLicence(File file) throws LicenseManagerException
    {
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                return in.readAllBytes();
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new LicenseManagerException("No licence: the licence file " + file.getPath()
                    + " cannot be read: " + e.getMessage());
        }
    }

    private Calendar _expireCalendar;
    private int _userLimit;
    private boolean _readOnly;
    private boolean _noExpireDate;
}
