package com.i2.explore.jaguar.server.ejbimp.ejblogservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.server.ejbimp.EJBMDBAdapter;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Message driven bean of the cluster log queue: hands each log message to EJBLogServiceHelper.
 */
public class EJBLogServiceMDB extends EJBMDBAdapter
{
	public void onMessage(Message msg)
	{
		try
		{
			EJBLogServiceHelper.getInstance().processMessage(msg);
		}
		catch (JMSException je)
		{
			ServerLog.dumpStackTrace(je);
		}
	}
}
