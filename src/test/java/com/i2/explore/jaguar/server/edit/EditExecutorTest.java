/*
 * Each test logs in as admin, builds edit data for the DETAIL form through editData, and runs it
 * through the edit service. It then checks both the returned row statuses and the stored rows,
 * using direct SQL. Every object id an edit returns is collected in _created and deleted after
 * each test, including ids of rows that failed, since created skips only nulls. Each test tells
 * its rows apart in the database by a name prefix of its own.
 */
package com.i2.explore.jaguar.server.edit;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.xdapi.XDEditException;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the executors apply to the rows of an edit, reached through the edit service.
 */
public class EditExecutorTest
{
	private EJBSessionInfo _session;
	private AppConnection _conn;
	/**
	 * Filled only through created and handed whole to deleteItems in removeCreated.
	 */
	private Vector _created = new Vector();

	@Before
	public void login() throws Exception
	{
		_session = XJSTestSession.admin();
		_conn = XJSTestSession.connect(_session);
	}

	@Test
	public void insertOrModifyFindsTheItemByItsPrimaryKeys() throws Exception
	{
		// The first run finds no supplier with this name and inserts it, with status 1. The second
		// run finds the row just stored and returns status 2 with the same object id.
		EditData data = editData("MY_SUPPLIER", 3, new String[] { "SUPPLIER_NAME", "COUNTRY" });
		data.setClassId(0, "100004");
		data.setValue(0, 0, "Upsert Supplier");
		data.setValue(0, 1, "DE");
		EditData ret = _conn.getEditService().executeEdit(data, new EditOptions());
		assertEquals(1, ret.getStatus(0));
		String id = created(ret.getObjectId(0));

		data = editData("MY_SUPPLIER", 3, new String[] { "SUPPLIER_NAME", "COUNTRY" });
		data.setClassId(0, "100004");
		// This time the name is set as a query value; getting the same object id back shows that
		// the row was found by it, and only COUNTRY changes, from DE to JP.
		data.setQueryValue(0, 0, "Upsert Supplier");
		data.setValue(0, 1, "JP");
		ret = _conn.getEditService().executeEdit(data, new EditOptions());
		assertEquals(2, ret.getStatus(0));
		assertEquals(id, ret.getObjectId(0));
		assertEquals("JP", sql("SELECT COUNTRY FROM MY_SUPPLIER WHERE OBJ_ID = " + id).getResult(0, 0));
	}

	@Test
	public void pointerIsFoundFromThePrimaryKeysOfThePointedItem() throws Exception
	{
		String[] suppliers = { "Nordwind Elektronik", "No Such Supplier" };
		// Pass 0 names a supplier from the seed data; pass 1 names one that does not exist. Pass 1
		// must fail with PointerNotFoundException and store no part.
		for (int i = 0; i < suppliers.length; i++)
		{
			EditData data = editData("MY_RESISTOR", 1, new String[] { "PART_NUMBER", "RESISTANCE", "SUPPLIER_NAME" });
			data.setClassId(0, "100003");
			data.setValue(0, 0, "T-PTR-" + i);
			data.setValue(0, 1, "100");
			data.setValue(0, 2, suppliers[i]);
			EditData ret = _conn.getEditService().executeEdit(data, new EditOptions());
			created(ret.getObjectId(0));
			QueryResult stored = sql("SELECT SUPPLIER_ID FROM MY_PART WHERE PART_NUMBER = 'T-PTR-" + i + "'");
			if (i == 0)
				assertEquals("500002", stored.getResult(0, 0));
			else
			{
				assertTrue(ret.getErrorInfo(0).getOriginalEx() instanceof XDEditException.PointerNotFoundException);
				assertEquals(0, stored.rowsize());
			}
		}
	}

	@Test
	public void primaryKeysOfAnotherItemAreRefused() throws Exception
	{
		EditData data = editData("MY_SUPPLIER", 1, new String[] { "SUPPLIER_NAME" });
		data.setClassId(0, "100004");
		// The final count of one shows that a supplier of this name already exists. Inserting it
		// again is therefore refused with PKeyUsedException, and no second row appears.
		data.setValue(0, 0, "Acme Components");
		EditData ret = _conn.getEditService().executeEdit(data, new EditOptions());
		created(ret.getObjectId(0));
		assertEquals(4, ret.getStatus(0));
		assertTrue(ret.getErrorInfo(0).getOriginalEx() instanceof XDEditException.PKeyUsedException);
		assertEquals(1, sql("SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME = 'Acme Components'").rowsize());
	}

