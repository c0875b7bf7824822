/*
 * Checks that sessions whose timeout has passed are dropped from the server, both by a running
 * EJBVulture thread and by a direct removeExpiredSessions sweep, while a session with the default
 * timeout or a recent service call is kept. Each test shortens timeouts through AppServerHook,
 * waits past them, and then renews them before asserting on the brokers.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.util.Map;

import org.junit.Test;

public class EJBVultureTest
{
	@Test
	public void sessionIdlePastItsTimeoutIsRemovedByTheVulture() throws Exception
	{
		EJBSessionInfo idle = XJSTestSession.open("jsmith", "jsmith");
		EJBSessionInfo active = XJSTestSession.admin();
		// A timeout of 0 lets the session expire as soon as any idle time passes, and
		// updateSessionTimeoutInfo hands the new value to the server.
		idle.setTimeout(0);
		AppServerHook.updateSessionTimeoutInfo(idle);
		active.setTimeout(AppServerHook.getGlobalDefaultSessionTimeOut());
		AppServerHook.updateSessionTimeoutInfo(active);
		// Waits just over a second so the zero-timeout session has idled past its timeout before
		// the sweep starts.
		Thread.sleep(1100);

		// a vulture of a 0 minute idle time wakes up without sleeping: the server's wakes every 5 minutes
		EJBVulture vulture = new EJBVulture(0, EJBManagerServiceHelperFactory.getInstance());
		try
		{
			// Polls at most 200 times, 5 ms apart (about one second), and stops early once the
			// idle session's broker is gone.
			for (int i = 0; i < 200 && AppServerHook.getBroker(idle.getSessionId()) != null; i++)
				Thread.sleep(5);
		}
		finally
		{
			// the session was never counted (no licence), so its un-counting fails and it stays listed: renew it
			idle.setTimeout(60);
			AppServerHook.updateSessionTimeoutInfo(idle);
			// The thread is stopped and joined with a 5 s bound before the assertions, so it
			// cannot keep sweeping into later tests.
			vulture.terminate();
			vulture.join(5000);
		}
		assertNull(AppServerHook.getBroker(idle.getSessionId()));
		assertNotNull(AppServerHook.getBroker(active.getSessionId()));
		AppServerHook.sessionCleanup(active.getSessionId());
	}

	@Test
	public void sessionCallingAServiceIsKeptByTheSweep() throws Exception
	{
		EJBSessionInfo idle = XJSTestSession.open("jsmith", "jsmith");
		EJBSessionInfo busy = XJSTestSession.admin();
		idle.setTimeout(0);
		busy.setTimeout(0);
		AppServerHook.updateSessionTimeoutInfo(idle);
		AppServerHook.updateSessionTimeoutInfo(busy);
		Thread.sleep(1100);
		// Calling a service through the busy session's connection touches it, so the sweep counts
		// it as active despite its zero timeout.
		XJSTestSession.connect(busy).getClassBrowserService().getRootTable();
		Map expired = AppServerHook.removeExpiredSessions();
		// renewed as above: the uncounted idle session stays listed
		idle.setTimeout(60);
		AppServerHook.updateSessionTimeoutInfo(idle);
		busy.setTimeout(60);
		AppServerHook.updateSessionTimeoutInfo(busy);
		// The map of removed sessions is keyed by boxed session ids, so the long id is wrapped as
		// a Long for the lookup.
		assertTrue(expired.containsKey(new Long(idle.getSessionId())));
		assertFalse(expired.containsKey(new Long(busy.getSessionId())));
		assertNull(AppServerHook.getBroker(idle.getSessionId()));
		assertNotNull(AppServerHook.getBroker(busy.getSessionId()));
		AppServerHook.sessionCleanup(busy.getSessionId());
	}
}
