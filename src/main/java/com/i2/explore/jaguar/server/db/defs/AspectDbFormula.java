/*
 * Ties the formula definition to master class id 180 and table S_FML_TABLE, reachable through the
 * shared _methods instance.
 */
package com.i2.explore.jaguar.server.db.defs;

import com.i2.explore.jaguar.common.dbconst.AspectFormula;

public class AspectDbFormula
	extends AspectDbObject
	implements AspectFormula
{
	public int getMasterClassId()
	{
		return 180 ;
	}
	
	public String getMasterTableName()
	{
		return "S_FML_TABLE" ;
	}

	public static final AspectDbFormula _methods = new AspectDbFormula() ;

}
