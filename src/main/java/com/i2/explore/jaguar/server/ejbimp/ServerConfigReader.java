/*
 * Loads the resource bundle named xjs, copies each of its keys and string values into a Properties
 * object, and passes that to a new ServerConfig. If reading the configuration fails, the stack
 * trace is printed and the ServerConfig is still returned, possibly only partly filled.
 */
package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.config.ServerConfig;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

public class ServerConfigReader {
	public static final String XJS_PROPERTIES = "xjs";
	public static final String XJS_PROPERTIES_FILE = "xjs.properties";

	public static ServerConfig getServerConfig() {
		// getBundle throws MissingResourceException when no xjs bundle can be found, and that
		// exception is not caught here.
		ResourceBundle rb = ResourceBundle.getBundle(XJS_PROPERTIES);
		Properties theProps = convertRbToProps(rb);
		ServerConfig sc = new ServerConfig();
		try {
			sc.readConfigFile(theProps);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sc;
	}

	public static Properties convertRbToProps(ResourceBundle rb) {
		Properties p = new Properties();
		// getKeys also yields keys inherited from parent bundles, so those keys are copied as
		// well.
		for (Enumeration keys = rb.getKeys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			p.setProperty(key, rb.getString(key));
		}
		return p;
	}
}
