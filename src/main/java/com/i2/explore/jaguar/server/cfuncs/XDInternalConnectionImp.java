package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInputOutput;
import com.i2.explore.jaguar.server.db.util.StoredProcOutput;
import com.i2.explore.jaguar.server.db.util.StoredProcedure;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.xdapiimp.XDBaseConnectionImp;
import com.i2.explore.jaguar.xdapiimp.XDServerCacheImp;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalConnection;
import com.i2.explore.xdapi.XDResponder;
import com.i2.explore.xdapi.XDServerCache;

public class XDInternalConnectionImp extends XDBaseConnectionImp implements XDInternalConnection
{
	public XDInternalConnectionImp(AppConnection conn) throws XDException
	{
		super(false);				// super -> XdBaseConnectionImp
		super.init(conn, false, false, true);
      	setMetamodelCaching(false);
  	}

	protected void cleanupConnection() throws XDException
	{	}

	protected void connectToImageServer() throws XDException
	{
		throw new XDException("connectToImageServer cannot be called");
	}

	protected void cancelQuery() throws XDException
	{
		throw new XDException("cancelQuery cannot be called");
	}

	protected void cancelEdit() throws XDException
	{
		throw new XDException("cancelEdit cannot be called");
	}


	public void registerXDResponder(XDResponder responder, Class request)
		throws XDException
	{
		throw new XDException("Not implemented.");
	}
    

	/**
	 * Sets the session info.
	 * @param session
	 * @throws XDException
	 */
	public void setSessionMembers(EJBSessionInfo session ) throws XDException 
	{
		setSessionInfo(session);
	}

	public XDServerCache getXDServerCache() throws XDException
   	{
		XDServerCacheImp serverCache = (XDServerCacheImp)super.getXDServerCache();
		
		serverCache.setDBLabel(getDBLabel());
		serverCache.setConnection(this);
		serverCache.setEnableCacheAll(true);

		return serverCache;
	}

    protected boolean isCFConnection()
	{	return false;	}
	
	/**
	 * execute a stored procedure 
	 * @param packageName Name of database package
	 * @param procName Name of stored procedure to execute
	 * @param procArg Arguments of stored procedure
	 * @param returnVal Return value of stored procedure (can be null)
	 * @return the output parameters (if there are output parameters and returnVal is null); or
	 * 		   the return value (if returnVal != null); or 
	 * 		   otherwise null.
	 * @throws XDException
	 */
	public Object runStoredProc(String packageName, String procName, StoredProcArg[] procArg, StoredProcOutput returnVal) throws XDException 
	{ 
	  DBBroker broker = AppServerHook.getBroker(_conn.getSession()); 
		
	  StoredProcedure storedProc = new StoredProcedure(packageName, procName, procArg, returnVal); 		
	  storedProc.runStoredProcedure(broker);		
	  boolean hasOutputParam = false; 
		
	  int n = procArg.length; 
	  for (int i = 0; i < n; i++) 
	  { 
		if (procArg[i] instanceof StoredProcOutput || procArg[i] instanceof StoredProcInputOutput)
		{
			hasOutputParam = true; 
			break;
		} 
	  } 
		if ( (hasOutputParam) && (returnVal == null)) 
			return storedProc.getOutput(); 
		else 
			if (returnVal != null) 
				return storedProc.getReturnVal(); 
			else 
				return null;
	}
}
