/*
 * Chooses a JMS initializer for a listener by comparing the destination class from ListenerDetails
 * with the javax.jms Queue and Topic classes.
 */
package com.i2.explore.jaguar.server.xjsmdb;

import com.i2.explore.xdapi.XDException;

public class InitializerFactory {
	public static JMSInitializer getInitializer(ListenerDetails ld) throws XDException {
		JMSInitializer ji = null;
		try {
			// The Queue class is loaded once and cached in queueClass, and the check compares
			// Class identity, so the configured type must be exactly javax.jms.Queue and not a
			// subtype.
			if (ld.getType() == ((queueClass == null) ? (queueClass = loadClass("javax.jms.Queue")) : queueClass)) {
				ji = new JMSQueueInitializer();
			} else if (ld.getType() == ((topicClass == null) ? (topicClass = loadClass("javax.jms.Topic")) : topicClass)) {
				ji = new JMSTopicInitializer();
			} else {
				throw new IllegalArgumentException("Unknown Destination type" + ld.getType().getName());
			}
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			throw new XDException(cnfe.getMessage());
		}
		return ji;
	}

	// destination classes, resolved lazily on first use
	static Class queueClass, topicClass;
	static Class loadClass(String className) {
	   try {
		  return Class.forName(className);
	   } catch (ClassNotFoundException e) {
		  // An Error passes through the ClassNotFoundException handler in getInitializer.
		  throw new NoClassDefFoundError(e.getMessage());
	   }
	}
}
