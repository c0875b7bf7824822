package com.i2.explore.jaguar.server;

import static org.junit.Assert.assertEquals;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.ejbappconnection.EJBAppConnectionHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * Sessions for the tests, on the shipped database and settings: built by the login's own steps that
 * verify the user and build the session, behind the licence check (the session is not counted).
 */
public class XJSTestSession
{
	public static final String DB_LABEL = "XJSDB";

	public static EJBSessionInfo open(String user, String password) throws XDException
	{
		return new EJBAppConnectionHelper().createSession(DB_LABEL, user, password);
	}

	/** A session of the seeded superuser */
	public static EJBSessionInfo admin() throws XDException
	{
		return open("admin", "admin");
	}

	public static AppConnection connect(EJBSessionInfo session)
	{
		return AppServerHook.getAppConnection(session);
	}

	/** Deletes the items of the given ids that a test created: their rows of the part and supplier classes, their links */
	public static void deleteItems(Vector ids) throws XDException
	{
		DBBroker broker = AppServerHook.getBroker(DB_LABEL);
		// Each id is deleted from every one of these tables. A table with no row of that id
		// deletes nothing, so one list serves both parts and suppliers.
		String[] tables = { "MY_RESISTOR", "MY_ELECTRICAL_PART", "MY_PART", "MY_SUPPLIER", "S_ROT_CLASS" };
		// Ids go into the SQL through their text form, so the vector should hold only numeric ids.
		for (int i = 0; i < ids.size(); i++)
		{
			for (int t = 0; t < tables.length; t++)
				broker.update("DELETE FROM " + tables[t] + " WHERE OBJ_ID = " + ids.elementAt(i));
			broker.update("DELETE FROM S_GOO_TABLE WHERE S_GOO_OBJ_ID = " + ids.elementAt(i));
		}
		// All the deletes are committed together, after the last one.
		broker.commit();
	}

	/** An edit data of the DETAIL form of the class with the given properties as its columns */
	public static EditData editData(EJBSessionInfo session, String table, int rows, int op, String[] columns) throws XDException
	{
		Vector all = connect(session).getEditService().getEditViewInfo(table, "DETAIL")
			.getFlattenedColumnInfos(session.getLocaleInfo(), 'R');
		Vector cols = new Vector();
		for (int c = 0; c < columns.length; c++)
		{
			for (int i = 0; i < all.size(); i++)
			{
				ColumnInfo info = (ColumnInfo) all.elementAt(i);
				// The first column of each name is taken, and the columns follow the order of the
				// names, not the order of the view.
				if (info.getColumnName().equals(columns[c]))
				{
					cols.addElement(info);
					break;
				}
			}
		}
		// Fails when a name is not a column of the DETAIL view.
		assertEquals(columns.length, cols.size());
		return new EditData(cols, rows, op);
	}
}
