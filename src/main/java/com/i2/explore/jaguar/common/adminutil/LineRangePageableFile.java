package com.i2.explore.jaguar.common.adminutil;

import com.i2.explore.util.Pageable;

import java.io.IOException;

/**
 * A run of lines of another pageable source, read a page at a time (the lines of one day of a log).
 */
public class LineRangePageableFile extends Pageable
{
    /**
     * @param range  the lines to show; null for none
     * @param source the lines, with the page size to use
     * @throws IOException if the source cannot be read
     */
    public LineRangePageableFile(LineRange range, Pageable source) throws IOException
    {
        super(source.getPageSize());
        _range = range;
        _source = source;
    }

    public int getLineCount()
    {
        return (_range == null) ? 0 : _range.getLineCount();
    }

    public String[] getLines(int firstLine, int count) throws IOException
    {
        if (_range == null)
        {
            return new String[0];
        }
        int first = Math.max(0, firstLine);
        int n = Math.min(count, getLineCount() - first);
        if (n <= 0)
        {
            return new String[0];
        }
        return _source.getLines(_range.getFirstLine() + first, n);
    }

    private LineRange _range;
    private Pageable _source;
}
