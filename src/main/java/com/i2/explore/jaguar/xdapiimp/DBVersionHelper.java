/*
 * Maps each database functionality to the first version that supports it, and compares dotted
 * version strings number by number. isDBFunctionalitySupported takes the threshold from
 * getDBFunctionalitySupportedVersion and compares it with compareVersions, which parses each
 * dot-separated part through versionNumber. The class has only static members.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;

import java.util.StringTokenizer;

/**
 * Knows from which metamodel version on a database supports each
 * functionality, and compares dotted versions.
 */
public class DBVersionHelper
{
    private DBVersionHelper()
    {
    }

    /**
     * Returns the first database version that supports the functionality.
     */
    public static String getDBFunctionalitySupportedVersion(XDDBFunctionalityENC functionality) throws XDException
    {
        // Enum constants are compared by identity; a functionality with no branch here reaches the
        // exception below.
        if (functionality == XDDBFunctionalityENC.CLASS_READ_SECURITY)
            return CLASS_READ_SECURITY_VERSION;
        if (functionality == XDDBFunctionalityENC.ITEM_READ_SECURITY)
            return ITEM_READ_SECURITY_VERSION;
        if (functionality == XDDBFunctionalityENC.SRM_COMMON_CURRENCY_MODEL)
            return SRM_COMMON_CURRENCY_MODEL_VERSION;
        if (functionality == XDDBFunctionalityENC.COM_I2)
            return COM_I2_VERSION;
        if (functionality == XDDBFunctionalityENC.XORG)
            return XORG_VERSION;
        if (functionality == XDDBFunctionalityENC.LOCALIZATION)
            return LOCALIZATION_VERSION;
        throw new XDException("Unknown database functionality: " + functionality);
    }

    /**
     * Tells whether a database of the given version supports the functionality.
     */
    public static boolean isDBFunctionalitySupported(XDDBFunctionalityENC functionality, String dbVersion) throws XDException
    {
        // A null version returns false before the lookup, so even an unknown functionality gives
        // false here rather than an exception.
        if (dbVersion == null)
            return false;
        // For example, XORG on a "9.1.6" database compares 9, 1 and 6 as equal, then 0 against 3,
        // gives -1 and so false.
        return compareVersions(dbVersion, getDBFunctionalitySupportedVersion(functionality)) >= 0;
    }

    /**
     * Compares two dotted versions number by number (9.1.10 is after 9.1.9;
     * missing numbers count as 0).
     */
    static int compareVersions(String v1, String v2) throws XDException
    {
        StringTokenizer t1 = new StringTokenizer(v1.trim(), ".");
        StringTokenizer t2 = new StringTokenizer(v2.trim(), ".");
        // The loop runs while either side has parts left, and a missing part counts as 0, so "9.1"
        // equals "9.1.0"; StringTokenizer skips empty parts, so "9..1" reads as 9, 1.
        while (t1.hasMoreTokens() || t2.hasMoreTokens())
        {
            int n1 = t1.hasMoreTokens() ? versionNumber(t1.nextToken(), v1) : 0;
            int n2 = t2.hasMoreTokens() ? versionNumber(t2.nextToken(), v2) : 0;
            // Returns at the first part that differs, compared as integers, so 10 is after 9.
            if (n1 != n2)
                return n1 < n2 ? -1 : 1;
        }
        return 0;
    }

    private static int versionNumber(String token, String version) throws XDException
    {
        try
        {
            // A part that is not a number, such as "7a", raises an XDException naming the whole
            // version string.
            return Integer.parseInt(token.trim());
        }
        catch (NumberFormatException e)
        {
            throw new XDException("Bad database version: " + version);
        }
    }

    /**
     * Thresholds used by getDBFunctionalitySupportedVersion; item read security and the common
     * currency model share 9.1.5.
     */
    private static final String CLASS_READ_SECURITY_VERSION = "9.1.4";
    private static final String ITEM_READ_SECURITY_VERSION = "9.1.5";
    private static final String SRM_COMMON_CURRENCY_MODEL_VERSION = "9.1.5";
    private static final String COM_I2_VERSION = "9.1.6";
    private static final String XORG_VERSION = "9.1.6.3";
    private static final String LOCALIZATION_VERSION = "9.1.7";
}
