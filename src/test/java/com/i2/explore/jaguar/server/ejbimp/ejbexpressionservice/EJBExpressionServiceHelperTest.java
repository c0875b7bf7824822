/*
 * Drives the expression helper against the seeded test database: expressions are evaluated per
 * item, per expression name and per class, and through edits with the engine switched on, and the
 * expression list and class caches are read and cleared. Each test reads results back through the
 * query service of the admin connection opened in admin(). Changes to the data go straight through
 * the database broker and are committed before the helper runs. restore() undoes every change a
 * test can make to rows, config and caches, so the tests do not depend on their order.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbexpressionservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.pyexecengine.InterpreterPool;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The seeded expressions: 'Stock Value' (Part: STOCK_VALUE = UNIT_PRICE * QUANTITY) and the python script
 * 'Max Current' (Resistor: MAX_CURRENT = sqrt(POWER_RATING / RESISTANCE)), on resistor P-3000 (500103:
 * price 0.02, quantity 5000, 0.25 W, 4700 Ohm).
 */
public class EJBExpressionServiceHelperTest
{
	/**
	 * P-3000, the seeded resistor: its stock value is 0.02 * 5000 = 100 and its max current is
	 * sqrt(0.25 / 4700) ≈ 0.007293.
	 */
	private static final String RESISTOR = "500103";
	/**
	 * Id of the resistor that addSecondResistor() inserts and restore() deletes; it exists only in
	 * the tests that add it.
	 */
	private static final String SECOND_RESISTOR = "519901";

	/**
	 * JUnit makes a new test object for each test, so each test gets its own helper.
	 */
	private EJBExpressionServiceHelper _helper = new EJBExpressionServiceHelper();
	private EJBSessionInfo _session;
	private AppConnection _conn;
	private DBBroker _broker;

	@Before
	public void admin() throws Exception
	{
		_session = XJSTestSession.admin();
		_conn = XJSTestSession.connect(_session);
		// The broker is looked up by the session's label, so the rows it writes and commits are
		// the rows the helper and the query service read.
		_broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
	}

	@After
	public void restore() throws Exception
	{
		// The edit tests switch the engine on; it is switched off here so that every later test
		// starts with it off.
		AppServerHook.getServerConfig().setConfig("EXPRESSION_ENGINE", "false");
		// These are the four tables that addSecondResistor() writes. Deleting a row that was never
		// added does nothing.
		String[] tables = { "MY_RESISTOR", "MY_ELECTRICAL_PART", "MY_PART", "S_ROT_CLASS" };
		for (int i = 0; i < tables.length; i++)
			_broker.update("DELETE FROM " + tables[i] + " WHERE OBJ_ID = " + SECOND_RESISTOR);
		// Removes the variable path, variable and expression rows that the syntax-error, edit and
		// list tests insert with these ids.
		_broker.update("DELETE FROM EXP_VARIABLE_PATH WHERE OBJ_ID = 519201");
		_broker.update("DELETE FROM EXP_VARIABLE WHERE OBJ_ID = 519101");
		_broker.update("DELETE FROM EXP_EXPRESSION WHERE OBJ_ID = 519001");
		// All refresh records go, so the Off Line test's count of exactly one holds on every run.
		_broker.update("DELETE FROM EXP_REFRESH_CLASS");
		// Puts back the state the other tests rely on: Stock Value On Line, P-3000 quantity 5000,
		// every STOCK_VALUE recomputed in SQL and MAX_CURRENT at its seeded value.
		_broker.update("UPDATE EXP_EXPRESSION SET EXP_EVALUATION_MODE = 'On Line' WHERE OBJ_ID = 510001");
		_broker.update("UPDATE MY_PART SET QUANTITY = 5000 WHERE OBJ_ID = " + RESISTOR);
		_broker.update("UPDATE MY_PART SET STOCK_VALUE = UNIT_PRICE * QUANTITY");
		_broker.update("UPDATE MY_RESISTOR SET MAX_CURRENT = 0.007293 WHERE OBJ_ID = " + RESISTOR);
		_broker.commit();
		// The caches are cleared after the commit, so cached expression and class lists are
		// rebuilt from the restored rows.
		_helper.clearAllCaches(_session);
	}

