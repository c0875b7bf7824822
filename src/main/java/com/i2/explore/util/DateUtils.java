package com.i2.explore.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date conversions between the server, the SQL text it generates and the client.
 * <p>
 * The canonical form of a date is <code>yyyy-MM-dd</code>, that of a timestamp
 * <code>yyyy-MM-dd-HH.mm.ss</code> (the DB2 form). The Oracle session date format is set to the
 * equivalent SQL format, so both vendors read and return the canonical forms.
 */
public final class DateUtils
{
    private DateUtils()
    {
    }

    /**
     * A date format pattern.
     */
    public static final class Format implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public Format(String format)
        {
            _format = format;
        }

        /** @return the pattern */
        public String getFormat()
        {
            return _format;
        }

        public String toString()
        {
            return _format;
        }

        private final String _format;
    }

    /**
     * Thrown when a text does not match a date format.
     */
    public static class DateFormatException extends Exception
    {
        private static final long serialVersionUID = 1L;

        public DateFormatException(String message)
        {
            super(message);
        }
    }

    /** canonical date, as an SQL (Oracle TO_CHAR / NLS_DATE_FORMAT) format */
    public static final Format CANONICAL_SQL_DATE_FORMAT = new Format("YYYY-MM-DD");

    /** canonical timestamp, as an SQL (Oracle TO_CHAR / NLS_DATE_FORMAT) format */
    public static final Format CANONICAL_SQL_TIMESTAMP_FORMAT = new Format("YYYY-MM-DD-HH24.MI.SS");

    /** canonical date, as a java.text.SimpleDateFormat pattern */
    public static final Format CANONICAL_SQL_DATE_FORMAT_AS_JAVA = new Format("yyyy-MM-dd");

    /** canonical timestamp, as a java.text.SimpleDateFormat pattern */
    public static final Format CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA = new Format("yyyy-MM-dd-HH.mm.ss");

    /** the value a user enters for "now" */
    public static final String CURRENT_DATE_UI = "@SYSDATE";

    /**
     * @param value an edit or search value
     * @return true if the value stands for the current date ({@link #CURRENT_DATE_UI}, any case)
     */
    public static boolean isCurrentDateUI(String value)
    {
        return value != null && value.trim().equalsIgnoreCase(CURRENT_DATE_UI);
    }

    /**
     * @param isTimestamp true for a timestamp, false for a date (today)
     * @return the current date or time in canonical form
     */
    public static String getCurrentDateAsCanonical(boolean isTimestamp)
    {
        return formatDateAsCanonical(new Date(), isTimestamp);
    }

    /**
     * @param date        the date to format
     * @param isTimestamp true for the timestamp form, false for the date form
     * @return the date in canonical form
     */
    public static String formatDateAsCanonical(Date date, boolean isTimestamp)
    {
        Format format = isTimestamp ? CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA : CANONICAL_SQL_DATE_FORMAT_AS_JAVA;
        return new SimpleDateFormat(format.getFormat(), Locale.US).format(date);
    }

    /**
     * Parses a canonical date or timestamp. The time may also be written <code>HH:mm:ss</code> after a space
     * or a <code>T</code>, and may carry fractions of a second (as JDBC returns timestamps). A date alone is
     * accepted as a timestamp at midnight; a date with a time is accepted as a date, without its time.
     *
     * @param value       the text
     * @param isTimestamp true to keep the time, false to keep the day only
     * @return the date
     * @throws ParseException if the text is not a valid canonical date or timestamp
     */
    public static Date parseCanonicalDate(String value, boolean isTimestamp) throws ParseException
    {
        if (value == null)
        {
            throw new ParseException("No date", 0);
        }
        Matcher m = CANONICAL_PATTERN.matcher(value.trim());
        if (!m.matches())
        {
            throw new ParseException("'" + value + "' does not match the format "
                    + (isTimestamp ? CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA : CANONICAL_SQL_DATE_FORMAT_AS_JAVA)
                            .getFormat(), 0);
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setLenient(false);
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        if (m.group(4) != null && isTimestamp)
        {
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            cal.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            cal.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
            if (m.group(7) != null)
            {
                String millis = (m.group(7) + "00").substring(0, 3);
                cal.set(Calendar.MILLISECOND, Integer.parseInt(millis));
            }
        }
        try
        {
            return cal.getTime();
        }
        catch (IllegalArgumentException e)
        {
            throw new ParseException("'" + value + "' is not a valid date", 0);
        }
    }

    /**
     * Parses a date in a given format.
     *
     * @param value  the text
     * @param format the format
     * @param locale the locale of the text
     * @return the date
     * @throws DateFormatException if the text does not match the format
     */
    public static Date parse(String value, Format format, Locale locale) throws DateFormatException
    {
        if (value == null || format == null)
        {
            throw new DateFormatException("No date or no format");
        }
        SimpleDateFormat parser = new SimpleDateFormat(format.getFormat(), locale == null ? Locale.US : locale);
        parser.setLenient(false);
        try
        {
            return parser.parse(value);
        }
        catch (ParseException e)
        {
            throw new DateFormatException("'" + value + "' does not match the format " + format.getFormat());
        }
    }

    private static final Pattern CANONICAL_PATTERN = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[- T](\\d{1,2})[.:](\\d{1,2})[.:](\\d{1,2})(?:\\.(\\d{1,9}))?)?");
}
