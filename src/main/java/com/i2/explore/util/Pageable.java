package com.i2.explore.util;

import java.io.IOException;

/**
 * A sequence of text lines read a page at a time. Pages are numbered from 1; there is always at least one
 * page (empty if there are no lines). Subclasses say how many lines there are and read a run of them.
 */
public abstract class Pageable
{
    /**
     * @param pageSize the number of lines of a page (at least 1)
     */
    protected Pageable(int pageSize)
    {
        _pageSize = Math.max(1, pageSize);
    }

    /** @return the number of lines */
    public abstract int getLineCount();

    /**
     * Reads lines.
     *
     * @param firstLine the index of the first line, from 0
     * @param count     the number of lines to read
     * @return the lines (fewer if the end is reached)
     * @throws IOException if the lines cannot be read
     */
    public abstract String[] getLines(int firstLine, int count) throws IOException;

    /**
     * Brings the line count up to date before a page is read; nothing by default.
     *
     * @throws IOException if the source cannot be read
     */
    protected void refresh() throws IOException
    {
    }

    /** @return the number of lines of a page */
    public int getPageSize()
    {
        return _pageSize;
    }

    /**
     * Changes the page size, keeping the first line of the current page on the current page.
     *
     * @param pageSize the number of lines of a page (at least 1)
     * @throws IOException if the source cannot be read
     */
    public void setPageSize(int pageSize) throws IOException
    {
        refresh();
        int firstLine = (_curPage - 1) * _pageSize;
        _pageSize = Math.max(1, pageSize);
        _curPage = Math.min(firstLine / _pageSize + 1, getPageCount());
    }

    /** @return the number of pages (at least 1) */
    public int getPageCount()
    {
        int lines = getLineCount();
        return Math.max(1, (lines + _pageSize - 1) / _pageSize);
    }

    /** @return the number of the page last read (1 before any page is read) */
    public int getCurrentPageNumber()
    {
        return _curPage;
    }

    /** @return the lines of the first page */
    public String[] getFirstPage() throws IOException
    {
        refresh();
        _curPage = 1;
        return readPage();
    }

    /** @return the lines of the last page */
    public String[] getLastPage() throws IOException
    {
        refresh();
        _curPage = getPageCount();
        return readPage();
    }

    /** @return the lines of the page after the current one (the last page stays the last) */
    public String[] getNextPage() throws IOException
    {
        refresh();
        _curPage = Math.min(_curPage + 1, getPageCount());
        return readPage();
    }

    /** @return the lines of the page before the current one (the first page stays the first) */
    public String[] getPreviousPage() throws IOException
    {
        refresh();
        _curPage = Math.max(1, Math.min(_curPage - 1, getPageCount()));
        return readPage();
    }

    private String[] readPage() throws IOException
    {
        return getLines((_curPage - 1) * _pageSize, _pageSize);
    }

    protected int _pageSize;
    protected int _curPage = 1;
}
