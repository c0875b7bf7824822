/*
 * Starts the server and checks that a message published through EJBPublisherAgent is acted on,
 * seen as a change of the global default session timeout. It also checks that
 * StartUpClassInitializer still starts a later start-up class when an earlier class name cannot be
 * loaded.
 */
package com.i2.explore.jaguar.server.xjsstartup;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
			// Adding 7 makes the new value differ from the current one, so a change proves the
			// message arrived.
			agent.publishMessage(new XJSMessage("setGlobalDefaultSessionTimeOut", new Integer(timeout + 7)));
			// Polls every 50 ms up to 100 times, about 5 seconds, stopping as soon as the value
			// changes.
			for (int i = 0; i < 100 && AppServerHook.getGlobalDefaultSessionTimeOut() == timeout; i++)
				Thread.sleep(50);
			assertEquals(timeout + 7, AppServerHook.getGlobalDefaultSessionTimeOut());
		}
		finally
		{
			// Restores the timeout even if the assertion fails, so other tests see the original
			// value.
			AppServerHook.setGlobalDefaultSessionTimeOut(timeout);
			agent.cleanUp();
		}
	}

	@Test
	public void aStartUpClassThatCannotBeLoadedDoesNotKeepTheNextFromStarting() throws Exception
	{
		StartUpClassInitializer startUp = new StartUpClassInitializer();
		// The first entry names a class that does not exist; the second is the nested StartUp
		// below.
		startUp.initialize(new StartUpDetails[] { details("no.such.StartUp"), details(StartUp.class.getName()) },
			XJSServer.LOCAL_URL, EJBClientCache.getJ2EEServer());
		startUp.start();
		// Waits up to 5 seconds for StartUp.run to release the latch; false means the second class
		// never ran.
		assertTrue(StartUp._started.await(5, TimeUnit.SECONDS));
	}

	private static StartUpDetails details(String className)
	{
		return new StartUpDetails(Collections.singletonMap(StartUpPropertiesDefs.CLASS_NAME, className));
	}

	public static class StartUp implements Runnable
	{
		/**
		 * Static, so the test can wait on the same latch that run releases.
		 */
		static final CountDownLatch _started = new CountDownLatch(1);

		public void run()
		{
			_started.countDown();
		}
	}
}
