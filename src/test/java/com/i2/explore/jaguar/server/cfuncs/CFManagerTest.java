/*
 * Compiles a Java custom function for the Supplier class into the server's custom path and
 * registers it in S_EDT_CLASS. It then drives inserts, updates and deletes through the edit
 * service and checks the stored web site, the veto message and the registry entries. Compilation
 * happens once per class and is undone afterwards. Registration is added and removed around each
 * test, and the custom function cache is cleared after each change so the server rereads it. Each
 * test supplier is named with a "CF " prefix because unregister deletes suppliers by that pattern.
 */
package com.i2.explore.jaguar.server.cfuncs;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.EJBValuePair;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.ejbsystemservice.EJBSystemServiceHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.server.xjsstartup.XJSServer;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A custom function of Supplier, compiled by the test onto the custom path (CUSTOM_FUNCTION_CUSTOMIZE_PATH) and
 * registered for the seeded class: before an insert it sets the web site (to the registry entry xjstest.website
 * when there is one), before an update it refuses to rename a supplier, before a delete it puts the name of the
 * supplier in the registry (xjstest.deleted).
 */
public class CFManagerTest
{
	/**
	 * Must match the package and class declared in CF_SOURCE, because this name is registered
	 * while compile writes the class file under xjstest/cf.
	 */
	static final String CF_CLASS = "xjstest.cf.SupplierGuard";
	/**
	 * On insert the function overwrites WEB_SITE with the registry entry, or with a fixed default
	 * when there is none, whatever value the caller gave. The tests compare against that default
	 * string, and aRebuiltCustomFunctionIsLoadedWhenTheCacheIsCleared swaps it out with
	 * String.replace.
	 */
	static final String CF_SOURCE = "package xjstest.cf;\n"
		+ "import com.i2.explore.xdapi.*;\n"
		+ "import com.i2.explore.xdcfapi.*;\n"
		+ "public class SupplierGuard extends XDCFDefaultEdit {\n"
		+ "  public void beforeDBInsert(XDCFConnection conn, XDItem item) throws XDException {\n"
		+ "    Object site = conn.getRegistry().getEntry(\"xjstest.website\");\n"
		+ "    item.setStringValue(item.getXDForm().getXDFormPropertyByDBName(\"WEB_SITE\"),\n"
		+ "      site == null ? \"http://checked.example.com\" : (String) site);\n"
		+ "  }\n"
		+ "  public void beforeDBModify(XDCFConnection conn, XDItem orig, XDItem item) throws XDException {\n"
		+ "    if (item.isValueModified(item.getXDForm().getXDFormPropertyByDBName(\"SUPPLIER_NAME\")))\n"
		+ "      throw new XDException(\"Suppliers keep their names\");\n"
		+ "  }\n"
		+ "  public void beforeDBDelete(XDCFConnection conn, XDItem orig, XDItem item) throws XDException {\n"
		+ "    conn.getRegistry().setEntry(\"xjstest.deleted\",\n"
		+ "      orig.getStringValue(orig.getXDForm().getXDFormPropertyByDBName(\"SUPPLIER_NAME\")));\n"
		+ "  }\n"
		+ "}\n";

	/**
	 * These three are set afresh for each test by register.
	 */
	private EJBSessionInfo _session;
	private AppConnection _conn;
	private DBBroker _broker;

	/** compiles the custom function into the custom path (test data, removed afterwards) */
	@BeforeClass
	public static void placeTheCustomFunction() throws Exception
	{
		// Runs before compile, whose customizePath reads the server configuration through
		// AppServerHook.
		XJSTestSession.admin();
		compile(CF_SOURCE);
	}

