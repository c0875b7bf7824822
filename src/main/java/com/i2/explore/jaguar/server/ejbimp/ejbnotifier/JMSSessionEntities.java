/*
 * Holds the JMS objects for one notifier session: separate receiver and sender topic sessions, the
 * subscriber and publisher made from them, one reusable ObjectMessage, the session id, and a flag
 * telling whether the last receive timed out. JMSSessionManager fills it through the setters and
 * caches it by session id. EJBNotifierHelper reads it to publish and receive, and close releases
 * the JMS objects.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbnotifier;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class JMSSessionEntities {

  private TopicSession _receiverSession;
  private TopicSession _senderSession;
  private TopicSubscriber _topicReceiver;
  private TopicPublisher _topicSender;
  private ObjectMessage _objectMessage;
  /**
   * Set to true by a receive that returns nothing, and cleared by each send. It starts as false.
   */
  private boolean _responseTimedOut;
  private long _sessionId;

  public ObjectMessage getObjectMessage() {
    return _objectMessage;
  }
  public TopicPublisher getTopicSender(){
    return _topicSender;
  }
  public TopicSubscriber getTopicReceiver() {
    return _topicReceiver;
  }
  public TopicSession getReceiverSession() {
    return _receiverSession;
  }
  public long getSessionId() {
    return _sessionId;
  }

  public void setObjectMessage(ObjectMessage objectMessage) {
    _objectMessage = objectMessage;
  }

  public void setTopicSender(TopicPublisher topicSender){
    _topicSender = topicSender;
  }

  public void setTopicReceiver(TopicSubscriber topicReceiver) {
    _topicReceiver = topicReceiver;
  }
  public void setReceiverSession(TopicSession receiverSession) {
    _receiverSession = receiverSession;
  }
  public void setSessionId(long sessionId) {
    _sessionId = sessionId;
  }

  public boolean isResponseTimedOut() {
    return _responseTimedOut;
  }
  public void setResponseTimedOut(boolean responseTimedOut) {
    _responseTimedOut = responseTimedOut;
  }

  public TopicSession getSenderSession() {
    return _senderSession;
  }

  public void setSenderSession(TopicSession senderSession) {
    _senderSession = senderSession;
  }
  
  /**
   * Closes the subscriber, the publisher, the receiver session and the sender session in that
   * order, setting each to null. A JMSException from any close ends the method at once, leaving
   * the later fields set and the id unchanged. The ObjectMessage reference is not cleared.
   */
  public void close() throws JMSException{
    if(_topicReceiver!=null) _topicReceiver.close();
    _topicReceiver = null;
    if(_topicSender!=null) _topicSender.close();
    _topicSender = null;
    if(_receiverSession!=null) _receiverSession.close();
    _receiverSession = null ;
    if(_senderSession!=null) _senderSession.close();
    _senderSession = null ;
    // -1 marks the entry closed and matches the negative-id check in EJBNotifierHelper.close.
    _sessionId = -1;
  }
}
