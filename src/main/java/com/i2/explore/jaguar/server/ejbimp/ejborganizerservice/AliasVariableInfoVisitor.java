/*
 * Collects one AliasVariableInfo per result-set row, built from an object id, a name and a value,
 * into the Vector that getItems returns.
 */
package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.dbdata.AliasVariableInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

class AliasVariableInfoVisitor
		implements ResultSetVisitor
{

	public void acceptRow (ResultSet rs)
		throws SQLException, DBException
	{
		String value;

		// Columns: source object id, name, value
		value = rs.getString(1);
	 	// The id column is read as text and parsed, so a SQL NULL or non-numeric value throws
	 	// NumberFormatException and the row is not added.
	 	long objectId = Long.parseLong(value);

		String name = rs.getString(2);
		String val = rs.getString(3);

		AliasVariableInfo aliasVarInfo = new AliasVariableInfo(objectId, name,
                                                             val);
		_itemVector.addElement (aliasVarInfo);
	}

	public Vector getItems ()
	{
		return _itemVector;
	}

	private Vector _itemVector = new Vector ();
}
