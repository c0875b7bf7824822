/*
 * Process-wide singleton that creates and caches the JMS objects for each session and looks up
 * topics and queues by name. getSessionEntities builds, on first request for an id, two topic
 * sessions, a publisher on the callback topic ending "ntopic" and a subscriber on the one ending
 * "otopic", filtered to that session's replies. closeSession closes the entry and removes it from
 * the table. Topic and queue lookups are stored in maps, so each name is resolved through
 * EJBClientCache once. Lookup and JMS failures are logged and rethrown as EJBNotifierException.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbnotifier;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifierException;
import com.i2.explore.xdapi.XDException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.NamingException;

public class JMSSessionManager {

  /**
   * Keys are the session id as a decimal string, e.g. session 42 is stored under "42".
   */
  private Hashtable _sessionTable = new Hashtable();
  private QueueConnection _qConnection;
  private Queue _jmsQueueNotifier;
  private Queue _jmsQueueObserver;
  private Map _queuesMap = new HashMap();
  private Map _topicsMap = new HashMap();
  private static JMSSessionManager _instance = null;
  private JMSSessionManager() throws EJBNotifierException{
  }

   /**
    * The cached Class object serves as the lock when the singleton is created.
    */
   static Class _sessionManagerClass;
   public static JMSSessionManager getInstance() throws
      EJBNotifierException
    {
        
        if (_instance == null)
        {
           Class instanceClass;
                   if(_sessionManagerClass==null){
           instanceClass = classForName("com.i2.explore.jaguar.server.ejbimp.ejbnotifier.JMSSessionManager");
           _sessionManagerClass = instanceClass;
                   }else 
                       instanceClass = _sessionManagerClass;
            synchronized (instanceClass)
            {
                // The second null check, made while holding the lock, stops a second thread that
                // also saw null outside the lock from building another instance.
                if (_instance == null)
                {
                    _instance = new JMSSessionManager();
                }
            }
        }
        return _instance;
    }
    
  public JMSSessionEntities getSessionEntities(long sessionId) throws XDException {
    JMSSessionEntities jmsSessionEntities = null;
    String sId = sessionId + "" ; //make string
    
    Object sessionObj = _sessionTable.get(sId);
    if(sessionObj!=null){
      return (JMSSessionEntities)sessionObj;
    }

    try{
      // Sending and receiving use separate topic sessions from the same connection factory.
      TopicSession receiverSession = EJBClientCache.getTopicSession("null://null:0",null, "xjsTconnectionfactory");
      TopicSession senderSession = EJBClientCache.getTopicSession("null://null:0",null, "xjsTconnectionfactory");
      TopicPublisher tSender = senderSession.createPublisher((Topic)getTopic("xjscallbackntopic"));
      // For session 42 the selector is "EJB_MESSAGEID = 'NOTIFIER_42'", so this subscriber
      // receives only that session's replies.
      String messageSelector="EJB_MESSAGEID = 'NOTIFIER_"+sessionId+"'"; 
      // The false argument is noLocal, so messages published on the same connection are still
      // delivered to this subscriber.
      TopicSubscriber tReceiver = receiverSession.createSubscriber((Topic)getTopic("xjscallbackotopic"), messageSelector, false);

      // The message comes from the sender session and is reused by every sendMessage for this id.
      ObjectMessage om = senderSession.createObjectMessage();
      jmsSessionEntities = new JMSSessionEntities();
      jmsSessionEntities.setReceiverSession(receiverSession);
      jmsSessionEntities.setSenderSession(senderSession);
      jmsSessionEntities.setTopicReceiver(tReceiver);
      jmsSessionEntities.setTopicSender(tSender);
      jmsSessionEntities.setObjectMessage(om);
      _sessionTable.put(sId, jmsSessionEntities);
      return jmsSessionEntities;
    }
    catch (JMSException jmse) {
      ServerLog.dumpStackTrace(jmse);
      throw new EJBNotifierException(jmse.getMessage());
    }catch(NamingException ne){
      ServerLog.dumpStackTrace(ne);
      throw new EJBNotifierException(ne.getMessage());
    }
  }

  void closeSession(long sessionId) {
    try{
      // For an id with no entry, getSessionEntities first builds one, which is then closed here.
      JMSSessionEntities sessionEntities = getSessionEntities(sessionId);
      sessionEntities.close();
      // The entry is removed only after close succeeds. If close throws a JMSException, the entry
      // stays in the table.
      _sessionTable.remove(sessionId + "");
    }catch(JMSException jmse){
      ServerLog.dumpStackTrace(jmse);
    }catch(XDException xde){
      ServerLog.dumpStackTrace(xde);
    }
  }

  /**
   * Clears and nulls the queue map and the session table without closing the entries. The topic
   * map is left as it is.
   */
  public void finalize (){
    // just in case this instance is GCed

     try{
       EJBClientCache.cleanUpQueue("null://null:0") ;
       EJBClientCache.cleanUpTopic("null://null:0") ;
       _queuesMap.clear();
        _queuesMap = null;
        _sessionTable.clear();
        _sessionTable = null;
     }
     catch (Exception e){
       ServerLog.dumpStackTrace(e);
     }
   }

  public Queue getQueue(String name) throws XDException
   {
     // A name is resolved once. Whatever the lookup returned, including null, is stored and served
     // from the map after that.
     if (_queuesMap.containsKey(name))
       return (Queue) _queuesMap.get(name);
     Queue jmsQueue = null;
     try{
       jmsQueue= (Queue)EJBClientCache.getJMSQueue("null://null:0",name, null);
     }catch(NamingException ne){
       ServerLog.dumpStackTrace(ne);
       throw new EJBNotifierException(ne.getMessage());
     }
     if(ServerLog._show._cfs)
       ServerLog.info("JMS Queue found in the context" + jmsQueue);
     _queuesMap.put(name, jmsQueue);
     return jmsQueue;
   }

   public Topic getTopic(String name) throws XDException
   {
     // Memoised the same way as getQueue, through a separate map for topics.
     if (_topicsMap.containsKey(name))
       return (Topic) _topicsMap.get(name);
     Topic jmsTopic = null;
     try{
       jmsTopic= (Topic)EJBClientCache.getJMSTopic("null://null:0",name, null);
     }catch(NamingException ne){
       ServerLog.dumpStackTrace(ne);
       throw new EJBNotifierException(ne.getMessage());
     }
     if(ServerLog._show._cfs)
       ServerLog.info("JMS Topic found in the context" + jmsTopic);
     _topicsMap.put(name, jmsTopic);
     return jmsTopic;
   }
   
   
 /**
  * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so getInstance does not need
  * to declare it.
  */
 static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
   
}
