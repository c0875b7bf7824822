/*
 * Wraps one startup class property map and reads the class name stored under the TimerClass key.
 */
package com.i2.explore.jaguar.server.xjsstartup;

import java.util.Map;

public class StartUpDetails implements StartUpPropertiesDefs 
{
	private Map _values;
	public StartUpDetails(Map mappedValues) {		
		_values = mappedValues;
		// A null map is rejected; the map's content is not checked.
		if (mappedValues == null )
			throw new IllegalArgumentException("Insufficient parameters for Startup class");		
	}	
	public String getStartUpClassName() {
		return (String) _values.get(CLASS_NAME);
	}	
}
