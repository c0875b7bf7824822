/*
 * Shared string codes for window kinds (result, search, edit), the configuration type and sort
 * directions, and the names of the user, group and configuration tables along with the names of
 * the two system configurations.
 */
package com.i2.explore.jaguar.server.configpersist;

public interface ConfigConstants {

	public static final String RESULT_WINDOW = "R";
	public static final String SEARCH_WINDOW = "S";
	public static final String EDIT_WINDOW = "E";
	public static final String CONFIG_TYPE = "V";
	public static final String SORT_DIRECTION_DESCENDING = "D";
	public static final String SORT_DIRECTION_ASCENDING = "A";
	public static final String USER_TABLE = "S_USR_CLASS";
	public static final String USER_NAME_COLUMN = "S_USR_NAME";
	public static final String GROUP_TABLE = "S_PMG_CLASS";
	public static final String GROUP_NAME_COLUMN = "S_PMG_NAME";

	/**
	 * Physical table names; the column names for the CNF, CIC and CNR tables are held in the
	 * matching TableColumns interfaces.
	 */
	public static final String CNF_TABLE = "S_CNF_TABLE";
	public static final String CIC_TABLE = "S_CIC_TABLE";
	public static final String SCH_TABLE = "S_SCH_TABLE";
	public static final String RPF_TABLE = "S_RPF_TABLE";
	public static final String EFF_TABLE = "S_EFF_CLASS";
	public static final String CNR_TABLE = "S_CNR_CLASS";
	public static final String UGC_TABLE = "S_UGC_CLASS";
	public static final String SYSTEM_DEFAULT_CONFIG = "DEFAULT";
	public static final String SYSTEM_DETAIL_CONFIG = "DETAIL";

}
