/*
 * Each test logs in as a named user through login, which sets both the session and its connection.
 * It then edits the seeded classes, either through the connection's edit service or directly
 * through the helper with a vector of edit data. When the helper is called directly, it writes
 * statuses and ids back into the EditData objects passed in, and the tests read them there. Stored
 * rows are checked with SQL through the same connection, or through a second session when only
 * committed data should count. Every created id goes into _created through created and is deleted
 * after the test.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbeditservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ClassLevelEditPermissions;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.PermissionsData;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.util.InsertPermissionDeniedException;
import com.i2.explore.jaguar.server.ejbimp.ejbclassbrowserservice.EJBClassBrowserServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbqueryservice.EJBQueryServiceHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Inserts, updates, deletes and moves, transactions, permission checks and server functions of the edit
 * service, on the seeded classes Supplier (MY_SUPPLIER, bottom class) and Part > Electrical Part > Resistor.
 */
public class EJBEditServiceHelperTest
{
	private EJBEditServiceHelper _helper = new EJBEditServiceHelper();
	/**
	 * Set only by login, so each test calls login before any other helper.
	 */
	private EJBSessionInfo _session;
	private AppConnection _conn;
	/**
	 * Object ids queued for deletion in removeCreated.
	 */
	private Vector _created = new Vector();

	@Test
	public void insertsTwoItemsWithNewIdsAndTimeStamps() throws Exception
	{
		login("admin");
		// A single EditData with two rows goes to the helper inside a vector; the helper fills
		// each row's status and object id in place.
		EditData data = editData("MY_SUPPLIER", 2, 1, new String[] { "SUPPLIER_NAME", "COUNTRY" });
		for (int row = 0; row < 2; row++)
		{
			data.setClassId(row, "100004");
			data.setValue(row, 0, "Test Supplier " + row);
			data.setValue(row, 1, "FR");
		}
		Vector datas = new Vector();
		datas.addElement(data);
		_helper.executeEdit(_session, datas, new EditOptions());
		for (int row = 0; row < 2; row++)
		{
			assertEquals(1, data.getStatus(row));
			String id = created(data.getObjectId(row));
			// New ids are expected at or above 1000000; the seeded rows used in these tests have
			// smaller ids, such as 500001.
			assertTrue(id, Long.parseLong(id) >= 1000000);
			// The join reads the class's own columns together with the time stamp, create date and
			// creating user kept in S_ROT_CLASS for the same OBJ_ID.
			QueryResult r = sql("SELECT S.SUPPLIER_NAME, S.COUNTRY, R.S_ROT_TIME_STAMP, R.S_ROT_CREATE_DATE,"
				+ " R.S_ROT_CREATE_USR_ID FROM MY_SUPPLIER S JOIN S_ROT_CLASS R ON R.OBJ_ID = S.OBJ_ID WHERE S.OBJ_ID = " + id);
			assertEquals("Test Supplier " + row, r.getResult(0, 0));
			assertEquals("FR", r.getResult(0, 1));
			assertNotNull(r.getResult(0, 2));
			assertNotNull(r.getResult(0, 3));
			assertEquals("5000", r.getResult(0, 4));
		}
		assertFalse(data.getObjectId(0).equals(data.getObjectId(1)));
	}

	@Test
	public void updateIsSeenByAFollowingQuery() throws Exception
	{
		login("admin");
		String id = insertSupplier("Update Supplier");
		// Only COUNTRY is a column, so the update must leave SUPPLIER_NAME as inserted, which the
		// query checks.
		EditData data = editData("MY_SUPPLIER", 1, 2, new String[] { "COUNTRY" });
		data.setObjectId(0, id);
		data.setValue(0, 0, "JP");
		assertEquals(2, _conn.getEditService().executeEdit(data, new EditOptions()).getStatus(0));
		QueryResult r = sql("SELECT COUNTRY, SUPPLIER_NAME FROM MY_SUPPLIER WHERE OBJ_ID = " + id);
		assertEquals("JP", r.getResult(0, 0));
		assertEquals("Update Supplier", r.getResult(0, 1));
	}