	@Test
	public void evaluatingTheSeededExpressionForAnItemWritesTheComputedValue() throws Exception
	{
		// The value is nulled first, so the assertion passes only if the helper writes 0.02 * 5000
		// = 100.
		_broker.update("UPDATE MY_PART SET STOCK_VALUE = NULL WHERE OBJ_ID = " + RESISTOR);
		_broker.commit();
		// The true flag makes the helper write the result. With false, as in
		// thePythonExpressionReturnsItsValueWithoutWritingIt, the value is only returned.
		_helper.evaluateExpression(_session, new String[] { RESISTOR }, "Stock Value", true);
		assertEquals(100.0, number("SELECT STOCK_VALUE FROM MY_PART WHERE OBJ_ID = " + RESISTOR), 1e-9);
	}

	/** the seeded parts are in bottom classes, where the engine writes */
	@Test
	public void evaluatingTheSeededStockValueWritesTheValueOfEveryPart() throws Exception
	{
		// Every part loses its value, so the helper must recompute all three expected values,
		// which are listed in OBJ_ID order.
		_broker.update("UPDATE MY_PART SET STOCK_VALUE = NULL");
		_broker.commit();
		_helper.evaluateExpression(_session, "Stock Value");
		assertEquals(Arrays.asList("420.0000", "312.0000", "100.0000"),
			sql("SELECT STOCK_VALUE FROM MY_PART ORDER BY OBJ_ID").getColumn("STOCK_VALUE"));
	}

	@Test
	public void anUnknownClassNameIsNoClassAndNothingIsEvaluated() throws Exception
	{
		_broker.update("UPDATE MY_PART SET STOCK_VALUE = NULL WHERE OBJ_ID = " + RESISTOR);
		_broker.commit();
		// An unknown class name returns without an exception and leaves the nulled value null.
		_helper.evaluateAllExpressionInClass(_session, "No Such Class");
		assertNull(sql("SELECT STOCK_VALUE FROM MY_PART WHERE OBJ_ID = " + RESISTOR).getResult(0, 0));
	}

	@Test
	public void evaluatingAnExpressionByNameUpdatesEveryItemOfItsClass() throws Exception
	{
		// The second resistor's stock value is 0.05 * 200 = 10 and its max current is sqrt(1 /
		// 100) = 0.1.
		addSecondResistor();
		// Only Max Current runs here, so only MAX_CURRENT is asserted, and both resistors of the
		// class get a value.
		_helper.evaluateExpression(_session, "Max Current");
		assertEquals(0.007293, number("SELECT MAX_CURRENT FROM MY_RESISTOR WHERE OBJ_ID = " + RESISTOR), 1e-9);
		assertEquals(0.1, number("SELECT MAX_CURRENT FROM MY_RESISTOR WHERE OBJ_ID = " + SECOND_RESISTOR), 1e-9);
	}

	/** Expressions of a class and of its ancestors run on the items of its bottom classes */
	@Test
	public void evaluatingAllExpressionsOfTheClassUpdatesEveryItem() throws Exception
	{
		addSecondResistor();
		// Evaluated from Part, the helper runs both Stock Value and the Resistor expression Max
		// Current, so all four values come back.
		_helper.evaluateAllExpressionInClass(_session, "Part");

		assertEquals(100.0, number("SELECT STOCK_VALUE FROM MY_PART WHERE OBJ_ID = " + RESISTOR), 1e-9);
		assertEquals(10.0, number("SELECT STOCK_VALUE FROM MY_PART WHERE OBJ_ID = " + SECOND_RESISTOR), 1e-9);
		assertEquals(0.007293, number("SELECT MAX_CURRENT FROM MY_RESISTOR WHERE OBJ_ID = " + RESISTOR), 1e-9);
		assertEquals(0.1, number("SELECT MAX_CURRENT FROM MY_RESISTOR WHERE OBJ_ID = " + SECOND_RESISTOR), 1e-9);
	}

