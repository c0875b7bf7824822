package com.i2.explore.jaguar.common.core;

import java.io.PrintWriter;

/**
 * A print writer into the debug log: what is printed goes to the log as it is, on each line or flush.
 */
public class ServerLogPrintWriter extends PrintWriter
{
    public ServerLogPrintWriter()
    {
        super(new ServerLog.LogWriter(ServerLog.DEBUG_LOG), true);
    }
}
