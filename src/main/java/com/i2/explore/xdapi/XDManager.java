package com.i2.explore.xdapi;

/**
 * The version of this server and the oldest database version it works with.
 */
public class XDManager
{
    private XDManager()
    {
    }

    /**
     * Returns the version of the server (dotted).
     */
    public static String getMasterVersion()
    {
        return MASTER_VERSION;
    }

    /**
     * Returns the version of the server with its patch number.
     */
    public static String getMasterVersionWithPatchNumber()
    {
        return MASTER_VERSION + "." + PATCH_NUMBER;
    }

    /**
     * Returns the oldest database metamodel version the server works with.
     */
    public static String getMinDBVersion()
    {
        return MIN_DB_VERSION;
    }

    private static final String MASTER_VERSION = "9.1.7";
    private static final String PATCH_NUMBER = "0";
    private static final String MIN_DB_VERSION = "9.1.4";
}
