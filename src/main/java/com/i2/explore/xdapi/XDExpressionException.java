/*
 * Defines the exceptions raised when an expression fails to compile or run, built on
 * XDCallerException. The outer class only passes a message and an optional cause to its parent.
 * Each nested subclass holds one message template with numbered placeholders such as '{0}'. Its
 * argument constructors pass the raw template up as the message, then pass the same template and
 * an Object array to setLocalizedErrorWithFormat, so each array position must match its
 * placeholder number. The no-argument constructors leave the template unfilled.
 */
package com.i2.explore.xdapi;

import org.python.core.PyException;

/**
 * Represents an error during an expression compilation or evaluation
 */
public class XDExpressionException extends XDCallerException {

    public XDExpressionException(String aMessage) {
        super(aMessage);
    }

    /**
     * @param ex Cause of this exception
     * @param aMessage Error text message for this exception
     */
    public XDExpressionException(XDException ex, String aMessage) {
        super(ex, aMessage);
    }

    /**
     * Reuses the cause's own message as this exception's message. ex must be non-null, because
     * getMessage is called on it while the parent constructor's arguments are evaluated, and a
     * null ex throws NullPointerException.
     */
    public XDExpressionException(XDException ex) {
        super(ex, ex.getMessage());
    }

    public XDExpressionException(Throwable t, String aMessage) {
        super(t, aMessage);
    }

    /**
     * Works the same way for any Throwable, so t must also be non-null. A cause whose getMessage
     * returns null gives this exception a null message.
     */
    public XDExpressionException(Throwable t) {
        super(t, t.getMessage());
    }

    public static class RefreshClassException extends XDExpressionException {
        public static final String _defaultMessage = "Could not make an entry into Refresh Class for expression: '{0}'.  Object Id: '{1}'.";

        public RefreshClassException() {
            super(_defaultMessage);
        }

        /**
         * @param expressionName Expression that uses the class is being refreshed
         * @param objId Object Id of the object that refresh failed
         */
        public RefreshClassException(String expressionName, String objId) {
            super(_defaultMessage);
            // The array order fills the placeholders: expressionName goes into '{0}' and objId
            // goes into '{1}'.
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {expressionName, objId});
        }

        /**
         * @param message message from the client (exception)
         * @param expressionName expression that uses the class is being refreshed
         * @param objId object Id of the object that refresh failed
         */
        public RefreshClassException(String message, String expressionName, String objId) {
            // Uses a longer inline template with a third slot instead of _defaultMessage. For
            // example, the arguments ("timeout", "exprA", "42") give '{0}'=exprA, '{1}'=42 and
            // '{2}'=timeout, because message is placed last in the array although it is the first
            // parameter.
            super("Could not make an entry into Refresh Class for expression: '{0}'.  Object Id: '{1}'. Status Message: '{2}'.");
            setLocalizedErrorWithFormat("Could not make an entry into Refresh Class for expression: '{0}'.  Object Id: '{1}'. Status Message: '{2}'.",
                    new Object[] {expressionName, objId, message});
        }
    }

    public static class SubExpressionException extends XDExpressionException {
        /**
         * Joined from two literals with +, so it is still a compile-time constant. The spaces
         * before 'Variable' are part of the final text.
         */
        public static final String _defaultMessage = "Error while executing Sub Expression: '{0}'" +
            "   Variable: '{1}'.";

        public SubExpressionException() {
            super(_defaultMessage);
        }

        public SubExpressionException(String subExprName, String variableName) {
            super(_defaultMessage);
            // subExprName fills '{0}' and variableName fills '{1}', in the same order as the
            // template.
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {subExprName, variableName});
        }
    }

    public static class AlertExpressionException extends XDExpressionException {
        public static final String _defaultMessage = "Error while executing Alert Expression: '{0}'.";

        public AlertExpressionException() {
            super(_defaultMessage);
        }

        public AlertExpressionException(String alertExprName) {
            super(_defaultMessage);
            // Follows the same single-slot pattern as the Copy and Expression variants below: the
            // alert expression name fills '{0}'.
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {alertExprName});
        }
    }

    public static class CopyExpressionException extends XDExpressionException {
        public static final String _defaultMessage = "Error while executing Copy Expression: '{0}'.";

        public CopyExpressionException() {
            super(_defaultMessage);
        }

        public CopyExpressionException(String copyExprName) {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {copyExprName});
        }
    }

    public static class ExpressionExecutionException extends XDExpressionException {
        public static final String _defaultMessage = "Error while executing Expression: '{0}'.";

        public ExpressionExecutionException() {
            super(_defaultMessage);
        }

        public ExpressionExecutionException(String exprName) {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {exprName});
        }
    }

    public static class InvalidDateFormatException extends XDExpressionException {
        public static final String _defaultMessage = "Date Format Error. Date: '{0}'. Expression Name: '{1}'. Variable Name: '{2}'";

        public InvalidDateFormatException() {
            super(_defaultMessage);
        }

        public InvalidDateFormatException(String date, String expressionName, String variableName) {
            super(_defaultMessage);
            // Passes three values in placeholder order: the date text, then the expression name,
            // then the variable name.
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {date, expressionName, variableName});
        }
    }

    public static class UnknownDatabaseVendorException extends XDExpressionException {
        public static final String _defaultMessage = "Unknown Database vendor type: '{0}'.";

        public UnknownDatabaseVendorException() {
            super(_defaultMessage);
        }

        public UnknownDatabaseVendorException(String dbVendor) {
            super(_defaultMessage);
            // The vendor string is inserted as given into '{0}'.
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {dbVendor});
        }
    }

    public static class PythonScriptSyntaxError extends XDExpressionException {
        public static final String _defaultMessage = "Error in Python script. Expression Name: '{0}'.";

        public PythonScriptSyntaxError() {
            super(_defaultMessage);
        }

        public PythonScriptSyntaxError(String script) {
            super(_defaultMessage);
            // Whatever string is passed as script fills the '{0}' slot, which the template labels
            // Expression Name.
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {script});
        }

        public PythonScriptSyntaxError(PyException ex, String script) {
            // Keeps the Jython PyException as the cause, while the readable text still comes from
            // the template filled with script.
            super(ex, _defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {script});
        }
    }
}
