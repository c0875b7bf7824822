/*
 * Gives typed, read-only access to one listener's property map, reading each value by an
 * MDBPropertiesDefs key and converting it to a Class, boolean or count.
 */
package com.i2.explore.jaguar.server.xjsmdb;

import java.util.Map;

public class ListenerDetails implements MDBPropertiesDefs {
	private Map _values;
	public static final String CLUSTER_ONLY ="clusterOnly";
	public static final String NON_CLUSTER = "nonCluster";
	public ListenerDetails(Map mappedValues) {
		// A null map, or one with fewer than five entries, is rejected before any getter can run.
		if (mappedValues == null || mappedValues.size() < 5)
			throw new IllegalArgumentException("Insufficient parameters for JMS listener/Pseudo MDB class");
		_values = mappedValues;
	}
	
	/**
	 * Resolves the class name on every call, so an unknown name throws ClassNotFoundException.
	 */
	public Class getType() throws ClassNotFoundException {
		String clazzName = (String) _values.get(DESTINATION_TYPE);
		Class cls = Class.forName(clazzName);
		return cls;
	}

	public String getMessageListenerClassName() {
		return (String) _values.get(CLASS_NAME);
	}

	public String getDestinationName() {
		return (String) _values.get(DESTINATION_NAME);
	}

	public String getConnectionFactoryName() {
		return (String) _values.get(CONNECTION_FACTORY);
	}

	public String getDeployMode() {
		return (String) _values.get(DEPLOY_MODE);
	}
	
	public boolean registerOnlyOnAdmin()
	{
		String boolStr = (String)_values.get(DEPLOY_ON_ADMIN);
		// Only a case-insensitive "true" gives true; a missing value gives false.
		return Boolean.valueOf(boolStr).booleanValue();
	}
	
	public int getInstanceCount() {
		int count = 0;
		String countStr = (String) _values.get(INSTANCE_COUNT);
		if (countStr != null) {
			count = Integer.valueOf(countStr).intValue();
		}
		// A missing, zero or negative count becomes 1: "0" returns 1 and "3" returns 3.
		count = (count < 1) ? 1 : count;
		return count;
	}
	
	public String toString() {
		return "Details: " + _values.toString();
	}
	
	private void dump() {
		try
		{
			System.out.println("Type: " + getType().getName());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
