package com.i2.explore.jaguar.common.adminutil;

import com.i2.explore.xdapi.XDException;

/**
 * The entries of one day of one or more log files, read a page at a time. An entry begins with its date
 * ({@link LogFilePtr#DATEFORMAT}); the lines without a date that follow it (stack traces, multi-line
 * messages) belong to it.
 */
public class FilteredLogFile extends LogFile
{
    /**
     * @param paths      the log files
     * @param filterDate the day, formatted with {@link LogFilePtr#DATEFORMAT}
     * @throws XDException if a file cannot be read
     */
    public FilteredLogFile(String[] paths, String filterDate) throws XDException
    {
        super(paths);
        // the constructor above checked and read the files before the filter was known: read them again
        _filterDate = filterDate;
        refresh();
    }

    /**
     * Reads the files again, keeping the entries of the day.
     */
    public synchronized void refresh()
    {
        _inDay = false;
        super.refresh();
    }

    /** @return the day whose entries are shown */
    public String getCurrentFilterDate()
    {
        return _filterDate;
    }

    protected boolean accept(String line)
    {
        if (_filterDate == null)
        {
            return false;
        }
        if (startsWithDate(line))
        {
            _inDay = line.startsWith(_filterDate);
        }
        return _inDay;
    }

    // a line begins an entry when it begins with a date like 2024-01-31
    private static boolean startsWithDate(String line)
    {
        if (line.length() < DATE_PATTERN.length())
        {
            return false;
        }
        for (int i = 0; i < DATE_PATTERN.length(); i++)
        {
            char ch = line.charAt(i);
            boolean isDigit = ch >= '0' && ch <= '9';
            if ((DATE_PATTERN.charAt(i) == 'd') != isDigit)
            {
                return false;
            }
        }
        return true;
    }

    private static final String DATE_PATTERN = "dddd-dd-dd";

    private String _filterDate;
    private boolean _inDay = false;
}
