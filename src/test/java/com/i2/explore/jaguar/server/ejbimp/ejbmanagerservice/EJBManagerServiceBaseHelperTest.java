/*
 * Calls the manager service as the admin console does. It covers admin login and password, server
 * properties and debug flags, alias properties and licence checks. It also covers the login cache
 * and the user password, question and locking calls for the test database. keepSettings() keeps
 * the bytes of xjs.properties and env.properties and a clone of the live server settings, and
 * restoreSettings() puts all of them back and reapplies the log flags and session timeout from
 * them. Tests that change a user's password or the password constants change them back in finally
 * blocks.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.adminutil.AdminBadPasswordException;
import com.i2.explore.jaguar.common.adminutil.AdminBadUserException;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PasswordConstants;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.dbdata.UserLockingConstants;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.BadPasswordException;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDPasswordException;
import com.i2.explore.xdapi.XDServerDebugOptions;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The manager service as the admin console calls it. Settings saved by the calls are put back, file and
 * memory, after each test.
 */
public class EJBManagerServiceBaseHelperTest
{
	/**
	 * Paths relative to the working directory of the test run.
	 */
	private static final File XJS_PROPERTIES = new File("server/admin/configs/xjs.properties");
	private static final File ENV_PROPERTIES = new File("server/admin/configs/env.properties");
	/**
	 * Key string passed to SRMSecure to produce an admin password in the form a client sends.
	 */
	private static final String SRM_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACEmw/Uoj32Rw";

	private EJBManagerServiceBaseHelper _mgr;
	private byte[] _xjsFile;
	private byte[] _envFile;
	/**
	 * A clone, so changes a test makes to the live settings do not reach this copy.
	 */
	private Properties _settings;

	@Before
	public void keepSettings() throws Exception
	{
		_mgr = (EJBManagerServiceBaseHelper)EJBManagerServiceHelperFactory.getInstance();
		_xjsFile = Files.readAllBytes(XJS_PROPERTIES.toPath());
		_envFile = Files.readAllBytes(ENV_PROPERTIES.toPath());
		_settings = (Properties)_mgr.getServerConfig().getConfigs().clone();
	}

	@After
	public void restoreSettings() throws Exception
	{
		Properties live = _mgr.getServerConfig().getConfigs();
		// The server config's own Properties object is refilled in place, so anything holding it
		// sees the restored values.
		live.clear();
		live.putAll(_settings);
		// The log flags and the timeout are reapplied from the restored settings because a test
		// may have set them in the running server.
		_mgr.setServerLogFlags();
		_mgr.setGlobalDefaultSessionTimeOut(_mgr.getServerConfig().getRequiredInt("SESSION_IDLE_TIME"));
		restore(XJS_PROPERTIES, _xjsFile);
		restore(ENV_PROPERTIES, _envFile);
		_mgr.getAliasProperties();
	}

	private static void restore(File file, byte[] content) throws Exception
	{
		// A file is written only when a test changed it.
		if (!Arrays.equals(content, Files.readAllBytes(file.toPath())))
			Files.write(file.toPath(), content);
	}

	@Test
	public void adminLoginAcceptsTheShippedAdminAndRefusesOthers() throws Exception
	{
		_mgr.AdminLogin("admin", "admin");
		try
		{
			_mgr.AdminLogin("admin", "wrong");
			fail("wrong admin password accepted");
		}
		catch (AdminBadPasswordException e)
		{
		}
		try
		{
			_mgr.AdminLogin("root", "admin");
			fail("unknown admin accepted");
		}
		catch (AdminBadUserException e)
		{
			// An unknown user must raise the user error, not the password error.
			assertFalse(e instanceof AdminBadPasswordException);
		}
	}

	@Test
	public void changedAdminPasswordIsSavedAndTheOldOneRefused() throws Exception
	{
		// Returns the new plain password. The value saved to xjs.properties must be the one the
		// server config now holds.
		assertEquals("s3cret", _mgr.changeAdminPassword("admin", "admin", "s3cret"));
		_mgr.AdminLogin("admin", "s3cret");
		assertTrue(new String(Files.readAllBytes(XJS_PROPERTIES.toPath())).contains(
			"ADMIN_PASSWORD=" + _mgr.getServerConfig().getConfig("ADMIN_PASSWORD")));
		try
		{
			_mgr.AdminLogin("admin", "admin");
			fail("old admin password accepted");
		}
		catch (AdminBadPasswordException e)
		{
		}
		try
		{
			_mgr.changeAdminPassword("admin", "admin", "other");
			fail("changed with a wrong old password");
		}
		catch (AdminBadPasswordException e)
		{
		}
	}

	@Test
	public void adminPasswordOfTheClientKeyIsReencryptedWithTheServerKeyOnLogin() throws Exception
	{
		// An admin password in the client key form: the first login must accept it and store it in
		// the {1xjs} server form.
		_mgr.getServerConfig().setConfig("ADMIN_PASSWORD", SRMSecure.encrypt("admin", SRM_KEY));
		_mgr.AdminLogin("admin", "admin");
		String stored = _mgr.getServerConfig().getConfig("ADMIN_PASSWORD");
		assertTrue(stored, stored.startsWith("{1xjs}"));
		assertTrue(new String(Files.readAllBytes(XJS_PROPERTIES.toPath())).contains("ADMIN_PASSWORD=" + stored));
		// The second login checks that the converted value still verifies.
		_mgr.AdminLogin("admin", "admin");
	}

