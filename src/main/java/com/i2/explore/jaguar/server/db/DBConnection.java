package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.ServerLogPrintWriter;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.PreparedStatementInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.StoredProcParam;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.common.text.PasswordException;
import com.i2.explore.jaguar.common.tool.PrettyPrint;
import com.i2.explore.jaguar.common.tool.Timer;
import com.i2.explore.jaguar.server.db.data.DBRelatedItem;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.srmsecure.SRMSecureException;
import com.i2.explore.util.DateUtils;
import com.i2.explore.util.LocalizedMessage;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Description:
 * <p>
 * This class represent a connection and its main use is to abstract the DB
 * access classes from the driver specific code. In an attempt to be vendor
 * independendent, as much of the JDBC behavior is encapsulated within this
 * class. This class' methods are database queries.
 */
public class DBConnection {

	/**
	 * Lock that synchronizes cancel() with the code that closes or recreates
	 * statements.
	 */
	protected Integer _stmtLock = new Integer(1);

	protected ResultSet _rs;
	protected String _sql;
	protected int _rowNum = 0;
	protected long _startProcTime;
	protected Hashtable _adoptedStatements = new Hashtable();
	protected StmtRSCache _stmtRSCache;
	protected long _sqlTime = 0;
	protected DataSource _ds = null;
	protected boolean _requestInProgress = false;
	private String _trueWord = null;
	private String _falseWord = null;
	private CallableStatement _callableStmt = null;
	private boolean _useScrollableCursor = false;
	private boolean _isCancelCalled = false;
	// key used to decrypt the configured database password
	private static final String XJS_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tle" +
			"XQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT";

	// number of cached select statements on a dedicated connection
	public static final int NUM_OF_USER_STATEMENT_IN_CACHE = 5;

	public DBConnection(DBConfig dbconfig) {
		_dbconfig = dbconfig;
		_useScrollableCursor = Boolean.valueOf(_dbconfig._usescrollablecursor).booleanValue();
	}

	public DBConnection(DBConfig dbconfig, long sessionId, boolean isDedicated) {
		_dbconfig = dbconfig;
		_sessionId = sessionId;
		_isDedicated = isDedicated;
		_useScrollableCursor = Boolean.valueOf(_dbconfig._usescrollablecursor).booleanValue();
	}

	/**
	 * set the connection mode.
	 * 
	 * @param newMode String
	 * @param oldMode String
	 */
	public void setConnectionMode(String newMode, String oldMode) throws DBException {
		if (oldMode.equals(DacDefs.SHARED) && newMode.equals(DacDefs.DEDICATED)) {
			_isDedicated = true;
			markConnectionAsDedicated();
		} else {
			disconnect();
			_isDedicated = false;
		}
	}

