package com.i2.explore.xdapi;

/**
 * Error caused by the caller: a request that is not allowed or not well formed.
 */
public class XDCallerException extends XDException
{
    public XDCallerException(String message)
    {
        super(message);
    }

    /**
     * @param cause error that led to this one
     * @param message error text of this exception
     */
    public XDCallerException(Throwable cause, String message)
    {
        super(cause, message);
    }

    /**
     * The user has no access to the requested data.
     */
    public static class AccessDeniedException extends XDCallerException
    {
        public static final String _defaultMessage = "Access denied.";

        public AccessDeniedException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * An ad hoc form may only hold properties of its own class.
     */
    public static class XDCrossClassPropertyInAdHocFormException extends XDCallerException
    {
        public static final String _defaultMessage = "Property '{0}' of another class cannot be used in an ad hoc form.";

        /**
         * @param propDBName DB name of the property
         */
        public XDCrossClassPropertyInAdHocFormException(String propDBName)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {propDBName});
        }
    }

    /**
     * A property of an ad hoc form names no property of the class.
     */
    public static class XDInvalidDBNameForAdHocPropertyException extends XDCallerException
    {
        public static final String _defaultMessage = "Invalid DB name for ad hoc form property: '{0}'.";

        /**
         * @param propDBName DB name of the property
         */
        public XDInvalidDBNameForAdHocPropertyException(String propDBName)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {propDBName});
        }
    }
}
