package com.i2.explore.jaguar.common.adminutil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Finds the lines of a log file written on one day, while the file is indexed
 * ({@link com.i2.explore.util.PageableReadOnlyFile}). An entry begins with its date
 * ({@link LogFilePtr#DATEFORMAT}); a line without a date (a stack trace, a multi-line message) belongs to
 * the entry above it.
 */
public class DatedLogRecorder
{
    /**
     * @param day the day whose lines are wanted (its time is ignored)
     */
    public DatedLogRecorder(Date day)
    {
        _day = getTimelessDate(day);
    }

    /**
     * Tells the recorder of a line of the file, in file order.
     *
     * @param lineNumber the index of the line, from 0
     * @param text       the line, or its beginning
     */
    public void record(int lineNumber, String text)
    {
        if (text != null && text.length() >= DATE_LENGTH)
        {
            Date lineDate = parseDate(text.substring(0, DATE_LENGTH));
            if (lineDate != null)
            {
                _inDay = lineDate.equals(_day);
            }
        }
        if (_inDay)
        {
            if (_firstLine < 0)
            {
                _firstLine = lineNumber;
            }
            _lastLine = lineNumber;
        }
    }

    /**
     * Forgets the lines recorded (the file is indexed again from its start).
     */
    public void reset()
    {
        _firstLine = -1;
        _lastLine = -1;
        _inDay = false;
    }

    /**
     * @return the day (at midnight) to the {@link LineRange} of its lines, empty if the file has none
     */
    public Hashtable getDateMap()
    {
        Hashtable map = new Hashtable();
        if (_firstLine >= 0)
        {
            map.put(_day, new LineRange(_firstLine, _lastLine));
        }
        return map;
    }

    private static Date parseDate(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (!(Character.isDigit(ch) || ch == '-'))
            {
                return null;
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(LogFilePtr.DATEFORMAT.getFormat(), Locale.US);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(text, pos);
        return (date == null || pos.getIndex() != text.length()) ? null : getTimelessDate(date);
    }

    private static Date getTimelessDate(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();
        cal.set(year, month, day);
        return cal.getTime();
    }

    private static final int DATE_LENGTH = 10;

    private Date _day;
    private boolean _inDay = false;
    private int _firstLine = -1;
    private int _lastLine = -1;
}
