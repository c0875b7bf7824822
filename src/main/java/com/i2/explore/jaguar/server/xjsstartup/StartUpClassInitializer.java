package com.i2.explore.jaguar.server.xjsstartup;

import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.xdapi.XDException;

import java.util.ResourceBundle;

// StartUpClassInitializer triggers the start up classes listed in startupclass.properties
public class StartUpClassInitializer {
	public void initialize(StartUpDetails[] sds,String adminUrl, String j2eeServer) throws XDException {
		try {
			// set up the context for jndi lookups before any start up class is created
			EJBClientCache.getInitialContext(adminUrl,j2eeServer);
			
			// keep the details, the classes are instantiated in start()
			_sds = sds;           	
		} catch (Exception e) {
			throw new XDException(e.getMessage());
		}
	}

	public void start() {
		if(_isStarted==false)
		{
			start(null);
			_isStarted=true;		
		}
	}

	public void start(String className) {
	        if (_sds != null) {
	        	for(int i=0;i<_sds.length;i++) {
	        	    // each class in its own try: one that cannot start does not keep the others from starting
	        	    try {
	        		String startupClassName = _sds[i].getStartUpClassName();
	        		if (className != null && startupClassName.equals(className) ) {
		        		Runnable startUp = (Runnable) Class.forName(startupClassName).newInstance();
		        		Thread thread = new Thread(startUp);
					    thread.start();			            
	        			return;
	        		}
	        		if (className != null) {
	        			continue;
	        		}
	        		Runnable startUp = (Runnable) Class.forName(startupClassName).newInstance();
	        		Thread thread = new Thread(startUp);
				    thread.start();
	        	    } catch (Exception e) {
	        	        e.printStackTrace();
	        	    }
	        	}
	        }
	}

	private StartUpDetails _sds[] = null;
	private ResourceBundle _xjsConfigRB;
	
	private boolean _isStarted = false;
}
