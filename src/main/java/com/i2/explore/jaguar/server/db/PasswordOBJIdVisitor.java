/*
 * Collects the object id and the stored secret answer from the first two columns of each row for
 * getUserObjIdForProfile. Each row overwrites the previous one, so after a query the fields hold
 * the last row, and both stay null when no row came back.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * @exclude
 */

class PasswordOBJIdVisitor implements ResultSetVisitor {
	public PasswordOBJIdVisitor() {
		
	}

	/* (non-Javadoc)
	 * @see com.i2.explore.jaguar.common.serveriface.ResultSetVisitor#acceptRow(java.sql.ResultSet)
	 */
	public void acceptRow(ResultSet rs) throws SQLException, DBException {
		
		// Columns are read by position, so the query must return the object id first and the
		// answer second.
		_objId = rs.getString(1);
		_passwordAnswer=rs.getString(2);
		
		
	}
	
	public String getObjId(){
		return _objId;
	}
	public String getPasswordAnswer() {
		return _passwordAnswer;
	}
	private String _objId = null;
	
	private String _passwordAnswer = null;

}
