/*
 * Takes JMS object messages that carry an XJSMessage and turns each into a reflective call on
 * EJBMessageProcessHelper. The message type is first looked up in _typeToMethod, and the type
 * string itself is used as the method name when it has no entry. The call goes to the first public
 * helper method with that name that takes no parameter, or one parameter that fits the content.
 * Failures are written to the server log and never thrown back to the JMS provider.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmessageprocessservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.server.ejbimp.EJBMDBAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Message driven bean of the server message topic: hands each XJSMessage to EJBMessageProcessHelper.
 * The cluster message types map to their helper method below; any other type is the name of the
 * helper method itself (logout, cancel, clearServerCaches, ...), called with the message content.
 */
public class EJBMessageProcessMDB extends EJBMDBAdapter
{
	public void onMessage(Message msg)
	{
		try
		{
			XJSMessage xjsMsg = (XJSMessage)((ObjectMessage)msg).getObject();
			// The lookup gives null for an unmapped type: "EJB_DBCONFIG" becomes
			// updateDBConfigList, while "logout" has no entry and stays "logout".
			String methodName = (String)_typeToMethod.get(xjsMsg.getType());
			if (methodName == null)
				methodName = xjsMsg.getType();
			Object content = xjsMsg.getContent();
			// The order of getMethods is not specified, so when overloads share the name,
			// whichever one fits first in the array is called.
			Method[] methods = EJBMessageProcessHelper.class.getMethods();
			for (int i = 0; i < methods.length; i++)
			{
				Class[] params = methods[i].getParameterTypes();
				if (!methods[i].getName().equals(methodName) || params.length > 1)
					continue;
				// A method with no parameter is called without the content, which is ignored.
				if (params.length == 0)
				{
					methods[i].invoke(_helper);
					return;
				}
				// isInstance is false for a primitive class, so an int parameter is matched by an
				// Integer content, which reflection then unboxes; a null content matches no
				// one-parameter method.
				if (params[0] == int.class ? content instanceof Integer : params[0].isInstance(content))
				{
					methods[i].invoke(_helper, new Object[] { content });
					return;
				}
			}
			ServerLog.errorLog("EJBMessageProcessMDB: no handler for message type " + xjsMsg.getType());
		}
		catch (InvocationTargetException ite)
		{
			// Logs the exception the helper method threw, not the reflection wrapper around it.
			ServerLog.dumpStackTrace(ite.getTargetException());
		}
		catch (Exception e)
		{
			// Also catches a ClassCastException when the message is not an ObjectMessage or does
			// not hold an XJSMessage.
			ServerLog.dumpStackTrace(e);
		}
	}

	private EJBMessageProcessHelper _helper = new EJBMessageProcessHelper();

	/**
	 * Cluster message types whose helper method has a different name; any other type must equal a
	 * helper method name.
	 */
	private static Hashtable _typeToMethod = new Hashtable();
	static
	{
		_typeToMethod.put("EJB_DBCONFIG", "updateDBConfigList");
		_typeToMethod.put("EJB_SERVERPROPERTIES", "setServerProperties");
		_typeToMethod.put("EJB_CLUSTERADMINRUNNING", "setAdminStatus");
		_typeToMethod.put("EJB_ADD_CFREGISTRY_VALUE", "addToCFRegistry");
		_typeToMethod.put("EJB_REMOVE_CFREGISTRY_VALUE", "removeFromCFRegistry");
	}
}
