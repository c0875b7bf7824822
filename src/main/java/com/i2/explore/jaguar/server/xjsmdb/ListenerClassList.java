/*
 * Builds an array of ListenerDetails, one for each key of the properties read from the bundle
 * named in MDBPropertiesDefs, and returns entries by index. Each call to getDetailsList reads the
 * bundle again and replaces _detailsList.
 */
package com.i2.explore.jaguar.server.xjsmdb;

import com.i2.explore.util.MultiValueProperties;

import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ListenerClassList {
	
	public static ListenerDetails getDetailsAt(int index)
	{
		// Only the upper bound is checked, so with three entries index 3 returns null.
		if (index >= getDetailsList().length) return null;
		return getDetailsList()[index];
	}
	public static ListenerDetails[] getDetailsList() {
		try {
			createDetails();
		} catch (MissingResourceException mre) {
			throw new IllegalArgumentException("Unable to locate or load PseudoMdbs.properties");
		}
		return _detailsList;
	}
	
	private static void createDetails() throws MissingResourceException  {
		ResourceBundle rb = ResourceBundle.getBundle(MDBPropertiesDefs.MDB_PROPERTIES_FILE_NAME);
		MultiValueProperties mvp = new MultiValueProperties(rb,MDBPropertiesDefs.CLASS_NAME);
		_detailsList = new ListenerDetails[mvp.size()];
		Iterator itrKeys = mvp.keySet().iterator();
		int i = 0;
		// Array slots follow the key iterator's order.
		while (itrKeys.hasNext()) {
			String key = (String) itrKeys.next();
			Map valuesMap = mvp.getMappedValues(key);
			_detailsList[i] = new ListenerDetails(valuesMap);
			i++;
		}
	}
	private static ListenerDetails[] _detailsList = null; 
}
