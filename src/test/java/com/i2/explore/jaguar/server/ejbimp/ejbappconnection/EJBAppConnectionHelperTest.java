/*
 * Tests login, logout and password handling of the app connection helper against the test
 * database. Because a direct login is refused without a licence, sessions come from XJSTestSession
 * instead. The tests check access logging, the cleanup done on logout, and the lock that follows
 * repeated wrong passwords. Shared state changed by a test, the access-log switch and jsmith's
 * active status, is reset in finally blocks.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbappconnection;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.BadLoginException;
import com.i2.explore.jaguar.server.db.BadPasswordException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.UserLockedException;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelperFactory;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class EJBAppConnectionHelperTest
{
	private EJBAppConnectionHelper _helper = new EJBAppConnectionHelper();

	@Test
	public void loginIsRefusedWithoutALicence() throws Exception
	{
		try
		{
			_helper.login(XJSTestSession.DB_LABEL, "admin", "admin");
			// Reaching this line means the login went through with no licence present.
			fail("login counted a session without a licence");
		}
		catch (XDException e)
		{
			// Only the stem "licen" is checked, so the message may spell licence either way.
			assertTrue(e.getMessage(), e.getMessage().toLowerCase().contains("licen"));
		}
	}

	@Test
	public void sessionBehindTheLicenceCallsAService() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		assertEquals("admin", session.getLoginInfo().getUserName());
		// Turns on access logging for this one call; the flag is static, so it is reset in finally
		// for the tests that follow.
		ServerLog._show._access = true;
		TableInfo root;
		try
		{
			root = XJSTestSession.connect(session).getClassBrowserService().getRootTable();
		}
		finally
		{
			ServerLog._show._access = false;
		}
		assertEquals("S_ROT_CLASS", root.getTableName());
		File access = new File(EJBManagerServiceHelperFactory.getInstance().getServerConfig().getExploreFile("LOG_DIR"),
			"appserver_access.log");
		String log = new String(Files.readAllBytes(access.toPath()));
		// The log line for this call starts with the session id in brackets, followed by the
		// method name.
		assertTrue(log, log.contains("[" + session.getSessionId() + "]  Method:getRootTable Time:"));
	}

	@Test
	public void logoutDropsTheSessionsAppConnection() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		AppConnection connection = XJSTestSession.connect(session);
		try
		{
			// The asserts below check the cleanup whether or not logout throws.
			_helper.logout(session);
		}
		catch (XDException e)
		{
			// the session was never counted (no licence): its un-counting fails after the cleanup
		}
		assertNull(AppServerHook.getBroker(session.getSessionId()));
		// A new connection for the same session shows that the old one was dropped.
		assertNotSame(connection, XJSTestSession.connect(session));
		// Removes the connection made by the second connect, so it does not carry over into other
		// tests.
		AppServerHook.removeAppConnection(session.getSessionId());
	}

	@Test(expected = BadLoginException.class)
	public void unknownUserIsRefused() throws Exception
	{
		XJSTestSession.open("nobody", "x");
	}

	@Test
	public void wrongPasswordsAreCountedAndLockTheUser() throws Exception
	{
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		// The limit is read from the database constants, so the loop makes exactly as many wrong
		// attempts as the limit allows.
		int attempts = Integer.parseInt(broker.getCache().getDBConstantValue("WRONG_PWD_ATTEMPTS"));
		try
		{
			for (int i = 0; i < attempts; i++)
			{
				try
				{
					XJSTestSession.open("jsmith", "wrong");
					fail("wrong password accepted");
				}
				catch (BadPasswordException e)
				{
				}
			}
			// Even the right password must now be refused with UserLockedException, which the
			// catch below treats as success.
			XJSTestSession.open("jsmith", "jsmith");
			fail("user not locked after " + attempts + " wrong passwords");
		}
		catch (UserLockedException e)
		{
		}
		finally
		{
			// Reactivates jsmith whether or not the lock happened, because other tests log in as
			// that user.
			broker.update("UPDATE S_USR_CLASS SET S_USR_ACTIVE_STATUS = 'Active' WHERE S_USR_NAME = 'jsmith'");
			broker.commit();
		}
	}
}
