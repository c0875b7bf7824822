/*
 * Describes the class object to the database layer: master class id 110 and table S_CLS_TABLE
 * through the AspectDbObject overrides, plus PL/SQL routine names and the class-link table, id and
 * columns. The static _methods instance lets callers reach those overrides without creating their
 * own object.
 */
package com.i2.explore.jaguar.server.db.defs;

import com.i2.explore.jaguar.common.dbconst.AspectClass;

public class AspectDbClass
	extends AspectDbObject
	implements AspectClass
{
	public int getMasterClassId()
	{
		return 110 ;
	}
	
	public String getMasterTableName()
	{
		return "S_CLS_TABLE" ;
	}
	
	public static final String	CLASS_PLSQL_PACKAGE = "s_cls_pa" ;
	// the procedure that generates the DBMS table name for a class.
	
	public static final String	GENERATE_TABLE_NAME_PLSQL = "s_gen_dbms_table_name_pr" ;
	
	// the procedure that drops a class.
	
	public static final String	DROP_CLASS_PLSQL = "s_drop_class_pr" ;
	
	public static final String	MAP_PHYSICAL_PLSQL	= "s_map_physical_pr" ;
	
	public static final int CLASS_LINK_CLASS_ID = 120 ;
	
	public static final String CLASS_LINK_TABLE = "S_CLL_TABLE" ;
	
	public static final String CLASS_LINK_CHILD_COLUMN = "S_CLL_CLS_ID_CHILD" ;


	public static final String CLASS_LINK_OBJECT_ID = "LINK_OBJ_ID" ;

	public static final AspectDbClass _methods = new AspectDbClass() ;
}
