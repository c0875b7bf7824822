package com.i2.explore.util;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Locale;

/**
 * The error of one edited row or one operation, as returned to the client: the exception, its message and
 * stack trace, and the locale in which the message is to be shown.
 */
public class ErrorInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param ex     the error
     * @param locale the locale of the session that got the error (may be null)
     */
    public ErrorInfo(Exception ex, Locale locale)
    {
        _originalEx = ex;
        _locale = locale;
        if (ex != null)
        {
            String message = ex.getMessage();
            _message = (message != null) ? message : ex.toString();
            StringWriter trace = new StringWriter();
            PrintWriter writer = new PrintWriter(trace);
            ex.printStackTrace(writer);
            writer.flush();
            _stackTrace = trace.toString();
        }
    }

    /** @return the error message */
    public String getMessage()
    {
        return _message;
    }

    /** @return the exception this information was made from */
    public Object getOriginalEx()
    {
        return _originalEx;
    }

    /** @return the stack trace of the exception as text */
    public String getStackTrace()
    {
        return _stackTrace;
    }

    /** @return the locale in which the error is to be shown */
    public Locale getLocalizedErrorLocale()
    {
        return _locale;
    }

    public String toString()
    {
        return _message;
    }

    private Exception _originalEx;
    private Locale _locale;
    private String _message;
    private String _stackTrace;
}
