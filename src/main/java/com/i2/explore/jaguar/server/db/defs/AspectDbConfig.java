/*
 * Supplies master class id 270 and table S_CNF_TABLE, names a PL/SQL package and procedure, and
 * keeps a shared _methods instance.
 */
package com.i2.explore.jaguar.server.db.defs;

public class AspectDbConfig
	extends AspectDbObject
{
	public int getMasterClassId()
	{
		return 270 ;
	}
	
	public String getMasterTableName()
	{
		return "S_CNF_TABLE" ;
	}

	public static final String	CONFIG_PLSQL_PACKAGE = "s_cnf_pa" ;
	
	public static final String RECREATE_CONFIGS_PLSQL = "s_recreate_configs_pr" ;
	
	public static final AspectDbConfig _methods = new AspectDbConfig() ;
}
