package com.i2.explore.xdapi;

/**
 * Error while a user logs in.
 */
public class XDLoginException extends XDException
{
    public XDLoginException(String message)
    {
        super(message);
    }

    /**
     * The user belongs to no user group.
     */
    public static class NoUserGroupException extends XDLoginException
    {
        public static final String _defaultMessage = "User '{0}' belongs to no user group.";

        /**
         * @param userName name of the user
         */
        public NoUserGroupException(String userName)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {userName});
        }
    }
}