	private static void compile(String text) throws Exception
	{
		// A new directory named by nanoTime keeps the three compiles this class can do apart; the
		// file name must be SupplierGuard.java because the source declares that public class.
		File source = new File(System.getProperty("java.io.tmpdir"), "xjs-cf-" + System.nanoTime() + "/SupplierGuard.java");
		source.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(source);
		writer.write(text);
		writer.close();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// The only classpath entry is the location XDCFDefaultEdit was loaded from, so both
		// packages the source imports must be found there.
		String serverClasses = new File(XDCFDefaultEdit.class.getProtectionDomain().getCodeSource().getLocation().toURI())
			.getPath();
		// A return of 0 means javac succeeded; with -d the class lands at
		// customizePath/xjstest/cf/SupplierGuard.class, the file removeTheCustomFunction deletes.
		assertEquals(0, javac.run(null, null, null, "-nowarn", "-cp", serverClasses, "-d", customizePath().getPath(),
			source.getPath()));
		source.delete();
		// The directory is deleted only after its file, since File.delete does not remove a
		// directory that is not empty.
		source.getParentFile().delete();
	}

	@AfterClass
	public static void removeTheCustomFunction()
	{
		// Deletes from the class file outward for the same reason; the return values are ignored,
		// so anything left behind stays silently.
		File dir = new File(customizePath(), "xjstest");
		new File(dir, "cf/SupplierGuard.class").delete();
		new File(dir, "cf").delete();
		dir.delete();
	}

	static File customizePath()
	{
		return new File(AppServerHook.getServerConfig().getConfig("SERVER_ROOT"),
			AppServerHook.getServerConfig().getConfig("CUSTOM_FUNCTION_CUSTOMIZE_PATH"));
	}

	@Before
	public void register() throws Exception
	{
		_session = XJSTestSession.admin();
		_conn = XJSTestSession.connect(_session);
		_broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		// Registers CF_CLASS as a Java function for class id 100004, the same id the edits use,
		// with before-insert, before-modify and before-delete all enabled; 519601 is the key that
		// unregister and the Python test use.
		_broker.update("INSERT INTO S_EDT_CLASS (OBJ_ID, S_EDT_CLS_ID, S_EDT_JAVA_CLS_NAME, S_EDT_EXEC_ORDER, S_EDT_JCF_TYPE, "
			+ "S_EDT_CF_LANGUAGE, S_EDT_BEF_DB_INS_ENABLE, S_EDT_BEF_DB_MDF_ENABLE, S_EDT_BEF_DB_DEL_ENABLE) VALUES (519601, "
			+ "100004, '" + CF_CLASS + "', 1, 'Application', 'Java', 1, 1, 1)");
		_broker.commit();
		// Cleared after the commit so the server reads the new registration on the next edit.
		new EJBSystemServiceHelper().clearCustomFunctionCache(_session);
	}

	@After
	public void unregister() throws Exception
	{
		_broker.update("DELETE FROM S_EDT_CLASS WHERE OBJ_ID = 519601");
		// The S_GOO_TABLE and S_ROT_CLASS rows go first because their subqueries find the ids
		// through the MY_SUPPLIER rows that the last statement deletes.
		_broker.update("DELETE FROM S_GOO_TABLE WHERE S_GOO_OBJ_ID IN (SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME "
			+ "LIKE 'CF %')");
		_broker.update("DELETE FROM S_ROT_CLASS WHERE OBJ_ID IN (SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME LIKE "
			+ "'CF %')");
		_broker.update("DELETE FROM MY_SUPPLIER WHERE SUPPLIER_NAME LIKE 'CF %'");
		_broker.commit();
		new EJBSystemServiceHelper().clearCustomFunctionCache(_session);
	}

