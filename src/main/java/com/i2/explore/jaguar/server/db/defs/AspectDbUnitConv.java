/*
 * Ties this definition to master class id 190 and table S_UCF_TABLE, with a shared _methods
 * instance for calling these overrides.
 */
package com.i2.explore.jaguar.server.db.defs;

import com.i2.explore.jaguar.common.dbconst.AspectUnitConv;

public class AspectDbUnitConv
	extends AspectDbObject
	implements AspectUnitConv
{
	public int getMasterClassId()
	{
		return 190 ;
	}
	
	public String getMasterTableName()
	{
		return "S_UCF_TABLE" ;
	}

	public static final AspectDbUnitConv _methods = new AspectDbUnitConv() ;

}
