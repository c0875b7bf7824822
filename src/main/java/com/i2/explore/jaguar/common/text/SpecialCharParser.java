package com.i2.explore.jaguar.common.text;

/**
 * Escapes for the values of query expressions.
 */
public final class SpecialCharParser
{
    private SpecialCharParser()
    {
    }

    /**
     * Makes a value match itself literally when it is put between double quotes in a query expression: a
     * backslash is put before each backslash, double quote and wildcard (<code>*</code>, <code>?</code>).
     *
     * @param value the value
     * @return the escaped value
     */
    public static String escapeQuerySpecialChars(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            if (SPECIAL_CHARS.indexOf(ch) >= 0)
            {
                buf.append('\\');
            }
            buf.append(ch);
        }
        return buf.toString();
    }

    private static final String SPECIAL_CHARS = "\\\"*?";
}
