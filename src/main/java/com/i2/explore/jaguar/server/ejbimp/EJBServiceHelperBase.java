package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.core.ErrorLogPrintWriter;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.cfuncs.XDInternalConnectionImp;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelperFactory;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;

import javax.naming.Context;

public class EJBServiceHelperBase
{
  /**
   * Get the current database broker for the specified session.
   *
   * @param p_sessionInfo The associated EJB session information.
   *
   * @return A DB broker for database accesses.
   *
   * @throws XDException If an error occurs.
   */
  protected DBBroker getBroker( EJBSessionInfo p_sessionInfo ) throws XDException
  {
    DBBroker broker = AppServerHook.getBroker( p_sessionInfo );
    return broker;
  }

  /**
   * Get the current database connection for the specified session.
   *
   * @param p_sessionInfo The associated EJB session information.
   *
   * @return A database connection.
   *
   * @throws XDException If an error occurs.
   */
  protected AppConnection getConnection( EJBSessionInfo p_sessionInfo ) throws XDException
  {
    return AppServerHook.getAppConnection( p_sessionInfo );
  }

  /**
   * Initialize the EJBManagerService if not done yet
   */
  protected void initejbmanagerservice() throws XDException
  {
    if (_mgrService == null)
      _mgrService = EJBManagerServiceHelperFactory.getInstance();
  }

  /**
   * Get the initial context
   * @return Context - the initial jndi context
   * @throws XDException is thrown if the initial context cannot be obtained.
   */
  public Context getInitialContext() throws XDException
  {
    return EJBClientCache.getInitialContext("null://null:0");
  }

  protected CFManager getCFManager( EJBSessionInfo p_sessionInfo, boolean p_createNew )
  {
    // we get same CFManager for same session
    CFManager cfmanager = (CFManager) AppServerHook.getVariable( "CFManager" + p_sessionInfo.getSessionId() );
    if (cfmanager == null)
    {
      if (! p_createNew)
        return cfmanager;

      cfmanager =  new CFManager();
      AppServerHook.setVariable("CFManager"+ p_sessionInfo.getSessionId(), cfmanager);
    }
    try
    {
      AppConnection conn = AppServerHook.getAppConnection(p_sessionInfo);
      cfmanager.setSessionInfo(p_sessionInfo, conn);
    }
    catch (XDException ex)
    {
      ServerLog.errorLog("Error setting CFManager session info:");
      ex.printFullStackTrace(new ErrorLogPrintWriter());
    }

    return cfmanager;
  }

  protected XDInternalConnectionImp getXDInternalConnection(EJBSessionInfo p_sessionInfo) throws XDException
  {
    XDInternalConnectionImp conn = (XDInternalConnectionImp)AppServerHook.getXDInternalConnection(p_sessionInfo);
    if (conn == null)
    {
      AppConnection appConn = AppServerHook.getAppConnection(p_sessionInfo);
      conn = new XDInternalConnectionImp( appConn );
      AppServerHook.setXDInternalConnection( p_sessionInfo, conn );
    }
    return conn;
  }

  /**
   * Publishes the message specified.
   *
   * @param p_topicName   The message type.
   * @param p_messageContent The message contents.
   *
   * @return true once the message has been published.
   */
  public boolean publishMessage( String p_topicName, Object p_messageContent ) throws XDException
  {
    //create the publisher agent on first use
    if(_publisherAgent == null){
      _publisherAgent = new EJBPublisherAgent(EJBClientCache.getClusterURL(),EJBClientCache.getJ2EEServer());
    }

    XJSMessage xjsmessage = new XJSMessage(p_topicName,p_messageContent);
    _publisherAgent.publishMessage(xjsmessage);
    return true;
  }

  protected EJBManagerServiceHelper _mgrService = null;
  protected EJBPublisherAgent _publisherAgent = null;
}