	@Test
	public void deleteRemovesTheItem() throws Exception
	{
		login("admin");
		String id = insertSupplier("Delete Supplier");
		EditData data = editData("MY_SUPPLIER", 1, 4, new String[] { "SUPPLIER_NAME" });
		data.setObjectId(0, id);
		// The row must be gone from both the class table and S_ROT_CLASS.
		assertEquals(3, _conn.getEditService().executeEdit(data, new EditOptions()).getStatus(0));
		assertEquals(0, count("MY_SUPPLIER", id));
		assertEquals(0, count("S_ROT_CLASS", id));
	}

	@Test
	public void moveChangesTheClassOfAnItem() throws Exception
	{
		login("admin");
		// an electrical part (not a bottom class, so not inserted through the edit service)
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		// The id is taken from OBJ_ID_SEQUENCE and queued for deletion at once, so it is removed
		// even if the inserts below fail.
		String id = created(Long.toString(broker.getNextSequence("OBJ_ID_SEQUENCE")));
		// The item needs a row in S_ROT_CLASS, MY_PART and MY_ELECTRICAL_PART, all with class id
		// 100002. It is committed so that the edit service's connection can see it.
		broker.update("INSERT INTO S_ROT_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE, S_ROT_STATUS, S_ROT_TIME_STAMP, S_ROT_CREATE_DATE)"
			+ " VALUES (" + id + ", 100002, 1, 'C', CURRENT TIMESTAMP, CURRENT TIMESTAMP)");
		broker.update("INSERT INTO MY_PART (OBJ_ID, CLASS_ID, PART_NUMBER, PART_NAME) VALUES (" + id + ", 100002, 'T-MOVE', 'Relay')");
		broker.update("INSERT INTO MY_ELECTRICAL_PART (OBJ_ID, CLASS_ID, VOLTAGE) VALUES (" + id + ", 100002, 24)");
		broker.commit();

		// moved down to Resistor: a value of the source form, and the resistance through the row for the move
		EditData move = editData("MY_ELECTRICAL_PART", 1, 5, new String[] { "PART_NAME" });
		move.setObjectId(0, id);
		// The source class id is the item's current class, 100002; the class id is the target,
		// 100003.
		move.setSrcClassId(0, "100002");
		move.setClassId(0, "100003");
		move.setValue(0, 0, "Moved resistor");
		EditData values = editData("MY_RESISTOR", 1, 5, new String[] { "RESISTANCE" });
		values.setValue(0, 0, "220");
		// values is never passed to the service itself; it reaches the service only through this
		// reference.
		move.setRowReferenceForMove(0, new EditData.RowReference(values, 0));
		assertEquals(7, _conn.getEditService().executeEdit(move, new EditOptions()).getStatus(0));

		QueryResult r = sql("SELECT R.CLASS_ID, P.CLASS_ID, P.PART_NAME, E.VOLTAGE, X.RESISTANCE FROM S_ROT_CLASS R"
			+ " JOIN MY_PART P ON P.OBJ_ID = R.OBJ_ID JOIN MY_ELECTRICAL_PART E ON E.OBJ_ID = R.OBJ_ID"
			+ " JOIN MY_RESISTOR X ON X.OBJ_ID = R.OBJ_ID WHERE R.OBJ_ID = " + id);
		// Both class ids become 100003 and PART_NAME takes the new value. VOLTAGE keeps the 24 it
		// had under the old class, and a MY_RESISTOR row now exists holding 220.
		assertEquals("100003", r.getResult(0, 0));
		assertEquals("100003", r.getResult(0, 1));
		assertEquals("Moved resistor", r.getResult(0, 2));
		assertEquals(24.0, Double.parseDouble(r.getResult(0, 3)), 0);
		assertEquals(220.0, Double.parseDouble(r.getResult(0, 4)), 0);
	}

