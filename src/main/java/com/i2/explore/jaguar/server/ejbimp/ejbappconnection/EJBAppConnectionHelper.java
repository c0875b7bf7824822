/*
 * login calls createSession, then counts the new session with the manager service, and only then
 * caches the login, registers its timeout and runs connect functions. createSession takes a fresh
 * session id and the broker registered under it. It then verifies the user and gathers groups,
 * locale, reference currency and search settings into a LoginInfo wrapped in the session, removing
 * the broker if an XDException escapes. Session ids come from one static counter shared by every
 * instance. logout hands off to EJBMessageProcessHelper.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbappconnection;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBLogoutInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.jaguar.server.db.BadLoginException;
import com.i2.explore.jaguar.server.db.BadPasswordException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.PasswordManager;
import com.i2.explore.jaguar.server.db.UserInactiveException;
import com.i2.explore.jaguar.server.db.UserLockedException;
import com.i2.explore.jaguar.server.db.VerifyUserVisitor;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.ejbimp.ejbmessageprocessservice.EJBMessageProcessHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLoginException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Logs users in and out: the part of the application connection bean that opens a session.
 * createSession verifies the user and builds the session; login also counts it against the licence.
 */
public class EJBAppConnectionHelper extends EJBServiceHelperBase
{
	/**
	 * Logs the user in: verifies the user, builds the session, counts it (which the licence may refuse),
	 * caches the login, registers the session timeout and runs the session's custom functions.
	 */
	public EJBSessionInfo login(String dbLabel, String userName, String password) throws XDException
	{
		EJBSessionInfo session = createSession(dbLabel, userName, password);
		try
		{
			// If counting throws, the already built session id is passed to sessionCleanup before
			// the same exception is rethrown, so nothing below runs for a refused session.
			_mgrService.incSessionCount(dbLabel, session.getSessionId());
		}
		catch (XDException e)
		{
			AppServerHook.sessionCleanup(session.getSessionId());
			throw e;
		}
		// Cache, timeout and connect functions run only after counting succeeds, so a refused
		// login leaves no cache entry for the user.
		_mgrService.setLoginCacheInfoForUser(userName, dbLabel, session.getLoginInfo());
		AppServerHook.updateSessionTimeoutInfo(session);
		getCFManager(session, true).onConnect();
		ServerLog.userLoginLog("User " + userName + " logged in to " + dbLabel + ", session " + session.getSessionId());
		return session;
	}

