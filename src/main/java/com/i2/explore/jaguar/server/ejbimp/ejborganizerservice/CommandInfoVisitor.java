/*
 * Turns each row of a command query into a CommandInfo and appends it to the Vector returned by
 * getItems. The database label and user name given to the constructor stay fixed for all rows and
 * are substituted into each command line's $DB and $UN placeholders. The other text columns are
 * copied as read, and the four numeric id columns are parsed only when present.
 */
package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.CommandInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

class CommandInfoVisitor
		implements ResultSetVisitor
{
	public CommandInfoVisitor (String dblabel, String username)
	{
		_dblabel  = dblabel;
		_username = username;
	}

	public void acceptRow (ResultSet rs)
		throws SQLException, DBException
	{
		String value;

		value = rs.getString (1);
	 	CommandInfo cmdInfo = new CommandInfo (Long.parseLong (value));
		value = rs.getString (2);
		cmdInfo.setName (value);
		value = rs.getString (3);
		cmdInfo.setDescription (value);
		value = rs.getString (4);
		// Substitution runs only for a non-null command line; for SQL NULL, setCommandLine is not
		// called at all.
		if (value != null)
        {
            // Replace $UN with the user name
            value = StringUtils.replaceSubstring (value, "$UN", _username);
            // Replace $DB with the database label
            value = StringUtils.replaceSubstring (value, "$DB", _dblabel);
			cmdInfo.setCommandLine (value);
        }
		value = rs.getString (5);
		cmdInfo.setCommandArgs (value);
		value = rs.getString (6);
		cmdInfo.setInitialCommandDir (value);
		value = rs.getString (7);
        cmdInfo.setAlternateExportDir (value);
		value = rs.getString (8);
        cmdInfo.setAlternateSearchFilename (value);
		value = rs.getString (9);
        cmdInfo.setAlternateResultFilename (value);
		value = rs.getString (10);
        cmdInfo.setAlternateEnvironmentFilename (value);

		// Columns 11 to 14 hold optional ids. SQL NULL skips the setter, while any non-null text
		// must parse as a long or NumberFormatException is thrown.
		value = rs.getString (11);
		if (value != null)
			cmdInfo.setExportFileDirID (Long.parseLong (value));
		value = rs.getString (12);
		if (value != null)
			cmdInfo.setSearchFileNameID (Long.parseLong (value));
		value = rs.getString (13);
		if (value != null)
			cmdInfo.setResultFileNameID (Long.parseLong (value));
		value = rs.getString (14);
		if (value != null)
			cmdInfo.setEnvironmentFileNameID (Long.parseLong (value));

		_itemVector.addElement (cmdInfo);
	}

	public Vector getItems ()
	{
		return _itemVector;
	}

	private Vector _itemVector      = new Vector ();
    private String _dblabel;
    private String _username;
}
