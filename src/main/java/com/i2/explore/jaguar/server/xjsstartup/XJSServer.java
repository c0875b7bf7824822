package com.i2.explore.jaguar.server.xjsstartup;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelperFactory;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBServerConfigManager;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.XJSServerInfo;
import com.i2.explore.jaguar.server.xjsmdb.InitializerFactory;
import com.i2.explore.jaguar.server.xjsmdb.JMSInitializer;
import com.i2.explore.jaguar.server.xjsmdb.ListenerClassList;
import com.i2.explore.jaguar.server.xjsmdb.ListenerDetails;
import com.i2.explore.xdapi.XDException;

/**
 * Starts the server in this JVM, the part the J2EE server played at deployment: creates the manager
 * service (configuration, logs, DB configurations, session vulture), starts the JMS listeners of
 * PseudoMdbs.properties for this server's mode and the classes of startupclass.properties, then stays up.
 */
public class XJSServer
{
	/** JNDI url of the server's own naming context */
	public static final String LOCAL_URL = "null://null:0";

	public static void main(String[] args) throws Exception
	{
		start();
		ServerLog.info("XJSServer", "XJS server up");
		System.out.println("XJS server up");
		Object lock = new Object();
		synchronized (lock)
		{
			lock.wait();
		}
	}

	/**
	 * Starts the manager service, the listeners and the start up classes, once per JVM.
	 * @return the manager service
	 */
	public static synchronized EJBManagerServiceHelper start() throws XDException
	{
		if (_started != null)
			return _started;
		EJBManagerServiceHelper mgrService = EJBManagerServiceHelperFactory.getInstance();
		if (mgrService == null)
			throw new XDException("The manager service could not be created: see the error log");
		ServerLog.info("XJSServer", "Manager service started");

		XJSServerInfo serverInfo = new XJSServerInfo(EJBServerConfigManager.getInstance().getServerConfig());
		String adminUrl = serverInfo.isClusterModeEnabled() ? serverInfo.getAdminURL() : LOCAL_URL;
		ListenerDetails[] listeners = ListenerClassList.getDetailsList();
		for (int i = 0; i < listeners.length; i++)
		{
			if (!isDeployed(listeners[i], serverInfo))
				continue;
			JMSInitializer initializer = InitializerFactory.getInitializer(listeners[i]);
			initializer.initialize(listeners[i], adminUrl, serverInfo.getJ2EEServer());
			initializer.start();
			ServerLog.info("XJSServer", "Listener started: " + listeners[i].getMessageListenerClassName()
				+ " on " + listeners[i].getDestinationName());
		}

		StartUpClassInitializer startUp = StartUpInitializerFactory.getInitializer();
		startUp.initialize(StartUpClassList.getDetailsList(), adminUrl, serverInfo.getJ2EEServer());
		startUp.start();
		_started = mgrService;
		return mgrService;
	}

	// the manager service once started: a second start in the same JVM starts nothing again
	private static EJBManagerServiceHelper _started;

	// a listener runs in its deploy mode only, and on the admin server only when it asks for it
	private static boolean isDeployed(ListenerDetails ld, XJSServerInfo serverInfo)
	{
		boolean cluster = serverInfo.isClusterModeEnabled();
		if (ListenerDetails.CLUSTER_ONLY.equals(ld.getDeployMode()) && !cluster)
			return false;
		if (ListenerDetails.NON_CLUSTER.equals(ld.getDeployMode()) && cluster)
			return false;
		return !cluster || !ld.registerOnlyOnAdmin() || serverInfo.isAdminServer();
	}
}
