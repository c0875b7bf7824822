/*
 * Visits TableInfo entities and registers each one in its parent's child cache, leaving root
 * entries untouched. A single shared instance is used because the visitor holds no fields.
 */
package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entitygroup.EntityVisitor;
import com.i2.explore.xdapi.XDException;

class TableInfoChildrenInit
	implements EntityVisitor
{
	/**
	 * The private constructor forces callers to use the shared _methods instance.
	 */
	private TableInfoChildrenInit(){} 

	public void visitEntity( Entity tableInfoEnt)
		throws XDException
	{
		TableInfo tableInfo = (TableInfo)tableInfoEnt;
		TableInfo parent = tableInfo.getParent();
		if ( parent != null) {
			// this is not the root
			parent.addChildtoCache( tableInfo);
		}
	}
	
	/**
	 * All of our methods are stateless.
	 */
	public static final TableInfoChildrenInit _methods = new TableInfoChildrenInit();
}
