/*
 * Lazily creates one StartUpClassInitializer, keeps it in a static field, and returns that same
 * instance on later calls.
 */
package com.i2.explore.jaguar.server.xjsstartup;

import com.i2.explore.xdapi.XDException;

public class StartUpInitializerFactory {

	static StartUpClassInitializer si = null; 
	public static StartUpClassInitializer getInitializer() throws XDException 
	{		
		try {
			if (si== null)
			{	
				si= new StartUpClassInitializer();								
			}			
		} catch (Exception cnfe) {
			cnfe.printStackTrace();
			throw new XDException(cnfe.getMessage());
		}
		return si;
	}

}
