/*
 * Receives JMS ObjectMessages and writes their string payloads to four log files: access, debug,
 * error and recovery. A LOGFILE_NAMES message must come first. It sets the four file names from
 * message properties, moves each existing file to ".old" and opens a PrintWriter for every log not
 * yet set up. The parallel arrays are indexed by the *_LOG constants. Text for a log whose writer
 * is null is dropped, which covers messages that arrive before setup, an empty name, or a failed
 * open.
 */
package com.i2.explore.jaguar.server.ejbimp.ejblogservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.xdapi.XDManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Writes log messages received as JMS messages to the server log files.
 */
public class EJBLogServiceHelper
{
	/**
	 * Private so that instances come only from getInstance.
	 */
	private EJBLogServiceHelper()
	{
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static EJBLogServiceHelper getInstance()
	{
		if(_ejbLogServiceHelper == null)
		{
			_ejbLogServiceHelper = new EJBLogServiceHelper();
		}
		return _ejbLogServiceHelper;
	}

	public void processMessage(Message msg) throws JMSException
	{
		String logStr = null;
		String jmsType = msg.getJMSType();
		// Every message is cast to ObjectMessage, so any other message type throws
		// ClassCastException.
		ObjectMessage objMsg = (ObjectMessage) msg;

		if(jmsType.equals("LOGFILE_NAMES"))
		{
			_logFileNames[ACCESS_LOG] = objMsg
					.getStringProperty("AccessLogFileName");
			_logFileNames[DEBUG_LOG] = objMsg
					.getStringProperty("DebugLogFileName");
			_logFileNames[ERROR_LOG] = objMsg
					.getStringProperty("ErrorLogFileName");
			_logFileNames[RECOVERY_LOG] = objMsg
					.getStringProperty("RecoveryLogFileName");

			for(int i = 0; i < LOG_COUNT; i++)
			{
				System.out.println(_logFileNames[i]);
				// Logs already set up are neither backed up nor reopened, so a later LOGFILE_NAMES
				// message changes the stored names but output still goes to the first files.
				if(_bInitFiles[i] == false)
				{
					// Backup runs before the open because the FileWriter in initializeFiles does
					// not append; without it the previous log contents would be lost.
					backup(_logFileNames[i]);
					initializeFiles(i);
				}
			}
			return;
		}

		// Payloads must be Strings; a JMS type other than the four below is read but written
		// nowhere.
		logStr = (String) objMsg.getObject();

		if(jmsType.equals("ACCESS_MSG"))
		{
			appendToLogFile(ACCESS_LOG, logStr);
		}
		else if(jmsType.equals("DEBUG_MSG"))
		{
			appendToLogFile(DEBUG_LOG, logStr);
		}
		else if(jmsType.equals("ERROR_MSG"))
		{
			appendToLogFile(ERROR_LOG, logStr);
		}
		else if(jmsType.equals("RECOVERY_MSG"))
		{
			appendToLogFile(RECOVERY_LOG, logStr);
		}
	}


	/**
	 * Synchronized so that each print and flush pair finishes before another message for any log
	 * starts.
	 */
	private synchronized void appendToLogFile(int fileId, String msg)
	{
		if(_prntWriters[fileId] == null)
		{
			// LOG file was not set or there is an error.
			return;
		}
		_prntWriters[fileId].print(msg);
		_prntWriters[fileId].flush();
	}


	/**
	 * An empty name marks the log as set up but leaves it without a writer, which disables it. An
	 * IOException leaves the flag false, so the next LOGFILE_NAMES message backs up the file and
	 * tries again.
	 */
	private void initializeFiles(int fileId)
	{
		try
		{
			if( !_bInitFiles[fileId])
			{
				if(_logFileNames[fileId].length() > 0)
				{
					_fileHandles[fileId] = new File(_logFileNames[fileId]);
					_fileWriters[fileId] = new FileWriter(_fileHandles[fileId]);
					_bufWriters[fileId] = new BufferedWriter(
							_fileWriters[fileId], BUFFER_SIZE);
					// Autoflush only acts on println, which is why appendToLogFile flushes
					// explicitly after print.
					_prntWriters[fileId] = new PrintWriter(
							_bufWriters[fileId], true);
					_prntWriters[fileId]
							.println("############# Explore Java Server version "
									+ XDManager.getMasterVersionWithPatchNumber()
									+ "##################");
					_prntWriters[fileId].flush();
				}
				_bInitFiles[fileId] = true;
			}
		}
		catch(IOException e)
		{
			consoleError("Attempted to create log file "
					+ _logFileNames[fileId] + ", got error: "
					+ StringUtils.NEWLINE + e);
		}
	}


	/*
	 * In the file system:
	 * 
	 * Back up file logFilePath by appending ".old" to it. On return,
	 * logFilePath is reset to empty for new logging.
	 */
	public void backup(String logFilePath)
	{
		// Whether or not the rename happens, the code below leaves an empty file at logFilePath.
		System.out.println("Inside the function, backing up file "
				+ logFilePath);

		File logFile = new File(logFilePath);
		if(logFile.exists())
		{
			// A file that cannot be written is not renamed, and the FileWriter below then fails
			// and prints an error.
			if( !logFile.canWrite())
			{
				System.err.println("Cannot open log file - no write Permission "
						+ logFilePath);
			}
			else
			{
				File backupFile = new File(logFilePath + ".old");
				if(backupFile.exists() == true)
				{
					// The old backup is deleted first because renameTo may fail when the target
					// already exists.
					backupFile.delete();
				}
				logFile.renameTo(backupFile);
			}
		}
		// Create the log file
		try
		{
			// Opening and closing a FileWriter creates the file, or truncates it if it is still
			// there.
			FileWriter fout = new FileWriter(logFile);
			fout.close();
		}
		catch(IOException e)
		{
			System.err.println("Cannot create log file " + logFilePath);
		}
		return;
	}


	private void consoleError(String msg)
	{
		if(ServerLog._console)
		{
			System.out.println(msg);
		}
	}


	// ////////////////////////////////////////////////////////////////

	private static EJBLogServiceHelper _ejbLogServiceHelper = null;

	private String[] _logFileNames = new String[LOG_COUNT];
	private boolean[] _bInitFiles = new boolean[LOG_COUNT];
	private File[] _fileHandles = new File[LOG_COUNT];
	private FileWriter[] _fileWriters = new FileWriter[LOG_COUNT];
	private BufferedWriter[] _bufWriters = new BufferedWriter[LOG_COUNT];
	private PrintWriter[] _prntWriters = new PrintWriter[LOG_COUNT];

	private static final int ACCESS_LOG = 0;
	private static final int DEBUG_LOG = 1;
	private static final int ERROR_LOG = 2;
	private static final int RECOVERY_LOG = 3;
	private static final int LOG_COUNT = 4;

	private static final int MAX_LINES_LOGFILE = 400;
	private static final int MAX_LINES_DEBUG_LOGFILE = 6000;
	/**
	 * Character buffer size given to each BufferedWriter.
	 */
	private static final int BUFFER_SIZE = 10000;

}
