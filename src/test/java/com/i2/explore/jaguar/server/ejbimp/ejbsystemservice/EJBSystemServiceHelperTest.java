/*
 * Calls EJBSystemServiceHelper with sessions from XJSTestSession and checks what each call returns
 * or changes: database labels, server version, session settings, log output, server caches, the
 * licence check and the thrown test exceptions. Settings calls change the EJBSessionInfo object in
 * place, so the test reads them back from the same session. The log test points the server's log
 * files at a temporary folder and restores the shared paths in a finally block.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbsystemservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.CallerExceptionForTest;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.ExceptionForTest;
import com.i2.explore.jaguar.server.ejbimp.ejbqueryservice.EJBQueryServiceHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class EJBSystemServiceHelperTest
{
	private EJBSystemServiceHelper _helper = new EJBSystemServiceHelper();

	@Test
	public void dbLabelsServerVersionAndLocaleMapComeBack() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		Vector labels = _helper.getDBLabels(session);
		assertEquals(XJSTestSession.DB_LABEL, ((DBConfig)labels.elementAt(0))._dblabel);
		assertEquals(XDManager.getMasterVersion(), _helper.getServerVersion(session));
		assertTrue(XJSTestSession.connect(session).getSystemService().getMetamodelLocaleMap().isLoaded());
	}

	@Test
	public void settingsChangeTheSession() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.open("jsmith", "jsmith");
		// The last of jsmith's groups is made active; assertSame below shows the session keeps
		// that very object.
		UserGroupInfo other = (UserGroupInfo)session.getLoginInfo().getUserGroups().lastElement();
		_helper.setActiveGroup(session, other);
		_helper.setPatternVariable(session, "PART_CODE");
		// The flag is flipped from whatever it was, so the assertion holds for either starting
		// value.
		boolean checking = session.isBaseConfigurationAccessChecking();
		_helper.setBaseConfigurationAccessChecking(session, !checking);
		assertEquals(!checking, session.isBaseConfigurationAccessChecking());
		assertSame(other, session.getLoginInfo().getUserActiveGroup());
		assertTrue(session.getLoginInfo().getPatternVariables().contains("PART_CODE"));
		_helper.clearPatternVariable(session, "PART_CODE");
		assertFalse(session.getLoginInfo().getPatternVariables().contains("PART_CODE"));
	}

	@Test
	public void clientLogLinesLandInTheirFiles() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// nanoTime makes the mark unique to this run, so lines left in the same files by earlier
		// runs cannot match.
		String mark = "client-" + System.nanoTime();
		// the server's logs go to a private folder meanwhile: other servers started on this root back up the shared ones
		File logDir = Files.createTempDirectory("xjs-logs").toFile();
		File debug = new File(logDir, "appserver_debug.log");
		try
		{
			ServerLog.setLogFileNames(new File(logDir, "appserver_access.log").getPath(),
				new File(logDir, "appserver_error.log").getPath(), debug.getPath(),
				new File(logDir, "appserver_recovery.log").getPath(), new File(logDir, "appserver_userlogin.log").getPath());
			// With a tag the line reads "Client: " plus the text; without one only the text is
			// written, as the two checks below read them from the debug log.
			_helper.writeToLog(session, "Client", mark + "-tagged");
			_helper.writeToLog(session, mark + "-plain");
			String debugLog = new String(Files.readAllBytes(debug.toPath()));
			assertTrue(debugLog, debugLog.contains("Client: " + mark + "-tagged"));
			assertTrue(debugLog, debugLog.contains(mark + "-plain"));
		}
		finally
		{
			// Restores the shared server/logs paths even when an assertion fails, so later tests
			// log where the server expects.
			String shared = "server/logs/appserver";
			ServerLog.setLogFileNames(shared + "_access.log", shared + "_error.log", shared + "_debug.log",
				shared + "_recovery.log", shared + "_userlogin.log");
			debug.delete();
			logDir.delete();
		}

		// writeToUserLog is given only the file name, and the test reads the file back from
		// server/logs.
		File userLog = new File("server/logs/" + mark + ".log");
		try
		{
			Vector fields = new Vector();
			fields.add("admin");
			fields.add("exported");
			_helper.writeToUserLog(session, userLog.getName(), fields, ";");
			String line = new String(Files.readAllBytes(userLog.toPath())).trim();
			// trim drops the trailing line end; the line must start with a date of the form four
			// digits, dash, two digits, dash, two digits, and end with the fields joined by ";",
			// so that it ends in ";admin;exported".
			assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d.*;admin;exported"));
		}
		finally
		{
			userLog.delete();
		}
	}

	@Test
	public void clearServerCacheEmptiesTheCachesOfTheLabel() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		DBBroker broker = AppServerHook.getBroker(session);
		// Asking the query helper for MY_PART's related tables fills the broker's edit cache,
		// which clearing by label must empty.
		new EJBQueryServiceHelper().getRelatedTables(session, "MY_PART");
		assertNotNull(broker.getEditCache().getRelatedTables("MY_PART"));
		_helper.clearServerCache(session, XJSTestSession.DB_LABEL);
		assertNull(broker.getEditCache().getRelatedTables("MY_PART"));
	}

	@Test
	public void activeLabelsNeedCountedSessionsWhichTheLicenceRefuses() throws Exception
	{
		try
		{
			// Listing active labels needs counted sessions, which the licence refuses, so an
			// XDException mentioning "licence" is expected.
			_helper.getActiveDBLabels(XJSTestSession.admin());
			fail("active labels without a licence");
		}
		catch (XDException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("licence"));
		}
	}

	@Test
	public void exceptionForTestThrowsEachKindAndChain() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// kinds[type - 1] is the class expected for each type 1 to 5, the array being zero-based.
		Class[] kinds = { CallerExceptionForTest.class, ExceptionForTest.class, CallerExceptionForTest.class,
			ExceptionForTest.class, XDInternalException.class };
		for (int type = 1; type <= 5; type++)
		{
			try
			{
				_helper.exceptionForTest(session, type, "m" + type);
				fail("type " + type + " threw nothing");
			}
			catch (XDException e)
			{
				assertEquals(kinds[type - 1], e.getClass());
				Throwable cause = e.getCause();
				// Types 3 and 4 throw a chain; for example, type 3 gives a CallerExceptionForTest
				// whose cause is another CallerExceptionForTest wrapping a NullPointerException.
				// Type 5 is unknown and comes as an XDInternalException naming the type, while
				// types 1 and 2 carry the passed message, such as "m1".
				if (type == 3 || type == 4)
				{
					assertEquals(kinds[type - 1], cause.getClass());
					assertTrue(cause.getCause() instanceof NullPointerException);
				}
				else if (type == 5)
					assertTrue(e.getMessage(), e.getMessage().contains("Unknown exception type 5"));
				else
					assertTrue(e.getMessage(), e.getMessage().contains("m" + type));
			}
		}
	}
}
