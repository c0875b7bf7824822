/*
 * Ties the unit definition to master class id 170 and table S_UOM_TABLE, reachable through the
 * shared _methods instance.
 */
package com.i2.explore.jaguar.server.db.defs;

import com.i2.explore.jaguar.common.dbconst.AspectUnit;

public class AspectDbUnit
	extends AspectDbObject
	implements AspectUnit
{
	public int getMasterClassId()
	{
		return 170 ;
	}
	
	public String getMasterTableName()
	{
		return "S_UOM_TABLE" ;
	}

	public static final AspectDbUnit _methods = new AspectDbUnit() ;

}