	@Test
	public void anEditOfASourcePropertyRecomputesTheTarget() throws Exception
	{
		AppServerHook.getServerConfig().setConfig("EXPRESSION_ENGINE", "true");
		// Edits only QUANTITY, in row 0 of the edit data. The new quantity 4000 gives 0.02 * 4000
		// = 80.
		EditData data = editData("MY_RESISTOR", new String[] { "QUANTITY" });
		data.setObjectId(0, RESISTOR);
		data.setClassId(0, "100003");
		data.setValue(0, 0, "4000");
		_conn.getEditService().executeEdit(data, new EditOptions());
		assertEquals(80.0, number("SELECT STOCK_VALUE FROM MY_PART WHERE OBJ_ID = " + RESISTOR), 1e-9);
	}

	/** an edit records its item for the Off Line expression, which it does not evaluate; the next edit finds the record */
	@Test
	public void anEditOfAClassWithAnOffLineExpressionRecordsTheRefresh() throws Exception
	{
		// With the expression Off Line, the edit must not compute it: the stock value stays at 100
		// and a refresh record is written instead. The caches are cleared so the helper sees the
		// new mode.
		_broker.update("UPDATE EXP_EXPRESSION SET EXP_EVALUATION_MODE = 'Off Line' WHERE OBJ_ID = 510001");
		_broker.commit();
		_helper.clearAllCaches(_session);
		AppServerHook.getServerConfig().setConfig("EXPRESSION_ENGINE", "true");
		EditData data = editData("MY_RESISTOR", new String[] { "QUANTITY" });
		data.setObjectId(0, RESISTOR);
		data.setClassId(0, "100003");
		data.setValue(0, 0, "4000");
		assertEquals(2, _conn.getEditService().executeEdit(data, new EditOptions()).getStatus(0));
		// A second edit of the same item must still leave only one refresh record.
		data.setValue(0, 0, "3000");
		assertEquals(2, _conn.getEditService().executeEdit(data, new EditOptions()).getStatus(0));
		assertEquals(100.0, number("SELECT STOCK_VALUE FROM MY_PART WHERE OBJ_ID = " + RESISTOR), 1e-9);
		QueryResult refresh = sql("SELECT EXP_EXPRESSION, AFFECTED_OBJECT FROM EXP_REFRESH_CLASS");
		assertEquals(1, refresh.rowsize());
		assertEquals("510001", refresh.getResult(0, 0));
		assertEquals(RESISTOR, refresh.getResult(0, 1));
	}

	@Test
	public void anExpressionIsModifiedAndDeletedThroughTheEditService() throws Exception
	{
		// An Alert expression without a target property is inserted directly, then changed and
		// deleted through the edit service like any other item.
		_broker.update("INSERT INTO EXP_EXPRESSION (OBJ_ID, CLASS_ID, EXP_EXPRESSION_NAME, EXP_EXPRESSION, "
			+ "EXP_EXPRESSION_TYPE, EXP_EVALUATION_MODE, EXP_ASSOCIATED_CLASS, EXP_IS_ACTIVE) VALUES "
			+ "(519001, 4950, 'Supplier Alert', 'retValue = \"noalert\"', 'Alert', 'On Line', 100004, 1)");
		_broker.commit();
		EditData data = editData("EXP_EXPRESSION", new String[] { "EXP_EVALUATION_MODE" });
		data.setObjectId(0, "519001");
		data.setClassId(0, "4950");
		data.setValue(0, 0, "Off Line");
		assertEquals(2, _conn.getEditService().executeEdit(data, new EditOptions()).getStatus(0));
		assertEquals("Off Line", sql("SELECT EXP_EVALUATION_MODE FROM EXP_EXPRESSION WHERE OBJ_ID = 519001").getResult(0, 0));
		// The same edit data with operation 4 on row 0 deletes the row, and the status differs
		// from the modify status.
		data.setEditOperation(0, 4);
		assertEquals(3, _conn.getEditService().executeEdit(data, new EditOptions()).getStatus(0));
		assertEquals(0, sql("SELECT OBJ_ID FROM EXP_EXPRESSION WHERE OBJ_ID = 519001").rowsize());
	}