	@Test
	public void manualModeRollbackUndoesAnInsertAndCommitKeepsIt() throws Exception
	{
		login("admin");
		// In manual mode, edits stay in the session's transaction until executeCommit or
		// executeRollback.
		_session.setManualMode(true);
		String undone = insertSupplier("Rolled Back Supplier");
		_helper.executeRollback(_session);
		assertEquals(0, count("MY_SUPPLIER", undone));
		assertEquals(0, count("S_ROT_CLASS", undone));

		String kept = insertSupplier("Committed Supplier");
		AppConnection other = XJSTestSession.connect(XJSTestSession.admin());
		String sql = "SELECT OBJ_ID FROM MY_SUPPLIER WHERE OBJ_ID = " + kept;
		// A second admin session does not see the uncommitted insert. After the commit it does,
		// and the rollback that follows cannot undo it.
		assertEquals(0, other.getQueryService().executeSql("MY_SUPPLIER", sql, 0, 1).rowsize());
		_helper.executeCommit(_session);
		_helper.executeRollback(_session);
		assertEquals(1, other.getQueryService().executeSql("MY_SUPPLIER", sql, 0, 1).rowsize());
	}

	@Test
	public void connectionMadeDedicatedAgainHoldsAManualTransaction() throws Exception
	{
		login("admin");
		EJBQueryServiceHelper query = new EJBQueryServiceHelper();
		// The two calls pass the modes in opposite orders. After both, manual mode still keeps the
		// insert in a transaction that rollback can undo.
		query.setConnectionMode(_session, "shared", "dedicated");
		assertTrue(sql("SELECT OBJ_ID FROM MY_SUPPLIER").rowsize() >= 2);
		query.setConnectionMode(_session, "dedicated", "shared");
		_session.setManualMode(true);
		String id = insertSupplier("Dedicated Supplier");
		assertEquals(1, count("MY_SUPPLIER", id));
		_helper.executeRollback(_session);
		assertEquals(0, count("MY_SUPPLIER", id));
	}

	@Test
	public void transactionIdsAreNewAndCancelLeavesTheSessionUsable() throws Exception
	{
		login("admin");
		// Each call returns a larger id than the one before.
		int first = _helper.getTransactionId(_session);
		assertTrue(first > 0);
		assertTrue(_helper.getTransactionId(_session) > first);
		// Cancelling when no edit or query is running must not block the insert that follows.
		_helper.cancelEdit(_session);
		new EJBQueryServiceHelper().cancel(_session);
		assertEquals(1, count("MY_SUPPLIER", insertSupplier("After Cancel Supplier")));
	}

	@Test
	public void cancelStopsARunningEditAndTheNextEditRuns() throws Exception
	{
		login("admin");
		// Two hundred rows give the cancel time to arrive while the edit is still running.
		final EditData data = editData("MY_SUPPLIER", 200, 1, new String[] { "SUPPLIER_NAME" });
		for (int row = 0; row < 200; row++)
		{
			data.setClassId(row, "100004");
			data.setValue(row, 0, "Cancelled Supplier " + row);
		}
		final Vector datas = new Vector();
		datas.addElement(data);
		// The edit runs on its own thread so that this thread can watch progress and cancel it.
		// Exceptions from the edit are dropped because the test checks the statuses left on data
		// instead.
		Thread edit = new Thread()
		{
			public void run()
			{
				try
				{
					_helper.executeEdit(_session, datas, new EditOptions());
				}
				catch (Exception e)
				{
				}
			}
		};
		edit.start();
		// rows are committed one by one: cancel once another session sees two of them
		AppConnection other = XJSTestSession.connect(XJSTestSession.admin());
		String sql = "SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME LIKE 'Cancelled Supplier%'";
		while (other.getQueryService().executeSql("MY_SUPPLIER", sql, 0, 300).rowsize() < 2)
			Thread.sleep(1);
		_helper.cancelEdit(_session);
		// join waits for the edit thread, so the statuses read below are final.
		edit.join();
		// Rows with status 1 are counted as done. The row right after them must have status 6 and
		// every later row status 0, and the other session must see exactly that many rows. If 37
		// rows were stored, row 37 has 6 and rows 38 to 199 have 0.
		int done = 0;
		for (int row = 0; row < 200; row++)
		{
			created(data.getObjectId(row));
			if (data.getStatus(row) == 1)
				done++;
		}
		assertTrue(done >= 2 && done < 200);
		assertEquals(6, data.getStatus(done));
		for (int row = done + 1; row < 200; row++)
			assertEquals(0, data.getStatus(row));
		assertEquals(done, other.getQueryService().executeSql("MY_SUPPLIER", sql, 0, 300).rowsize());
		assertEquals(1, count("MY_SUPPLIER", insertSupplier("After Cancelled Edit Supplier")));
	}

