package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.adminutil.FilteredLogFile;
import com.i2.explore.jaguar.common.adminutil.LogFile;
import com.i2.explore.jaguar.common.adminutil.LogFilePtr;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.ServerLogException;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.ejbintf.EJBInValidPathException;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLogFileTypeENC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * Encapsulates a server log file viewing service for the error, debug
 * and access logs.
 * </p>
 */

public class ServerLogService
{
    public ServerLogService (String serverLogDir)
    throws EJBInValidPathException
    {
        // The directory is checked once here; later listings assume it still exists.
        if (serverLogDir == null || serverLogDir.equals(""))
        {
            throw new EJBInValidPathException("ServerLog Directory not specified");
        }
        _serverLogDir = serverLogDir;
        File dir = new File(_serverLogDir);

        if (!dir.exists())
        {
            throw new EJBInValidPathException(dir);
        }
        if (!dir.isDirectory())
        {
            throw new EJBInValidPathException(dir);
        }
    }

    /**
     * Initializes the service with the given log type, favourite page size
     * and filter date
     *
     * @param logFileTypeENC the enum object indicating log file type
     *                         (See
     *                         {@link com.i2.explore.xdapi.XDLogFileTypeENC}
     *                         for the possible values of logFileTypeENC.)
     * @param pageSize         the favourite page size
     * @param filterDate       the date to be used as the filter,
     *                         can be null.
     *
     * @return the status of initialization.
     * @throws ConfigException           if any problem in creating
     *                                   FilteredFilePointer
     *                                   ({@link com.i2.explore.jaguar.common.adminutil.FilteredLogFile)}
     */
    public boolean initialize (XDLogFileTypeENC logFileTypeENC, int pageSize, Date filterDate)
    throws ConfigException
    {
        // A null type or a page size below 1 returns false and leaves the current pointers and log
        // type unchanged.
        if (logFileTypeENC != null && pageSize > 0)
        {
            String filterStr = null;

            if (filterDate != null)
            {
                //creating String based on the the given date to use to identify
                //entries of interest.
                SimpleDateFormat formatter = new SimpleDateFormat(LogFilePtr.DATEFORMAT.getFormat(), Locale.US);
                filterStr = formatter.format(filterDate);
            }
            return initializeCode(logFileTypeENC, pageSize, filterStr);
        }
        return false;
    }
	
	/**
	 * function to clear server log files
     *
     * @throws ConfigException if any problem in file deletion.
	 */
    public boolean clearLogFiles()
    throws ConfigException
    {
        // The open pointer is closed before ServerLog clears the log of this type; endService
        // always returns true, so this never returns false.
        if (!endService())
        {
            return false;
        }
        boolean bStatus = deleteFiles();
        return bStatus;
    }	
	/**
	 * Returns the log type of this service
     *
     * @return the log type enum
	 */
    public XDLogFileTypeENC getLogFileType ()
    {
        return _logFileTypeENC;
    }
	
	/**
	 * returns a Vector with log file contents
     *
     * @throws ConfigException if any problem occurs during file reading
     *
     * @return the log file contents as a Vector of String objects
	 */
    public Vector getContents (XDLogFileTypeENC type)
    throws ConfigException
    {
        String filePath = getFilePath(type);
        Vector contents = null;
        BufferedReader bufRd = null;

        try
        {
            File fd = new File(filePath);
            // No charset is given, so the platform default is used, and the whole file is held in
            // memory.
            bufRd = new BufferedReader(new InputStreamReader(new FileInputStream(fd)));
            String line = null;

            contents = new Vector();
            while((line=bufRd.readLine()) != null)
            {
                contents.addElement(line);
            }
        }
        catch(IOException ioe)
        {
            throw new ConfigException(ioe.getMessage());
        }
        finally
        {
            // Close errors are ignored because the contents have already been read.
            if (bufRd != null)
            {
                try
                {
                    bufRd.close();
                }
                catch(IOException ioe)
                {
                    //ignore
                }
            }
        }
        return contents;
    }

	/**
	 * function to close service - call this before giving up the service
     *
     * @return the close status
	 */
    public synchronized boolean endService ()
    {
        // After initializeCode at most one pointer is set, so closing the first non-null one ends
        // the service; a second call does nothing.
        if (_filteredLogFP != null)
        {
            _filteredLogFP.close();
            _filteredLogFP = null;
        }
        else if (_logFP != null)
        {
            _logFP.close();
            _logFP = null;
        }
        return true;
    }

