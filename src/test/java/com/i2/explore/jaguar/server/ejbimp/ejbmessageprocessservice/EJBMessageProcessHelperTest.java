/*
 * Sends messages to the server's message topic through an EJBPublisherAgent and checks their
 * effects once the started server's listener has handled them. Because handling is asynchronous,
 * each test polls with waitFor until a Callable returns non-null, and fails after about 10 s. The
 * messages cover clearing server caches, reloading a user's groups, logging a session out and
 * cancelling a running query. One test calls EJBMessageProcessHelper directly to check that a
 * label other than the session's leaves the caches alone.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmessageprocessservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBCancelInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBLogoutInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbqueryservice.EJBQueryServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbsystemservice.EJBSystemServiceHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.server.xjsstartup.XJSServer;
import com.i2.explore.xdapi.XDException;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The messages of the server message topic, published as clients and beans publish them and handed to
 * EJBMessageProcessHelper by the started server's listener.
 */
public class EJBMessageProcessHelperTest
{
	/**
	 * The manager helper returned by XJSServer.start, shared by all tests for reading and seeding
	 * the login cache.
	 */
	private static EJBManagerServiceHelper _mgr;
	private static EJBPublisherAgent _agent;

	@BeforeClass
	public static void startServer() throws Exception
	{
		_mgr = XJSServer.start();
		// The agent publishes to the cluster URL and J2EE server known to EJBClientCache, which is
		// the topic the listener reads.
		_agent = new EJBPublisherAgent(EJBClientCache.getClusterURL(), EJBClientCache.getJ2EEServer());
	}

	@AfterClass
	public static void stopPublishing()
	{
		// Releases the agent's resources after the last test.
		_agent.cleanUp();
	}

	@Test
	public void cacheClearingMessageEmptiesTheCachesAndTheNextQueryReloadsThem() throws Exception
	{
		final EJBSessionInfo session = XJSTestSession.admin();
		final DBBroker broker = AppServerHook.getBroker(session);
		EJBQueryServiceHelper query = new EJBQueryServiceHelper();
		// Filling the edit cache for MY_PART and the login cache for admin gives the message two
		// entries to clear.
		query.getRelatedTables(session, "MY_PART");
		_mgr.setLoginCacheInfoForUser("admin", XJSTestSession.DB_LABEL, session.getLoginInfo());

		_agent.publishMessage(new XJSMessage("clearServerCaches", XJSTestSession.DB_LABEL));
		// Returns "" once both entries are gone and null otherwise, so waitFor keeps polling until
		// the listener has run.
		waitFor(new Callable() { public Object call() throws Exception {
			return broker.getEditCache().getRelatedTables("MY_PART") == null
				&& _mgr.getLoginCacheInfoForUser("admin", XJSTestSession.DB_LABEL) == null ? "" : null; } });

		// The next query reloads the cleared entry.
		query.getRelatedTables(session, "MY_PART");
		assertNotNull(broker.getEditCache().getRelatedTables("MY_PART"));
	}

	@Test
	public void cacheMessageForAnotherLabelLeavesTheCaches() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		DBBroker broker = AppServerHook.getBroker(session);
		new EJBQueryServiceHelper().getRelatedTables(session, "MY_PART");
		EJBMessageProcessHelper helper = new EJBMessageProcessHelper();
		// A label that matches no database leaves the caches alone, and only the session's own
		// label clears the edit cache.
		helper.clearServerCaches("NO_SUCH_LABEL");
		helper.clearServerEditCache("NO_SUCH_LABEL");
		assertNotNull(broker.getEditCache().getRelatedTables("MY_PART"));
		helper.clearServerEditCache(XJSTestSession.DB_LABEL);
		assertNull(broker.getEditCache().getRelatedTables("MY_PART"));
	}

	@Test
	public void invalidateUserGroupsMessageRecachesTheLoginWithFreshGroups() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.open("jsmith", "jsmith");
		// With the session's groups emptied and the login cache cleared, a cached login holding
		// groups can only come from the handler reloading them.
		session.getLoginInfo().getUserGroups().clear();
		_mgr.clearLoginInfoCache(XJSTestSession.DB_LABEL);

		_agent.publishMessage(new XJSMessage("invalidateUserGroups", session));
		// waitFor returns the first non-null result, which is the login info the handler put back
		// in the cache.
		LoginInfo cached = (LoginInfo)waitFor(new Callable() { public Object call() {
			return _mgr.getLoginCacheInfoForUser("jsmith", XJSTestSession.DB_LABEL); } });
		assertEquals(3, cached.getUserGroups().size());
		AppServerHook.sessionCleanup(session.getSessionId());
	}

	@Test
	public void logoutMessageEndsTheSession() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.open("jsmith", "jsmith");
		final long sid = session.getSessionId();
		// Creates per-session state that the logout must remove, checked through the CFManager
		// variable below.
		new EJBSystemServiceHelper().enableCustomFunctions(session);
		assertNotNull(AppServerHook.getBroker(sid));
		AppConnection connection = XJSTestSession.connect(session);

		_agent.publishMessage(new XJSMessage("logout", new EJBLogoutInfo(sid, XJSTestSession.DB_LABEL)));
		waitFor(new Callable() { public Object call() throws Exception {
			return AppServerHook.getBroker(sid) == null ? "" : null; } });
		// The logout also drops the per-session variable named "CFManager" followed by the session
		// id.
		assertNull(AppServerHook.getVariable("CFManager" + sid));
		// A fresh AppConnection after logout shows the cached connection was dropped; the new one
		// is removed next.
		assertNotSame(connection, XJSTestSession.connect(session));
		AppServerHook.removeAppConnection(sid);
	}

	@Test
	public void cancelMessageStopsTheRunningQueryOfTheSession() throws Exception
	{
		final EJBSessionInfo session = XJSTestSession.admin();
		// A one-element array lets the anonymous thread pass back its result or exception, since
		// locals it captures must be final.
		final Object[] outcome = new Object[1];
		Thread query = new Thread()
		{
			public void run()
			{
				try
				{
					// Cross-joining two ranges of a million rows each gives 10^12 pairs, so the
					// query is still running when the cancel arrives.
					outcome[0] = XJSTestSession.connect(session).getQueryService().executeSql("MY_PART",
						"SELECT COUNT(*) FROM SYSTEM_RANGE(1, 1000000) A, SYSTEM_RANGE(1, 1000000) B WHERE A.X + B.X = 7",
						0, 10);
				}
				catch (XDException e)
				{
					outcome[0] = e;
				}
			}
		};
		query.start();
		// A second's head start makes sure the query is running, which the next assertion
		// confirms.
		Thread.sleep(1000);
		assertTrue("query ended before the cancel", query.isAlive());
		_agent.publishMessage(new XJSMessage("cancel", new EJBCancelInfo(session.getSessionId())));
		// Waits at most 20 s; a thread still alive after that means the cancel did not reach the
		// query.
		query.join(20000);
		assertFalse("query not cancelled", query.isAlive());
		// A cancelled query ends with an XDException, and the message shows whatever did come
		// back.
		assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof XDException);
		AppServerHook.sessionCleanup(session.getSessionId());
	}

	// waits up to 10 s for the listener: the first non-null result of the check
	private static Object waitFor(Callable check) throws Exception
	{
		// 200 checks, 50 ms apart.
		for (int i = 0; i < 200; i++)
		{
			Object result = check.call();
			if (result != null)
				return result;
			Thread.sleep(50);
		}
		fail("the message was not handled");
		// fail throws, so this return only satisfies Java's rule that the method must return a
		// value.
		return null;
	}
}
