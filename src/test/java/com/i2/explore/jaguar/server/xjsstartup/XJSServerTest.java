/*
 * Checks that a message published to the running server reaches its processor. A session-timeout
 * change is published, and the test polls until the global value changes, then restores it.
 */
package com.i2.explore.jaguar.server.xjsstartup;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.server.system.AppServerHook;

import org.junit.Test;

public class XJSServerTest
{
	@Test
	public void startedServerHandsPublishedMessagesToTheMessageProcessor() throws Exception
	{
		assertNotNull(XJSServer.start());
		int timeout = AppServerHook.getGlobalDefaultSessionTimeOut();
		EJBPublisherAgent agent = new EJBPublisherAgent(EJBClientCache.getClusterURL(), EJBClientCache.getJ2EEServer());
		try
		{
			agent.publishMessage(new XJSMessage("setGlobalDefaultSessionTimeOut", new Integer(timeout + 7)));
			// Polls up to 100 times at 50 ms, five seconds in all, since the change can arrive
			// after publishing returns.
			for (int i = 0; i < 100 && AppServerHook.getGlobalDefaultSessionTimeOut() == timeout; i++)
				Thread.sleep(50);
			assertEquals(timeout + 7, AppServerHook.getGlobalDefaultSessionTimeOut());
		}
		finally
		{
			AppServerHook.setGlobalDefaultSessionTimeOut(timeout);
			agent.cleanUp();
		}
	}
}
