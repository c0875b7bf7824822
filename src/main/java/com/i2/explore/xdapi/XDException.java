package com.i2.explore.xdapi;

import com.i2.explore.util.LocalizedMessage;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base of all errors that the server reports to its callers.
 * <p>
 * An XDException carries a developer message (<code>getMessage()</code>), an optional cause, and an
 * optional localized form: a format with <code>{n}</code> placeholders and the arguments that fill them.
 * The format is looked up in the error message resources (<code>LocalizedMessage.getErrorResources()</code>)
 * under the full class name of the exception; when none holds it, the format given to
 * <code>setLocalizedErrorWithFormat(String, Object[])</code> is used. The localized message is the plain
 * message as long as there is no format to fill. Nested exceptions pass their format as the message, which
 * <code>getMessage()</code> then returns filled.
 */
public class XDException extends Exception
{
    private static final long serialVersionUID = 1L;

    public XDException()
    {
        super();
    }

    public XDException(String message)
    {
        super(message);
    }

    /**
     * @param cause error that led to this one; its message becomes the message of this exception
     */
    public XDException(Throwable cause)
    {
        super(messageOf(cause), cause);
    }

    /**
     * @param cause error that led to this one
     * @param message error text of this exception
     */
    public XDException(Throwable cause, String message)
    {
        super(message, cause);
    }

    /**
     * Sets the arguments of the localized message; the format is the one already set, or the one of the
     * error message resources for this exception class.
     */
    public void setLocalizedErrorWithFormat(Object[] args)
    {
        _localizedArgs = args;
    }

    /**
     * Sets the format of the localized message (placeholders <code>{0}</code>, <code>{1}</code>, ...) and its
     * arguments.
     */
    public void setLocalizedErrorWithFormat(String format, Object[] args)
    {
        _localizedFormat = format;
        _localizedArgs = args;
    }

    /**
     * @return the message of this exception; a message that is the localized format is returned filled
     *         with the arguments
     */
    public String getMessage()
    {
        String message = super.getMessage();
        if (message != null && _localizedArgs != null && message.equals(_localizedFormat))
        {
            return fillFormat(message, _localizedArgs);
        }
        return message;
    }

    /**
     * @return the localized message for the default locale
     */
    public String getLocalizedMessage()
    {
        return getLocalizedMessage(Locale.getDefault());
    }

    /**
     * @return the message in the given locale: the format of the error resources (or the one set on this
     *         exception) filled with the arguments; the plain message when there is nothing to fill
     */
    public String getLocalizedMessage(Locale locale)
    {
        String format = getResourceFormat(locale);
        if (format == null && _localizedArgs != null)
        {
            format = _localizedFormat;
        }
        if (format == null)
        {
            return getMessage();
        }
        return fillFormat(format, _localizedArgs);
    }

    /**
     * Prints this exception, its stack and the chain of its causes to the writer, and flushes it.
     */
    public void printFullStackTrace(PrintWriter writer)
    {
        printStackTrace(writer);
        writer.flush();
    }

    /**
     * Looks the format of this exception class up in the error message resources.
     */
    private String getResourceFormat(Locale locale)
    {
        Enumeration resources;
        try
        {
            resources = LocalizedMessage.getErrorResources();
        }
        catch (RuntimeException e)
        {
            return null;
        }
        String key = getClass().getName();
        while (resources != null && resources.hasMoreElements())
        {
            try
            {
                ResourceBundle bundle = ResourceBundle.getBundle(resources.nextElement().toString(),
                        locale == null ? Locale.getDefault() : locale);
                if (bundle.containsKey(key))
                {
                    return bundle.getString(key);
                }
            }
            catch (RuntimeException e)
            {
                // this resource is not available: try the next one
            }
        }
        return null;
    }

    /**
     * Replaces each <code>{n}</code> of the format by argument n; other text, quotes included, is kept.
     */
    private static String fillFormat(String format, Object[] args)
    {
        if (args == null || args.length == 0)
        {
            return format;
        }
        StringBuffer buf = new StringBuffer();
        int pos = 0;
        while (pos < format.length())
        {
            char ch = format.charAt(pos);
            int close = (ch == '{') ? format.indexOf('}', pos) : -1;
            if (close > pos + 1)
            {
                String index = format.substring(pos + 1, close);
                try
                {
                    int n = Integer.parseInt(index);
                    if (n >= 0 && n < args.length)
                    {
                        buf.append(String.valueOf(args[n]));
                        pos = close + 1;
                        continue;
                    }
                }
                catch (NumberFormatException e)
                {
                    // not a placeholder: copy as is
                }
            }
            buf.append(ch);
            pos++;
        }
        return buf.toString();
    }

    private static String messageOf(Throwable cause)
    {
        if (cause == null)
        {
            return null;
        }
        return (cause.getMessage() != null) ? cause.getMessage() : cause.toString();
    }

    /**
     * The detail edit form of a configuration is missing.
     */
    public static class NoEditDetailFormException extends XDException
    {
        public static final String _defaultMessage = "No detail edit form found for '{0}'.";

        /**
         * @param ownerTableName table whose detail edit form is missing
         */
        public NoEditDetailFormException(String ownerTableName)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {ownerTableName});
        }
    }

    private String _localizedFormat;
    private Object[] _localizedArgs;
}
