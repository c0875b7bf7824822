package com.i2.explore.jaguar.common.core;

import java.util.Arrays;

/**
 * String helpers of the server.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    /** the line separator of this platform */
    public static final String NEWLINE = System.getProperty("line.separator", "\n");

    /**
     * @param values numbers
     * @return the numbers separated by ", " (as for an SQL IN list)
     */
    public static String arrayToCommaSepString(long[] values)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
            {
                buf.append(", ");
            }
            buf.append(values[i]);
        }
        return buf.toString();
    }

    /**
     * @param values strings
     * @return the strings separated by ", " (as for an SQL column or IN list)
     */
    public static String arrayToCommaSepString(String[] values)
    {
        // A null array fails here; arrayToString checks for null first. Null elements appear as
        // "null".
        return String.join(", ", values);
    }

    /**
     * @param values strings
     * @return the strings for a log, as <code>{a, b, c}</code>
     */
    public static String arrayToString(String[] values)
    {
        if (values == null)
        {
            return "null";
        }
        return "{" + arrayToCommaSepString(values) + "}";
    }

    /**
     * Makes a value fit inside an SQL string literal by doubling its single quotes.
     *
     * @param value the value (may be null)
     * @return the value for use between single quotes
     */
    public static String convertStringToSql(String value)
    {
        if (value == null)
        {
            return null;
        }
        // "O'Neil" becomes "O''Neil".
        return replaceSubstring(value, "'", "''");
    }

    /**
     * Turns a dotted version into a number that orders like the version: up to four parts of 0 to 99
     * ("9.1.6.3" is 9010603, "9.1.7" is 9010700). Characters after the digits of a part are ignored.
     *
     * @param version the version
     * @return the number; 0 for null or a version without a leading number
     */
    public static int convertVersionToInt(String version)
    {
        if (version == null)
        {
            return 0;
        }
        // split takes a regular expression, hence the escaped dot; trailing empty parts are
        // dropped.
        String[] parts = version.trim().split("\\.");
        int result = 0;
        for (int i = 0; i < 4; i++)
        {
            int part = 0;
            if (i < parts.length)
            {
                String digits = leadingDigits(parts[i].trim());
                if (digits.length() > 0)
                {
                    // At most four digits are parsed, so Integer.parseInt cannot overflow. Parts
                    // above 99 are capped so they cannot spill into the next part: "9.150" gives
                    // 9990000.
                    part = Math.min(99, Integer.parseInt(digits.length() > 4 ? digits.substring(0, 4) : digits));
                }
            }
            // Each part takes two decimal places. Missing parts count as 0 and parts after the
            // fourth are ignored, so the largest result, 99999999, fits in an int.
            result = result * 100 + part;
        }
        return result;
    }

    /**
     * @param rcsRevision an RCS keyword such as <code>$Revision: 1.191 $</code>
     * @return the revision number (<code>1.191</code>), or null if the text holds none
     */
    public static String parseRcsRevision(String rcsRevision)
    {
        if (rcsRevision == null)
        {
            return null;
        }
        String text = rcsRevision.trim();
        int colon = text.indexOf(':');
        // Both the keyword and a colon are required; "$Revision$" without a number yields null.
        if (!text.startsWith("$Revision") || colon < 0)
        {
            return null;
        }
        // The closing '$' is searched only after the colon; without one, the rest of the text is
        // the revision.
        int end = text.indexOf('$', colon);
        String revision = ((end < 0) ? text.substring(colon + 1) : text.substring(colon + 1, end)).trim();
        return (revision.length() == 0) ? null : revision;
    }

    /**
     * Replaces every occurrence of a substring.
     *
     * @param text     the text (may be null)
     * @param oldValue the substring to replace (not empty)
     * @param newValue the replacement
     * @return the text with the replacements
     */
    public static String replaceSubstring(String text, String oldValue, String newValue)
    {
        // An empty substring would match at every position without advancing, so the text is
        // returned as is.
        if (text == null || oldValue == null || oldValue.length() == 0)
        {
            return text;
        }
        StringBuffer buf = new StringBuffer();
        int from = 0;
        int idx;
        while ((idx = text.indexOf(oldValue, from)) >= 0)
        {
            buf.append(text, from, idx);
            buf.append(newValue);
            from = idx + oldValue.length();
        }
        buf.append(text.substring(from));
        return buf.toString();
    }

    /**
     * @param value a value
     * @return the value between single quotes
     */
    public static String singleQuote(String value)
    {
        // A null value gives 'null'.
        return "'" + value + "'";
    }

    /**
     * @param values strings (may be null)
     * @return a sorted copy (empty for null)
     */
    public static String[] sort(String[] values)
    {
        if (values == null)
        {
            return new String[0];
        }
        // Sorting a copy leaves the caller's array in its order.
        String[] sorted = values.clone();
        Arrays.sort(sorted);
        return sorted;
    }

    private static String leadingDigits(String text)
    {
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end)))
        {
            end++;
        }
        return text.substring(0, end);
    }
}
