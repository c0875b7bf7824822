package com.i2.explore.jaguar.common.adminutil;

import com.i2.explore.util.DateUtils;

/**
 * Constants of the server log files.
 */
public final class LogFilePtr
{
    private LogFilePtr()
    {
    }

    /** the date with which every entry of a server log begins (the first 10 characters of the line) */
    public static final DateUtils.Format DATEFORMAT = new DateUtils.Format("yyyy-MM-dd");
}
