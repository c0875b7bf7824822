package com.i2.explore.jaguar.server.cfsystem;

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
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The seeded system custom function of the class of class properties (S_CLP_TABLE): adding a property to a class
 * through the edit service names its column after its label, gives it the label of its class and marks it and the
 * class for the pending column creation.
 */
public class CfMmeClpTest
{
	private static final String SUPPLIER = "100004";

	@After
	public void cleanUp() throws Exception
	{
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		broker.update("DELETE FROM S_CLP_TABLE WHERE S_CLP_CLS_ID = " + SUPPLIER + " AND S_CLP_LABEL = 'Rating Note'");
		broker.update("UPDATE S_CLS_TABLE SET S_CLS_OP = NULL WHERE OBJ_ID = " + SUPPLIER);
		broker.commit();
	}

	@Test
	public void addingAPropertyRunsTheClassPropertyHandler() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AppConnection conn = XJSTestSession.connect(session);
		ViewInfo view = conn.getEditService().getEditViewInfo("S_CLP_TABLE", "DETAIL");
		Vector cols = view.getFlattenedColumnInfos(session.getLocaleInfo(), 'R');
		String[] names = { "S_CLP_LABEL", "S_CLS_LABEL", "S_CLP_DISPLAY_TYPE", "S_CLP_DISPLAY_LENGTH", "S_LDD_NAME" };
		String[] values = { "Rating Note", "Supplier", "C", "20", "SHORT_TEXT" };
		Vector used = new Vector();
		for (int c = 0; c < names.length; c++)
			for (int i = 0; i < cols.size(); i++)
				if (((ColumnInfo) cols.elementAt(i)).getColumnName().equals(names[c]))
					used.addElement(cols.elementAt(i));
		assertEquals(names.length, used.size());
		EditData data = new EditData(used, 1, 1);
		data.setClassId(0, "4989");
		for (int c = 0; c < names.length; c++)
			data.setValue(0, c, values[c]);
		EditData ret = conn.getEditService().executeEdit(data, new EditOptions());
		assertEquals(ret.getErrorInfo(0) == null ? "" : ret.getErrorInfo(0).getMessage(), 1, ret.getStatus(0));

		QueryResult clp = sql("SELECT S_CLP_NAME, S_CLP_OWNER_CLASS, S_CLP_OP FROM S_CLP_TABLE WHERE S_CLP_CLS_ID = "
			+ SUPPLIER + " AND S_CLP_LABEL = 'Rating Note'");
		assertEquals("RATING_NOTE", clp.getResult(0, 0));
		assertEquals("Supplier", clp.getResult(0, 1));
		assertEquals("C", clp.getResult(0, 2));
		assertEquals("M", sql("SELECT S_CLS_OP FROM S_CLS_TABLE WHERE OBJ_ID = " + SUPPLIER).getResult(0, 0));
	}

	private QueryResult sql(String sql) throws Exception
	{
		return XJSTestSession.connect(XJSTestSession.admin()).getQueryService().executeSql("S_CLS_TABLE", sql, 0, 100);
	}
}
