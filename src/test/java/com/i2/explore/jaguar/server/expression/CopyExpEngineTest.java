/*
 * Sets up a copy expression on resistors by inserting its rows directly, turns the expression
 * engine on and edits one resistor twice, once with a stocked quantity and once with a small one.
 * The result is read back from MY_SUPPLIER by supplier name. The @After method removes every row
 * the test added, including the copied suppliers with their S_GOO_TABLE and S_ROT_CLASS rows. It
 * also resets the resistor, turns the engine off and clears the expression caches, so the next
 * test starts from the seeded state.
 */
package com.i2.explore.jaguar.server.expression;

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
import com.i2.explore.jaguar.server.ejbimp.ejbexpressionservice.EJBExpressionServiceHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * A copy expression of Resistor: when an edited resistor is stocked (quantity of 1000 or more) its part name
 * becomes a supplier of Japan (PART_NAME -> SUPPLIER_NAME, used to find the supplier; COUNTRY set to JP).
 */
public class CopyExpEngineTest
{
	/**
	 * Set by the test and used again by restore for the same database label.
	 */
	private DBBroker _broker;

	@After
	public void restore() throws Exception
	{
		AppServerHook.getServerConfig().setConfig("EXPRESSION_ENGINE", "false");
		// Rows keyed by the copied suppliers' object ids go first, since their subqueries find
		// those ids in MY_SUPPLIER, which is emptied only afterwards.
		_broker.update("DELETE FROM S_GOO_TABLE WHERE S_GOO_OBJ_ID IN (SELECT OBJ_ID FROM MY_SUPPLIER WHERE "
			+ "SUPPLIER_NAME LIKE 'Copied %')");
		_broker.update("DELETE FROM S_ROT_CLASS WHERE OBJ_ID IN (SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME LIKE "
			+ "'Copied %')");
		_broker.update("DELETE FROM MY_SUPPLIER WHERE SUPPLIER_NAME LIKE 'Copied %'");
		// Expression rows are removed child first: settings and mappings, then the copy
		// expression, the variable path and the variable, then the expression itself.
		_broker.update("DELETE FROM EXP_PROPERTY_SETTING WHERE EXP_COPY_EXPRESSION = 519321");
		_broker.update("DELETE FROM EXP_PROPERTY_MAPPING WHERE EXP_COPY_EXPRESSION = 519321");
		_broker.update("DELETE FROM EXP_COPY_EXPRESSION WHERE OBJ_ID = 519321");
		_broker.update("DELETE FROM EXP_VARIABLE_PATH WHERE EXP_EXPRESSION = 519021");
		_broker.update("DELETE FROM EXP_VARIABLE WHERE OBJ_ID = 519121");
		_broker.update("DELETE FROM EXP_EXPRESSION WHERE OBJ_ID = 519021");
		// Resets the resistor to its seeded name, quantity and stock value, all of which the edits
		// overwrite.
		_broker.update("UPDATE MY_PART SET PART_NAME = 'Resistor 4.7k', QUANTITY = 5000, STOCK_VALUE = 100 "
			+ "WHERE OBJ_ID = 500103");
		_broker.commit();
		// Caches are cleared after the commit, so no later edit still runs the deleted expression.
		new EJBExpressionServiceHelper().clearAllCaches(XJSTestSession.admin());
	}

