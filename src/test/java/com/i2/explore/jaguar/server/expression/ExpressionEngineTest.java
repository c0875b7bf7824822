/*
 * Shows that edits run a class's expressions from a cache: after the expression text changes in
 * the database, edits keep the old formula until clearExpressionCache is called for MY_RESISTOR.
 * Each edit writes a new quantity to resistor 500103, and stockValue reads back the STOCK_VALUE
 * the expression computed. restore switches the engine off, puts back the seeded expression text
 * and part values, and clears all caches.
 */
package com.i2.explore.jaguar.server.expression;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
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
 * The expression cache of the edits: 'Stock Value' (STOCK_VALUE = UNIT_PRICE * QUANTITY) on resistor P-3000
 * (500103, price 0.02).
 */
public class ExpressionEngineTest
{
	private EJBExpressionServiceHelper _helper = new EJBExpressionServiceHelper();

	@After
	public void restore() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AppServerHook.getServerConfig().setConfig("EXPRESSION_ENGINE", "false");
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		broker.update("UPDATE EXP_EXPRESSION SET EXP_EXPRESSION = 'retValue = stock_price * stock_qty' WHERE OBJ_ID = 510001");
		broker.update("UPDATE MY_PART SET QUANTITY = 5000, STOCK_VALUE = 100 WHERE OBJ_ID = 500103");
		broker.commit();
		_helper.clearAllCaches(session);
	}

	/** an edit runs the expressions of the class as cached, until the cache of the class is cleared */
	@Test
	public void editsUseTheCachedExpressionsUntilTheClassCacheIsCleared() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AppServerHook.getServerConfig().setConfig("EXPRESSION_ENGINE", "true");
		editQuantity(session, "4000");
		// With price 0.02, quantity 4000 gives 0.02 × 4000 = 80.
		assertEquals(80.0, stockValue(), 1e-9);

		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		// The doubled formula is committed, but the cached one still runs: 3000 gives 0.02 × 3000
		// = 60, not 120.
		broker.update("UPDATE EXP_EXPRESSION SET EXP_EXPRESSION = 'retValue = stock_price * stock_qty * 2' "
			+ "WHERE OBJ_ID = 510001");
		broker.commit();
		editQuantity(session, "3000");
		assertEquals(60.0, stockValue(), 1e-9);

		// After clearing, the doubled formula applies: 0.02 × 2000 × 2 = 80.
		_helper.clearExpressionCache(session, "MY_RESISTOR");
		editQuantity(session, "2000");
		assertEquals(80.0, stockValue(), 1e-9);
	}

	private void editQuantity(EJBSessionInfo session, String quantity) throws Exception
	{
		AppConnection conn = XJSTestSession.connect(session);
		ViewInfo view = conn.getEditService().getEditViewInfo("MY_RESISTOR", "DETAIL");
		Vector all = view.getFlattenedColumnInfos(session.getLocaleInfo(), 'R');
		Vector cols = new Vector();
		for (int i = 0; i < all.size(); i++)
		{
			// Only the QUANTITY column is kept, so it sits at index 0 of the EditData, where
			// setValue writes.
			if (((ColumnInfo) all.elementAt(i)).getColumnName().equals("QUANTITY"))
				cols.addElement(all.elementAt(i));
		}
		EditData data = new EditData(cols, 1, 2);
		data.setObjectId(0, "500103");
		data.setClassId(0, "100003");
		data.setValue(0, 0, quantity);
		// No status is checked here; each test judges the edit by the stock value read back.
		conn.getEditService().executeEdit(data, new EditOptions());
	}

	private double stockValue() throws Exception
	{
		// Parses the STOCK_VALUE cell, which the query returns as text.
		return Double.parseDouble(XJSTestSession.connect(XJSTestSession.admin()).getQueryService().executeSql("MY_PART",
			"SELECT STOCK_VALUE FROM MY_PART WHERE OBJ_ID = 500103", 0, 10).getResult(0, 0));
	}
}
