/*
 * Checks how the list-expression parser turns a field's filter text into an SQL condition. A
 * helper builds a value field under a link field over table S_EVV_TABLE, parses the text and
 * upper-cases the result. The tests inspect or compare that string, or expect a refusal.
 */
package com.i2.explore.jaguar.server.lep;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDLEPException;

import org.junit.Test;

public class ExpParserForSQLTest
{
	private String parse(String expr) throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		ExpParserForSQL parser = new ExpParserForSQL(AppServerHook.getBroker(session).getEntityGroups(),
			session.getLoginInfo());
		Field field = new Field(2);
		field.addProperty("COLUMN_ALIAS", "S_EVV_VALUE");
		field.addProperty("NAME", "S_EVV_VALUE");
		field.addProperty("OWNER_TABLE", "S_EVV_TABLE");
		field.addProperty("ID", "0");
		field.addProperty("VALUE", expr);
		LinkField parent = new LinkField(1, new TableView("S_EVV_TABLE", "S_EVV_TABLE", "DEFAULT", "V"));
		parent.addChild(field);
		// Upper-casing makes the asserts independent of the case in which the parser writes
		// keywords and literals.
		return parser.initParse(field, expr, false).toString().toUpperCase();
	}

	@Test
	public void wildcardsAlternativesAndNullsBecomeSql() throws Exception
	{
		String sql = parse("RES* | !@");
		assertTrue(sql, sql.contains("LIKE 'RES%'"));
		assertTrue(sql, sql.contains(" OR "));
		assertTrue(sql, sql.contains("IS NOT NULL"));
	}

	@Test
	public void andBindsTighterThanOr() throws Exception
	{
		// B & C is grouped as one AND term before the OR joins it with A.
		assertEquals("((S_EVV_VALUE = 'A') OR (((S_EVV_VALUE = 'B') AND (S_EVV_VALUE = 'C'))))", parse("A | B & C"));
	}

	@Test(expected = XDLEPException.class)
	public void danglingOperatorIsRefused() throws Exception
	{
		parse("A |");
	}
}
