/*
 * Supplies the pointer-property definition with master class id 150 and table S_PCP_TABLE. It also
 * names its S_PCP columns with matching lowercase strings, the S_PVC table with class id 160, and
 * its PCP id column. The shared _methods instance gives access to the overrides.
 */
package com.i2.explore.jaguar.server.db.defs;

import com.i2.explore.jaguar.common.dbconst.AspectPtrProp;

public class AspectDbPtrProp
	extends AspectDbObject
	implements AspectPtrProp
{
	public int getMasterClassId()
	{
		return 150 ;
	}
	
	public String getMasterTableName()
	{
		return "S_PCP_TABLE" ;
	}

	/**
	 * Same strings as AspectDbProperty's CLASS_PROP_OP and CLASS_PROP_OWNER_CLASS, here paired
	 * with S_PCP columns instead of S_CLP ones.
	 */
	public static final String PTR_PROP_OP = "op" ;
	public static final String PTR_PROP_OWNER_CLASS = "owner_class" ;
	public static final String PTR_PROP_ENTITY_TYPE = "entity_type" ;
	public static final String PTR_PROP_RELAT_MEANING_COLUMN	= "S_PCP_RELAT_MEANING" ;
	public static final String PTR_PROP_OP_COLUMN	= "S_PCP_OP" ;
	public static final String PTR_PROP_OWNER_CLASS_COLUMN	= "S_PCP_OWNER_CLASS" ;
	public static final String PTR_PROP_ENTITY_TYPE_COLUMN	= "S_PCP_ENTITY_TYPE" ;
	public static final String PTR_PROP_OBJECT_ENTITY = "O" ;
	
	public static final int PVC_CLASS_ID = 160 ;
	
	public static final String PVC_TABLE = "S_PVC_TABLE" ;
	
	public static final String PVC_OBJECT_ID = "pvc_obj_id" ;

	public static final String PVC_PCP_ID_COLUMN = "S_PVC_PCP_ID" ;


	public static final AspectDbPtrProp _methods = new AspectDbPtrProp() ;
}
