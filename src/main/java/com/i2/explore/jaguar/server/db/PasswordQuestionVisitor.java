/*
 * Collects the secret question and the active status from columns 1 and 2 of each row for
 * getPasswordQuestion. Each row overwrites the previous one, so the last row wins. The _rowsFound
 * flag is set on every row, which lets a matched row with a null question be told apart from no
 * match at all.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @exclude
 */

class PasswordQuestionVisitor implements ResultSetVisitor
{

	public PasswordQuestionVisitor()
	{

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.i2.explore.jaguar.common.serveriface.ResultSetVisitor#acceptRow(java
	 * .sql.ResultSet)
	 */
	public void acceptRow(ResultSet rs) throws SQLException, DBException
	{
		_pwdQuestion = rs.getString(1);
		_activeStatus = rs.getString(2);
		// Set here rather than inferred from _pwdQuestion, because a matching row may hold a null
		// question.
		_rowsFound = true;
	}

	public String getPwdQuestion()
	{
		return _pwdQuestion;
	}

	public boolean isRowsFound()
	{
		return _rowsFound;
	}

	public String getActiveStatus()
	{
		return _activeStatus;
	}
	
	private String _pwdQuestion = null;
	private String _activeStatus = null;
	private boolean _rowsFound = false;

}