	@Test
	public void thePythonExpressionReturnsItsValueWithoutWritingIt() throws Exception
	{
		// Nulling the column lets the final assertion show that nothing was written while the
		// write flag is false.
		_broker.update("UPDATE MY_RESISTOR SET MAX_CURRENT = NULL WHERE OBJ_ID = " + RESISTOR);
		_broker.commit();
		String[] values = _helper.evaluateExpression(_session, new String[] { RESISTOR }, "Max Current", false);
		// One value per item id passed in, returned as a string that parses to sqrt(0.25 / 4700) ≈
		// 0.007293.
		assertEquals(1, values.length);
		assertEquals(0.007293, Double.parseDouble(values[0]), 1e-9);
		assertNull(sql("SELECT MAX_CURRENT FROM MY_RESISTOR WHERE OBJ_ID = " + RESISTOR).getResult(0, 0));
	}

	@Test
	public void aSyntaxErrorGivesTheEnginesErrorAndTheInterpreterGoesBackToThePool() throws Exception
	{
		// Broken is a script that cannot parse. It has one head variable path so that it is loaded
		// for the resistor class.
		_broker.update("INSERT INTO EXP_EXPRESSION (OBJ_ID, CLASS_ID, EXP_EXPRESSION_NAME, EXP_EXPRESSION, "
			+ "EXP_EXPRESSION_TYPE, EXP_EVALUATION_MODE, EXP_ASSOCIATED_CLASS, EXP_TARGET_PROPERTY, EXP_IS_ACTIVE) VALUES "
			+ "(519001, 4950, 'Broken', 'retValue = = broken_r', 'Regular', 'Off Line', 100003, 10203, 1)");
		_broker.update("INSERT INTO EXP_VARIABLE (OBJ_ID, EXP_VARIABLE_NAME, EXP_SOURCE_PROPERTY, EXP_REPLACE_NULL_WITH) "
			+ "VALUES (519101, 'broken_r', 10201, '0')");
		_broker.update("INSERT INTO EXP_VARIABLE_PATH (OBJ_ID, EXP_EXPRESSION, EXP_VARIABLE, EXP_IS_HEAD) VALUES "
			+ "(519201, 519001, 519101, 1)");
		_broker.commit();
		// Running a working script first leaves an interpreter in the pool, so the count taken
		// next is the level the failed run must return to.
		_helper.evaluateExpression(_session, new String[] { RESISTOR }, "Max Current", false);
		int pooled = InterpreterPool.getInterpreterPool().getCurrentCount();
		try
		{
			_helper.evaluateExpression(_session, new String[] { RESISTOR }, "Broken", false);
			fail("a script with a syntax error was run");
		}
		catch (XDExpressionException e)
		{
			// The error must be the execution subtype and must name the expression.
			assertTrue(e.getClass().getName(), e instanceof XDExpressionException.ExpressionExecutionException);
			assertTrue(e.getMessage(), e.getMessage().contains("Broken"));
		}
		// An equal count shows that the interpreter taken for the failed script was given back.
		assertEquals(pooled, InterpreterPool.getInterpreterPool().getCurrentCount());
	}

