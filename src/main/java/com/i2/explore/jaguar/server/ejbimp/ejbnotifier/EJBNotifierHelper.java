/*
 * Sends Event objects to a receiver over JMS topics for one numeric session and waits for a
 * Response to come back. Each method gets that session's JMSSessionEntities from the
 * JMSSessionManager singleton, which builds them the first time an id is seen.
 * sendMessageAndReceiveResponse runs the whole exchange in order: a handshake, the event itself, a
 * wait of up to RECEIVE_TIMEOUT for the reply, and then closing the session. A receive that times
 * out sets a flag on the entities; the next send clears it, and responseTimedOut reports it. JMS
 * and XD exceptions are logged and rethrown as EJBNotifierException.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbnotifier;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.event.Event;
import com.i2.explore.jaguar.common.event.HandshakeEvent;
import com.i2.explore.jaguar.common.event.HandshakeResponse;
import com.i2.explore.jaguar.common.event.Response;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifierException;
import com.i2.explore.jaguar.server.ejbserverintf.NotifierHandshakeException;
import com.i2.explore.xdapi.XDException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TopicSubscriber;

public class EJBNotifierHelper extends EJBServiceHelperBase {

  /**
   * Both timeouts are in milliseconds, as TopicSubscriber.receive expects: 600000 ms is 10 minutes
   * for the normal reply, and 5000 ms is 5 seconds for the handshake.
   */
  public static final long RECEIVE_TIMEOUT = 600000L;
  public static final long HANDSHAKE_TIMEOUT = 5000L;

  /**
   * Does nothing, because session state is built lazily by JMSSessionManager on first use.
   */
  public void initialize(long sessionid) {
  }

  public void initiateHandshaking(long sessionId)throws
                                           EJBNotifierException, NotifierHandshakeException{
    boolean handshakeDone = false;
    if(ServerLog._show._cfs)
      ServerLog.info(sessionId, "EJBNotifier::initiateHandshaking() Initiating Handshaking with Receiver with SessionID: "+sessionId);

    //Send a HandshakeEvent and wait for handshake with the Receiver..
    HandshakeEvent he = new HandshakeEvent("Initial handshake Message for session: "+ sessionId);
    sendMessage(sessionId ,he);
    Response resp = receiveResponse(sessionId, HANDSHAKE_TIMEOUT);
    // A null result means no reply arrived within 5 seconds. A reply of any type other than
    // HandshakeResponse also leaves handshakeDone false, so both cases throw below.
    if(resp==null){
      handshakeDone = false;
    }else if(resp instanceof HandshakeResponse){
      handshakeDone = true;
    }

    if(ServerLog._show._cfs)
      ServerLog.info(sessionId, "EJBNotifier::initiateHandshaking(): Handshaking successful with Receiver? "+handshakeDone);
    if(!handshakeDone)
      throw new NotifierHandshakeException();
  }


  public void sendMessage(long sessionId, Event evtObj) throws
                                           EJBNotifierException
  {
    // Outgoing messages are tagged with the id, e.g. session 42 gives "OBSERVER_42". Replies are
    // picked out by the subscriber's "NOTIFIER_<id>" selector instead.
    String ejbMsgIdValue = "OBSERVER_" + sessionId;
    try{
      JMSSessionEntities entities = JMSSessionManager.getInstance().getSessionEntities(sessionId);
      ObjectMessage om = entities.getObjectMessage();
      // Resetting the flag before each send means responseTimedOut describes only the receive that
      // follows this message.
      entities.setResponseTimedOut(false);
      // The session reuses one ObjectMessage, so its old body and properties are cleared before it
      // is refilled.
      om.clearBody();
      om.clearProperties();
      om.setStringProperty("EJB_MESSAGEID", ejbMsgIdValue);
      om.setObject(evtObj);
      entities.getTopicSender().publish(om);
      if(ServerLog._show._cfs){
        ServerLog.info(sessionId, "EJBNotifier::sendMessage(), EJBMessageId is: " + om.getStringProperty("EJB_MESSAGEID"));
        ServerLog.info(sessionId, "****************** Message sent is: "+om);
      }
    }
    catch (JMSException jme) {
      ServerLog.dumpStackTrace(jme);
      throw new EJBNotifierException(jme.getMessage());
    }
    catch (XDException xde) {
      ServerLog.dumpStackTrace(xde);
      throw new EJBNotifierException(xde.getMessage());
    }
  }

  public Response receiveResponse(long sessionId) throws EJBNotifierException {
    return receiveResponse(sessionId, RECEIVE_TIMEOUT);
  }

  public Response receiveResponse(long sessionId, long timeout) throws EJBNotifierException {
    Response respObj=null;
    try{
      JMSSessionEntities entities = JMSSessionManager.getInstance().getSessionEntities(sessionId);
      TopicSubscriber tReceiver = entities.getTopicReceiver();
      // receive returns null when the timeout passes with no message that matches the selector.
      Object objmsg = (Object)tReceiver.receive(timeout);
      if(objmsg != null){
        ObjectMessage message = (ObjectMessage)objmsg;
        // The incoming message is cast to ObjectMessage, and its payload is cast to Response.
        respObj = (Response)message.getObject();
      }else {
        // On timeout respObj stays null, so the caller gets null and can tell it apart through
        // responseTimedOut.
        entities.setResponseTimedOut(true);
      }
      if(ServerLog._show._cfs && respObj != null){
        ServerLog.info(sessionId, "EJBNotifier::receiveResponse(), EJBMessageId is: " + ((Message)objmsg).getStringProperty("EJB_MESSAGEID"));
        ServerLog.info(sessionId, "****************** Message recieved is: "+objmsg);
      }
    }
    catch (JMSException jme) {
      ServerLog.dumpStackTrace(jme);
      throw new EJBNotifierException(jme.getMessage());
    }
    catch (XDException xde) {
      ServerLog.dumpStackTrace(xde);
       throw new EJBNotifierException(xde.getMessage());
    }
    return respObj;
  }

  public boolean responseTimedOut(long sessionId) throws EJBNotifierException{
    try{  
      // If no entities exist yet for the id, getSessionEntities creates them, and a new entry
      // reports false.
      JMSSessionEntities entities = JMSSessionManager.getInstance().getSessionEntities(sessionId);
      return entities.isResponseTimedOut();
    }catch (XDException xde) {
       ServerLog.dumpStackTrace(xde);
       throw new EJBNotifierException(xde.getMessage());
    } 
  }

  /**
   * The session is closed only after a reply or a timeout. A reply of null is still returned after
   * close has dropped the cached entities, so the next call for the same id builds new ones.
   */
  public Response sendMessageAndReceiveResponse(long sessionId, Event evtObject) throws
                                                          EJBNotifierException {
    try {
        initiateHandshaking(sessionId);
        sendMessage(sessionId, evtObject);
        Response response = receiveResponse(sessionId);
        close(sessionId);
        return response;
      }catch (NotifierHandshakeException e) {
        // A failed handshake is wrapped so callers see only EJBNotifierException.
        throw new EJBNotifierException(e);
      }

    }

    public void close(long sessionId){
      try {
        // JMSSessionEntities.close sets its id to -1, which this check treats as already closed.
        if (sessionId < 0) {
          //  Don't try to close the session if the sessionID is invalid. 
          return;
        }
        JMSSessionManager.getInstance().closeSession(sessionId);
      } catch (Exception jmse) {
        // Failures while closing are logged and not rethrown, so callers of close never see an
        // exception.
        ServerLog.dumpStackTrace(jmse);
      }
    }

    
    /**
     * Releases the topic and queue resources that EJBClientCache holds under the same key used to
     * create sessions.
     */
    public void finalize (){
      // just in case this instance is GCed
      
      try{
        EJBClientCache.cleanUpTopic("null://null:0");
        EJBClientCache.cleanUpQueue("null://null:0");
      }
      catch (JMSException jmse){
         ServerLog.dumpStackTrace(jmse);
     }
      
    }
  }
