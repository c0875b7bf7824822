/*
 * Maps each row of a dashboard layout query to a DashboardLayoutInfo and accumulates the results
 * in the Vector returned by getItems. The four text columns are copied directly, and the optional
 * numeric and flag columns are converted.
 */
package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

class DashboardLayoutInfoVisitor
        implements ResultSetVisitor
{

	public void acceptRow (ResultSet rs)
		throws SQLException, DBException
	{
		String value;

		value = rs.getString (1);
		DashboardLayoutInfo dshInfo = new DashboardLayoutInfo (Long.parseLong (value));

		value = rs.getString(2);
		dshInfo.setName (value);
        value = rs.getString(3);
        dshInfo.setButtonShape (value);
        value = rs.getString(4);
        dshInfo.setCharWidth (value);
		value = rs.getString(5);
        dshInfo.setLayoutDirection (value);
		value = rs.getString(6);
        // The wrap number and spacing columns are parsed only when non-null. NULL leaves the
        // setter uncalled, while non-numeric text throws NumberFormatException.
        if (value != null)
            dshInfo.setWrapNumber (Integer.parseInt (value));
		value = rs.getString(7);
        if (value != null)
            dshInfo.setHorizontalSpacing (Integer.parseInt (value));
		value = rs.getString(8);
        if (value != null)
            dshInfo.setVerticalSpacing (Integer.parseInt (value));
		value = rs.getString(9);
        // new Boolean(String) yields true only for "true" in any letter case, so a value such as
        // "1" or "yes" becomes false.
        if (value != null)
            dshInfo.setShowDescription (new Boolean (value));

		_itemVector.addElement (dshInfo);
	}

	public Vector getItems ()
	{
		return _itemVector;
	}

	private Vector _itemVector = new Vector ();
}
