package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.system.AppServerHook;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class EJBSessionBeanAdapter
  implements SessionBean
{
 public EJBSessionBeanAdapter()
  {
  }

  public void ejbCreate()
         throws CreateException
  {}

  public void ejbActivate()
  {}

  public void ejbRemove()
  {
  }

  protected void releaseResources()
  {
  }

  public void ejbPassivate()
  {}

  public void setSessionContext(SessionContext ctx)
  {
    _context = ctx;
  }

  /**
   * Method to record current time at start of method .
   * the time set here will be used for the time taken by logging method.
   */
  protected void recordStartTime()
  {
    if(ServerLog._show._access){
      // Store current time
      _startTime = System.currentTimeMillis();
    }
  }

  /**
   * Writes the completed method and its elapsed time to the Access log.
   * For callers without an EJBSessionInfo; the session id logged is zero.
   * @param methodName String The name of the method being logged
   */
  protected void writeCompletedAccessLog(String methodName){
    writeCompletedAccessLog(null, methodName);
  }

  /**
   * Writes the completed method and its elapsed time to the Access log,
   * using the session id of the given session and updating its timeout info.
   * @param ejbSessionInfo EJBSessionInfo holds the sessionId
   * @param methodName String The name of the method being logged
   */
  protected void writeCompletedAccessLog(EJBSessionInfo ejbSessionInfo, String methodName){
    long sessionId = 0;

    if (ejbSessionInfo != null)
    {
      sessionId = ejbSessionInfo.getSessionId();
      AppServerHook.updateSessionTimeoutInfo(ejbSessionInfo);
    }

    if(ServerLog._show._access){
      StringBuffer buf = new StringBuffer();
      buf.append(" Method:" + methodName);
      if(_startTime != -1){
        buf.append(" Time:" + (System.currentTimeMillis() - _startTime));
      }
      //reset start time for next call.  Start time will be re-set
      _startTime = 0;
      ServerLog.accessLog(sessionId, buf.toString());
    }
  }

  protected long _startTime = 0;
  private SessionContext _context;


}