	/**
	 * Verifies the user and builds the session, without counting it.
	 */
	public EJBSessionInfo createSession(String dbLabel, String userName, String password) throws XDException
	{
		// Must run before _mgrService is read, since createSession can be called directly without
		// login.
		initejbmanagerservice();
		DBConfig dbConfig = _mgrService.getDBConfig(dbLabel);
		if (dbConfig == null)
			throw new XDException("*****Bad DBLabel *** " + dbLabel);
		// The id is taken before the user is verified, so failed logins also use up ids.
		long sessionId = nextSessionId();
		// The broker is dedicated only when the configured connection mode equals
		// DacDefs.DEDICATED.
		DBBroker broker = AppServerHook.getBroker(sessionId, dbLabel, DacDefs.DEDICATED.equals(dbConfig._connectionMode));
		try
		{
			UserInfo userInfo = verifyUser(broker, userName, password);
			Vector userGroups = broker.getUserGroups(userInfo.getId());
			// A user with a correct password but no groups is still refused, and the catch below
			// removes the broker.
			if (userGroups.size() == 0)
				throw new XDLoginException.NoUserGroupException(userName);

			LocaleInfo localeInfo = broker.getLocaleInfo(userInfo.getId(), _mgrService.getLangMapPathInfo());
			localeInfo.setUserName(userName);
			broker.setLocaleInfo(localeInfo);

			LoginInfo li = new LoginInfo(dbConfig._dbname, null, dbLabel, sessionId, dbConfig._application,
				dbConfig._startingClass, localeInfo, dbConfig._commitMode, dbConfig._connectionMode, userInfo, userGroups);
			li.setDBVendor(dbConfig._vendor);
			// Every unit of measure is scanned, so if several share the configured name the last
			// one wins, and if none match the reference currency stays unset.
			Enumeration uoms = broker.getCache().getEntityGroups().getUomInfoGroup().getAllEntities();
			while (uoms.hasMoreElements())
			{
				UomInfo uom = (UomInfo)uoms.nextElement();
				if (uom.getName().equals(dbConfig._referenceCurrencyForTriangulation))
					li.setReferenceCurrencyForTriangulation(uom);
			}
			li.setUserActiveGroup(broker.getPreferredUserGroup(userInfo.getId()));
			Properties prop = new Properties();
			prop.put("userid", userInfo.getId() + "");
			// Query 8000 runs with the user id as its only property, and its visitor holds li, so
			// li is complete before the session is built.
			broker.runMetaModelQuery(8000, prop, new EZSearchConfigVisitor(li));

			EJBSessionInfo session = new EJBSessionInfo(sessionId);
			session.setTimeout(_mgrService.getGlobalDefaultSessionTimeOut());
			session.setLoginInfo(li);
			session.setManualMode(DacDefs.MANUAL.equals(dbConfig._commitMode));
			session.setSchema(dbConfig._user);
			// The login is recorded only after every earlier step has succeeded.
			broker.recordLogin(userInfo.getId() + "", sessionId + "");
			return session;
		}
		catch (XDException e)
		{
			AppServerHook.removeBroker(sessionId);
			throw e;
		}
	}

	/**
	 * Logs the session out, as the logout message does.
	 */
	public void logout(EJBSessionInfo session) throws XDException
	{
		try
		{
			new EJBMessageProcessHelper().logout(new EJBLogoutInfo(session.getSessionId(), session.getDBLabel()));
		}
		catch (java.rmi.RemoteException re)
		{
			// Wrapping the RemoteException lets callers handle only XDException.
			throw new XDException(re);
		}
	}

	// MMQ 655 checks the user and the password; wrong passwords are counted and lock the user at the limit
	private UserInfo verifyUser(DBBroker broker, String userName, String password) throws XDException
	{
		Properties prop = new Properties();
		prop.put("username", userName);
		VerifyUserVisitor vuv = new VerifyUserVisitor(userName, password, true);
		broker.runMetaModelQuery(655, prop, vuv);
		// An unknown name fails here without touching the wrong-password count.
		if (!vuv.visitedRows())
			throw new BadLoginException("Not a registered Explore User");
		if (!vuv.validPassword())
		{
			PasswordManager pwdManager = new PasswordManager();
			int count = AppServerHook.incrementInvalidLoginCount(broker, userName);
			// With a limit of 3, the third wrong password returns a count of 3, which reaches the
			// limit, so the user is locked, yet this attempt still ends in BadPasswordException.
			if (count >= pwdManager.getUserLockingConstants(broker).getWrongPasswordAttempts())
				pwdManager.lockUser(broker, userName);
			throw new BadPasswordException("Incorrect Password");
		}
		// The count is cleared before the status checks, so a locked or inactive user who gives
		// the right password resets it but is still refused.
		AppServerHook.clearInvalidLoginCount(broker, userName);
		UserInfo userInfo = vuv.getUser();
		if (userInfo.getActiveStatus().equals("Locked"))
			throw new UserLockedException("User is locked. Contact system administrator.");
		if (userInfo.getActiveStatus().equals("Inactive"))
			throw new UserInactiveException("User is inactive. Contact system administrator.");
		return userInfo;
	}

	/**
	 * Static and synchronized, so concurrent logins on any instance get distinct, increasing ids.
	 */
	private static synchronized long nextSessionId()
	{
		return ++_lastSessionId;
	}

	/**
	 * Seeded with the start time in milliseconds: a seed of 1000 gives 1001 as the first id.
	 */
	private static long _lastSessionId = System.currentTimeMillis();
}
