package com.i2.explore.jaguar.common.serveriface;

import java.sql.SQLException;

/**
 * Thrown when a database operation fails. Keeps the SQL exception of the database, if any, and a
 * message for developers (the database's own error).
 */
public class DBException extends DataLoadException
{
    private static final long serialVersionUID = 1L;

    public DBException(String message)
    {
        super(message);
    }

    public DBException(Exception cause)
    {
        super(cause);
        setDevMsg(cause);
    }

    public DBException(Exception cause, String message)
    {
        super(cause, message);
        setDevMsg(cause);
    }

    /** @return the technical detail of the error (the database error when there is one) */
    public String getDevMsg()
    {
        return (_devMsg != null) ? _devMsg : getMessage();
    }

    /**
     * Keeps the SQL exception this exception stands for.
     */
    public void saveSQLException(SQLException e)
    {
        _savedSQLException = e;
    }

    /** @return the SQL exception kept, or null */
    public SQLException getSavedSQLException()
    {
        return _savedSQLException;
    }

    /**
     * Makes this exception show where the SQL exception happened, and the database error as its
     * developer message (for an exception made by class name, without a cause).
     */
    public void setThisStackTraceString(SQLException e)
    {
        setStackTrace(e.getStackTrace());
        setDevMsg(e);
    }

    private void setDevMsg(Exception cause)
    {
        if (cause instanceof SQLException)
        {
            SQLException se = (SQLException) cause;
            _devMsg = "SQL error " + se.getErrorCode() + " (SQLSTATE " + se.getSQLState() + "): " + se.getMessage();
        }
        else if (cause != null)
        {
            _devMsg = cause.toString();
        }
    }

    /**
     * Thrown when the bottom class of a record cannot be found.
     */
    public static class BottomClassNotFoundException extends DBException
    {
        private static final long serialVersionUID = 1L;

        public BottomClassNotFoundException(String recordId)
        {
            super("No bottom class found for record " + recordId);
        }
    }

    /**
     * Thrown when a database request was cancelled by the user.
     */
    public static class RequestCancelledException extends DBException
    {
        private static final long serialVersionUID = 1L;

        public RequestCancelledException()
        {
            super("The database request was cancelled");
        }
    }

    private String _devMsg;
    private SQLException _savedSQLException;
}