	@Test
	public void serverPropertiesAndDebugOptionsChangeAndReadBack() throws Exception
	{
		int timeout = _mgr.getGlobalDefaultSessionTimeOut();
		Properties props = new Properties();
		// One more than the current timeout, so the change shows whatever the shipped value is.
		props.put("SESSION_IDLE_TIME", String.valueOf(timeout + 1));
		_mgr.setServerProperties(props);
		assertEquals(timeout + 1, _mgr.getGlobalDefaultSessionTimeOut());

		XDServerDebugOptions options = _mgr.getServerDebugOptions();
		boolean edit = options.getEditOperationFlag();
		options.setEditOperationFlag(!edit);
		_mgr.setServerDebugOptions(options);
		assertEquals(!edit, _mgr.getServerDebugOptions().getEditOperationFlag());
		// The flag must reach the running log settings as well as the saved file.
		assertEquals(!edit, ServerLog._show._edit);

		// The file read back must hold the changed timeout and flag, and an untouched setting such
		// as LOG_DIR must keep its value.
		ServerConfig saved = readSavedConfig();
		assertEquals(String.valueOf(timeout + 1), saved.getConfig("SESSION_IDLE_TIME"));
		assertEquals(String.valueOf(!edit), saved.getConfig("EDIT"));
		assertEquals(_mgr.getServerConfig().getConfig("LOG_DIR"), saved.getConfig("LOG_DIR"));
	}

	@Test
	public void aliasPropertiesAreWrittenToTheEnvFile() throws Exception
	{
		Properties aliases = _mgr.getAliasProperties();
		aliases.put("XJS_TEST_ALIAS", "/tmp/xjs");
		// An alias with an empty value is not kept, so the reread set has one entry fewer than was
		// set.
		aliases.put("XJS_EMPTY_ALIAS", "");
		_mgr.setAliasProperties(aliases);
		Properties reread = _mgr.getAliasProperties();
		assertEquals("/tmp/xjs", reread.getProperty("XJS_TEST_ALIAS"));
		assertNull(reread.getProperty("XJS_EMPTY_ALIAS"));
		assertEquals(aliases.size() - 1, reread.size());
	}

	@Test
	public void licenceCallsAndSessionCountingRefuseWithoutALicence() throws Exception
	{
		// Without a licence, this check and getXDServerInfo do not throw, while every call in the
		// loop below must.
		_mgr.checkLicenseLimit();
		assertNull(_mgr.getXDServerInfo());
		int refused = 0;
		for (int i = 0; i < 8; i++)
		{
			try
			{
				// Index i picks the call: 0 to 6 as listed, and 7 takes the default branch.
				switch (i)
				{
					case 0: _mgr.getLicenseInfo(); break;
					case 1: _mgr.getUserLimit(); break;
					case 2: _mgr.getReadOnly(); break;
					case 3: _mgr.noExpireDate(); break;
					case 4: _mgr.getExpireCalendar(); break;
					case 5: _mgr.incSessionCount(XJSTestSession.DB_LABEL, 42L); break;
					case 6: _mgr.decSessionCount(XJSTestSession.DB_LABEL, 42L); break;
					default: _mgr.getCurrentLoggedInUsers();
				}
			}
			catch (XDException e)
			{
				assertTrue(e.getMessage(), e.getMessage().startsWith("No licence: the licence file"));
				refused++;
			}
		}
		// Eight refusals mean no call in the loop returned normally.
		assertEquals(8, refused);
	}

	@Test
	public void loginCacheHoldsLoginsAndGroupMembersPerLabelUntilCleared() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.open("jsmith", "jsmith");
		LoginInfo li = session.getLoginInfo();
		// Cleared first, so the cache holds only the entry this test sets.
		_mgr.clearLoginInfoCache(XJSTestSession.DB_LABEL);
		_mgr.setLoginCacheInfoForUser("jsmith", XJSTestSession.DB_LABEL, li);
		assertSame(li, _mgr.getLoginCacheInfoForUser("jsmith", XJSTestSession.DB_LABEL));
		// Entries are kept per database label.
		assertNull(_mgr.getLoginCacheInfoForUser("jsmith", "OTHER_LABEL"));

		// The user's own id must be among the ids of the members of its groups.
		assertTrue(AppServerHook.getAllUserIDsForUserGroups(li).contains(String.valueOf(li.getUserId())));
		// For the test database, the group table holds three entries.
		assertEquals(3, _mgr.getUserGroupToUsersTable(XJSTestSession.DB_LABEL).size());