	@Test
	public void theCustomFunctionRunsOnInsertVetoesAnUpdateWithItsMessageAndSeesADelete() throws Exception
	{
		// The given web site is replaced by the default, which holds only while the registry has
		// no xjstest.website entry.
		assertEquals(1, insertSupplier("CF Alpha", "http://given.example.com").getStatus(0));
		assertEquals("http://checked.example.com", webSite("CF Alpha"));
		String id = sql("SELECT OBJ_ID FROM MY_SUPPLIER WHERE SUPPLIER_NAME = 'CF Alpha'").getResult(0, 0);

		// An edit of op 2 that carries only SUPPLIER_NAME needs the object id and class id set
		// before it is executed.
		EditData rename = supplierData(2, new String[] { "SUPPLIER_NAME" });
		rename.setObjectId(0, id);
		rename.setClassId(0, "100004");
		rename.setValue(0, 0, "CF Beta");
		_conn.getEditService().executeEdit(rename, new EditOptions());
		// The veto leaves status 4 on the row with the exception text in its error info, and the
		// unchanged web site shows the row was not rewritten.
		assertEquals(4, rename.getStatus(0));
		assertTrue(rename.getErrorInfo(0).getMessage(), rename.getErrorInfo(0).getMessage().contains("Suppliers keep their names"));
		assertEquals("http://checked.example.com", webSite("CF Alpha"));

		EditData delete = supplierData(4, new String[] { "SUPPLIER_NAME" });
		delete.setObjectId(0, id);
		delete.setClassId(0, "100004");
		_conn.getEditService().executeEdit(delete, new EditOptions());
		// The session's CFManager is kept as a server variable under "CFManager" plus the session
		// id; its registry holds the name beforeDBDelete stored.
		CFManager cfManager = (CFManager) AppServerHook.getVariable("CFManager" + _session.getSessionId());
		assertEquals("CF Alpha", cfManager.getXDCFConnection().getRegistry().getEntry("xjstest.deleted"));
		assertEquals(0, sql("SELECT OBJ_ID FROM MY_SUPPLIER WHERE OBJ_ID = " + id).rowsize());
	}

	@Test
	public void disablingCustomFunctionsStopsThemAndEnablingRestoresThem() throws Exception
	{
		EJBSystemServiceHelper system = new EJBSystemServiceHelper();
		system.disableCustomFunctions(_session);
		// With custom functions off, the given web site is stored as is; after enabling, CF Delta
		// gets the default.
		insertSupplier("CF Gamma", "http://given.example.com");
		system.enableCustomFunctions(_session);
		insertSupplier("CF Delta", "http://given.example.com");
		assertEquals("http://given.example.com", webSite("CF Gamma"));
		assertEquals("http://checked.example.com", webSite("CF Delta"));
	}

	/** the loaded custom function classes are kept until the custom function cache is cleared */
	@Test
	public void aRebuiltCustomFunctionIsLoadedWhenTheCacheIsCleared() throws Exception
	{
		// This first insert loads the class before the recompile, so CF Theta still gets the old
		// default from the cached class, and only CF Iota, inserted after the cache is cleared,
		// gets the rebuilt one; the finally block restores the original class for the other tests.
		insertSupplier("CF Eta", null);
		compile(CF_SOURCE.replace("http://checked.example.com", "http://rebuilt.example.com"));
		try
		{
			insertSupplier("CF Theta", null);
			new EJBSystemServiceHelper().clearCustomFunctionCache(_session);
			insertSupplier("CF Iota", null);
		}
		finally
		{
			compile(CF_SOURCE);
		}
		assertEquals("http://checked.example.com", webSite("CF Theta"));
		assertEquals("http://rebuilt.example.com", webSite("CF Iota"));
	}

	/** an edit custom function may be a Python script on the custom path instead of a Java class */
	@Test
	public void aPythonScriptCustomFunctionRunsOnInsert() throws Exception
	{
		File script = new File(customizePath(), "xjstest_supplier_guard.py");
		FileWriter writer = new FileWriter(script);
		writer.write("from com.i2.explore.xdcfapi import XDCFDefaultEdit\n"
			+ "class ScriptGuard(XDCFDefaultEdit):\n"
			+ "    def beforeDBInsert(self, conn, item):\n"
			+ "        item.setStringValue(item.getXDForm().getXDFormPropertyByDBName('WEB_SITE'), 'http://script.example.com')\n");
		writer.close();
		// Switches the registration row to Python, naming the class in the script and the script
		// file on the custom path; unregister deletes the row, so the next register inserts the
		// Java entry again.
		_broker.update("UPDATE S_EDT_CLASS SET S_EDT_JAVA_CLS_NAME = 'ScriptGuard', S_EDT_CF_LANGUAGE = 'Python', "
			+ "S_EDT_SCR_FILE_NAME = 'xjstest_supplier_guard.py' WHERE OBJ_ID = 519601");
		_broker.commit();
		new EJBSystemServiceHelper().clearCustomFunctionCache(_session);
		try
		{
			insertSupplier("CF Kappa", "http://given.example.com");
		}
		finally
		{
			script.delete();
		}
		assertEquals("http://script.example.com", webSite("CF Kappa"));
	}

