/*
 * Sets up a JMS topic subscriber from a ListenerDetails. initialize resolves the topic connection
 * factory and the topic through JNDI, opens a connection and a non-transacted auto-acknowledge
 * session, and attaches listeners to a subscriber. start begins delivery on the connection held in
 * _tCon, so it must follow initialize. Naming, JMS and class-loading failures are rethrown as
 * XDException.
 */
package com.i2.explore.jaguar.server.xjsmdb;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.xdapi.XDException;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSTopicInitializer implements JMSInitializer {
	public void initialize(ListenerDetails ld,String adminUrl,String j2eeServer) throws XDException {
		try {
			// The type check compares Class objects, so only details whose type is exactly
			// javax.jms.Topic pass. A null ld or any other type leads to an
			// IllegalArgumentException that escapes uncaught.
			if (ld != null && ld.getType() == ((topicClass == null) ? (topicClass = loadClass("javax.jms.Topic")) : topicClass)) {
				Context ctx = EJBClientCache.getInitialContext(adminUrl, j2eeServer);
				Object tcfRef = EJBClientCache.getJNDIObject(ctx, ld.getConnectionFactoryName(), null,(topicConnectionFactoryClass == null) ?
					    (topicConnectionFactoryClass = loadClass("javax.jms.TopicConnectionFactory")) : topicConnectionFactoryClass);
				TopicConnectionFactory tConnFactory = (TopicConnectionFactory) tcfRef;
				_tCon = tConnFactory.createTopicConnection();
				TopicSession tSession = _tCon.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				Topic t = (Topic) EJBClientCache.getJNDIObject(ctx, ld.getDestinationName(), null,(topicClass == null) ?
					    (topicClass = loadClass("javax.jms.Topic")) : topicClass);
				TopicSubscriber ts = tSession.createSubscriber(t);
				int count = ld.getInstanceCount();
				for (int i = 0; i < count; i++) {
					// A new listener instance is created by reflection on each of the
					// getInstanceCount passes, and a count of zero or less sets none.
					ts.setMessageListener(getMessageListener(ld.getMessageListenerClassName()));
				}
			} else {
				throw new IllegalArgumentException("Listener Type not for a Topic");
			}
		} catch (NamingException ne) {
			throw new XDException(ne.getMessage());
		} catch (JMSException je) {
			throw new XDException(je.getMessage());
		} catch (ClassNotFoundException cce) {
			throw new XDException(cce.getMessage());
		}
	}

	/**
	 * This does nothing until initialize has created _tCon. JMS does not deliver messages to the
	 * subscriber before the connection is started.
	 */
	public void start() throws XDException {
		try {
			if (_tCon != null) {
				_tCon.start();
			}
		} catch (JMSException je) {
			throw new XDException(je.getMessage());
		}
	}

	private TopicConnection _tCon;

	/**
	 * Reflection errors are wrapped as ClassNotFoundException so that initialize turns them into
	 * one XDException.
	 */
	private MessageListener getMessageListener(String className) throws ClassNotFoundException {
		MessageListener ml = null;
		try {
			ml = (MessageListener) Class.forName(className).newInstance();
		} catch (InstantiationException ie) {
			throw new ClassNotFoundException("Cannot instantiate listener class " + className, ie);
		} catch (IllegalAccessException iae) {
			throw new ClassNotFoundException("Cannot access listener class " + className, iae);
		}
		return ml;
	}

	// JMS classes, resolved lazily on first use
	static Class topicClass, topicConnectionFactoryClass;
	/**
	 * Failure is raised as NoClassDefFoundError, which initialize's catch blocks do not handle.
	 */
	static Class loadClass(String className) {
	   try {
		  return Class.forName(className);
	   } catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
	   }
	}
}
