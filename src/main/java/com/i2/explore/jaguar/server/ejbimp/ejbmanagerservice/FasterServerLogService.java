/*
 * Pages through one server log file, optionally limited to the lines of a single day, and returns
 * each page as a Vector of lines. initialize() must run first because it builds the Pageable that
 * all the paging and size methods call. endService() drops that object. Page methods log an
 * IOException and return null. A null array of lines from the Pageable becomes an empty Vector
 * instead.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.adminutil.DatedLogRecorder;
import com.i2.explore.jaguar.common.adminutil.LineRange;
import com.i2.explore.jaguar.common.adminutil.LineRangePageableFile;
import com.i2.explore.jaguar.common.adminutil.LogFilePtr;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.EJBInValidPathException;
import com.i2.explore.util.Pageable;
import com.i2.explore.util.PageableReadOnlyFile;
import com.i2.explore.xdapi.XDLogFileTypeENC;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class FasterServerLogService extends ServerLogService
{
  public static final int DEFAULT_PAGE_SIZE = 500;
  private long _startTime    ;
  /**
   * Set by initialize() and cleared by endService(); methods that dereference it throw
   * NullPointerException while it is null.
   */
  private Pageable _pageable ;
  /**
   * The requested day truncated to midnight, used as the key into the recorder's date map.
   */
  private Date _filterDate   ;

  public FasterServerLogService(String serverLogDir)
    throws EJBInValidPathException
  {
    super(serverLogDir) ;
  }

  public boolean endService()
  {
    // After this call, initialize() must run again before any paging method.
    _pageable = null ;
    return true ;
  }

  public int getCurPageNum()
  {
    int result = 0 ;

    // There is no null check, so this depends on a successful initialize().
    result = _pageable.getCurrentPageNumber() ;

    return result ;
  }

  public Date getCurrentFilterDate()
  {
    return _filterDate ;
  }

  public Vector getFirstPage()
  {
    Vector vec = null ;
    try
    {
      // Each page request moves the Pageable's position, and getCurPageNum() reports where it now
      // is.
      vec = convertArrayToVector(_pageable.getFirstPage()) ;
    }
    catch(IOException ioe)
    {
      ServerLog.errorLog(ioe.toString()) ;
    }
    return vec ;
  }

  public Vector getLastPage()
  {
    Vector vec = null ;
    try
    {
      vec = convertArrayToVector(_pageable.getLastPage()) ;
    }
    catch(IOException ioe)
    {
      ServerLog.errorLog(ioe.toString()) ;
    }
    return vec ;
  }

  public Vector getNextPage()
  {
    Vector vec = null ;
    try
    {
      vec = convertArrayToVector(_pageable.getNextPage()) ;
    }
    catch(IOException ioe)
    {
      ServerLog.errorLog(ioe.toString()) ;
    }
    return vec ;
  }

  public int getPageCount()
  {
    int result = 0 ;

    result = _pageable.getPageCount() ;

    return result ;
  }

  public int getPageSize()
  {
    int result = 0 ;

    result = _pageable.getPageSize() ;

    return result ;
  }

  public Vector getPreviousPage()
  {
    Vector vec = null ;
    try
    {
      vec = convertArrayToVector(_pageable.getPreviousPage()) ;
    }
    catch(IOException ioe)
    {
      ServerLog.errorLog(ioe.toString()) ;
    }
    return vec ;
  }

  public void setPageSize(int newSize)
  {
    try
    {
      _pageable.setPageSize(newSize) ;
    }
    catch(IOException ioe)
    {
      ServerLog.errorLog(ioe.toString()) ;
    }
  }

  // the first function to call in this series
  // returns false if no log file type or no positive page size is given
  public boolean initialize(XDLogFileTypeENC logFileTypeENC,
    int pageSize, Date filterDate) throws ConfigException
  {
    // A pageSize of 0 or below returns here, so the -1 default further down is never applied.
    if (logFileTypeENC == null || pageSize <= 0)
    {
      return false ;
    }
    String filterStr = null ;

    if (filterDate != null)
    {
      // The raw filterDate is formatted for the length check below, while the truncated copy is
      // kept for the map lookup.
      _filterDate = getTimelessDate(filterDate) ;
      SimpleDateFormat formatter =
        new SimpleDateFormat(LogFilePtr.DATEFORMAT.getFormat(), Locale.US) ;
      filterStr = formatter.format(filterDate) ;
    }
    _logFileTypeENC = logFileTypeENC ;
    String fileName = getFilePath(logFileTypeENC) ;
    File file = new File(fileName) ;

    int pgSize = pageSize ;

    if (pgSize == -1)
    {
      pgSize = DEFAULT_PAGE_SIZE ;
    }

    try
    {
      // The day-limited view is used only when the formatted date has exactly ten characters;
      // otherwise the whole file is paged.
      if (filterStr != null && filterStr.length() == 10) // date included
      {
        DatedLogRecorder dlr = new DatedLogRecorder(filterDate) ;
        Pageable prof = new PageableReadOnlyFile(file, pgSize, dlr) ;
        // The lookup runs after the file reader has been built with the recorder, and it uses the
        // midnight Date so that the key matches one whole day.
        LineRange lr = (LineRange) dlr.getDateMap().get(_filterDate) ;

        _pageable = new LineRangePageableFile(lr, prof) ;
      }
      else
      {
        _pageable = new PageableReadOnlyFile(file, pgSize) ;
      }
    }
    catch(IOException ioe)
    {
      ServerLog.errorLog(ioe.toString()) ;
      // The IOException is logged and then rethrown as a ConfigException that carries only its
      // message.
      throw new ConfigException(ioe.getMessage());
    }
    return true ;
  }

  private Date getTimelessDate(Date dt)
  {
    Calendar cal = Calendar.getInstance() ;

    cal.setTime(dt) ;
    int month = cal.get(Calendar.MONTH) ;
    int day = cal.get(Calendar.DAY_OF_MONTH) ;
    int year = cal.get(Calendar.YEAR) ;

    // Clearing resets the hour, minute, second and millisecond fields, so 3:45 PM on a given day
    // becomes midnight of that day in the default time zone.
    cal.clear() ;
    cal.set(Calendar.MONTH, month) ;
    cal.set(Calendar.DAY_OF_MONTH, day) ;
    cal.set(Calendar.YEAR, year) ;
    Date timelessDate = cal.getTime() ;

    return timelessDate ;
  }

  private Vector convertArrayToVector(String[] lines)
  {
    Vector result = null ;
    if (lines == null)
    {
      // A null array becomes an empty Vector, so callers can tell an empty page from an
      // IOException, which gives null.
      return new Vector() ;
    }
    List linesList = Arrays.asList(lines) ;

    result = new Vector(linesList) ;
    return result ;
  }
}
