/*
 * Keeps one session's link to a remote notifier bean and forwards events to its client. The
 * constructor looks up the bean's home object through JNDI and creates the bean at once, so every
 * later call already has a bean to use. notifyClient sends an event tagged with the stored session
 * id and returns the bean's response. Remote failures reach callers only as EJBNotifierException,
 * which keeps just the message text.
 */
package com.i2.explore.jaguar.server.ejbserverintf;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBUtils;
import com.i2.explore.jaguar.common.event.Event;
import com.i2.explore.jaguar.common.event.Response;

import java.rmi.RemoteException;

import javax.naming.Context;

public class EJBNotifierProxy
{
 private long _sessionId ;


 public EJBNotifierProxy(long  sessionId )
  throws EJBNotifierException
 {
  _sessionId = sessionId;
  // Building the bean here means a failed lookup or create aborts construction, so no proxy exists
  // without a bean.
  createEJBNotifierBean();
 } 

 public Response notifyClient( Event  evtObj )
  throws EJBNotifierException,
         NotifierHandshakeException,
         ReceiverTimedOutException
 {
  try
  {
   if(ServerLog._show._cfs){
	   ServerLog.info(_sessionId,"Notifier::notifyClient() : Sending event to client:" + evtObj );
   }
   Response response = _ejbNotifier.sendMessageAndReceiveResponse( _sessionId, evtObj );
   // A null response alone is not a timeout: a second remote call asks the bean whether this
   // session's receiver timed out, and a null is returned as is when it did not.
   if( response == null && responseTimedOut() )
   {
    throw new ReceiverTimedOutException();
   }
   return response;
  }catch( RemoteException re )
  {
   throw new EJBNotifierException( re.getMessage() );
  }
 } /* notifyClient() */

 public boolean responseTimedOut()
  throws EJBNotifierException
 {
  try
  {
   return _ejbNotifier.responseTimedOut( _sessionId );
  }catch( RemoteException re )
  {
   throw new EJBNotifierException( re.getMessage() );
  }
 } /* responseTimedOut() */

 public void close()
  throws EJBNotifierException
 {
 }

 private void createEJBNotifierBean()
  throws EJBNotifierException
 {
  try
  {
   EJBNotifierHome notifierHome = getEJBNotifierHome();
   _ejbNotifier = notifierHome.create();
  }catch( RemoteException re )
  {
   ServerLog.dumpStackTrace(re);
   throw new EJBNotifierException( re.getMessage() );
  }catch(Exception e)
  {
   ServerLog.dumpStackTrace(e);
   throw new EJBNotifierException( e.getMessage() );
  }
 } /* createEJBNotifierBean() */

 /**
  * Resolves "EJBNotifierHome" under the configured lookup prefix, using the context string passed
  * exactly as written, and wraps any failure, including a bad cast, as EJBNotifierException.
  */
 public EJBNotifierHome getEJBNotifierHome()
  throws EJBNotifierException
 {
  EJBNotifierHome ejbNotifierHome = null;

  try
  {
   Context ctx = EJBClientCache.getInitialContext("null://null:0");
   // The home class is loaded on the first lookup and kept in the static field, so later lookups
   // from any proxy skip Class.forName.
   Object homeRef = EJBClientCache.getJNDIObject(ctx, "EJBNotifierHome",
   EJBUtils.getEJBLookupPrefix(), (ejbNotifierHomeClass == null ?
   (ejbNotifierHomeClass = classForName("com.i2.explore.jaguar.server.ejbserverintf.EJBNotifierHome")) : ejbNotifierHomeClass));
   ejbNotifierHome = (EJBNotifierHome) homeRef;
  }
  catch (Exception e)
  {
   ServerLog.dumpStackTrace(e);
   throw new EJBNotifierException(e.getMessage());
  }
  return ejbNotifierHome;
 }
 /**
  * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no catch
  * clause but a missing class still stops the lookup.
  */
 static Class classForName(String className)
 {
  try {
   return Class.forName(className);
  } catch (ClassNotFoundException e) {
   throw new NoClassDefFoundError(e.getMessage());
  }
 }


 /**
  * This initializer runs before the constructor body, so it does not overwrite the bean set by
  * createEJBNotifierBean.
  */
 EJBNotifier      _ejbNotifier      = null;
 /**
  * Shared by all instances and filled on first use by getEJBNotifierHome.
  */
 static Class ejbNotifierHomeClass;
} /* EJBNotifierProxy */
