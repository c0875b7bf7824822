/*
 * String constants that name session variable kinds, so code that stores and reads them uses one
 * spelling.
 */
package com.i2.explore.jaguar.server.system;

public interface SessionVarTypeENC {
	public static final String CFMANAGER = "CFManager";
	public static final String SERVERCONNECTION = "ServerConnection";
	public static final String EXPRESSION_ENGINE = "EXPRESSION_ENGINE";
}
