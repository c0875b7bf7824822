package com.i2.explore.xdapi;

/**
 * Error while the password of a user is changed.
 */
public class XDPasswordException extends XDException
{
    public XDPasswordException(String message)
    {
        super(message);
    }

    /**
     * The profile of the user is not valid.
     */
    public static class XDInvalidUserProfile extends XDPasswordException
    {
        public static final String _defaultMessage = "Invalid user profile.";

        public XDInvalidUserProfile()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The version of the database does not support the operation.
     */
    public static class XDNotSupportedWithDBVesrion extends XDPasswordException
    {
        public static final String _defaultMessage = "Not supported with this database version.";

        public XDNotSupportedWithDBVesrion()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The new password could not be stored.
     */
    public static class XDPasswordUpdateFailed extends XDPasswordException
    {
        public static final String _defaultMessage = "Password update failed: {0}";

        /**
         * @param reason why the update failed
         */
        public XDPasswordUpdateFailed(String reason)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {reason});
        }
    }

    /**
     * The user is locked.
     */
    public static class XDUserLocked extends XDPasswordException
    {
        public static final String _defaultMessage = "The user is locked.";

        public XDUserLocked()
        {
            super(_defaultMessage);
        }
    }
}
