package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.PreparedStatementInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.data.ValueInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DBStatement {

	/**
	 * Constructs a Statement object
	 *
	 * @param sessionId: sessionId for this connection
	 * @param name: name for this statement
	 * @param isBusy: initial busy flag for this statement
	 * @param trueWord: word accepted as a true boolean value
	 * @param falseWord: word accepted as a false boolean value
	 */
	public DBStatement(long sessionId, String name, boolean isBusy, String trueWord, String falseWord) {
		_sessionId = sessionId;
		this._name = name;
		this._isBusy = isBusy;
		this._trueWord = trueWord;
		this._falseWord = falseWord;
		// Starting with no statement forces the first execution to prepare one.
		_statement = null;
	}
	/**
	 * @return whether it is the last set of rows for this query result
	 */
	public boolean isLast() {
		return _isLast;
	}
	/**
	 * @param isLast: indicates whether it is the last set of rows for this query result
	 */
	public void setLast(boolean isLast) {
		this._isLast = isLast;
	}
	/**
	 * @param nRows: incr the start row value to the requested by nRows
	 */
	public void incrStartRow(int nRows) {
		// Callers advance by the number of rows delivered, so the next non-dedicated fetch skips
		// them.
		_row += nRows;
	}
	/**
	 * @param startRow: number for start row
	 */
	public void setStartRow(int startRow) {
		_row = startRow;
	}
	/**
	 * @return int: start row for this result
	 */
	public int getStartRow() {
		return _row;
	}
	/**
	 * sets SQL for this statement
	 * @param sql:  SQL which needs to be prepared as a statement
	 * @param pStmtInfo: the parameters pertinent to this sql.
	 */
	public void setStatement(String sql, PreparedStatementInfo pStmtInfo) {
		// The new SQL and parameters take effect only the next time getStatement prepares a
		// statement.
		this._sql = sql;
		this._pStmtInfo = pStmtInfo;
	}

	/**
	 * executes this statement
	 * @param connection: to database
	 * @param isDedicated: whether the connection is dedicated, so an existing statement can be reused
	 * @return the resultset after executing the statement
	 * @throws DBException: if there is db error
	 */
	public ResultSet executeQuery(Connection connection, boolean isDedicated) throws DBException {
		try {
			PreparedStatement pStmt = getStatement(connection, isDedicated);
			_resultSet = pStmt.executeQuery();
			return _resultSet;
		} catch (SQLException sqlE) {
			throw new DBException(sqlE);
		}
	}
	/**
	 * executes this statement, unless the connection is dedicated
	 * @param connection: to database
	 * @param isDedicated: whether the connection is dedicated
	 * @return the resultset after executing the statement
	 * @throws DBException: if there is db error
	 */
	public ResultSet getResultSet(Connection connection, boolean isDedicated) throws DBException {
		try {
			if (!isDedicated) {
				_isLast = false;
				ResultSet rs = executeQuery(connection, isDedicated);
				// _row being 0 implies result starts from first row
				if(_row == 0) return rs;
				// skip the first _row records, which were already returned
				int i=0;
				// Re-execution restarts at the first row, so the rows already delivered are
				// skipped by reading past them. For example, with _row 50 and only 30 rows the
				// loop ends with i at 30, which marks this as the last set.
				while(rs.next()) {
					i++;
					if(i == _row)
						break;
				}
				if(i < _row) _isLast = true;
			}
			// On a dedicated connection nothing is re-executed; the cursor from the previous
			// executeQuery is returned where it stopped, or null if none has run yet.
			return _resultSet;
		} catch (SQLException sqlE) {
			throw new DBException(sqlE);
		}
	}

	/**
	 * @return name of statement
	 */
	public String getName() {
		return _name;
	}

	/**
	 * indicates whether this statement is busy(i.e., it was taken for the execution of the query and is not
	 * returned to the pool yet)
	 * @return Boolean: true if busy else false
	 */
	public boolean isBusy() {
		return _isBusy;
	}

	/**
	 * sets the pStatement to busy
	 * @param isBusy: busy flag for this statement
	 * @throws DBException: if there is DB error
	 */
	public void setIsBusy(boolean isBusy) throws DBException {
		try {
			_isBusy = isBusy;
			// Releasing closes the result set before the statement that produced it. Clearing
			// _statement makes the next execution prepare a new one.
			if (!_isBusy) {
				if (_resultSet != null) {
					_resultSet.close();
				}
				_resultSet = null;
				if (_statement != null) {
					_statement.close();
				}
				// return this statement and let the pool destroy this statement
				_statement = null;
			}
		} catch (SQLException sqlE) {
			throw new DBException(sqlE);
		}
	}

	/**
	 * Procedure sets the parameters in the prepared statement.
	 * here all the parameters are passed as strings from the client. Parameters need to be converted to
	 * specific datatypes before setting them into the prepared statement
	 *
	 * @param pStatement: the prepared statement to which the parameters need to be set
	 * @param pStmtInfo: parmater set info
	 * @throws SQLException: if there is db error
	 */
	public void setParamsInPreparedStatement(PreparedStatement pStatement, PreparedStatementInfo pStmtInfo) throws SQLException {
		Vector params = pStmtInfo.getParams();
		for (int i = 0; i < params.size(); i++) {
			// JDBC parameter positions start at 1, so element 0 binds to position 1.
			int j = i + 1;
			Date date = null;
			ValueInfo value = (ValueInfo) params.elementAt(i);
			String pValue = value.getString();
			if (ValueInfo.isNull(pValue)) {
				pStatement.setString(j, null);
				if (ServerLog._show._db) {
					ServerLog.info(_sessionId, " Value Null bound to position "
							+ j + " in Prepared Statement");
				}
			} else {
				short shortValue;
				long longValue;
				double doubleValue;
				float floatValue;
				switch (value.getType()) {
				case 'i':
					// Non-numeric or out-of-range text throws NumberFormatException, not
					// SQLException.
					longValue = Long.valueOf(pValue);
					pStatement.setLong(j, longValue);
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, " Integer " + longValue
								+ " bound to position " + j
								+ " in Prepared Statement");
					}
					break;
				case 'g':
				case 'u':
					// Parsing through BigDecimal also accepts forms such as "1e3", but precision
					// beyond a double is lost.
					BigDecimal BDValue = new BigDecimal(pValue);
					doubleValue = BDValue.doubleValue();
					pStatement.setDouble(j, doubleValue);
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, " Double " + doubleValue
								+ " bound to position " + j
								+ " in Prepared Statement");
					}
					break;
				case 's':
				case 'y':
					// Only -32768 to 32767 parses; "40000" throws NumberFormatException.
					shortValue = Short.valueOf(pValue);
					pStatement.setShort(j, shortValue);
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, " Short " + shortValue + " bound to position "
								+ j + " in Prepared Statement");
					}
					break;
				case 'f':
					floatValue = new BigDecimal(pValue).floatValue();
					pStatement.setFloat(j, floatValue);
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, " Float " + floatValue + " bound to position "
								+ j + " in Prepared Statement");
					}
					break;
				case 'q':
					// Text matching neither the true nor the false words binds false. The
					// comparisons are case-sensitive, so "TRUE" binds false unless it is
					// _trueWord.
					boolean val = false;
					if(pValue.equals("1") || pValue.equals(_trueWord) || pValue.equals("true"))
						val = true;
					else if (pValue.equals("0") || pValue.equals(_falseWord) || pValue.equals("false"))
						val = false;
					pStatement.setBoolean(j, val);
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, " Boolean " + val + " bound to position "
								+ j + " in Prepared Statement");
					}
					break;
				default:
					pStatement.setString(j, pValue);
					if (ServerLog._show._db) {
						ServerLog.info(_sessionId, " String " + pValue + " bound to position "
								+ j + " in Prepared Statement");
					}
				}
			}
		}

	}

	/**
	 * creates the pstatement, unless the connection is dedicated and a statement already exists.
	 * @param connection: to database
	 * @param isDedicated: indicates whether the connection is dedicated, so the existing statement can be reused
	 * @return the prepared statement
	 * @throws DBException: if there is a database error
	 */
	private PreparedStatement getStatement(Connection connection, boolean isDedicated) throws DBException {
		try {
			// A dedicated connection reuses the prepared statement, so parameters are bound only
			// when it is first prepared. Otherwise every call prepares and binds afresh.
			if (!isDedicated || _statement == null) {
				_statement = connection.prepareStatement(_sql);
				setParamsInPreparedStatement(_statement, _pStmtInfo);
			}
			return _statement;
		} catch (SQLException sqlE) {
			throw new DBException(sqlE);
		}
	}
	private String _sql = null;
	private long _sessionId;
	private String _trueWord;
	private String _falseWord;
	private int _row = 0;
	private boolean _isLast = false;
	private String _name;
	private PreparedStatement _statement;
	private PreparedStatementInfo _pStmtInfo;
	private boolean _isBusy;
	private ResultSet _resultSet;
}
