package com.i2.explore.xdapi;

/**
 * Error raised by read security: the user may not read the requested data.
 */
public class XDReadSecurityException extends XDException
{
    public XDReadSecurityException(String message)
    {
        super(message);
    }

    /**
     * The user may read no item of a class.
     */
    public static class NoReadAccessToItemsException extends XDReadSecurityException
    {
        public static final String _defaultMessage = "No read access to the items of '{0}'.";

        /**
         * @param tableLabel label of the class
         */
        public NoReadAccessToItemsException(String tableLabel)
        {
            // super gets the pattern with {0} unfilled; the label reaches only
            // setLocalizedErrorWithFormat, which takes the pattern and the label as {0}.
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {tableLabel});
        }
    }
}
