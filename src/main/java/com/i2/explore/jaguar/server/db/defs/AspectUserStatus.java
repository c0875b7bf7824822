package com.i2.explore.jaguar.server.db.defs;

/**
 * String constants for the user status values.
 */
public class AspectUserStatus
{

	public final static String ACTIVE = "Active";
	public final static String INACTIVE = "Inactive";
	public final static String TEMPORARY = "Change Pwd";
	public final static String LOCKED = "Locked";
}
