/*
 * Checks that the broker for the test database loads the seeded class MY_PART with its label and
 * its parent, and that it knows MY_RESISTOR descends from MY_PART.
 */
package com.i2.explore.jaguar.server.db;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.system.AppServerHook;

import org.junit.Test;

public class DBBrokerImpTest
{
	@Test
	public void brokerLoadsTheMetamodelOfASeededClass() throws Exception
	{
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		TableInfo part = broker.getTableByName("MY_PART");
		assertEquals("Part", part.getLabel());
		assertEquals("S_ROT_CLASS", part.getParent().getTableName());
		assertTrue(broker.getTableByName("MY_RESISTOR").isParent("MY_PART"));
	}
}
