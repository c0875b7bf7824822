package com.i2.explore.jaguar.common.core;

import java.io.PrintWriter;

/**
 * A print writer into the error log (for stack traces): what is printed goes to the log as it is, on each
 * line or flush.
 */
public class ErrorLogPrintWriter extends PrintWriter
{
    public ErrorLogPrintWriter()
    {
        super(new ServerLog.LogWriter(ServerLog.ERROR_LOG), true);
    }
}
