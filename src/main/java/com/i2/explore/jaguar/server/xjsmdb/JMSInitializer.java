/*
 * Two-step JMS listener setup: initialize with details and server names, then start.
 */
package com.i2.explore.jaguar.server.xjsmdb;

import com.i2.explore.xdapi.XDException;

public interface JMSInitializer {
	public void initialize(ListenerDetails ld,String adminUrl,String j2eeServer) throws XDException;
	public void start() throws XDException;
}