	@Test
	public void anEditCopiesTheItemWhenTheScriptReturnsTheCopyValue() throws Exception
	{
		_broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		// The script sets retValue to "copy" at cp_qty of 1000 or more and to "skip" otherwise;
		// the copy expression below acts only on "copy", so quantity 5000 copies and 10 does not.
		_broker.update("INSERT INTO EXP_EXPRESSION (OBJ_ID, CLASS_ID, EXP_EXPRESSION_NAME, EXP_EXPRESSION, "
			+ "EXP_EXPRESSION_TYPE, EXP_EVALUATION_MODE, EXP_ASSOCIATED_CLASS, EXP_IS_ACTIVE) VALUES (519021, 4950, "
			+ "'Second Source', 'if cp_qty >= 1000:\n    retValue = \"copy\"\nelse:\n    retValue = \"skip\"', 'Copy', "
			+ "'On Line', 100003, 1)");
		// The variable reads cp_qty from a source property and takes "0" when that value is null.
		_broker.update("INSERT INTO EXP_VARIABLE (OBJ_ID, EXP_VARIABLE_NAME, EXP_SOURCE_PROPERTY, EXP_REPLACE_NULL_WITH) "
			+ "VALUES (519121, 'cp_qty', 10006, '0')");
		_broker.update("INSERT INTO EXP_VARIABLE_PATH (OBJ_ID, EXP_EXPRESSION, EXP_VARIABLE, EXP_IS_HEAD) VALUES "
			+ "(519221, 519021, 519121, 1)");
		_broker.update("INSERT INTO EXP_COPY_EXPRESSION (OBJ_ID, EXP_EXPRESSION, EXP_SOURCE_CLASS, EXP_TARGET_CLASS, "
			+ "EXP_OPERATION, EXP_EXPRESSION_RETURN_VALUE) VALUES (519321, 519021, 100003, 100004, 'Insert/Update', 'copy')");
		// The mapping row is marked for search, so the copy looks up the supplier by the mapped
		// name; the setting row writes 'JP' without search or override.
		_broker.update("INSERT INTO EXP_PROPERTY_MAPPING (OBJ_ID, EXP_COPY_EXPRESSION, EXP_SOURCE_PROPERTY, "
			+ "EXP_TARGET_PROPERTY, EXP_USE_FOR_SEARCH) VALUES (519421, 519321, 10002, 10301, 1)");
		_broker.update("INSERT INTO EXP_PROPERTY_SETTING (OBJ_ID, EXP_COPY_EXPRESSION, EXP_TARGET_PROPERTY, "
			+ "EXP_PROPERTY_VALUE, EXP_USE_FOR_SEARCH, EXP_USE_FOR_OVERRIDE) VALUES (519521, 519321, 10302, 'JP', 0, 0)");
		_broker.commit();
		// The cache of MY_RESISTOR is cleared after the commit so the next edit reads the new
		// rows, and only then is the engine switched on.
		new EJBExpressionServiceHelper().clearExpressionCache(XJSTestSession.admin(), "MY_RESISTOR");
		AppServerHook.getServerConfig().setConfig("EXPRESSION_ENGINE", "true");

		editResistor("Copied Resistor Works", "5000");
		// The second edit also renames the part, but quantity 10 makes the script return "skip",
		// so no supplier of that name appears.
		editResistor("Copied Small Lot", "10");

		assertEquals("JP", supplierCountry("Copied Resistor Works"));
		assertNull(supplierCountry("Copied Small Lot"));
	}

	private void editResistor(String partName, String quantity) throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AppConnection conn = XJSTestSession.connect(session);
		ViewInfo view = conn.getEditService().getEditViewInfo("MY_RESISTOR", "DETAIL");
		Vector all = view.getFlattenedColumnInfos(session.getLocaleInfo(), 'R');
		Vector cols = new Vector();
		for (int i = 0; i < all.size(); i++)
		{
			String name = ((ColumnInfo) all.elementAt(i)).getColumnName();
			// Only PART_NAME and QUANTITY are kept; any kept column that is not PART_NAME is
			// QUANTITY, so the ternary below fills both.
			if (name.equals("PART_NAME") || name.equals("QUANTITY"))
				cols.addElement(all.elementAt(i));
		}
		EditData data = new EditData(cols, 1, 2);
		data.setObjectId(0, "500103");
		// Class id 100003 is the class the inserted expression is associated with and copies from.
		data.setClassId(0, "100003");
		for (int c = 0; c < cols.size(); c++)
			data.setValue(0, c, ((ColumnInfo) cols.elementAt(c)).getColumnName().equals("PART_NAME") ? partName : quantity);
		conn.getEditService().executeEdit(data, new EditOptions());
		// The edit must report status 2 for its row before the supplier table is checked.
		assertEquals(2, data.getStatus(0));
	}

	private String supplierCountry(String name) throws Exception
	{
		QueryResult qr = XJSTestSession.connect(XJSTestSession.admin()).getQueryService().executeSql("MY_SUPPLIER",
			"SELECT COUNTRY FROM MY_SUPPLIER WHERE SUPPLIER_NAME = '" + name + "'", 0, 10);
		// Null when no supplier has the name, which the test reads as nothing copied; otherwise
		// the first row's COUNTRY.
		return qr.rowsize() == 0 ? null : qr.getResult(0, 0);
	}
}