	@Test
	public void itemStillPointedToByARestrictingPointerIsNotDeleted() throws Exception
	{
		EditData data = editData("MY_SUPPLIER", 4, new String[] { "SUPPLIER_NAME" });
		// A delete needs only the object id; the refused delete must leave both the class row and
		// the S_ROT_CLASS row in place.
		data.setObjectId(0, "500001");
		EditData ret = _conn.getEditService().executeEdit(data, new EditOptions());
		assertEquals(4, ret.getStatus(0));
		assertEquals(1, sql("SELECT OBJ_ID FROM MY_SUPPLIER WHERE OBJ_ID = 500001").rowsize());
		assertEquals(1, sql("SELECT OBJ_ID FROM S_ROT_CLASS WHERE OBJ_ID = 500001").rowsize());
	}

	@Test
	public void batchEditStoresAllRowsOrNone() throws Exception
	{
		EditData data = editData("MY_SUPPLIER", 1, new String[] { "SUPPLIER_NAME", "COUNTRY" });
		// The one-row data only supplies the column layout; a two-row data is built from those
		// columns.
		data = new EditData(columns(data), 2, 1);
		for (int row = 0; row < 2; row++)
		{
			data.setClassId(row, "100004");
			data.setValue(row, 0, "Batch Supplier " + row);
			// XX is the country these tests use to make a row fail, as the status 4 of that row
			// shows.
			data.setValue(row, 1, row == 0 ? "US" : "XX");
		}
		EditOptions options = new EditOptions();
		options.setBatchEditMode(true);
		EditData ret = _conn.getEditService().executeEdit(data, options);
		created(ret.getObjectId(0));
		created(ret.getObjectId(1));
		// In batch mode the good row ends at 0 instead of the status it gets when stored, and the
		// count shows neither row was kept.
		assertEquals(0, ret.getStatus(0));
		assertEquals(4, ret.getStatus(1));
		assertEquals(0, sql("SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME LIKE 'Batch Supplier%'").rowsize());
	}

	@Test
	public void rowsAfterAFailedRowAreEditedOnlyWhenContinuingOnError() throws Exception
	{
		// Each pass uses its own prefix, Row Supplier 0 or Row Supplier 1, so the count for one
		// pass never includes rows of the other.
		boolean[] continueOnError = { false, true };
		for (int c = 0; c < continueOnError.length; c++)
		{
			EditData data = editData("MY_SUPPLIER", 1, new String[] { "SUPPLIER_NAME", "COUNTRY" });
			data = new EditData(columns(data), 3, 1);
			for (int row = 0; row < 3; row++)
			{
				data.setClassId(row, "100004");
				data.setValue(row, 0, "Row Supplier " + c + row);
				data.setValue(row, 1, row == 1 ? "XX" : "US");
			}
			EditOptions options = new EditOptions();
			options.setContinueOnError(continueOnError[c]);
			EditData ret = _conn.getEditService().executeEdit(data, options);
			for (int row = 0; row < 3; row++)
				created(ret.getObjectId(row));
			assertEquals(1, ret.getStatus(0));
			assertEquals(4, ret.getStatus(1));
			// Row 2 comes after the failing row 1. Without continuing on error, row 2 stays at 0
			// and only row 0 is stored, one row in all. With continuing, row 2 is stored too, for
			// two rows.
			assertEquals(continueOnError[c] ? 1 : 0, ret.getStatus(2));
			int stored = sql("SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME LIKE 'Row Supplier " + c + "%'").rowsize();
			assertEquals(continueOnError[c] ? 2 : 1, stored);
		}
	}

	@After
	public void removeCreated() throws Exception
	{
		// Runs even when a test fails, so rows from partial edits are deleted as well.
		XJSTestSession.deleteItems(_created);
	}

	private String created(String id)
	{
		// A failed row may return no id, and nulls are not collected.
		if (id != null)
			_created.addElement(id);
		return id;
	}

	/**
	 * Copies the column descriptions so that another EditData can be built with the same columns
	 * but more rows.
	 */
	private Vector columns(EditData data)
	{
		Vector cols = new Vector();
		for (int c = 0; c < data.columnSize(); c++)
			cols.addElement(data.getEditColumnInfo(c));
		return cols;
	}

	/** A one-row edit data of the DETAIL form of the class with the given properties as its columns */
	private EditData editData(String table, int op, String[] columns) throws Exception
	{
		return XJSTestSession.editData(_session, table, 1, op, columns);
	}

	private QueryResult sql(String sql) throws Exception
	{
		// Queries go through the session's own connection, so they see what its edits stored.
		return _conn.getQueryService().executeSql("S_ROT_CLASS", sql, 0, 100);
	}
}
