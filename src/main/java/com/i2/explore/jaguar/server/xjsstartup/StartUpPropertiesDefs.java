/*
 * Resource bundle base name and the key for each startup class.
 */
package com.i2.explore.jaguar.server.xjsstartup;

public interface StartUpPropertiesDefs {
	public static final String START_UP_PROPERTIES_FILE_NAME="startupclass";
	public static final String CLASS_NAME="TimerClass";
}