		_mgr.clearLoginInfoCache(XJSTestSession.DB_LABEL);
		assertNull(_mgr.getLoginCacheInfoForUser("jsmith", XJSTestSession.DB_LABEL));
		assertTrue(_mgr.getUserGroupToUsersTable(XJSTestSession.DB_LABEL).isEmpty());
		// Ends the session opened at the start of the test.
		AppServerHook.sessionCleanup(session.getSessionId());
	}

	@Test
	public void changedUserPasswordReplacesTheOldOne() throws Exception
	{
		_mgr.changePassword(XJSTestSession.DB_LABEL, "jsmith", "jsmith", "n3w");
		try
		{
			// Only the old password is tried here; the change back in finally runs whether or not
			// the open fails.
			XJSTestSession.open("jsmith", "jsmith");
			fail("old password still verifies");
		}
		catch (BadPasswordException e)
		{
		}
		finally
		{
			_mgr.changePassword(XJSTestSession.DB_LABEL, "jsmith", "n3w", "jsmith");
		}
		try
		{
			_mgr.changePassword(XJSTestSession.DB_LABEL, "jsmith", "wrong", "x");
			fail("changed with a wrong old password");
		}
		catch (BadPasswordException e)
		{
		}
		// Opening a session with the restored password shows that the change back took effect;
		// that session is then ended.
		AppServerHook.sessionCleanup(XJSTestSession.open("jsmith", "jsmith").getSessionId());
	}

	@Test
	public void forgottenPasswordIsResetWithTheRightAnswerOnly() throws Exception
	{
		PasswordProfile profile = new PasswordProfile("jsmith", "John", "Smith", "jsmith@example.com");
		try
		{
			// No question is set on the profile yet, so the reset must fail. If it did not, the
			// next line changes the password back before fail() runs.
			_mgr.resetPassword(XJSTestSession.DB_LABEL, profile, "capacitor", "reset1");
			_mgr.changePassword(XJSTestSession.DB_LABEL, "jsmith", "reset1", "jsmith");
			fail("password reset with a wrong answer to a question not asked");
		}
		catch (XDPasswordException.XDInvalidUserProfile e)
		{
		}
		// The question is fetched from the server for this profile and set on it before the next
		// reset attempts.
		profile.setPasswordQuestion(_mgr.getPasswordQuestion(XJSTestSession.DB_LABEL, profile));
		assertEquals("Favourite part?", profile.getpasswordQuestion());
		try
		{
			_mgr.resetPassword(XJSTestSession.DB_LABEL, profile, "capacitor", "reset1");
			fail("password reset with a wrong answer");
		}
		catch (XDPasswordException.XDInvalidUserProfile e)
		{
		}
		// The right answer resets the password, and the reset value must then open a session.
		_mgr.resetPassword(XJSTestSession.DB_LABEL, profile, "resistor", "reset1");
		try
		{
			EJBSessionInfo session = XJSTestSession.open("jsmith", "reset1");
			String stored = XJSTestSession.connect(session).getQueryService().executeSql("S_USR_CLASS",
				"SELECT S_USR_PASSWD FROM S_USR_CLASS WHERE S_USR_NAME = 'jsmith'", 0, 1).getValue("S_USR_PASSWD", 0);
			AppServerHook.sessionCleanup(session.getSessionId());
			// The stored password must be in the encrypted {1exu} form, not plain text.
			assertTrue(stored, stored.startsWith("{1exu}"));
		}
		finally
		{
			// Puts the test user's password back whether or not the checks passed.
			_mgr.changePassword(XJSTestSession.DB_LABEL, "jsmith", "reset1", "jsmith");
		}
	}

	@Test
	public void passwordAndLockingConstantsChange() throws Exception
	{
		PasswordConstants pwd = _mgr.getPasswordConstants(XJSTestSession.DB_LABEL);
		UserLockingConstants locking = _mgr.getUserLockingConstants(XJSTestSession.DB_LABEL);
		int warning = pwd.getPasswordWarningDays();
		int attempts = locking.getWrongPasswordAttempts();
		try
		{
			// Both values are raised by one and read back through fresh calls; the finally block
			// writes the originals back.
			pwd.setPasswordWarningDays(warning + 1);
			_mgr.changePasswordConstants(XJSTestSession.DB_LABEL, pwd);
			locking.setWrongPasswordAttempts(attempts + 1);
			_mgr.changeUserLockingConstants(XJSTestSession.DB_LABEL, locking);
			assertEquals(warning + 1, _mgr.getPasswordConstants(XJSTestSession.DB_LABEL).getPasswordWarningDays());
			assertEquals(attempts + 1, _mgr.getUserLockingConstants(XJSTestSession.DB_LABEL).getWrongPasswordAttempts());
		}
		finally
		{
			pwd.setPasswordWarningDays(warning);
			_mgr.changePasswordConstants(XJSTestSession.DB_LABEL, pwd);
			locking.setWrongPasswordAttempts(attempts);
			_mgr.changeUserLockingConstants(XJSTestSession.DB_LABEL, locking);
		}
	}

	private ServerConfig readSavedConfig() throws Exception
	{
		// Loads the saved xjs.properties into a new ServerConfig, so the tests compare against the
		// file and not the live settings.
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(XJS_PROPERTIES);
		try
		{
			props.load(in);
		}
		finally
		{
			in.close();
		}
		ServerConfig config = new ServerConfig();
		config.readConfigFile(props);
		return config;
	}
}