	/** the expressions of the class and of its ancestors; the class list is cached until it is cleared */
	@Test
	public void expressionsAreListedPerClassAndTheClassListIsCachedUntilCleared() throws Exception
	{
		// Resistor inherits Stock Value from Part, so both names are listed. The HashSets make the
		// check independent of order.
		assertEquals(new HashSet(Arrays.asList("Stock Value", "Max Current")),
			new HashSet(_helper.getAllExpressions(_session, "MY_RESISTOR")));

		// Maps each table name to the name of its expression.
		Hashtable list = _helper.buildExpressionList(_session);
		assertEquals("Stock Value", list.get("MY_PART"));
		assertEquals("Max Current", list.get("MY_RESISTOR"));
		_broker.update("INSERT INTO EXP_EXPRESSION (OBJ_ID, CLASS_ID, EXP_EXPRESSION_NAME, EXP_EXPRESSION, "
			+ "EXP_EXPRESSION_TYPE, EXP_EVALUATION_MODE, EXP_ASSOCIATED_CLASS, EXP_IS_ACTIVE) VALUES "
			+ "(519001, 4950, 'Supplier Alert', 'retValue = \"noalert\"', 'Alert', 'On Line', 100004, 1)");
		_broker.commit();
		// The Supplier Alert row is committed, but the cached list lacks MY_SUPPLIER until that
		// class's cache entry is cleared.
		assertNull(_helper.buildExpressionList(_session).get("MY_SUPPLIER"));
		_helper.clearClassExpressionCache(_session, "MY_SUPPLIER");
		assertEquals("Supplier Alert", _helper.buildExpressionList(_session).get("MY_SUPPLIER"));
	}

	/** a resistor without computed values; P-3000 loses its computed values too */
	private void addSecondResistor() throws Exception
	{
		// Writes one row to each table of the resistor hierarchy, with the same class id the
		// resistor edits use, and with no STOCK_VALUE or MAX_CURRENT.
		_broker.update("INSERT INTO S_ROT_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, BOTTOM_CLASS_ID, S_ROT_STATUS, S_ROT_USR_ID, "
			+ "S_ROT_CREATE_USR_ID, S_ROT_IS_PRIVATE) VALUES (" + SECOND_RESISTOR + ", 100003, 1, 100003, 'C', 5000, 5000, 0)");
		_broker.update("INSERT INTO MY_PART (OBJ_ID, CLASS_ID, PART_NUMBER, UNIT_PRICE, QUANTITY) VALUES ("
			+ SECOND_RESISTOR + ", 100003, 'P-3001', 0.05, 200)");
		_broker.update("INSERT INTO MY_ELECTRICAL_PART (OBJ_ID, CLASS_ID) VALUES (" + SECOND_RESISTOR + ", 100003)");
		_broker.update("INSERT INTO MY_RESISTOR (OBJ_ID, CLASS_ID, RESISTANCE, POWER_RATING) VALUES (" + SECOND_RESISTOR
			+ ", 100003, 100, 1)");
		// P-3000 is nulled too, so a test sees its values only if the helper recomputes them.
		_broker.update("UPDATE MY_PART SET STOCK_VALUE = NULL WHERE OBJ_ID = " + RESISTOR);
		_broker.update("UPDATE MY_RESISTOR SET MAX_CURRENT = NULL WHERE OBJ_ID = " + RESISTOR);
		_broker.commit();
	}

	private EditData editData(String table, String[] columns) throws Exception
	{
		// Looks up each requested column among the flattened column infos of the table's DETAIL
		// view. A name with no match is skipped, and the columns keep the order they were asked
		// for in.
		ViewInfo view = _conn.getEditService().getEditViewInfo(table, "DETAIL");
		Vector all = view.getFlattenedColumnInfos(_session.getLocaleInfo(), 'R');
		Vector cols = new Vector();
		for (int c = 0; c < columns.length; c++)
		{
			for (int i = 0; i < all.size(); i++)
			{
				if (((ColumnInfo) all.elementAt(i)).getColumnName().equals(columns[c]))
				{
					cols.addElement(all.elementAt(i));
					break;
				}
			}
		}
		return new EditData(cols, 1, 2);
	}

	private double number(String sql) throws Exception
	{
		// Parses the first cell of the result. A null cell makes parseDouble throw, so tests that
		// expect null use sql() with assertNull instead.
		return Double.parseDouble(sql(sql).getResult(0, 0));
	}

	private QueryResult sql(String sql) throws Exception
	{
		return _conn.getQueryService().executeSql("Expression", sql, 0, 10);
	}
}
