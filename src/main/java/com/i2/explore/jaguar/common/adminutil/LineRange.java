package com.i2.explore.jaguar.common.adminutil;

/**
 * A run of lines of a file, from its first to its last line (indexes from 0, both included).
 */
public class LineRange
{
    public LineRange(int firstLine, int lastLine)
    {
        _firstLine = firstLine;
        _lastLine = lastLine;
    }

    public int getFirstLine()
    {
        return _firstLine;
    }

    /** @return the number of lines of the range */
    public int getLineCount()
    {
        return _lastLine - _firstLine + 1;
    }

    public String toString()
    {
        return "[" + _firstLine + ".." + _lastLine + "]";
    }

    private int _firstLine;
    private int _lastLine;
}
