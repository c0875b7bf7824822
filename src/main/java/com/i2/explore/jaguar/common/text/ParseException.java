package com.i2.explore.jaguar.common.text;

/**
 * Thrown when a line of text does not have the expected form.
 */
public class ParseException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ParseException(String message)
    {
        super(message);
    }
}
