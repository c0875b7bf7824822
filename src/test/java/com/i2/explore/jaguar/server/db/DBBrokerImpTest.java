/*
 * Checks a database broker from AppServerHook against the seeded test database: that it loads the
 * class tree of the metamodel, that a prepared select yields a readable result set, and that
 * getting the broker of the same label again leaves the number of open database sessions
 * unchanged.
 */
package com.i2.explore.jaguar.server.db;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.PreparedStatementInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.sql.ResultSet;

import org.junit.Test;

public class DBBrokerImpTest
{
	@Test
	public void brokerLoadsTheMetamodelOfASeededClass() throws Exception
	{
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		TableInfo part = broker.getTableByName("MY_PART");
		assertEquals("Part", part.getLabel());
		// A class with no folder above it hangs directly under the root class, whose table is
		// S_ROT_CLASS.
		assertEquals("S_ROT_CLASS", part.getParent().getTableName());
		// isParent walks every ancestor and compares table names ignoring case, so this passes if
		// MY_PART is anywhere above MY_RESISTOR.
		assertTrue(broker.getTableByName("MY_RESISTOR").isParent("MY_PART"));
	}

	@Test
	public void aPreparedSelectIsReadAfterItsStatementIsClosed() throws Exception
	{
		DBBrokerImp broker = (DBBrokerImp) AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		ResultSet rs = broker.select(new PreparedStatementInfo("SELECT S_OPR_NAME FROM S_OPR_CLASS WHERE OBJ_ID = 59301", null));
		assertTrue(rs.next());
		assertEquals("Price List", rs.getString(1));
	}

	@Test
	public void aNewBrokerOfALabelReleasesTheConnectionOfTheOneItReplaces() throws Exception
	{
		// Each getBroker call here counts sessions through the broker it returns; the count after
		// the third call must match the count after the first.
		int sessions = sessions(AppServerHook.getBroker(XJSTestSession.DB_LABEL));
		sessions(AppServerHook.getBroker(XJSTestSession.DB_LABEL));
		assertEquals(sessions, sessions(AppServerHook.getBroker(XJSTestSession.DB_LABEL)));
	}

	private static int sessions(DBBroker broker) throws Exception
	{
		// Counts the rows of INFORMATION_SCHEMA.SESSIONS, one per open database session.
		return broker.getCount(null, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS", new QueryOptions());
	}
}
