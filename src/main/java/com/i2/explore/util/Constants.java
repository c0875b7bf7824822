package com.i2.explore.util;

/**
 * Constants shared by the client and the server.
 */
public final class Constants
{
    private Constants()
    {
    }

    /** the line separator of this platform */
    public static final String NEWLINE = System.getProperty("line.separator", "\n");
}