	/** the registry of the session's custom function connection, changed by the messages of the message topic */
	@Test
	public void aRegistryEntryAddedByMessageIsSeenByTheNextEdit() throws Exception
	{
		XJSServer.start();
		EJBPublisherAgent agent = new EJBPublisherAgent(EJBClientCache.getClusterURL(), EJBClientCache.getJ2EEServer());
		try
		{
			// The message is handled apart from this thread, so the test polls the registry before
			// inserting.
			agent.publishMessage(new XJSMessage("EJB_ADD_CFREGISTRY_VALUE", new EJBValuePair(_session, "xjstest.website",
				"http://registry.example.com")));
			waitForRegistryEntry("http://registry.example.com");
			insertSupplier("CF Epsilon", null);
			agent.publishMessage(new XJSMessage("EJB_REMOVE_CFREGISTRY_VALUE", new EJBValuePair(_session,
				"xjstest.website")));
			waitForRegistryEntry(null);
			insertSupplier("CF Zeta", null);
		}
		finally
		{
			agent.cleanUp();
		}
		assertEquals("http://registry.example.com", webSite("CF Epsilon"));
		assertEquals("http://checked.example.com", webSite("CF Zeta"));
	}

	/**
	 * Polls up to 100 times at 50 ms apart, about five seconds, until the entry equals value,
	 * where a null value means the entry is absent; otherwise it fails.
	 */
	private void waitForRegistryEntry(String value) throws Exception
	{
		CFManager cfManager = (CFManager) AppServerHook.getVariable("CFManager" + _session.getSessionId());
		for (int i = 0; i < 100; i++)
		{
			Object entry = cfManager.getXDCFConnection().getRegistry().getEntry("xjstest.website");
			if (value == null ? entry == null : value.equals(entry))
				return;
			Thread.sleep(50);
		}
		fail("the registry entry did not become " + value);
	}

	EditData insertSupplier(String name, String webSite) throws Exception
	{
		// Column index 0 is SUPPLIER_NAME and 1 is WEB_SITE because supplierData keeps the order
		// of the names given; a null webSite leaves the value to the custom function.
		EditData data = supplierData(1, new String[] { "SUPPLIER_NAME", "WEB_SITE" });
		data.setClassId(0, "100004");
		data.setValue(0, 0, name);
		data.setValue(0, 1, webSite);
		_conn.getEditService().executeEdit(data, new EditOptions());
		return data;
	}

	private EditData supplierData(int op, String[] columns) throws Exception
	{
		ViewInfo view = _conn.getEditService().getEditViewInfo("MY_SUPPLIER", "DETAIL");
		Vector all = view.getFlattenedColumnInfos(_session.getLocaleInfo(), 'R');
		Vector cols = new Vector();
		// Columns come out in the order of the requested names, not the view's order; a name not
		// in the view is skipped without error, and a name that matches twice is added twice.
		for (int c = 0; c < columns.length; c++)
		{
			for (int i = 0; i < all.size(); i++)
			{
				if (((ColumnInfo) all.elementAt(i)).getColumnName().equals(columns[c]))
					cols.addElement(all.elementAt(i));
			}
		}
		// Builds one row for the given op, which the tests pass as 1 for insert, 2 for rename and
		// 4 for delete.
		return new EditData(cols, 1, op);
	}

	String webSite(String supplier) throws Exception
	{
		// Reads the first column of the first row, so it fails when no supplier has that name.
		return sql("SELECT WEB_SITE FROM MY_SUPPLIER WHERE SUPPLIER_NAME = '" + supplier + "'").getResult(0, 0);
	}

	private QueryResult sql(String sql) throws Exception
	{
		// Fetches at most 10 rows from offset 0.
		return _conn.getQueryService().executeSql("MY_SUPPLIER", sql, 0, 10);
	}
}
