/*
 * Column names that every configuration table interface inherits.
 */
package com.i2.explore.jaguar.server.configpersist;

public interface CommonTableColumns {

	public static final String OBJ_ID = "OBJ_ID";
	public static final String CLASS_ID = "CLASS_ID";
	public static final String OBJ_TYPE = "OBJ_TYPE";
}
