package com.i2.explore.util;

import com.i2.explore.jaguar.common.adminutil.DatedLogRecorder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * A text file read a page at a time, without loading it: the start and end of every line are indexed once,
 * and the index grows when the file does (a log still being written). A file that shrank (cleared or
 * backed up) is indexed again. An optional {@link DatedLogRecorder} is told of every line indexed.
 */
public class PageableReadOnlyFile extends Pageable
{
    /**
     * @param file     the file
     * @param pageSize the number of lines of a page
     * @throws IOException if the file cannot be read
     */
    public PageableReadOnlyFile(File file, int pageSize) throws IOException
    {
        this(file, pageSize, null);
    }

    /**
     * @param file     the file
     * @param pageSize the number of lines of a page
     * @param recorder told of every line indexed (may be null)
     * @throws IOException if the file cannot be read
     */
    public PageableReadOnlyFile(File file, int pageSize, DatedLogRecorder recorder) throws IOException
    {
        super(pageSize);
        if (!file.isFile())
        {
            throw new FileNotFoundException(file.getPath() + " is not a readable file");
        }
        _file = file;
        _recorder = recorder;
        refresh();
    }

    public int getLineCount()
    {
        return (_pendingStart < _scanned) ? _lineCount + 1 : _lineCount;
    }

    public synchronized String[] getLines(int firstLine, int count) throws IOException
    {
        int total = getLineCount();
        int first = Math.max(0, firstLine);
        int last = Math.min(total, first + Math.max(0, count));
        if (first >= last)
        {
            return new String[0];
        }
        String[] lines = new String[last - first];
        RandomAccessFile raf = new RandomAccessFile(_file, "r");
        try
        {
            for (int i = first; i < last; i++)
            {
                long start = (i < _lineCount) ? _starts[i] : _pendingStart;
                long end = (i < _lineCount) ? _ends[i] : _scanned;
                lines[i - first] = readText(raf, start, end);
            }
        }
        finally
        {
            raf.close();
        }
        return lines;
    }

    /**
     * Indexes the lines added since the last call.
     */
    protected synchronized void refresh() throws IOException
    {
        long length = _file.length();
        if (length < _scanned)
        {
            // the file was cleared or replaced: index it again
            _lineCount = 0;
            _scanned = 0;
            _pendingStart = 0;
            _prefixLength = 0;
            if (_recorder != null)
            {
                _recorder.reset();
            }
        }
        if (length == _scanned)
        {
            return;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(_file));
        try
        {
            long skipped = 0;
            while (skipped < _scanned)
            {
                long n = in.skip(_scanned - skipped);
                if (n <= 0)
                {
                    throw new IOException("Cannot position in " + _file);
                }
                skipped += n;
            }
            long pos = _scanned;
            int b;
            while (pos < length && (b = in.read()) != -1)
            {
                if (b == '\n')
                {
                    long end = pos;
                    if (pos > _pendingStart && _lastByte == '\r')
                    {
                        end = pos - 1;
                    }
                    addLine(_pendingStart, end);
                    _pendingStart = pos + 1;
                    _prefixLength = 0;
                }
                else if (_prefixLength < _prefix.length)
                {
                    _prefix[_prefixLength++] = (byte) b;
                }
                _lastByte = b;
                pos++;
            }
            _scanned = pos;
        }
        finally
        {
            in.close();
        }
    }

    private void addLine(long start, long end)
    {
        if (_lineCount == _starts.length)
        {
            long[] starts = new long[_lineCount * 2];
            long[] ends = new long[_lineCount * 2];
            System.arraycopy(_starts, 0, starts, 0, _lineCount);
            System.arraycopy(_ends, 0, ends, 0, _lineCount);
            _starts = starts;
            _ends = ends;
        }
        _starts[_lineCount] = start;
        _ends[_lineCount] = end;
        if (_recorder != null)
        {
            // the recorder sees the beginning of each line only (enough for a date)
            _recorder.record(_lineCount, new String(_prefix, 0, _prefixLength, Charset.defaultCharset()));
        }
        _lineCount++;
    }

    private static String readText(RandomAccessFile raf, long start, long end) throws IOException
    {
        byte[] bytes = new byte[(int) Math.max(0, end - start)];
        raf.seek(start);
        raf.readFully(bytes);
        return new String(bytes, Charset.defaultCharset());
    }

    private File _file;
    private DatedLogRecorder _recorder;

    /** start and end (exclusive, without the line break) of each complete line */
    private long[] _starts = new long[1024];
    private long[] _ends = new long[1024];
    private int _lineCount = 0;

    /** bytes indexed so far, and the start of the line not yet ended by a line break */
    private long _scanned = 0;
    private long _pendingStart = 0;
    private int _lastByte = -1;

    /** the first bytes of the line being indexed, for the recorder */
    private byte[] _prefix = new byte[64];
    private int _prefixLength = 0;
}
