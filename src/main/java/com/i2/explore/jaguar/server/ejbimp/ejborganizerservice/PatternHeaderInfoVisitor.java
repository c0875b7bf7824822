package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/*
 * Pattern header visitor
 */
class PatternHeaderInfoVisitor implements ResultSetVisitor {

	public void acceptRow(ResultSet rsltSet) throws SQLException, DBException {
		String value = "";

		// get the pattern configuration id
		value = rsltSet.getString(1);
		PatternHeaderInfo patInfo = new PatternHeaderInfo(Long.parseLong(value));

		//	get the configuration id
		value = rsltSet.getString(2);
		if (value != null) {
			patInfo.setConfigurationID(Long.parseLong(value));
		}

		//	get the configuration name
		value = rsltSet.getString(3);
		patInfo.setConfigurationName(value);

		//	get the configuration class id
		value = rsltSet.getString(4);
		if (value != null) {
			patInfo.setConfigurationClassID(Long.parseLong(value));
		}

		//	get the configuration class label
		value = rsltSet.getString(5);
		patInfo.setClassConfigurationLabel(value);

		//	get the pattern name
		value = rsltSet.getString(6);
		patInfo.setPatternName(value);

		//	get the owner user id
		value = rsltSet.getString(7);
		if (value != null) {
			patInfo.setOwnerUserID(Long.parseLong(value));
		}

		//	get the user name
		value = rsltSet.getString(8);
		patInfo.setUserName(value);

		//	get the private flag
		value = rsltSet.getString(9);
		if (value != null) {
			patInfo.setPrivate(rsltSet.getBoolean(9));
		}

		_itemVector.addElement(patInfo);
	}

	public Vector getItems() {
		return _itemVector;
	}

	private Vector _itemVector = new Vector();
}
