package com.i2.explore.xdapi;

/**
 * Error while the user log file is set up.
 */
public class XDUserLogException extends XDException
{
    public XDUserLogException(String message)
    {
        super(message);
    }

    /**
     * The server configuration names no base directory.
     */
    public static class NoBaseDirectoryException extends XDUserLogException
    {
        public NoBaseDirectoryException(String message)
        {
            super(message);
        }
    }

    /**
     * The server configuration names no log directory.
     */
    public static class NoLogDirectoryException extends XDUserLogException
    {
        public NoLogDirectoryException(String message)
        {
            super(message);
        }
    }
}