	@Test
	public void cascadeUnitIsInsertedAsOneAndRolledBackWhole() throws Exception
	{
		login("admin");
		// Pass 0 stores both rows. Pass 1 sets the resistance to "@", which makes the resistor
		// fail, and then neither row may remain.
		for (int fail = 0; fail < 2; fail++)
		{
			EditData supplier = editData("MY_SUPPLIER", 1, 1, new String[] { "SUPPLIER_NAME" });
			supplier.setClassId(0, "100004");
			supplier.setValue(0, 0, "Cascade Supplier " + fail);
			EditData resistor = editData("MY_RESISTOR", 1, 1, new String[] { "PART_NUMBER", "RESISTANCE", "SUPPLIER_ID" });
			resistor.setClassId(0, "100003");
			resistor.setValue(0, 0, "T-CASCADE-" + fail);
			resistor.setValue(0, 1, fail == 0 ? "330" : "@");
			// The resistor's SUPPLIER_ID is given as a reference to the supplier row rather than
			// as a value, since that row has no id until it is inserted.
			resistor.setVP(0, 2, new EditData.RowReference(supplier, 0));
			Vector unit = new Vector();
			unit.addElement(new EditData.RowReference(supplier, 0));
			unit.addElement(new EditData.RowReference(resistor, 0));
			// The cascade list on the supplier row names both rows as one unit, so a failure in
			// either undoes the other, as pass 1 checks.
			supplier.setCascadeList(0, unit);
			Vector datas = new Vector();
			datas.addElement(supplier);
			datas.addElement(resistor);
			_helper.executeEdit(_session, datas, new EditOptions());
			String id = created(supplier.getObjectId(0));
			created(resistor.getObjectId(0));
			assertEquals(fail == 0 ? 1 : 4, supplier.getStatus(0));
			assertEquals(fail == 0 ? 1 : 4, resistor.getStatus(0));
			QueryResult r = sql("SELECT P.SUPPLIER_ID FROM MY_PART P JOIN MY_SUPPLIER S ON S.OBJ_ID = P.SUPPLIER_ID"
				+ " WHERE P.PART_NUMBER = 'T-CASCADE-" + fail + "' AND S.SUPPLIER_NAME = 'Cascade Supplier " + fail + "'");
			// The join finds one matching row in pass 0 and none in pass 1.
			assertEquals(1 - fail, r.rowsize());
			if (fail == 0)
				assertEquals(id, r.getResult(0, 0));
			else
				assertEquals(0, sql("SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME = 'Cascade Supplier 1'").rowsize());
		}
	}

	@Test
	public void requiredPropertyLeftEmptyFailsAndStoresNothing() throws Exception
	{
		login("admin");
		int before = sql("SELECT OBJ_ID FROM MY_SUPPLIER").rowsize();
		// SUPPLIER_NAME is left out of the columns, so the row fails the required-value check.
		EditData data = editData("MY_SUPPLIER", 1, 1, new String[] { "COUNTRY" });
		data.setClassId(0, "100004");
		data.setValue(0, 0, "DE");
		EditData ret = _conn.getEditService().executeEdit(data, new EditOptions());
		created(ret.getObjectId(0));
		assertEquals(4, ret.getStatus(0));
		assertTrue(ret.getErrorInfo(0).getOriginalEx() instanceof XDEditException.RequiredValueException);
		assertEquals(before, sql("SELECT OBJ_ID FROM MY_SUPPLIER").rowsize());
	}

	@Test
	public void insertWithoutPermissionFailsAndStoresNothing() throws Exception
	{
		// guest may not insert suppliers, so the row fails with InsertPermissionDeniedException
		// and the count stays the same.
		login("guest");
		int before = sql("SELECT OBJ_ID FROM MY_SUPPLIER").rowsize();
		EditData data = editData("MY_SUPPLIER", 1, 1, new String[] { "SUPPLIER_NAME" });
		data.setClassId(0, "100004");
		data.setValue(0, 0, "Guest Supplier");
		EditData ret = _conn.getEditService().executeEdit(data, new EditOptions());
		created(ret.getObjectId(0));
		assertEquals(4, ret.getStatus(0));
		assertTrue(ret.getErrorInfo(0).getOriginalEx() instanceof InsertPermissionDeniedException);
		assertEquals(before, sql("SELECT OBJ_ID FROM MY_SUPPLIER").rowsize());
	}

