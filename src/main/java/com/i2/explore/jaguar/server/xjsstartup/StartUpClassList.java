/*
 * Builds the startup class entries from the startupclass resource bundle, grouping values by the
 * TimerClass key through MultiValueProperties and wrapping each group in a StartUpDetails.
 */
package com.i2.explore.jaguar.server.xjsstartup;

import com.i2.explore.util.MultiValueProperties;

import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StartUpClassList {

	public StartUpClassList() 
	{		
	}	
	
	/**
	 * Rereads the bundle on every call, replacing the shared static array before returning it.
	 */
	public static StartUpDetails[] getDetailsList() {
		try {
			createDetails();
		} catch (MissingResourceException mre) {
			// A missing bundle is reported as IllegalArgumentException.
			throw new IllegalArgumentException("Unable to locate or load startupclass .properties");
		}
		return _detailsList;
	}
	
	private static void createDetails() throws MissingResourceException  {
		ResourceBundle rb = ResourceBundle.getBundle(StartUpPropertiesDefs.START_UP_PROPERTIES_FILE_NAME);
		MultiValueProperties mvp = new MultiValueProperties(rb,StartUpPropertiesDefs.CLASS_NAME);
		// Sized from mvp.size() and filled with one entry per key, in key iteration order.
		_detailsList = new StartUpDetails[mvp.size()];
		Iterator itrKeys = mvp.keySet().iterator();
		int i = 0;
		while (itrKeys.hasNext()) {
			String key = (String) itrKeys.next();
			Map valuesMap = mvp.getMappedValues(key);
			_detailsList[i] = new StartUpDetails(valuesMap);
			i++;
		}
	}
	private static StartUpDetails[] _detailsList = null; 
	
}
