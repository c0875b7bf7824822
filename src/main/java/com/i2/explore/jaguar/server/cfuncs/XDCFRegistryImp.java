/*
 * Key-value registry for custom functions, backed by a Hashtable. In cluster mode, setEntry and
 * removeEntry first publish the change as a message to the cluster URL from server config, then
 * apply it locally. add and remove touch only the local table. getEntry reads only the local
 * table.
 */
package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.EJBValuePair;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdcfapi.XDCFRegistry;

import java.io.Serializable;
import java.util.Hashtable;

public class XDCFRegistryImp implements XDCFRegistry
{

	
	public XDCFRegistryImp(AppConnection conn) 
	{
		_connection = conn;
		_registry = new Hashtable();
	}

	public void setEntry(String key, Object item) throws XDException 
	{
		// Cluster mode is checked on every call through the connection's session.
		if(_connection.getSession().isClusterMode())
		{
			// In cluster mode, values that are not Serializable are rejected before anything is
			// stored locally.
			if(item instanceof Serializable)
			{
				EJBValuePair vp = new EJBValuePair(_connection.getSession(), key, item);
				String j2eeServer = AppServerHook.getServerConfig().getConfig("J2EE_SERVER");
				String url = AppServerHook.getServerConfig().getConfig("CLUSTER_URL");
				
				EJBPublisherAgent agent = new EJBPublisherAgent(url, j2eeServer);
				XJSMessage xjsmessage = new XJSMessage("EJB_ADD_CFREGISTRY_VALUE",vp);
				agent.publishMessage(xjsmessage);
				// A new publisher agent is created for each message and cleaned up after sending.
				agent.cleanUp();
			}
			else
				throw new XDException("Cluster Mode - Object should be Serializable to store in CFRegistry");
		}
		
		// The local store happens after any publish, and it is the only step outside cluster mode.
		add(key, item);
	}
	
    public void add(String key, Object item) throws XDException {

        // A duplicate key replaces the earlier value; Hashtable throws NullPointerException for a
        // null key or item.
        _registry.put(key, item);
    }

	public Object getEntry(String key)
	{
		return _registry.get(key);
	}

	public void removeEntry(String key) throws XDException
	{
		if(_connection.getSession().isClusterMode())
		{
			
			// The removal message carries only the session and key, with no value.
			EJBValuePair vp = new EJBValuePair(_connection.getSession(), key);
			String j2eeServer = AppServerHook.getServerConfig().getConfig("J2EE_SERVER");
			String url = AppServerHook.getServerConfig().getConfig("CLUSTER_URL");
			EJBPublisherAgent agent = new EJBPublisherAgent(url, j2eeServer);
			XJSMessage xjsmessage = new XJSMessage("EJB_REMOVE_CFREGISTRY_VALUE",vp);
			agent.publishMessage(xjsmessage);
			agent.cleanUp();
		}
		
		remove(key);
	}
	
	public void remove(String key) throws XDException
	{
		_registry.remove(key);
	}
	
	private Hashtable _registry=null;
	private AppConnection _connection = null;
	
}
