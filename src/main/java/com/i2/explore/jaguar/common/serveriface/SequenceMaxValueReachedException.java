package com.i2.explore.jaguar.common.serveriface;

/**
 * Thrown when a database sequence has reached its maximum value (ORA-08004, DB2 SQLCODE -359). Made by
 * class name from the database error code (see com.i2.explore.util.LocalizedMessage).
 */
public class SequenceMaxValueReachedException extends DBException
{
    private static final long serialVersionUID = 1L;

    public SequenceMaxValueReachedException()
    {
        super(DEFAULT_MESSAGE);
        setLocalizedErrorWithFormat(DEFAULT_MESSAGE, null);
    }

    /** arguments: {0} error code, {1} sequence name, {2} database message */
    public static final String DEFAULT_MESSAGE = "Sequence {1} has reached its maximum value (error {0}): {2}";
}
