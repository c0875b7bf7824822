/*
 * Subclasses supply a fixed master class id and master table name through these two methods.
 */
package com.i2.explore.jaguar.server.db.defs;

import com.i2.explore.jaguar.common.dbconst.AspectObject;

public abstract class AspectDbObject
	implements AspectObject
{
	public abstract int getMasterClassId() ;
	
	public abstract String getMasterTableName() ;

}
