/*
 * Server-side custom-function connection that wraps an application connection and adds a key-value
 * registry, a metamodel and class context, two flags, a lazily created Python interpreter,
 * stored-procedure calls and logging. requestResponse lazily opens a notifier proxy for the
 * session id, sends the request to a registered client responder and unwraps the reply;
 * cleanupConnection closes that same notifier. The metamodel and class are set through the
 * protected setters and read back through the public getters. Query cancellation, edit
 * cancellation and responder registration always throw.
 */
package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.event.Response;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInputOutput;
import com.i2.explore.jaguar.server.db.util.StoredProcOutput;
import com.i2.explore.jaguar.server.db.util.StoredProcedure;
import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifierException;
import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifierProxy;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.xdapiimp.XDBaseConnectionImp;
import com.i2.explore.jaguar.xdapiimp.XDRequestCarrier;
import com.i2.explore.jaguar.xdapiimp.XDResponseCarrier;
import com.i2.explore.jaguar.xdapiimp.XDServerCacheImp;
import com.i2.explore.xdapi.XDCFRequest;
import com.i2.explore.xdapi.XDCFResponse;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDResponder;
import com.i2.explore.xdapi.XDServerCache;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFMetamodel;
import com.i2.explore.xdcfapi.XDCFNoMatchingResponderException;
import com.i2.explore.xdcfapi.XDCFNoRespondersRegisteredException;
import com.i2.explore.xdcfapi.XDCFRegistry;
import com.i2.explore.xdcfapi.XDCFResponderFailureException;

import org.python.util.PythonInterpreter;

public class XDCFConnectionImp extends XDBaseConnectionImp implements XDCFConnection
{

	public XDCFConnectionImp(AppConnection conn) throws XDException
	{
		super(false);				// super -> XdBaseConnectionImp
		super.init(conn, false, false, false);
		// The registry is handed the connection held at this point, after init has run.
		_registry = new XDCFRegistryImp(_conn);
	}

	public XDCFRegistry getRegistry()
	{		
		return _registry;
	}
	public XDCFMetamodel getCFMetamodel() throws com.i2.explore.xdapi.XDException
	{
		return _currentMetamodel;
	}

	public com.i2.explore.xdapi.XDClass getXDClass() throws com.i2.explore.xdapi.XDException
	{
		return _currentClass;
	}

	public XDCFResponse requestResponse(XDCFRequest request)
		throws com.i2.explore.xdapi.XDException
	{
		// initNotifier logs and swallows creation failures, leaving _notifier null, so that case
		// is reported here as no responders registered.
		initNotifier();
		if ( _notifier == null )
			throw new XDCFNoRespondersRegisteredException("No responders have registered");

		XDRequestCarrier event = new XDRequestCarrier(request);
		XDResponseCarrier response = null;
		
		try
		{
			Response resp = _notifier.notifyClient(event);
			// A null reply from the notifier stays null after the cast and is reported below as no
			// matching responder.
			response = (XDResponseCarrier) resp;
		}
		catch(EJBNotifierException e)
		{
			throw new XDCFResponderFailureException(e, "Failure to call client:");
		}

		if ( response == null )
			throw new XDCFNoMatchingResponderException("A matching responder has not been registered");

		// The carrier only wraps the reply; the caller gets the inner response cast to
		// XDCFResponse.
		return (XDCFResponse)response.getResponse();
	}

	public void setInternalOperation(boolean isInternal )  throws com.i2.explore.xdapi.XDException
	{
		_isInternalOperation = isInternal;
	}

	public boolean isInternalOperation( )  throws com.i2.explore.xdapi.XDException
	{
		return _isInternalOperation;
	}

	
	public void setIsMove(boolean isMove)  throws com.i2.explore.xdapi.XDException
	{
		_isMove = isMove;
	}

	public boolean isMove()  throws com.i2.explore.xdapi.XDException
	{
		return _isMove;
	}

	
	public String getMailHost() throws com.i2.explore.xdapi.XDException
	{
		
		return (AppServerHook.getServerConfig()).getConfig("MAIL_SERVER");
	}

	protected void cleanupConnection() throws XDException
	{
		// Closes the notifier opened by initNotifier, then drops the application connection
		// reference.
		if ( _notifier != null )
			_notifier.close();

		if ( _conn != null)
			_conn = null ;
	}

