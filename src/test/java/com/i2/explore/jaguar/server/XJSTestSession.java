package com.i2.explore.jaguar.server;

import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.ejbimp.ejbappconnection.EJBAppConnectionHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;

/**
 * Sessions for the tests, on the shipped database and settings: built by the login's own steps that
 * verify the user and build the session, behind the licence check (the session is not counted).
 */
public class XJSTestSession
{
	public static final String DB_LABEL = "XJSDB";

	public static EJBSessionInfo open(String user, String password) throws XDException
	{
		return new EJBAppConnectionHelper().createSession(DB_LABEL, user, password);
	}

	/** A session of the seeded superuser */
	public static EJBSessionInfo admin() throws XDException
	{
		return open("admin", "admin");
	}

	public static AppConnection connect(EJBSessionInfo session)
	{
		return AppServerHook.getAppConnection(session);
	}
}
