package com.i2.explore.pyexecapi;

/**
 * Error of the python engine while evaluating a script.
 */
public class PyExecEngineException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PyExecEngineException()
    {
    }

    public PyExecEngineException(String message)
    {
        super(message);
    }

    /**
     * A date variable does not hold a canonical date.
     */
    public static class InvalidDateFormatException extends PyExecEngineException
    {
        private static final long serialVersionUID = 1L;

        /**
         * @param value the value that is no date
         * @param varName the variable it was given for
         */
        public InvalidDateFormatException(String value, String varName)
        {
            super("Invalid date '" + value + "' for variable " + varName);
        }
    }

    /**
     * The script does not compile or fails while running.
     */
    public static class PythonScriptSyntaxError extends PyExecEngineException
    {
        private static final long serialVersionUID = 1L;

        /**
         * @param script the script
         */
        public PythonScriptSyntaxError(String script)
        {
            super("Error in python script: " + script);
        }
    }

    /**
     * The script did not set its return variable.
     */
    public static class RetValueNotSetException extends PyExecEngineException
    {
        private static final long serialVersionUID = 1L;

        /**
         * @param varName the return variable
         */
        public RetValueNotSetException(String varName)
        {
            super("The python script did not set " + varName);
        }
    }
}
