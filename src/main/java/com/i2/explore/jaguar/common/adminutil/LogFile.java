package com.i2.explore.jaguar.common.adminutil;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.xdapi.XDException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The lines of one or more log files, in the order given, read a page at a time. The lines are read when
 * the object is made and again on {@link #refresh()}. Pages are numbered from 1; there is always at least
 * one page.
 */
public class LogFile
{
    /**
     * @param paths the log files
     * @throws XDException if a file cannot be read
     */
    public LogFile(String[] paths) throws XDException
    {
        if (paths == null || paths.length == 0)
        {
            throw new XDException("No log file given");
        }
        _paths = paths;
        try
        {
            _lines = readLines();
        }
        catch (IOException e)
        {
            throw new XDException(e, "Cannot read log file: " + e.getMessage());
        }
    }

    /**
     * Reads the files again.
     */
    public synchronized void refresh()
    {
        try
        {
            _lines = readLines();
            _curPage = Math.min(_curPage, getPageCount());
        }
        catch (IOException e)
        {
            ServerLog.errorLog("Cannot read log file: " + e.getMessage());
        }
    }

    /**
     * Releases the lines read.
     */
    public synchronized void close()
    {
        _lines = new Vector();
        _curPage = 1;
    }

    public int getPageSize()
    {
        return _pageSize;
    }

    /**
     * @param pageSize the number of lines of a page (at least 1)
     */
    public synchronized void setPageSize(int pageSize)
    {
        _pageSize = Math.max(1, pageSize);
        _curPage = Math.min(_curPage, getPageCount());
    }

    /** @return the number of pages (at least 1) */
    public synchronized int getPageCount()
    {
        return Math.max(1, (_lines.size() + _pageSize - 1) / _pageSize);
    }

    /** @return the current page number, from 1 */
    public int getCurPageNum()
    {
        return _curPage;
    }

    /**
     * @param pageNum the new current page, kept between 1 and the page count
     */
    public synchronized void setCurPageNum(int pageNum)
    {
        _curPage = Math.max(1, Math.min(pageNum, getPageCount()));
    }

    public synchronized Vector getFirstPage()
    {
        _curPage = 1;
        return getPage();
    }

    public synchronized Vector getLastPage()
    {
        _curPage = getPageCount();
        return getPage();
    }

    /** @return the page after the current one (the last page stays the last) */
    public synchronized Vector getNextPage()
    {
        setCurPageNum(_curPage + 1);
        return getPage();
    }

    /** @return the page before the current one (the first page stays the first) */
    public synchronized Vector getPreviousPage()
    {
        setCurPageNum(_curPage - 1);
        return getPage();
    }

    /**
     * Tells whether a line of the files is shown; all are, unless a subclass filters them.
     *
     * @param line a line of a file
     * @return true to show the line
     */
    protected boolean accept(String line)
    {
        return true;
    }

    private Vector getPage()
    {
        int first = (_curPage - 1) * _pageSize;
        int last = Math.min(_lines.size(), first + _pageSize);
        Vector page = new Vector();
        for (int i = first; i < last; i++)
        {
            page.addElement(_lines.elementAt(i));
        }
        return page;
    }

    private Vector readLines() throws IOException
    {
        Vector lines = new Vector();
        for (int i = 0; i < _paths.length; i++)
        {
            BufferedReader reader = new BufferedReader(new FileReader(new File(_paths[i])));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    if (accept(line))
                    {
                        lines.addElement(line);
                    }
                }
            }
            finally
            {
                reader.close();
            }
        }
        return lines;
    }

    /** the page size used until another is set */
    public static final int DEFAULT_PAGE_SIZE = 500;

    private String[] _paths;
    private Vector _lines;
    private int _pageSize = DEFAULT_PAGE_SIZE;
    private int _curPage = 1;
}
