/*
 * Reads each row of an export definition query into an ExportInfo and appends it to the Vector
 * returned by getItems. Columns 2 to 10 are copied as text; columns 11 to 17 are optional flags.
 */
package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.dbdata.ExportInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

class ExportInfoVisitor
		implements ResultSetVisitor
{

	public void acceptRow (ResultSet rs)
		throws SQLException, DBException
	{
		String value;

		value = rs.getString(1);
		// The id column has no null check, so NULL or non-numeric text throws
		// NumberFormatException before anything is added.
		ExportInfo exportInfo = new ExportInfo(Long.parseLong(value));
		value = rs.getString(2);
		exportInfo.setName(value);
		value = rs.getString(3);
		exportInfo.setDescription(value);
		value = rs.getString(4);
		exportInfo.setOutputMode(value);
		value = rs.getString(5);
		exportInfo.setFormat(value);
		value = rs.getString(6);
		exportInfo.setHeader(value);
		value = rs.getString(7);
		exportInfo.setFieldDelimiter(value);
		value = rs.getString(8);
		exportInfo.setFieldDelimiterCharacter(value);
		value = rs.getString(9);
		exportInfo.setRecordDelimiter(value);
		value = rs.getString(10);
		exportInfo.setNullValueRepresentation(value);
		value = rs.getString(11);
		// Each flag column is first read as a string only to detect SQL NULL, since getBoolean
		// would report NULL as false. When the value is non-null, the same column is reread with
		// getBoolean, so each flag is either absent or an explicit Boolean.
		if (value != null)
			exportInfo.setResultColumnOrderDependent(new Boolean(rs.getBoolean(11)));
		value = rs.getString(12);
		if (value != null)
			exportInfo.setExportObjectID(new Boolean(rs.getBoolean(12)));
		value = rs.getString(13);
		if (value != null)
			exportInfo.setGenerateResultFile(new Boolean(rs.getBoolean(13)));
		value = rs.getString(14);
		if (value != null)
			exportInfo.setGenerateSearchFile(new Boolean(rs.getBoolean(14)));
		value = rs.getString(15);
		if (value != null)
			exportInfo.setGenerateEnvironmentFile(new Boolean(rs.getBoolean(15)));
		value = rs.getString(16);
		if (value != null)
			exportInfo.setRemoveTrailingBlanks(new Boolean(rs.getBoolean(16)));
		value = rs.getString(17);
		if (value != null)
			exportInfo.setRemoveLeadingBlanks(new Boolean(rs.getBoolean(17)));

		_itemVector.addElement(exportInfo);
	}

	public Vector getItems ()
	{
		return _itemVector;
	}

	private Vector _itemVector = new Vector ();
}
