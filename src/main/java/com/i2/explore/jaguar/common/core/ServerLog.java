package com.i2.explore.jaguar.common.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The server logs: debug (<code>info</code>), error, access, recovery and user login, one file each
 * ({@link #setLogFileNames}). Each entry begins with its date and time,
 * <code>yyyy-MM-dd HH:mm:ss.SSS</code>, so that the log viewer can filter by day.
 * <p>
 * What is logged is chosen with the flags of {@link _show}, which callers test before logging, and which are
 * set from the server settings of the same names. Before the files are named, entries go to the console;
 * after, they also go to the console while {@link #_console} is set. On a cluster node (see
 * {@link #setClusterInfo}) the entries are also sent to the administration server's log queue.
 */
public class ServerLog
{
    private ServerLog()
    {
    }

    /**
     * The debug flags, set from the server settings ACCESS, BRIDGE, CUSTOM_FUNCTION_RELOADING, CFS, DB, EDIT,
     * ENTITY, ERROR, POOL, SQL and USERLOGIN. They are public static fields: the manager service sets them
     * by name and every caller tests them before logging.
     */
    public static class _show
    {
        /** timings of each request in the access log */
        public static boolean _access = false;
        /** the client bridge */
        public static boolean _bridge = false;
        /** reload the custom function classes on every edit (not only a log flag) */
        public static boolean _cfReloading = false;
        /** custom functions */
        public static boolean _cfs = false;
        /** database operations */
        public static boolean _db = false;
        /** edits */
        public static boolean _edit = false;
        /** entity (metamodel cache) loading */
        public static boolean _entity = false;
        /** details of errors */
        public static boolean _error = false;
        /** connection and session pooling */
        public static boolean _pool = false;
        /** SQL text and timings */
        public static boolean _sql = false;
        /** logins and password changes in the user login log */
        public static boolean _userlogin = false;
    }

    /** true to copy the entries to the console (setting CONSOLE) */
    public static boolean _console = true;

    /** set when the cluster's administration server announces that it runs */
    public static boolean _adminRunning = false;

    /**
     * Names the log files and opens them for appending. Until then entries go to the console.
     */
    public static synchronized void setLogFileNames(String accessLog, String errorLog, String debugLog,
            String recoveryLog, String userLoginLog)
    {
        String[] names = { accessLog, errorLog, debugLog, recoveryLog, userLoginLog };
        for (int i = 0; i < LOG_COUNT; i++)
        {
            closeWriter(i);
            _fileNames[i] = names[i];
        }
        if (isForwarding())
        {
            forwardLogFileNames();
        }
    }

    /**
     * Tells the log where it runs. Entries are sent to the administration server only on a node of a
     * cluster that has one.
     *
     * @param clusterMode        the server is part of a cluster
     * @param adminURL           the naming URL of the administration server
     * @param j2eeServer         the application server kind
     * @param isNode             this server is not the administration server
     * @param clusterAdminExists the cluster has an administration server
     */
    public static synchronized void setClusterInfo(boolean clusterMode, String adminURL, String j2eeServer,
            boolean isNode, boolean clusterAdminExists)
    {
        _clusterMode = clusterMode;
        _adminURL = adminURL;
        _j2eeServer = j2eeServer;
        _isNode = isNode;
        _clusterAdminExists = clusterAdminExists;
        _forwardFailed = false;
    }

    /**
     * Moves a log file to <code>&lt;path&gt;.old</code> (replacing an older one) and starts it empty.
     *
     * @param path the log file
     */
    public static synchronized void backup(String path)
    {
        for (int i = 0; i < LOG_COUNT; i++)
        {
            if (path.equals(_fileNames[i]))
            {
                closeWriter(i);
            }
        }
        File logFile = new File(path);
        if (logFile.exists())
        {
            File backupFile = new File(path + ".old");
            if (backupFile.exists())
            {
                backupFile.delete();
            }
            if (!logFile.renameTo(backupFile))
            {
                System.err.println("Cannot back up log file " + path);
            }
        }
        try
        {
            new FileWriter(logFile).close();
        }
        catch (IOException e)
        {
            System.err.println("Cannot create log file " + path + ": " + e.getMessage());
        }
    }

    /**
     * Empties a log file.
     *
     * @param logType the log: ACCESS, ERROR, DEBUG, RECOVERY or USERLOGIN (any case)
     * @throws ServerLogException if there is no such log or it cannot be emptied
     */
    public static synchronized void clearLogFile(String logType) throws ServerLogException
    {
        int log = -1;
        for (int i = 0; i < LOG_COUNT; i++)
        {
            if (LOG_TYPES[i].equalsIgnoreCase(logType))
            {
                log = i;
            }
        }
        if (log < 0)
        {
            throw new ServerLogException("Unknown log file type '" + logType + "'");
        }
        if (_fileNames[log] == null)
        {
            throw new ServerLogException("The " + LOG_TYPES[log] + " log file is not set");
        }
        closeWriter(log);
        try
        {
            new FileWriter(_fileNames[log]).close();
        }
        catch (IOException e)
        {
            throw new ServerLogException("Cannot clear " + _fileNames[log] + ": " + e.getMessage());
        }
    }

    /** @return the path of the recovery log, or null if it is not set */
    public static String getRecoveryLogFileName()
    {
        return _fileNames[RECOVERY_LOG];
    }

    /** Writes a message to the debug log. */
    public static void info(String message)
    {
        log(DEBUG_LOG, message);
    }

    /** Writes a message of a session to the debug log. */
    public static void info(long sessionId, String message)
    {
        log(DEBUG_LOG, "[" + sessionId + "] " + message);
    }

    /** Writes a tagged message to the debug log. */
    public static void info(String tag, String message)
    {
        log(DEBUG_LOG, tag + ": " + message);
    }

    /** Writes a tagged message of a session to the debug log. */
    public static void info(long sessionId, String tag, String message)
    {
        log(DEBUG_LOG, "[" + sessionId + "] " + tag + ": " + message);
    }

    /** Writes text to the debug log as it is, without date. */
    public static void rawMessage(String text)
    {
        write(DEBUG_LOG, text);
    }

    /** Writes a message to the error log. */
    public static void errorLog(String message)
    {
        log(ERROR_LOG, message);
    }

    /** Writes the stack trace of an exception to the error log. */
    public static void dumpStackTrace(Throwable e)
    {
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        e.printStackTrace(writer);
        writer.flush();
        String text = trace.toString();
        while (text.endsWith("\n") || text.endsWith("\r"))
        {
            text = text.substring(0, text.length() - 1);
        }
        log(ERROR_LOG, text);
    }

    /** Writes a message of a session to the access log. */
    public static void accessLog(long sessionId, String message)
    {
        log(ACCESS_LOG, "[" + sessionId + "] " + message);
    }

    /** Writes a block of recovery statements, after a line with the date, to the recovery log. */
    public static void recoveryLog(String text)
    {
        String block = (text == null) ? "" : text;
        write(RECOVERY_LOG, stamp() + StringUtils.NEWLINE + block + (block.endsWith("\n") ? "" : StringUtils.NEWLINE));
    }

    /** Writes a message to the user login log, when the USERLOGIN flag is set. */
    public static void userLoginLog(String message)
    {
        if (_show._userlogin)
        {
            log(USERLOGIN_LOG, message);
        }
    }

    /**
     * Writes text to a log as it is (the print writers of the logs use this).
     *
     * @param log  one of the *_LOG numbers
     * @param text the text
     */
    static void write(int log, String text)
    {
        if (text == null)
        {
            return;
        }
        synchronized (ServerLog.class)
        {
            PrintWriter writer = getWriter(log);
            if (writer != null)
            {
                writer.print(text);
                writer.flush();
            }
            if (writer == null || _console)
            {
                PrintStream console = (log == ERROR_LOG) ? System.err : System.out;
                console.print(text);
                console.flush();
            }
            if (isForwarding())
            {
                forward(JMS_TYPES[log], text);
            }
        }
    }

    private static void log(int log, String message)
    {
        write(log, stamp() + " " + message + StringUtils.NEWLINE);
    }

    private static synchronized String stamp()
    {
        return STAMP_FORMAT.format(new Date());
    }

    private static PrintWriter getWriter(int log)
    {
        if (_writers[log] == null && _fileNames[log] != null)
        {
            try
            {
                _writers[log] = new PrintWriter(new FileWriter(_fileNames[log], true));
            }
            catch (IOException e)
            {
                System.err.println("Cannot open log file " + _fileNames[log] + ": " + e.getMessage());
                _fileNames[log] = null;
            }
        }
        return _writers[log];
    }

    private static void closeWriter(int log)
    {
        if (_writers[log] != null)
        {
            _writers[log].close();
            _writers[log] = null;
        }
    }

    /**
     * Collects what a print writer writes and hands it to a log, as it is, on each flush.
     */
    static class LogWriter extends Writer
    {
        LogWriter(int log)
        {
            _log = log;
        }

        public void write(char[] chars, int offset, int length)
        {
            synchronized (_buffer)
            {
                _buffer.append(chars, offset, length);
            }
        }

        public void flush()
        {
            String text;
            synchronized (_buffer)
            {
                text = _buffer.toString();
                _buffer.setLength(0);
            }
            if (text.length() > 0)
            {
                ServerLog.write(_log, text);
            }
        }

        public void close()
        {
            flush();
        }

        private final int _log;
        private final StringBuffer _buffer = new StringBuffer();
    }

    // ------------------------------------------------------------------
    // cluster node: entries go to the administration server's log queue as well (see EJBLogServiceHelper)

    private static boolean isForwarding()
    {
        return _clusterMode && _isNode && (_clusterAdminExists || _adminRunning) && !_forwardFailed;
    }

    private static void forwardLogFileNames()
    {
        try
        {
            ObjectMessage msg = getLogQueueSession().createObjectMessage();
            msg.setJMSType("LOGFILE_NAMES");
            msg.setStringProperty("AccessLogFileName", _fileNames[ACCESS_LOG]);
            msg.setStringProperty("DebugLogFileName", _fileNames[DEBUG_LOG]);
            msg.setStringProperty("ErrorLogFileName", _fileNames[ERROR_LOG]);
            msg.setStringProperty("RecoveryLogFileName", _fileNames[RECOVERY_LOG]);
            _logQueueSender.send(msg);
        }
        catch (JMSException | NamingException e)
        {
            stopForwarding(e);
        }
    }

    private static void forward(String jmsType, String text)
    {
        if (jmsType == null)
        {
            return;
        }
        try
        {
            ObjectMessage msg = getLogQueueSession().createObjectMessage(text);
            msg.setJMSType(jmsType);
            _logQueueSender.send(msg);
        }
        catch (JMSException | NamingException e)
        {
            stopForwarding(e);
        }
    }

    private static QueueSession getLogQueueSession() throws NamingException, JMSException
    {
        if (_logQueueSession == null)
        {
            Hashtable env = new Hashtable();
            if (_adminURL != null && _adminURL.length() > 0 && !_adminURL.startsWith("null://"))
            {
                env.put(Context.PROVIDER_URL, _adminURL);
            }
            Context ctx = new InitialContext(env);
            QueueConnectionFactory factory = (QueueConnectionFactory) ctx.lookup(LOG_QUEUE_FACTORY);
            Queue queue = (Queue) ctx.lookup(LOG_QUEUE);
            QueueConnection connection = factory.createQueueConnection();
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            _logQueueSender = session.createSender(queue);
            _logQueueConnection = connection;
            _logQueueSession = session;
        }
        return _logQueueSession;
    }

    // the entries stay in the local files; report once on the console
    private static void stopForwarding(Exception e)
    {
        _forwardFailed = true;
        System.err.println("Server log: cannot send log entries to the administration server at " + _adminURL
                + " (" + _j2eeServer + "): " + e);
        try
        {
            if (_logQueueConnection != null)
            {
                _logQueueConnection.close();
            }
        }
        catch (JMSException ce)
        {
            // already failing
        }
        _logQueueConnection = null;
        _logQueueSession = null;
        _logQueueSender = null;
    }

    static final int ACCESS_LOG = 0;
    static final int ERROR_LOG = 1;
    static final int DEBUG_LOG = 2;
    static final int RECOVERY_LOG = 3;
    static final int USERLOGIN_LOG = 4;
    private static final int LOG_COUNT = 5;

    private static final String[] LOG_TYPES = { "ACCESS", "ERROR", "DEBUG", "RECOVERY", "USERLOGIN" };

    /** message types of the administration server's log queue; the user login log is not sent */
    private static final String[] JMS_TYPES = { "ACCESS_MSG", "ERROR_MSG", "DEBUG_MSG", "RECOVERY_MSG", null };

    /** JNDI names of the administration server's log queue (see PseudoMdbs.properties) */
    private static final String LOG_QUEUE_FACTORY = "xjsQconnectionfactory";
    private static final String LOG_QUEUE = "xjslogqueue";

    private static final SimpleDateFormat STAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private static String[] _fileNames = new String[LOG_COUNT];
    private static PrintWriter[] _writers = new PrintWriter[LOG_COUNT];

    private static boolean _clusterMode = false;
    private static boolean _isNode = false;
    private static boolean _clusterAdminExists = false;
    private static String _adminURL;
    private static String _j2eeServer;

    private static boolean _forwardFailed = false;
    private static QueueConnection _logQueueConnection;
    private static QueueSession _logQueueSession;
    private static QueueSender _logQueueSender;
}