	protected void connectToImageServer() throws XDException
	{
		// The image connection reuses the same application connection instead of opening a
		// separate one.
		_imageConn = _conn;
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
    
	public XDServerCache getXDServerCache() throws XDException
   	{
		// Each call reconfigures the base cache: it binds the database label and this connection,
		// and turns on the edit, expression, unit-of-measure and custom-function caches.
		XDServerCacheImp serverCache = (XDServerCacheImp)super.getXDServerCache();
		
		serverCache.setDBLabel(getDBLabel());
		serverCache.setConnection(this);
		serverCache.setEnableEditCache(true);
		serverCache.setEnableExpressionCache(true);
		serverCache.setEnableUOMCache(true);
		serverCache.setEnableCustomFunctionCache(true);
		
		return serverCache;
	}
	protected void setCFMetamodel(XDCFMetamodel thisMetamodel )
	{
		_currentMetamodel= thisMetamodel;
	}

	protected void setXDClass(XDClass thisClass )
	{
		_currentClass= thisClass;
	}

	public PythonInterpreter getPythonInterpreter() throws XDException
	{
		// Created on first use and reused for every later call on this connection.
		if( _pyInterp == null)
			_pyInterp = new PythonInterpreter();

		return _pyInterp;
	}
	
	public Object runStoredProc(String packageName, String procName, StoredProcArg[] procArg, StoredProcOutput returnVal) throws XDException 
	  { 
		// The broker is looked up from the current session, so the procedure runs against that
		// session's database.
		DBBroker broker = AppServerHook.getBroker(_conn.getSession()); 
		
		StoredProcedure storedProc = new StoredProcedure(packageName, procName, procArg, returnVal); 
		
		storedProc.runStoredProcedure(broker);
		
		boolean hasOutputParam = false;
		
		// The loop stops at the first output or input-output argument.
		int n = procArg.length;
		for (int i = 0; i < n; i++) 
		{ 
		if (procArg[i] instanceof StoredProcOutput || procArg[i] instanceof StoredProcInputOutput)
		{
			hasOutputParam = true;
			break;
		}
		} 
		// The result is chosen as follows: a supplied returnVal wins; otherwise output arguments
		// give getOutput(); otherwise null. Example: two inputs plus one StoredProcOutput with
		// returnVal null returns getOutput(), and the same arguments with a returnVal return
		// getReturnVal().
		if ( (hasOutputParam) && (returnVal == null))
			return storedProc.getOutput(); 
		else 
			if (returnVal != null) 
				return storedProc.getReturnVal(); 
			else 
				return null;
	  } 
	 
	/* (non-Javadoc)
	 * @see com.i2.explore.xdcfapi.XDCFConnection#isEvvLocalized()
	 */
	public boolean isEvvLocalized() throws XDException
	{
		DBBroker broker = AppServerHook.getBroker(_conn.getSession()); 
		// Localization is read from the broker cache's metamodel locale map, for the EVV value
		// column type only.
		MetamodelLocaleMap mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
		return mmLocaleMap.isLocalized(MetamodelColumnInfo.Type.EVV_VALUE);
	}
	
	/* (non-Javadoc)
	 * @see com.i2.explore.xdcfapi.XDCFConnection#writeToDebugLog()
	 */
	public void writeToDebugLog(String msg) throws XDException
	{
		// Messages are tagged with the session id when a session exists, and are logged untagged
		// otherwise.
		if ( _conn.getSession() != null )
			ServerLog.info(_conn.getSession().getSessionId(), msg);
		else
			ServerLog.info(msg);
	}
	
	/* (non-Javadoc)
	 * @see com.i2.explore.xdcfapi.XDCFConnection#writeToRecoveryLog()
	 */
	public void writeToRecoveryLog(String msg) throws XDException
	{
		ServerLog.recoveryLog(msg);
	}
	
	/* (non-Javadoc)
	 * @see com.i2.explore.xdcfapi.XDCFConnection#getRecoveryLogFilePath()
	 */
	public String getRecoveryLogFilePath() throws XDException
	{
		String recoveryLog = ServerLog.getRecoveryLogFileName();
		return recoveryLog;
	}
	
	protected boolean isCFConnection()
	{
		return true;
	}
	
	protected void initNotifier()
	{
		// Once a notifier exists it is kept; after a failed attempt it is still null, so the next
		// call tries again.
		if (_notifier != null)
			return;

		try
		{
			// The notifier is keyed by the session id, so it reaches the client of this session.
			_notifier = new EJBNotifierProxy(_conn.getSession().getSessionId());
			ServerLog.info("********************Creating notifier for "+_conn.getSession().getSessionId());
		}
		catch(EJBNotifierException ne)
		{
			ServerLog.errorLog(ne.getMessage());
			ServerLog.dumpStackTrace(ne);
		}
	}

	/**
	 * Sets the session info and the connection.
	 * @param session
	 * @param conn
	 * @throws XDException
	 */
	public void setSessionMembers(EJBSessionInfo session, AppConnection conn) throws XDException 
	{
		// Only this connection's session and _conn are replaced; the registry keeps the connection
		// it was given in the constructor.
		setSessionInfo(session);
		_conn = conn;
	}

	private XDCFMetamodel			_currentMetamodel	= null;
	private XDClass				_currentClass	= null;
	private XDCFRegistry			_registry			= null;
	private EJBSessionInfo				_session			= null;
	private boolean _isInternalOperation = false;
	private boolean _isMove = false;
	
	/**
	 * The interpreter and notifier are created lazily by getPythonInterpreter and initNotifier.
	 */
	PythonInterpreter _pyInterp = null;
 	EJBNotifierProxy _notifier = null;

}