	@Test
	public void permissionChecksAnswerForGroupsWithAndWithoutRights() throws Exception
	{
		// guest is only in Guests (may read parts, nothing else); jsmith's Engineers may edit parts
		EJBClassBrowserServiceHelper browser = new EJBClassBrowserServiceHelper();
		String[] users = { "guest", "jsmith" };
		for (int u = 0; u < users.length; u++)
		{
			login(users[u]);
			boolean granted = (u == 1);
			PermissionsData perms = new PermissionsData();
			// addRowData returns the row that checkEditPermissions fills in place, so the test
			// keeps it to read the answers.
			PermissionsData.RowData row = perms.addRowData("100001", "500101");
			Vector datas = new Vector();
			datas.addElement(perms);
			_helper.checkEditPermissions(_session, datas);
			// jsmith (u == 1) expects GRANTED for insert, update and delete, guest expects DENIED,
			// and the class-level answers must agree.
			int expected = granted ? PermissionsData.GRANTED : PermissionsData.DENIED;
			assertEquals(users[u], expected, row.getInsertPermission());
			assertEquals(users[u], expected, row.getUpdatePermission());
			assertEquals(users[u], expected, row.getDeletePermission());

			ClassLevelEditPermissions classPerms = browser.getClassLevelEditPermissions(_session, 100001);
			assertEquals(users[u], granted, classPerms.hasCreatePermission());
			assertEquals(users[u], granted, classPerms.hasUpdatePermission());
			assertEquals(users[u], granted, classPerms.hasDeletePermission());

			// Class 100004 is readable only for jsmith, while class 100003 is readable for both
			// users.
			assertEquals(users[u], granted, browser.hasReadPermissions(_session, 100004));
			assertTrue(users[u], browser.hasReadPermissions(_session, 100003));
		}
	}

	@Test
	public void serverFunctionOnTheClassPathRuns() throws Exception
	{
		login("jsmith");
		// The function is called by class name with one argument; the expected result is the user
		// name, a colon, and that argument.
		assertEquals("jsmith:42", _helper.invokeServerMethod(_session, EchoServerFunction.class.getName(),
			new Object[] { "42" }));
	}

	@After
	public void removeCreated() throws Exception
	{
		// Runs after every test, so rows from failed tests are removed too.
		XJSTestSession.deleteItems(_created);
	}

	private void login(String user) throws Exception
	{
		// The password is taken to equal the user name for every test user.
		_session = XJSTestSession.open(user, user);
		_conn = XJSTestSession.connect(_session);
	}

	private String insertSupplier(String name) throws Exception
	{
		// Inserts one supplier through the service with only the name set, asserts it was stored,
		// and returns an id already queued for deletion.
		EditData data = editData("MY_SUPPLIER", 1, 1, new String[] { "SUPPLIER_NAME" });
		data.setClassId(0, "100004");
		data.setValue(0, 0, name);
		EditData ret = _conn.getEditService().executeEdit(data, new EditOptions());
		assertEquals(1, ret.getStatus(0));
		return created(ret.getObjectId(0));
	}

	private String created(String id)
	{
		if (id != null)
			_created.addElement(id);
		return id;
	}

	/** An edit data of the DETAIL form of the class with the given properties as its columns */
	private EditData editData(String table, int rows, int op, String[] columns) throws Exception
	{
		return XJSTestSession.editData(_session, table, rows, op, columns);
	}

	private int count(String table, String id) throws Exception
	{
		// Counts the rows of the table with this object id: 0 or 1 in these tests.
		return sql("SELECT OBJ_ID FROM " + table + " WHERE OBJ_ID = " + id).rowsize();
	}

	private QueryResult sql(String sql) throws Exception
	{
		// Reads go through the session's own connection, so in manual mode they see its
		// uncommitted edits, which the dedicated-connection test relies on before its rollback.
		return _conn.getQueryService().executeSql("S_ROT_CLASS", sql, 0, 100);
	}
}
