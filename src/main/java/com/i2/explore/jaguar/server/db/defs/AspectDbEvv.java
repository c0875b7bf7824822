/*
 * Gives the EVV definition master class id 210 and table S_EVV_TABLE, names its PL/SQL package and
 * add and delete procedures, and keeps a shared _methods instance.
 */
package com.i2.explore.jaguar.server.db.defs;

import com.i2.explore.jaguar.common.dbconst.AspectEvv;

public class AspectDbEvv
	extends AspectDbObject
	implements AspectEvv
{
	public int getMasterClassId()
	{
		return 210 ;
	}
	
	public String getMasterTableName()
	{
		return "S_EVV_TABLE" ;
	}
	
	public static final String	EVV_PACKAGE_PLSQL	= "s_vvl_pa" ;
	public static final String	ADD_EVV_PLSQL	= "s_add_enumvv_pr" ;
	public static final String	DELETE_EVV_PLSQL	= "s_delete_enumvv_pr" ;

	
	public static final AspectDbEvv _methods = new AspectDbEvv() ;
}
