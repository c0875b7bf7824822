package com.i2.explore.jaguar.server.configpersist;

/*
Persist only S_UGC_PREFERRED, S_UGC_PROPERTIES_PREFERRED, S_UGC_LOGIN_PREFERRED
*/
public interface UGCTableColumns extends CommonTableColumns
{
	
	// Unique ID of S_PMG_TABLE object
	String PMG_ID = "S_UGC_PMG_ID";
	// Unique ID of S_USR_TABLE object
	String USR_ID = "S_UGC_USR_ID";
	// Unique ID of S_CNF_TABLE object
	String CNF_ID = "S_UGC_CNF_ID";
	// Flag is set to indicate user is using these settings for Results and Search 
	String PREFERRED = "S_UGC_PREFERRED";
	// User can have multiple preference instances set as the preferred one. This flag is set only for that instance where 
	// property settings are to be used for AC property access controls and DA controls.
	String PROP_PREFERRED = "S_UGC_PROPERTIES_PREFERRED";
	// User can have multiple preference instances set as the preferred one. This 
	//flag is set only for that instance to be used as default for login and other initialization related activities
	String LOGIN_PREFERRED = "S_UGC_LOGIN_PREFERRED";
	//EasySearch defaults flag.
	String EASY_SEARCH = "S_UGC_EASY_SEARCH";
}
