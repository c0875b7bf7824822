/*
 * Result-set visitor that copies column 1 into the LoginInfo's EZSearch view and column 2 into its
 * EZSearch table, so the last row visited wins.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbappconnection;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

class EZSearchConfigVisitor implements ResultSetVisitor {
	public EZSearchConfigVisitor(LoginInfo loginInfo) {
		_loginInfo = loginInfo;
	}

	public void acceptRow(ResultSet rs) throws SQLException {
		_loginInfo.setEZSearchView(rs.getString(1));
		_loginInfo.setEZSearchTable(rs.getString(2));
	}

	private LoginInfo _loginInfo;
}