	/**
	 * returns last page of file
     *
     * @return Vector the vector object with the text of last page lines
	 */
    public Vector getLastPage ()
    {
        if (_logFP != null)
        {
            // Moving the current page to the end first makes later getPreviousPage calls step back
            // from the last page.
            _logFP.setCurPageNum(_logFP.getPageCount());
            return _logFP.getLastPage();
        }
        else if (_filteredLogFP != null)
        {
            _filteredLogFP.setCurPageNum(_filteredLogFP.getPageCount());
            return _filteredLogFP.getLastPage();
        }
        return null;
    }
    
    /**
	 * returns first page of file
     *
     * @return the vector object with the text of first page lines.
	 */
    public Vector getFirstPage ()
    {
        if (_logFP != null)
        {
            return _logFP.getFirstPage();
        }
        else if (_filteredLogFP != null)
        {
            return _filteredLogFP.getFirstPage();
        }
        return null;
    }
    
	/**
	 * returns NEXT page - appropriate has to be set by UI
     *
     * @return the vector object with the text of next page lines.
	 */
    public Vector getNextPage ()
    {
        if (_logFP != null)
        {
            return _logFP.getNextPage();
        }
        else if (_filteredLogFP != null)
        {
            return _filteredLogFP.getNextPage();
        }
        return null;
    }
    
    /**
	 * returns PREVIOUS page - appropriate has to be set by UI
     *
     * @return the vector object with the text of previous page lines.
	 */
    public Vector getPreviousPage ()
    {
        if (_logFP != null)
        {
            return _logFP.getPreviousPage();
        }
        else if (_filteredLogFP != null)
        {
            return _filteredLogFP.getPreviousPage();
        }
        return null;
    }
    
    /**
	 * used to set page size
	 *
     * @param pageSize the page size thats used to enable service to read data in _pageSize number of lines.
	 */
    public synchronized void setPageSize (int pageSize)
    {
        if (_filteredLogFP != null)
        {
            // The pointer is refreshed so the page count matches the new size, then moved to the
            // last page, as in initializeCode.
            _filteredLogFP.setPageSize(pageSize);
            _filteredLogFP.refresh();
            _filteredLogFP.setCurPageNum(_filteredLogFP.getPageCount());
        }
        else if (_logFP != null)
        {
            _logFP.setPageSize(pageSize);
            _logFP.refresh();
            _logFP.setCurPageNum(_logFP.getPageCount());
        }
    }
    
    /**
	 * returns the current page size
	 *
     * @return the current page size thats used to read data.
	 */
    public int getPageSize ()
    {
        // Before initialize or after endService both pointers are null, and this throws
        // NullPointerException; getPageCount and getCurPageNum behave the same.
        if (_filteredLogFP != null)
        {
            return _filteredLogFP.getPageSize();
        }
        return _logFP.getPageSize();
    }
    
    /**
	 * returns the page count
	 *
     * @return the page count.
	 */
    public int getPageCount ()
    {
        if (_filteredLogFP != null)
        {
            return _filteredLogFP.getPageCount();
        }
        return _logFP.getPageCount();
    }
    
    /**
	 * returns the current filter date (if any).
	 * null if no filter date.
	 *
     * @return the current filter date.
	 */
    public Date getCurrentFilterDate ()
    {
        if (_filteredLogFP != null)
        {
            String strDate = _filteredLogFP.getCurrentFilterDate();
            Date dateObj = null;
            try
            {
                // A date string that fails to parse yields null, the same result as having no
                // filter.
                dateObj = DateUtils.parse(strDate, LogFilePtr.DATEFORMAT, Locale.US);
            }
            catch(DateUtils.DateFormatException dfe)
            {
                //ignore
            }
            return dateObj;
        }
        return null;
    }
	/**
	 * returns the current page number - 1 = first page, 2 = 2nd page, and so on.
	 *
     * @return the current page number.
	 */
    public int getCurPageNum ()
    {
        if (_filteredLogFP != null)
        {
            return _filteredLogFP.getCurPageNum();
        }
        return _logFP.getCurPageNum();
    }
	
