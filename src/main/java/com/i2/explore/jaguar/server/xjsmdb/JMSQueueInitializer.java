/*
 * Sets up a JMS queue listener from a ListenerDetails. initialize looks up the connection factory
 * and the queue through JNDI, opens a connection and a session, and attaches listeners to a
 * receiver. start then begins delivery on the connection kept in _qCon, so initialize must run
 * first. Naming, JMS and class-loading failures surface as XDException.
 */
package com.i2.explore.jaguar.server.xjsmdb;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.xdapi.XDException;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSQueueInitializer implements JMSInitializer {
	public void initialize(ListenerDetails ld,String adminUrl, String j2eeServer) throws XDException {
		try {
			// ld must declare javax.jms.Queue as its type, compared by Class identity and cached
			// in queueClass after the first load. A null ld or any other type throws
			// IllegalArgumentException, which these catch blocks do not convert.
			if (ld != null && ld.getType() == ((queueClass == null) ? (queueClass = loadClass("javax.jms.Queue")) : queueClass)) {
				// the initial context is provided by the utility class EJBClientCache
				Context ctx = EJBClientCache.getInitialContext(adminUrl, j2eeServer);
				Object qcfRef = EJBClientCache.getJNDIObject(ctx, ld.getConnectionFactoryName(),
				null,(queueConnectionFactoryClass == null) ?
					     (queueConnectionFactoryClass = loadClass("javax.jms.QueueConnectionFactory")) : queueConnectionFactoryClass);
				QueueConnectionFactory qConnFactory = (QueueConnectionFactory) qcfRef;
				_qCon = qConnFactory.createQueueConnection();
				QueueSession qSession = _qCon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				Queue q = (Queue) EJBClientCache.getJNDIObject(ctx, ld.getDestinationName(),
						null,(queueClass == null) ? (queueClass = loadClass("javax.jms.Queue")) : queueClass);
				QueueReceiver qr = qSession.createReceiver(q);
				int count = ld.getInstanceCount();
				for (int i = 0; i < count; i++) {
					// A listener is created by reflection on each pass, for getInstanceCount
					// passes, so a count of zero or less sets none.
					qr.setMessageListener(getMessageListener(ld.getMessageListenerClassName()));
				}
			} else {
				throw new IllegalArgumentException("Listener Type not for a queue");
			}
		} catch (NamingException ne) {
			throw new XDException(ne.getMessage());
		} catch (JMSException je) {
			throw new XDException(je.getMessage());
		} catch (ClassNotFoundException cce) {
			throw new XDException(cce.getMessage());
		}
	}

	public void start() throws XDException {
		try {
			if (_qCon != null) {
				_qCon.start();
			}
		} catch (JMSException je) {
			throw new XDException(je.getMessage());
		}
	}

	private QueueConnection _qCon;

	/**
	 * Instantiation and access failures are rethrown as ClassNotFoundException, so initialize
	 * reports them as XDException.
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
	static Class queueClass, queueConnectionFactoryClass;
	/**
	 * A missing class becomes NoClassDefFoundError, an Error that initialize does not turn into
	 * XDException.
	 */
	static Class loadClass(String className) {
	   try {
		  return Class.forName(className);
	   } catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
	   }
	}
}