	/**
	 * Transform the already existing connection into a dedicated connection.
	 * 
	 * @throws DBException
	 */
	public void markConnectionAsDedicated() throws DBException {
		try {
			if (ServerLog._show._db) {
				ServerLog.info(_sessionId, " connect(): Using Datasource ");
			}

			_con = getDataSource().getConnection();

			_con.setAutoCommit(false);

			if (useScrollableCursor()) {
				_qstmt = _con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				_estmt = _con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else {
				_qstmt = _con.createStatement();
				_estmt = _con.createStatement();
			}
			_stmtSelect.removeAllElements();

			if (isDedicated()) {
				for (int i = 0; i < NUM_OF_USER_STATEMENT_IN_CACHE; i++) {
					if (useScrollableCursor()) {
						_stmtSelect.addElement(_con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY));
					} else {
						_stmtSelect.addElement(_con.createStatement());
					}
				}
				_stmtRSCache = new StmtRSCache(_stmtSelect);
			} else {
				if (useScrollableCursor()) {
					_stmtSelect.addElement(_con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY));
				} else {
					_stmtSelect.addElement(_con.createStatement());
				}
			}

			setDB2TransactionIsolation();

			_stmtClosed = false;

		} catch (java.sql.SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * Connect to a database using the specified userid, password, db name and vendor
	 * name.
	 * 
	 * @throws DBException
	 * @throws PasswordException
	 */
	public void connect() throws DBException, PasswordException {
		try {
			if (_con == null) {
				if (isDedicated()) {
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, " connect(): Not using connection pool");
					}

					if (_dbconfig._connectionMode.equals(DacDefs.SHARED)) {
						if (ServerLog._show._db) {
							ServerLog.info(_sessionId, " connect(): Using Datasource ");
						}

						_con = getDataSource().getConnection();
					} else {
						String password = null;

						try {
							password = SRMSecure.decrypt(_dbconfig._password, XJS_KEY);
						} catch (SRMSecureException se) {
							throw new PasswordException(se, se.getMessage());
						}

						_con = DriverCreator.create(_dbconfig._vendor, _dbconfig._driverType, _dbconfig._driverImp,
								_dbconfig._dbname, _dbconfig._user, password);
					}
				} else {
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, " connect(): Using Datasource ");
					}

					_con = getDataSource().getConnection();
				}
			}

			_con.setAutoCommit(false);

			if (useScrollableCursor()) {
				_qstmt = _con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				_estmt = _con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else {
				_qstmt = _con.createStatement();
				_estmt = _con.createStatement();
			}
			_stmtSelect.removeAllElements();

			if (isDedicated()) {
				for (int i = 0; i < NUM_OF_USER_STATEMENT_IN_CACHE; i++) {
					if (useScrollableCursor()) {
						_stmtSelect.addElement(_con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY));
					} else {
						_stmtSelect.addElement(_con.createStatement());
					}
				}
				_stmtRSCache = new StmtRSCache(_stmtSelect);
			} else {
				if (useScrollableCursor()) {
					_stmtSelect.addElement(_con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY));
				} else {
					_stmtSelect.addElement(_con.createStatement());
				}
			}

			setDB2TransactionIsolation();

			_stmtClosed = false;

		} catch (java.sql.SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * Returns true if queries can be made with scollable cursor else false.
	 * 
	 * @return boolean
	 */
	private boolean useScrollableCursor() {
		return _useScrollableCursor;
	}

	/**
	 * Returns the datasource to be used for getting connection to database.
	 * 
	 * @return DataSource
	 * @throws DBException:
	 *           Any errors occurred will throw this.
	 */
	private DataSource getDataSource() throws DBException {
		String dsName = new StringBuffer().append("jdbc/").append(_dbconfig._dblabel).toString();
		if (EJBClientCache.getJ2EEServer().equals("WAS50")
				|| EJBClientCache.getJ2EEServer().equals("WAS60")) {
			dsName = new StringBuffer().append("java:comp/env/").append(dsName).toString();
		}
		try {
			if (_ds == null) {
				InitialContext ctx = new InitialContext();
				_ds = (DataSource) ctx.lookup(dsName);
			}
		} catch (NamingException ne) {
			throw new DBException(ne, new StringBuffer().append("Error getting datasource ").append(dsName).toString());
		}

		return _ds;
	}

	/**
	 * Is this connection closed already?
	 * 
	 * @throws DBException
	 */
	public boolean isClosed() throws DBException {
		try {
			return _con.isClosed();
		} catch (java.sql.SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * Disconnect from the database.
	 */
	public void disconnect() {
		if (_con != null) {
			try {
				closeStatement();
				if (!_con.isClosed()) {
					if (ServerLog._show._pool) {
						ServerLog.info(_sessionId, new StringBuffer().append(" Closing database connection from")
								.append(" DBConnection ").append(toString()).toString());
					}

					// Rolling back the transaction for dedicated connections
					// that haven't called
					// commit (indicated by _commitMode property)
					if (isDedicated() && _dbconfig._commitMode.equals(DacDefs.MANUAL)) {
						_con.rollback();
					}

					_con.close();
				}
				_con = null;
			} catch (java.sql.SQLException e) {
				ServerLog.errorLog("Error occured during disconnect");
				ServerLog.dumpStackTrace(e);
			}
		}
	}

	public void runQuery(String sql, ResultSetVisitor rv) throws DBException {

		ResultSet rs;

		try {
			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, " About to run SQL:\n");
				PrettyPrint.printSql(new ServerLogPrintWriter(), sql);
			}

			getStatement();
			rs = _qstmt.executeQuery(sql);
			recordSQLTime();

			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(), SQL Time is:")
						.append(_sqlTime).toString());
			}

			if (rv != null) {
				int visitCount = 0;
				Timer visitorTimer = null;

				if (ServerLog._show._db || ServerLog._show._sql) {
					visitorTimer = new Timer("Visitor time");
				}
				while (rs.next()) {
					if ((ServerLog._show._db || ServerLog._show._sql) && (visitCount == 0)) {
						ServerLog.info(_sessionId, new StringBuffer().append("  About to make first call to ")
								.append(PrettyPrint.getShortClassName(rv)).append(".acceptRow()").toString());
					}

					rv.acceptRow(rs);
					visitCount += 1;
				}
				if (ServerLog._show._db || ServerLog._show._sql) {
					ServerLog.info(new StringBuffer().append(" Visitor time: ").append(visitorTimer.elapsedTime())
							.toString());
					ServerLog.info(new StringBuffer().append(" Visited ").append(visitCount).append(" rows.").toString());
				}
			}

			rs.close();
		} catch (java.sql.SQLException e) {
			// Throw more specific error with the error code
			DBException dbe = throwDBException(e);
			throw dbe;
		} finally {
			clearStatement();
		}
	}

	/**
	 * Run a stored procedure.
	 * 
	 * @param input
	 *          An array of java.lang.String and Integer type arguments which
	 *          represent the input args.
	 * @param outputDesc
	 *          An array of output type descriptions of java.lang.String and
	 *          Integer type arguments. If there are no output arguments, this will
	 *          be null.
	 * @param output
	 *          An array of outputs, which will be filled in with output
	 *          ,java.lang.String and Integer type arguments. If there are no
	 *          output arguments, this will be null. The i'th value in the array is
	 *          only filled in iff that entry in outputDesc is non-null. This array
	 *          has the same arity as outputDesc. <br>
	 * @param returnValDesc
	 *          The type of the returned value. If null, no returned value is
	 *          expected. If non-null, the return value will be recorded.
	 * @return Will return a return value if returnValDesc is non-null.
	 */
	public Object runStoredProc(String packageName, String procName, Object[] input, Object[] outputDesc,
			Object[] output, Object returnValDesc) throws DBException {
		getStatement();
		boolean hasReturnVal = (returnValDesc != null);
		boolean hasOutputOrReturn = hasReturnVal || (outputDesc != null);
		try {
			boolean hasOutput = hasOutputOrReturn;

			// Call stored procedure.
			String plSqlText = generateStoredProcCall(packageName, procName, input, outputDesc, hasReturnVal);

			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append("About to run stored procedure ")
						.append(packageName).append(".").append(procName).toString());
			}

			_startProcTime = System.currentTimeMillis();
			CallableStatement stmt = _con.prepareCall(plSqlText);

			if (input != null) {
				registerStoredProcInput(stmt, input, hasReturnVal);
			}

			if (hasOutput) {
				registerStoredProcOutput(stmt, outputDesc, returnValDesc);
			}
			if (_dbconfig._vendor.equals(DacDefs.DB_VENDOR_DB2)) {
				stmt.execute();
			} else {
				stmt.executeQuery();
			}

			// Record SQL time
			recordSQLTime();
			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(), SQL Time is:")
						.append(_sqlTime).toString());
			}

			// output stuff
			Object retVal = null;
			if (hasOutput) {
				retVal = getStoredProcOutput(stmt, outputDesc, output, returnValDesc);
			}

			stmt.close();
			return retVal;

		} catch (java.sql.SQLException e) {
			throw new DBException(e);
		} finally {
			clearStatement();
		} // finally
	}

	/** Run a stored procedure.
	 * @param packageName The package name
	 * @param procedureName The procedure name to be called
	 * @param storedProcParams The Vector object which contains
	 *                         StoredProcParam, the object which contains the
	 *                         Details of Parameter of Stored Procedure
	 *                         INPUT,OUTPUT or INOUT vector object will be sent
	 *                         as input,output and will receive output.
	 */
	public Vector executeStoredProcedure(String packageName, String procedureName,
			Vector storedProcParams) throws DBException {

		Object retVal = null;
		getStatement();
		try {
			setSQLCancelled(false);
			// Call stored procedure.
			String plSqlText = generateStoredProcCall(packageName, procedureName, storedProcParams);

			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append("About to run stored procedure ")
						.append(packageName).append(".").append(procedureName).toString());
			}

			_startProcTime = System.currentTimeMillis();
			_callableStmt = _con.prepareCall(plSqlText);

			registerStoredProcInputOuput(_callableStmt, storedProcParams);
			if (isSQLCancelled()) {
				return null;
			}
			_callableStmt.execute();

			// Record SQL time
			recordSQLTime();
			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(), SQL Time is:")
						.append(_sqlTime).toString());
			}

			// output stuff
			storedProcParams = getStoredProcOutput(_callableStmt, storedProcParams);
			return storedProcParams;
		} catch (java.sql.SQLException e) {
			throw new DBException(e);
		} finally {

			try {
				if (_callableStmt != null) {
					_callableStmt.close();
				}

				_callableStmt = null;
				setSQLCancelled(false);
			} catch (java.sql.SQLException sqlEx) {
				throw new DBException(sqlEx);
			}
			clearStatement();
		} // finally
	}

	/**
	 * Commit any changes.
	 */
	public void commit() throws DBException {
		if (ServerLog._show._db) {
			ServerLog.info(_sessionId, " committing changes");
		}
		getStatement();
		try {
			_estmt.execute("COMMIT");
		} catch (java.sql.SQLException e) {
			throw new DBException(e, new StringBuffer().append("Commit failed:").append(e.toString()).toString());
		} finally {
			clearStatement();
		} // finally
	}

	/**
	 * Rollback (abort) any changes - leaving the DB state as it was prior to the
	 * statement execution.
	 */
	public void rollback() throws DBException {
		if (ServerLog._show._db) {
			ServerLog.info(_sessionId, " rolling back (undoing) changes");
		}
		getStatement();
		try {
			_estmt.execute("ROLLBACK");
		} catch (java.sql.SQLException e) {
			throw new DBException(e, new StringBuffer().append("Rollback failed:").append(e.toString()).toString());
		} finally {
			clearStatement();
		} // finally
	}

	public boolean isConnected() {
		return (_con != null);
	}

	public void setDedicated(boolean isDedicated) {
		_isDedicated = isDedicated;
	}

	public boolean isDedicated() {
		return _isDedicated;
	}

	public void setSessionId(long sessionId) {
		_sessionId = sessionId;
	}

	public void setSQLCancelled(boolean cancel) {
		_isSQLCancelled = cancel;

	}

	public boolean isSQLCancelled() {
		return _isSQLCancelled;

	}

	/** Cancel any /all open SQL statements.
	 * @param isDisconnect True if called during disconnect.
	 */
	public void cancel(boolean isDisconnect) {
		synchronized (_stmtLock) {
			try {
				if (ServerLog._show._db) {
					ServerLog.info(_sessionId, " Cancelling database request...");
				}

				if (_useStmtSelect && _stmtSelect != null) {
					try {
						_isCancelCalled = true;
						((Statement) _stmtSelect.elementAt(_useStmtSelectIndex)).cancel();
					} catch (SQLException e) {
						ServerLog.errorLog("Error occured during cancel");
						ServerLog.dumpStackTrace(e);
					}
				} else if (_useStmt && _qstmt != null && _estmt != null) {
					try {
						_isCancelCalled = true;
						_qstmt.cancel();
						_estmt.cancel();
					} catch (SQLException e) {
						ServerLog.errorLog("Error occured during cancel");
						ServerLog.dumpStackTrace(e);
					}
				}
				if (_callableStmt != null) {
					try {
						_isCancelCalled = true;
						_callableStmt.cancel();
					} catch (SQLException e) {
						ServerLog.errorLog("Error occured during cancel");
						ServerLog.dumpStackTrace(e);
					}
				}
				_isSQLCancelled = true;
			} finally {
				try {
					if (isDisconnect == false) { // Only perform on cancel, not disconnect
						// If we are using _stmtSelect[i], then allocate a new statement
						// for _stmtSelectIndex. If not, then allocate also a new _qstmt and _estmt.
						if (_useStmtSelect && _stmtSelect != null) {
							if (useScrollableCursor()) {
								_stmtSelect.setElementAt(_con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
										ResultSet.CONCUR_READ_ONLY), _useStmtSelectIndex);
							} else {
								_stmtSelect.setElementAt(_con.createStatement(), _useStmtSelectIndex);
							}
						} else if (_useStmt && _qstmt != null && _estmt != null) {
							if (useScrollableCursor()) {
								_qstmt = _con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
								_estmt = _con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							} else {
								_qstmt = _con.createStatement();
								_estmt = _con.createStatement();
							}
						}
					}
				} catch (SQLException e) {
					// Do nothing
				}
			} // finally
		}
	}

	public void getStatement() throws DBException {
		getStatement(true);

	}

	public void getStatement(boolean useStmt) throws DBException {
		checkConcurrentRequests();
		verifyConnection();
		verifyRequest(false);
		if (useStmt) {
			_useStmt = true;
		} else {
			_useStmtSelect = true;
		}
		_requestInProgress = true;
		// Start time recorded
		_startProcTime = System.currentTimeMillis();
	}

	private void verifyRequest(boolean isDisconnect) {
		if (_requestInProgress) {
			// call cancel to check and clean up all opened statement and
			// resultset etc ..
			//
			try {
				cancel(isDisconnect);
				_requestInProgress = false;
			} catch (Exception e) {
			}
		}
	}

	private void verifyConnection() throws DBException {
		if (_con != null) {
		} else {
			try {
				connect();
				alterSessionDateFormat();
			} // try
			catch (Exception ex) {
				throw new DBException(ex.getMessage());
			} // catch
		} // else
	}

	public void clearStatement() {

		_requestInProgress = false;
		// release a non-dedicated connection after performing request

		if (isDedicated() == false) {
			disconnect();
		} // if

		_useStmt = false;
		_useStmtSelect = false;
		if (ServerLog._show._access) {
			ServerLog.accessLog(_sessionId, new StringBuffer()
					.append(" SQL:").append(_sqlTime)
					.append(" Broker:").append((System.currentTimeMillis() - _startProcTime))
					.toString());
		}

		if (ServerLog._show._db) {
			ServerLog.info(_sessionId, new StringBuffer().append(" Broker time: ")
					.append((System.currentTimeMillis() - _startProcTime)).toString());
		}
		clearConcurrentRequests();
	}

	public void closeStatement() {
		synchronized (_stmtLock) {
			verifyRequest(true);
			if (_stmtClosed) {
				return;
			}

			closeJdbcStatement(_qstmt);
			closeJdbcStatement(_estmt);

			Enumeration e = _stmtSelect.elements();
			while (e.hasMoreElements()) {
				Statement existStmt = (Statement) e.nextElement();
				closeJdbcStatement(existStmt);
			} // while

			_stmtClosed = true;
		}

	}

	private void closeJdbcStatement(Statement stmt) {
		// just for safety
		if (stmt == null) {
			return;
		}

		try {
			stmt.close();
			stmt = null;
		} // try
		catch (java.sql.SQLException e) {
			ServerLog.errorLog("Error while closing SQL statement (could be due to cancel)");
			ServerLog.dumpStackTrace(e);
		} // catch
	}

	private boolean isOptimizeClauseRequired(String sql) {

		// No Optimize Clause for Oracle
		//
		if (_dbconfig._vendor.equals(DacDefs.DB_VENDOR_ORACLE))
			return false;

		boolean useOptimize = Boolean.valueOf(_dbconfig._useOptimizeForDB2).booleanValue();
		if (!useOptimize)
			return false;

		String newSQL = sql.toUpperCase();
		boolean startsWithSelect = newSQL.trim().startsWith("SELECT");
		if (startsWithSelect)
			if (newSQL.indexOf("FOR READ ONLY OPTIMIZE FOR") != -1 || newSQL.indexOf("FOR UPDATE") != -1)
				return false;

		if (startsWithSelect)
			return true;

		return false;
	}

	/**
	 * @see com.i2.explore.jaguar.server.db.DBConnection#select(java.lang.String,java.lang.String,int,int,QueryOptions,TableInfoProvider,boolean)
	 */
	public QueryResult select(String table, String sql, int startRow, int pageSize, QueryOptions options,
			QueryResult.TableInfoProvider provider) throws DataLoadException {
		return select(table, sql, startRow, pageSize, options, provider, false);
	}

	/**
	 * Runs the specified SQL query. Returns the specified page of results.
	 * 
	 * @param table
	 *          The table to query.
	 * @param sql
	 *          The query to run.
	 * @param startRow
	 *          The first row number to return where the range of rows is
	 *          1..TotalNumRows. This is not an index - it is just a row count.
	 * @param pageSize
	 *          The number of rows to return.
	 * @param options
	 *          Specifies optional query properties. The following properties are
	 *          handled:
	 *          <ul>
	 *          <li>QUERY_TIMEOUT = the number of seconds to allow the query to run
	 *          before timing out. A 0 indicates no limit.
	 *          </ul>
	 * @param provider
	 *          The class required to return info about the table
	 * @param isUserQuery
	 *          <code>True</code> if this is called for Client Query
	 * @return The info.common.QueryResult containing the results. If no results, a valid
	 *         QueryResult is returned with a rowsize() == 0.
	 * @throws DataLoadException
	 *           Any errors that occur.
	 */
	public QueryResult select(String table, String sql, int startRow, int pageSize, QueryOptions options,
			QueryResult.TableInfoProvider provider, boolean isUserQuery) throws DataLoadException {
		Statement stmt = null;

		int originalQueryTimeout = 0; // 0 means wait forever
		int newQueryTimeout = getQueryTimeout(options); // Get from QueryOptions

		ResultSet rs = null;
		StmtRSObj cacheObj = null;

		// Append the DB2 optimize clause to non-user SELECT queries
		//
		if (isOptimizeClauseRequired(sql) && !isUserQuery)
			sql = new StringBuffer().append(sql).append(" FOR READ ONLY OPTIMIZE FOR 50 ROWS ").toString();

		sql = sql.trim();

		try {
			getStatement(false);

			// If not dedicated, then just use the 1st statement each
			// time.
			if (!isDedicated()) {
				stmt = (Statement) _stmtSelect.elementAt(0);

				// keep the original settings
				originalQueryTimeout = stmt.getQueryTimeout();
				stmt.setQueryTimeout(newQueryTimeout);
				_useStmtSelectIndex = 0;

				if (ServerLog._show._sql) {
					ServerLog.info(_sessionId, " About to run SQL:");
					PrettyPrint.printSql(new ServerLogPrintWriter(), sql);
				}

				// Performance Note: Call JDBC executeQuery
				rs = stmt.executeQuery(sql);
				recordSQLTime();

				if (ServerLog._show._sql) {
					ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(),")
							.append(" SQL Time is:").append(_sqlTime).toString());
				}

				stmt.setQueryTimeout(originalQueryTimeout); // reset query timeout

			} else { // dedicated connection

				// Use an already existing statement/resultSet based on the index

				cacheObj = _stmtRSCache.getResultSetCacheObj(sql);
				if (cacheObj != null) {
					rs = cacheObj.getResultSet();
					_rowNum = cacheObj.getRowNum();
				} else {
					rs = null;
					_rowNum = 0;
				}

				if (rs == null || startRow <= 0 || startRow < _rowNum) {
					_rowNum = 0;

					// cacheObj was null because the SQL is not found.
					if (cacheObj == null)
						cacheObj = _stmtRSCache.getStmtRSObj();

					_useStmtSelectIndex = cacheObj.getIndex();
					stmt = (Statement) _stmtSelect.elementAt(_useStmtSelectIndex);

					// keep the original settings
					originalQueryTimeout = stmt.getQueryTimeout();
					stmt.setQueryTimeout(newQueryTimeout);

					if (ServerLog._show._sql) {
						ServerLog.info(_sessionId, " About to run SQL:");
						PrettyPrint.printSql(new ServerLogPrintWriter(), sql);
					}

					// Performance Note: Call JDBC executeQuery
					rs = stmt.executeQuery(sql);
					recordSQLTime();

					if (ServerLog._show._sql) {
						ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(),")
								.append(" SQL Time is:").append(_sqlTime).toString());
					}

					stmt.setQueryTimeout(originalQueryTimeout); // reset query timeout

				} else {
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, "  Reusing cached ResultSet.");
					}
				}
			}

			ResultSetMetaData md = rs.getMetaData();

			if (useScrollableCursor()) {
				if (!isDedicated()) {
					if (startRow > 0)
						rs.absolute(startRow); /*
																		 * positioned on startRow
																		 */
				} else {
					if (_rowNum < startRow) {
						rs.absolute(startRow); /* positioned on startRow */
						_rowNum = startRow;
					}
				}
			} else {
				if (!isDedicated())
					for (int rows = 0; rows < startRow; rows++) {
						if (!rs.next()) {
							break;
						}
					}
				else {
					while (_rowNum < startRow) {
						if (!rs.next()) { // if no next row then break out
							break;
						}
						_rowNum++; // increase by 1 until reach startRow
					}
				}
			}

			// Performance Note: This is where 1 page of rows are queried from the
			// database.
			//
			QueryResult qr = new QueryResult(sql, rs, md, pageSize, provider);
			if (isDedicated()) {
				_rowNum += qr.rowsize();
				cacheObj.updateRowNum(_rowNum);
			}

			if (ServerLog._show._db) {
				ServerLog.info(_sessionId, new StringBuffer().append(" Rows Found:").append(qr.rowsize()).toString());
			}

			if (!isDedicated())
				rs.close();
			return qr;

		} // try
		catch (java.sql.SQLException e) {
			if (_dbconfig._vendor.equals(DacDefs.DB_VENDOR_DB2)) {
				if (e.getMessage().indexOf("Invalid operation: result set closed") > -1) {
					return new QueryResult();
				}
			}

			// retrieve InvalidContextSearchValueException from jdbcError if any
			String message = e.getMessage();
			StringTokenizer st = new StringTokenizer(message);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.startsWith("DRG-"))
					throw new InvalidContextSearchValueException();
			}
			throw new DBException(e, new StringBuffer().append("Failed with SQL=").append(sql).append(" with reason:")
					.append(e).toString());
		} // catch
		finally {
			try {
				// reset query time out
				if (stmt != null) {
					stmt.setQueryTimeout(originalQueryTimeout);
				}

				if (cacheObj != null) {
					cacheObj.updateResultSet(rs, sql);
				}
			} catch (java.sql.SQLException sqe) {
			}

			if (_isCancelCalled && !isDedicated()) {
				// After a cancel on a non-dedicated connection only reset the
				// request flags instead of calling clearStatement()
				_isCancelCalled = false;
				_requestInProgress = false;
				_useStmt = false;
				_useStmtSelect = false;
			} else
				clearStatement();
		} // finally
	}

	public String adoptPreparedStatement() throws DBException {
		String name;
		Enumeration e = _adoptedStatements.keys();
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			DBStatement stmt = (DBStatement) _adoptedStatements.get(name);

			if (!(stmt.isBusy())) {
				stmt.setIsBusy(true);
				return name;
			}
		}

		// Add this as a new statement
		int size = _adoptedStatements.size();
		while (_adoptedStatements.containsKey(Integer.toString(size))) {
			size++;
		}
		name = Integer.toString(size);
		DBStatement stmt = new DBStatement(_sessionId, name, true, _trueWord, _falseWord);
		_adoptedStatements.put(name, stmt);
		return name;
	}

	public void dropPreparedStatement(String name) {
		try {
			DBStatement stmt = (DBStatement) _adoptedStatements.remove(name);
			if (ServerLog._show._db) {
				ServerLog.info(_sessionId, new StringBuffer().append(" ********* Dropping Statement with name : ")
						.append(name).toString());
			}

			stmt.setIsBusy(false);
		} // try
		catch (DBException e) {
			ServerLog.errorLog(new StringBuffer().append("Error while dropping statement : ")
					.append(StringUtils.singleQuote(name)).toString());
			ServerLog.dumpStackTrace(e);
		}
	}

	// Force Canonical date format for Oracle
	public void alterSessionDateFormat() throws DBException {
		// only Oracle sessions need this
		//
		if (_dbconfig._vendor.equals(DacDefs.DB_VENDOR_ORACLE) == false)
			return;

		if (NLSFlagCache.isCanonicalDateFormat(this))
			return;

		String sql = "ALTER SESSION SET NLS_DATE_FORMAT='"
				+ DateUtils.CANONICAL_SQL_TIMESTAMP_FORMAT.getFormat() + "'";

		try {
			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, " about to run update SQL:");
				PrettyPrint.printSql(new ServerLogPrintWriter(), sql);
			}

			_startProcTime = System.currentTimeMillis();
			_qstmt.executeUpdate(sql);
			_estmt.executeUpdate(sql);
			recordSQLTime();

			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeUpdate(),")
						.append(" SQL Time is:").append(_sqlTime).toString());
			}

		} // try
		catch (java.sql.SQLException e) {
			throw new DBException(e, new StringBuffer().append("Failed in update: ").append(sql).append(":")
					.append(e.toString()).toString());
		}
	}

	// Check whether the existing session already uses the canonical date format
	//
	public boolean isCanonicalDateFormat() throws DBException {
		if (_dbconfig._vendor.equals(DacDefs.DB_VENDOR_DB2))
			return true;

		String sql = "SELECT VALUE "
				+ " FROM NLS_SESSION_PARAMETERS WHERE PARAMETER='NLS_DATE_FORMAT'";

		try {
			// Use a new statement because of call to select within select
			Statement statement = _con.createStatement();

			ResultSet resultset = statement.executeQuery(sql);

			resultset.next();
			String nls_date_format = resultset.getString(1);

			resultset.close();
			statement.close();

			if (nls_date_format == null)
				return false;

			// correct session format for the vendor
			if (nls_date_format.equalsIgnoreCase(DateUtils.CANONICAL_SQL_TIMESTAMP_FORMAT.getFormat()))
				return true;

		} catch (java.sql.SQLException sqlexception) {
			throw new DBException(sqlexception);
		}

		return false;

	}

	public int update(PreparedStatementInfo pstmtInfo) throws DBException {
		getStatement();
		PreparedStatement stmt = null;
		String sql = pstmtInfo.getSQL();
		pstmtInfo.getParams();
		int count;
		try {
			try {
				if (ServerLog._show._sql) {
					ServerLog.info(_sessionId, " about to run PreparedStatement SQL:");
					PrettyPrint.printSql(new ServerLogPrintWriter(), sql);
				}
				stmt = _con.prepareStatement(sql);
				DBStatement dbs = new DBStatement(_sessionId, "update_dbstatement", false, _trueWord,
						_falseWord);
				dbs.setParamsInPreparedStatement(stmt, pstmtInfo);
				count = stmt.executeUpdate();
				recordSQLTime();
				if (ServerLog._show._sql) {
					ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeUpdate(),")
							.append(" SQL Time is:").append(_sqlTime).toString());
				}

			} // try
			catch (java.sql.SQLException e) {
				DBException dbe = throwDBException(e);
				throw dbe;
			}
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
			stmt = null;
			clearStatement();
		}
		return count;

	}

	public ResultSet select(PreparedStatementInfo pstmtInfo) throws DBException {
		getStatement();
		ResultSet rs;
		PreparedStatement stmt = null;
		String sql = pstmtInfo.getSQL();
		pstmtInfo.getParams();
		try {
			try {
				if (ServerLog._show._sql) {
					ServerLog.info(_sessionId, " about to run PreparedStatement SQL:");
					PrettyPrint.printSql(new ServerLogPrintWriter(), sql);
				}
				stmt = _con.prepareStatement(sql);
				DBStatement dbs = new DBStatement(_sessionId, "select_dbstatement", false, _trueWord,
						_falseWord);
				dbs.setParamsInPreparedStatement(stmt, pstmtInfo);
				// read into a cached set, which stays readable after the statement is closed below
				CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
				crs.populate(stmt.executeQuery());
				rs = crs;
				recordSQLTime();
				if (ServerLog._show._sql) {
					ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(),")
							.append(" SQL Time is:").append(_sqlTime).toString());
				}

			} // try
			catch (java.sql.SQLException e) {
				throw new DBException(e, new StringBuffer().append("Failed in update: ").append(sql).append(":")
						.append(e.toString()).toString());
			}
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
			stmt = null;
			clearStatement();
		}
		return rs;

	}

	/**
	 * Update one SQL query.
	 */
	public int update(String sql) throws DBException {
		try {
			try {
				if (ServerLog._show._sql) {
					ServerLog.info(_sessionId, " about to run update SQL:");
					PrettyPrint.printSql(new ServerLogPrintWriter(), sql);
				}

				getStatement();

				int count = _estmt.executeUpdate(sql);
				recordSQLTime();

				if (ServerLog._show._sql) {
					ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(),")
							.append(" SQL Time is:").append(_sqlTime).toString());
				}

				return count;
			} // try
			catch (java.sql.SQLException e) {
				DBException dbe = throwDBException(e);
				throw dbe;
			}
		} finally {
			clearStatement();
		} // finally
	}

	/**
	 * Add a batch of SQL query.
	 * 
	 * @param sql
	 *          An array of SQL statements.
	 */
	public int[] update(String[] sql) throws DBException {
		try {
			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, " about to run batch update SQL:");
			}

			getStatement();

			for (int i = 0; i < sql.length; i++) {
				if (ServerLog._show._sql) {
					PrettyPrint.printSql(new ServerLogPrintWriter(), sql[i]);
				}
				_estmt.addBatch(sql[i]);
			}

			int[] count = _estmt.executeBatch();
			recordSQLTime();

			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(),")
						.append(" SQL Time is:").append(_sqlTime).toString());
			}

			return count;
		} // try
		catch (java.sql.SQLException e) {
			DBException dbe = throwDBException(e);
			throw dbe;
		} finally {
			clearStatement();
		} // finally
	}

	// Take an SQL exception and create a DBException which is localized.
	// Also store
	// specific information which can be retrieved by the client.
	private DBException throwDBException(SQLException e) throws DBException {

		long errId = e.getErrorCode();
		String errorName = null;

		if (_dbconfig._vendor.equalsIgnoreCase("oracle")) {
			errorName = LocalizedMessage.getXJSCodeGivenOraCode(errId);
		}
		if (_dbconfig._vendor.equalsIgnoreCase("db2")) {
			errorName = LocalizedMessage.getXJSCodeGivenDB2Code(errId);
		}

		try {
			if (errorName == null) {
				throw new DBException(e, new StringBuffer().append("Failed in update: ").append(e.toString()).toString());
			}

			Class dbError = Class.forName(errorName);
			DBException dbe = (DBException) dbError.newInstance();
			dbe.setLocalizedErrorWithFormat(new String[] { String.valueOf(errId), e.getMessage() });
			dbe.setThisStackTraceString(e);
			dbe.saveSQLException(e);
			return dbe;
		} catch (ClassNotFoundException e1) {
			throw new DBException(e, new StringBuffer().append("Failed in update: ").append(e.toString()).toString());
		} catch (InstantiationException e2) {
			throw new DBException(e, new StringBuffer().append("Failed in update: ").append(e.toString()).toString());
		} catch (IllegalAccessException e3) {
			throw new DBException(e, new StringBuffer().append("Failed in update: ").append(e.toString()).toString());
		}
	}

	private String generateStoredProcCall(String packageName, String procName, Object[] input, Object[] outputDesc,
			boolean hasReturnVal) {
		StringBuffer sqlTextBuf = new StringBuffer();
		sqlTextBuf.append("{ ");
		if (hasReturnVal) {
			sqlTextBuf.append("? = ");
		}

		sqlTextBuf.append("call ");
		sqlTextBuf.append(packageName);
		sqlTextBuf.append(".");
		sqlTextBuf.append(procName);

		// The number of placeholders comes from outputDesc when present,
		// otherwise from the input arguments.
		int argCount;
		if (outputDesc == null) {
			argCount = (input == null) ? 0 : input.length;
		} else {
			argCount = outputDesc.length;
		}

		if (argCount != 0) {
			sqlTextBuf.append("(");
			for (int argIdx = 0; argIdx < argCount; argIdx++) {
				sqlTextBuf.append("?");
				if ((argIdx + 1) < argCount) {
					sqlTextBuf.append(",");
				}
			}

			sqlTextBuf.append(") }");
		} else {
			sqlTextBuf.append(" } ");
		}
		return sqlTextBuf.toString();
	}

	/**
	 * Sets all of the input params in the statement ready for a function call.
	 */
	private void registerStoredProcInput(CallableStatement stmt, Object[] input, boolean hasReturnVal)
			throws SQLException {
		for (int argIdx = 0; argIdx < input.length; argIdx++) {
			Object arg = input[argIdx];

			int sqlIdx = argIdx + 1;
			if (hasReturnVal) {
				sqlIdx++;
			}

			if (arg == null) {
				stmt.setString(sqlIdx, null);
			} else if (arg instanceof String) {
				stmt.setString(sqlIdx, (String) arg);
			} else if (arg instanceof Integer) {
				stmt.setInt(sqlIdx, ((Integer) arg).intValue());
			} else if (arg instanceof Long) {
				stmt.setLong(sqlIdx, ((Long) arg).longValue());
			} else {
				throw new IllegalArgumentException(new StringBuffer()
						.append("Illegal stored procedure input type: ")
						.append(arg.getClass().getName()).toString());
			}
		}
	}

	/** Sets all of the output params in the statement ready for a function call. */
	private void registerStoredProcOutput(CallableStatement stmt, Object[] outputDesc, Object returnValDesc)
			throws SQLException {

		// The return value, if any, is the first parameter, so register it
		// before any other output parameter.
		if (returnValDesc != null) {
			registerOut(stmt, returnValDesc, 1);
		}

		if (outputDesc == null) {
			return;
		}

		// If we have output parameters, then register them there.
		for (int argIdx = 0; argIdx < outputDesc.length; argIdx++) {
			Object desc = outputDesc[argIdx];

			if (desc != null) {
				int sqlIdx = argIdx + 1;

				if (returnValDesc != null) {
					sqlIdx++;
				}

				registerOut(stmt, desc, sqlIdx);
			}
		}
	}

	private void registerOut(CallableStatement stmt, Object outputDesc, int sqlIdx) throws SQLException {

		if (outputDesc instanceof String) {
			stmt.registerOutParameter(sqlIdx, Types.VARCHAR);
		} else if (outputDesc instanceof Integer) {
			stmt.registerOutParameter(sqlIdx, Types.INTEGER);
		} else {
			throw new IllegalArgumentException(new StringBuffer()
					.append("Illegal stored procedure output type: ")
					.append(outputDesc.getClass().getName())
					.toString());
		}
	}

	/**
	 * Tries to return the value of the first column of the first row, or null
	 * if the result does not have exactly one column or has no rows.
	 */
	private Object getReturnVal(ResultSet rs) throws SQLException {
		// Check first row only - it must have only 1 column.
		if (rs.getMetaData().getColumnCount() != 1) {
			return null;
		}

		// Find first row.
		if (!rs.next()) {
			return null;
		}

		return rs.getObject(1);
	}

	/**
	 * Extract output params once a function has been run.
	 */
	private Object getStoredProcOutput(CallableStatement stmt, Object[] outputDesc, Object[] output,
			Object returnValDesc) throws SQLException {

		for (int argIdx = 0; argIdx < outputDesc.length; argIdx++) {
			Object desc = outputDesc[argIdx];

			if (desc != null) {
				int sqlIdx = argIdx + 1;

				if (returnValDesc != null) {
					sqlIdx++;
				}

				output[argIdx] = getOutput(stmt, desc, sqlIdx);
			}
		}

		if (returnValDesc != null) {
			return getOutput(stmt, returnValDesc, 1);
		}

		return null;
	}

	/** Extract a single output parameter value from a function call */
	private Object getOutput(CallableStatement stmt, Object outputDesc, int sqlIdx) throws SQLException {

		if (outputDesc instanceof String) {
			return stmt.getString(sqlIdx);
		} else if (outputDesc instanceof Integer) {
			return new Integer(stmt.getInt(sqlIdx));
		} else if (outputDesc instanceof Long) {
			return new Long(stmt.getLong(sqlIdx));
		} else {
			throw new IllegalArgumentException(new StringBuffer()
					.append("Illegal stored procedure output type: ")
					.append(outputDesc.getClass().getName())
					.toString());
		}
	}

	private void recordSQLTime() {
		_sqlTime = (System.currentTimeMillis() - _startProcTime);
	}

	// Query timeout per operating system; currently every OS uses the
	// timeout from the query options.
	//
	private int getQueryTimeout(QueryOptions options) {
		int newQueryTimeout = 0;
		String OSName = System.getProperty("os.name");

		if (OSName.equals("Windows NT")) {
			newQueryTimeout = options.getQueryTimeout();
		} //
		else if (OSName.equals("Solaris") || OSName.equals("SunOS")) { // Solaris
			newQueryTimeout = options.getQueryTimeout();
		} //
		else { // get QueryTimeOut for Other OS
			newQueryTimeout = options.getQueryTimeout();
		} //

		return newQueryTimeout;
	}

	public Vector getRelatedItems(String sql, PreparedStatementInfo pStmtInfo, String stmtName,
			int batchSize) throws DBException {
		try {
			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append(" Related Objects Prepared SQL :\n")
						.append(sql).toString());
				PrettyPrint.printSql(new ServerLogPrintWriter(), sql);
			}

			// get a statement, note that this call will also
			// set the startTime
			getStatement();

			// retrieve the adopted statement with this name
			DBStatement stmt = (DBStatement) _adoptedStatements.get(stmtName);

			if (stmt == null) {
				throw new DBException(new StringBuffer().append("No Statement with name:").append(stmtName).toString());
			}

			// initialize statement based on sql and parameter
			stmt.setStatement(sql, pStmtInfo);

			// get result set based on statement it was associated with
			ResultSet rs = stmt.executeQuery(_con, _isDedicated);
			recordSQLTime();
			if (ServerLog._show._sql) {
				ServerLog.info(_sessionId, new StringBuffer().append(" Back from executeQuery(),")
						.append(" SQL Time is:").append(_sqlTime).toString());
			}
			// categorize returned rows using RelatedItems data structure
			return createRelatedItems(stmt, rs, batchSize);
		} // try
		catch (java.sql.SQLException e) {
			throw new DBException(e);
		} finally {
			clearStatement();
		} // finally

	}

	private Vector createRelatedItems(DBStatement stmt, ResultSet rs, int batchSize) throws SQLException {
		Vector relatedItems = new Vector();
		String fromTable, fromColumn, toTable, itemId;
		char deleteRule;
		int counter = 0;

		if (stmt.isLast()) // last batch is already retrieved and there is no need for going to DB
			return relatedItems;

		while (rs.next()) {
			fromTable = (rs.getString(1)).trim();
			fromColumn = (rs.getString(2)).trim();
			deleteRule = (rs.getString(3)).charAt(0);
			toTable = "";
			itemId = rs.getString(4);

			DBRelatedItem relatedItem = new DBRelatedItem(fromTable, fromColumn, deleteRule, itemId, toTable,
					null);
			relatedItems.addElement(relatedItem);

			counter++;
			if (counter == batchSize) { //if got enough rows for next retrieve stop
				break;
			}
		}

		// if the DB query did not return sufficient rows
		// it must have retrieved the last set of rows
		if (counter < batchSize) {
			stmt.setLast(true);
		}
		// the next retrieval starts after the rows read here
		stmt.incrStartRow(counter);

		// return the vector as batch of related items is retrieved separately.
		return relatedItems;
	} // createRelatedItems

	public Vector getMoreRelatedItems(String stmtName, int batchSize, int noOfDeletedItems) throws DBException {
		try {
			getStatement();

			// retrieve the adopted statement with this name
			DBStatement stmt = (DBStatement) _adoptedStatements.get(stmtName);

			if (stmt == null) {
				throw new DBException(new StringBuffer().append("No Statement with name:").append(stmtName).toString());
			}

			if (stmt.isLast()) // last batch is already retrieved and there is no need for going to DB
				return new Vector();

			// reduce the startRow of the statement to 
			// get correct rows from DB excluding
			// number of rows deleted earlier
			int r = stmt.getStartRow() - noOfDeletedItems;
			stmt.setStartRow(r);

			// get result set based on statement it was associated with
			ResultSet rs = stmt.getResultSet(_con, _isDedicated);

			// make sure we have non-null result set
			if (rs == null) {
				throw new DBException(new StringBuffer().append("No Resultset for Statement with name:")
						.append(stmtName).toString());
			}

			// categorize returned rows using RelatedItems data structure
			return createRelatedItems(stmt, rs, batchSize);
		} // try
		catch (java.sql.SQLException e) {
			throw new DBException(e);
		} finally {
			clearStatement();
		} // finally
	} // getMoreRelatedItems

	public void setTrueAndFalseWords(String trueWord, String falseWord) throws DBException {
		_trueWord = trueWord;
		_falseWord = falseWord;
	}

	private void setDB2TransactionIsolation() throws DBException {

		if (EJBClientCache.getJ2EEServer().equals("WAS50")
				|| EJBClientCache.getJ2EEServer().equals("WAS60")) {
			if (!isDedicated()) {// skipped for shared connections.
				return;
			} // if
		}

		boolean flag = Boolean.valueOf(_dbconfig._setDB2IsolationLevelToUR).booleanValue();
		if (_dbconfig._vendor.equals(DacDefs.DB_VENDOR_DB2) && flag) {
			try {
				_con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			} // try
			catch (SQLException e) {
				throw new DBException(e,
						new StringBuffer().append("Failed setting transaction isolation: ").append(e.toString())
								.toString());
			} // catch
		} // if
	}

	/**
	 * Returns the dbconfig only for debugging purposes.
	 */
	public DBConfig getConfig() {
		return _dbconfig;
	}

	private String generateStoredProcCall(String packageName, String procName,
			Vector storedProcParams) {
		boolean isReturnParam = false;
		if (storedProcParams.size() > 0) {
			StoredProcParam param = (StoredProcParam) storedProcParams.elementAt(0);
			isReturnParam = param.isReturnParam();

		}
		StringBuffer sqlTextBuf = new StringBuffer();
		sqlTextBuf.append("{ ");
		if (isReturnParam) {
			sqlTextBuf.append("? = ");
		}

		sqlTextBuf.append("call ");
		sqlTextBuf.append(packageName);
		sqlTextBuf.append(".");
		sqlTextBuf.append(procName);

		int argCount = storedProcParams.size();

		if (argCount > 0) {
			sqlTextBuf.append("(");
			int startIdx = 0;
			if (isReturnParam) //if return param , then set the loop startIdx to 1 
			{
				startIdx = 1;
			}
			for (int argIdx = startIdx; argIdx < argCount; argIdx++) {
				sqlTextBuf.append("?");
				if (argIdx < argCount - 1) {
					sqlTextBuf.append(",");
				}
			}
			sqlTextBuf.append(")");
		}
		sqlTextBuf.append(" }");
		return sqlTextBuf.toString();
	}

	/**
	 * Registers output parameters and sets input values from the
	 * StoredProcParam objects.
	 * In/out type: 0 = input, 1 = output, 2 = input and output.
	 * @param stmt
	 * @param storedProcParams
	 */
	private void registerStoredProcInputOuput(CallableStatement stmt, Vector storedProcParams)
			throws SQLException {

		for (int argIdx = 0; argIdx < storedProcParams.size(); argIdx++) {
			if (isSQLCancelled()) {
				return;
			}
			StoredProcParam param = (StoredProcParam) storedProcParams.elementAt(argIdx);
			String arg = param.getValue();

			int sqlIdx = argIdx + 1;

			if (param.getInOutType() == 1 || param.getInOutType() == 2) {

				if (param.getDataType() == 10) {
					stmt.registerOutParameter(sqlIdx, Types.INTEGER);
				} else if (param.getDataType() == 12) {
					stmt.registerOutParameter(sqlIdx, Types.VARCHAR);
				} else if (param.getDataType() == 11) {
					stmt.registerOutParameter(sqlIdx, Types.DOUBLE);
				} else if (param.getDataType() == 13) {
					stmt.registerOutParameter(sqlIdx, Types.BIT);
				} else if (param.getDataType() == 15) {
					stmt.registerOutParameter(sqlIdx, Types.DATE);
				} else if (param.getDataType() == 14) {
					stmt.registerOutParameter(sqlIdx, Types.TIMESTAMP);
				}
			}

			if (param.getInOutType() == 0 || param.getInOutType() == 2) {
				if (param.getDataType() == 10) {
					stmt.setInt(sqlIdx, Integer.parseInt(arg));
				} else if (param.getDataType() == 11) {
					stmt.setDouble(sqlIdx, new BigDecimal(arg).doubleValue());
				} else if (param.getDataType() == 12) {
					stmt.setString(sqlIdx, arg);
				} else if (param.getDataType() == 13) {
					stmt.setBoolean(sqlIdx, Boolean.valueOf(arg).booleanValue());
				} else if (param.getDataType() == 15) {
					stmt.setDate(sqlIdx, Date.valueOf(arg));
				} else if (param.getDataType() == 14) {
					stmt.setTimestamp(sqlIdx, Timestamp.valueOf(arg));
				}
			}
		}

	}

	/**
	 * Extract output params once a function has been run.
	 * @param stmt The CallableStatement Object
	 * @param storedProcParams The Vector of StoredProcParam object 
	 */
	private Vector getStoredProcOutput(CallableStatement stmt, 
			Vector storedProcParams) throws SQLException {

		for (int argIdx = 0; argIdx < storedProcParams.size(); argIdx++) {
			if (isSQLCancelled()) {
				return null;
			}
			StoredProcParam desc = (StoredProcParam) storedProcParams.elementAt(argIdx);

			if (desc != null) {
				int sqlIdx = argIdx + 1;

				updateOutput(stmt, desc, sqlIdx);

			}
		}

		return storedProcParams;

	}

	// updates the value of the param which is returned from
	// procedure call
	private void updateOutput(CallableStatement stmt, StoredProcParam param, int sqlIdx)
			throws SQLException {
		if (isSQLCancelled()) {
			return;
		}
		if (param.getInOutType() == 1 || param.getInOutType() == 2) {
			if (param.getDataType() == 10) {
				param.setValue(new StringBuffer().append(stmt.getInt(sqlIdx)).append("")
						.toString());
			} else if (param.getDataType() == 11) {
				param.setValue(new StringBuffer().append(stmt.getDouble(sqlIdx)).append("")
						.toString());
			} else if (param.getDataType() == 12) {
				param.setValue(new StringBuffer().append(stmt.getString(sqlIdx)).append("")
						.toString());
			} else if (param.getDataType() == 13) {
				param.setValue(new StringBuffer().append(stmt.getBoolean(sqlIdx)).append("")
						.toString());
			} else if (param.getDataType() == 15) {
				param.setValue(new StringBuffer().append(stmt.getDate(sqlIdx)).append("")
						.toString());
			} else if (param.getDataType() == 14) {
				param.setValue(new StringBuffer().append(stmt.getTimestamp(sqlIdx)).append("")
						.toString());
			}
		}
	}

	private void checkConcurrentRequests() throws DBException {
		_concurrentRequest++;
		if (_isCheckConcurrentReq)
			throw new DBException.RequestCancelledException();

		synchronized (_concurrentRequestLock) {
			try {
				_isCheckConcurrentReq = true;
				if (_concurrentRequest >= 2)
					throw new DBException.RequestCancelledException();
			} catch (DBException e) {
				if (_stmtSelect != null && _useStmtSelectIndex >= 0 && _con != null) {
					try {
						((Statement) _stmtSelect.elementAt(_useStmtSelectIndex)).cancel();
						((Statement) _stmtSelect.elementAt(_useStmtSelectIndex)).close();
					} catch (SQLException ex) {
						ServerLog.errorLog("Error occured during close for mutiple requests");
						ServerLog.dumpStackTrace(ex);
					}

					try {
						_stmtSelect.setElementAt(_con.createStatement(), _useStmtSelectIndex);
					} catch (SQLException ex) {
						ServerLog.errorLog("Error occured during create statement");
						ServerLog.dumpStackTrace(ex);
					}
				}

				if (_qstmt != null && _con != null) {
					try {
						_qstmt.cancel();
						_qstmt.close();
					} catch (SQLException ex) {
						ServerLog.errorLog("Error occured during close for mutiple requests");
						ServerLog.dumpStackTrace(ex);
					}
					try {
						_qstmt = _con.createStatement();
					} catch (SQLException ex) {
						ServerLog.errorLog("Error occured during create statement");
						ServerLog.dumpStackTrace(ex);
					}
				}

				if (_estmt != null && _con != null) {
					try {
						_estmt.cancel();
						_estmt.close();
					} catch (SQLException ex) {
						ServerLog.errorLog("Error occured during close for mutiple requests");
						ServerLog.dumpStackTrace(ex);
					}

					try {
						_estmt = _con.createStatement();
					} catch (SQLException ex) {
						ServerLog.errorLog("Error occured during create statement");
						ServerLog.dumpStackTrace(ex);
					}
				}
			} finally {
				_isCheckConcurrentReq = false;
			}
		}
	}

	private void clearConcurrentRequests() {
		if (_concurrentRequest > 0) {
			_concurrentRequest--;
		}
	}

	private boolean _isCheckConcurrentReq = false;
	private int _concurrentRequest = 0;
	protected Integer _concurrentRequestLock = new Integer(1);
	private boolean _isSQLCancelled = false;
	protected Connection _con;
	protected DBConfig _dbconfig;
	protected boolean _isDedicated;
	protected long _sessionId;
	protected boolean _stmtClosed;

	protected Statement _qstmt = null;
	protected Statement _estmt = null;
	protected boolean _useStmt; // true while _qstmt/_estmt are in use
	protected int _useStmtSelectIndex = -1;
	protected Vector _stmtSelect = new Vector();
	protected boolean _useStmtSelect = false;

}