	/**
	 * creates the file pointer for the given log type (filtered when a
	 * 10 character filter date is given) and positions it at the last page.
     *
     * @param logFileTypeENC
     *
     * @return boolean the logFile initialization status.
	 */
    protected synchronized boolean initializeCode (XDLogFileTypeENC logFileTypeENC, int iPgSize, String filter)
    throws ConfigException
    {
        _logFileTypeENC = logFileTypeENC;

        // A filter date only counts when it is exactly 10 characters, the length the date format
        // in initialize is expected to produce; any other filter falls through to the else branch.
        if (filter != null && filter.length() == 10)
        {
            createFilePointer(filter);
            if (_filteredLogFP == null)
            {
                return false;
            }
            // -1 selects the default of 500 lines per page; initialize never passes it because it
            // rejects sizes below 1.
            if (iPgSize == -1)
            {
                iPgSize = 500;
            }
            _filteredLogFP.setPageSize(iPgSize);
            _filteredLogFP.refresh();
            // The view starts at the last page, the end of the log.
            _filteredLogFP.setCurPageNum(_filteredLogFP.getPageCount());
            // Only one pointer is kept, so the page methods, which test _logFP first, and
            // endService, which tests _filteredLogFP first, reach the same one.
            _logFP = null;
        }
        else
        {
            createFilePointer(filter);
            if (_logFP == null)
            {
                return false;
            }
            if (iPgSize == -1)
            {
                iPgSize = 500;
            }
            _logFP.setPageSize(iPgSize);
            _logFP.refresh();
            _logFP.setCurPageNum(_logFP.getPageCount());
            _filteredLogFP = null;
        }
        return true;
    }
    
    private void createFilePointer (String filter) throws ConfigException
    {
        String[] fileNames = null;
        try
        {
            // Any type other than ERROR or DEBUG reads the access logs, and this needs
            // _logFileTypeENC set first.
            if (_logFileTypeENC.equals(XDLogFileTypeENC.ERROR))
            {
                fileNames = getErrorLogPaths();
            }
            else if (_logFileTypeENC.equals(XDLogFileTypeENC.DEBUG))
            {
                fileNames = getDebugLogPaths();
            }
            else
            {
                fileNames = getAccessLogPaths();
            }

            if (filter != null)
            {
                _filteredLogFP = new FilteredLogFile(fileNames, filter);
            }
            else
            {
                _logFP = new LogFile(fileNames);
            }
        }
        catch(XDException xde)
        {
            ServerLog.errorLog(xde.toString());
        }
    }
    
    private boolean deleteFiles()
    throws ConfigException 
    {
        // Needs initialize to have set the log type first; with a null type this throws
        // NullPointerException.
        String logType = _logFileTypeENC.toString();
        try
        {
            ServerLog.clearLogFile(logType);
            return true;
        }
        catch(ServerLogException se)
        {
            throw new ConfigException(se.getMessage());
        }
    }
    
    String[] getAccessLogPaths ()
    {
        return getPaths("access.log");
    }
    
    String[] getDebugLogPaths ()
    {
        return getPaths("debug.log");
    }
    
    String[] getErrorLogPaths ()
    {
        return getPaths("error.log");
    }

    public String getFilePath (XDLogFileTypeENC logfileType) throws ConfigException
    {
        String[] fileNames = null;
        if (logfileType.equals(XDLogFileTypeENC.ERROR))
        {
            fileNames = getErrorLogPaths();
        }
        else if (logfileType.equals(XDLogFileTypeENC.DEBUG))
        {
            fileNames = getDebugLogPaths();
        }
        else
        {
            fileNames = getAccessLogPaths();
        }

        // Exactly one matching file is required; several logs ending in the same suffix cause a
        // ConfigException.
        if (fileNames == null || fileNames.length > 1)
        {
            throw new ConfigException("Multiple files of type- '" +logfileType+ "' found" );
        }
        else if (fileNames.length == 0)
        {
            throw new ConfigException("No file of type- '" +logfileType+ "' found" );
        }
        else
        {
            return fileNames[0];
        }
    }

    private String[] getPaths (final String suffix)
    {

        File dir = new File(_serverLogDir);
        final String[] fileNames = dir.list(new FilenameFilter()
        {
          public boolean accept (File file, String name)
          {
              // Accepts names that start with "app" and end with the suffix, for example
              // "app_error.log" for "error.log".
              return  ((name.startsWith("app")) && (name.endsWith(suffix))) ;
          }
        });
        // Sorting by name gives the log file pointers a fixed file order, whatever order the
        // directory listing returns.
        String[] fileNames1 = StringUtils.sort(fileNames);
        String[] paths = new String[fileNames1.length];

        for (int i = 0; i < fileNames1.length; i ++)
        {
            // Absolute paths let readers open the files without relying on the working directory.
            paths[i] = new File(dir, fileNames1[i]).getAbsolutePath();
        }
        return paths;
    }
    
    /**
     * After initializeCode at most one of these is non-null; it says whether the service is
     * filtered by date.
     */
    private FilteredLogFile _filteredLogFP = null;
    private LogFile _logFP = null;
    protected XDLogFileTypeENC _logFileTypeENC = null;
    
    protected String _serverLogDir = null;
}
