package com.i2.explore.xdapi;

/**
 * Error in a search expression (the language of search values) of a property.
 */
public class XDLEPException extends XDException
{
    public XDLEPException(String message)
    {
        super(message);
    }

    /**
     * An operator of the expression lacks operands.
     */
    public static class InsufficientOperands extends XDLEPException
    {
        public static final String _defaultMessage = "Insufficient operands in the search expression of '{0}'.";

        /**
         * @param columnLabel label of the property searched
         */
        public InsufficientOperands(String columnLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {columnLabel});
        }
    }

    /**
     * The <code>@@</code> operand is used on a property that is not a pointer primary key.
     */
    public static class InvalidUseOfAtAt extends XDLEPException
    {
        public static final String _defaultMessage = "Invalid use of '{1}' in the search expression of '{0}'.";

        /**
         * @param columnLabel label of the property searched
         * @param operand the operand used
         */
        public InvalidUseOfAtAt(String columnLabel, String operand)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {columnLabel, operand});
        }
    }

    /**
     * The expression holds nothing to search for.
     */
    public static class NoTokensException extends XDLEPException
    {
        public static final String _defaultMessage = "The search expression of '{0}' is empty.";

        /**
         * @param columnLabel label of the property searched
         */
        public NoTokensException(String columnLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {columnLabel});
        }
    }
}
