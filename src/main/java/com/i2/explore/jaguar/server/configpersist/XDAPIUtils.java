/*
 * Static lookups over an XDBaseConnection: a class by DB name, a property in a class's detail
 * form, and an object by id. The private constructor prevents instances.
 */
package com.i2.explore.jaguar.server.configpersist;

import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDObject;

public class XDAPIUtils
{
	private XDAPIUtils()
	{
		
	}
	
	public static XDClass getClassByDBName(String dbname, XDBaseConnection conn) throws XDException
	{
		return conn.getXDClassByDBName(dbname) ;
	}
	
	/**
	 * Resolves the class again on each call and searches its detail form by property name, not by
	 * DB name.
	 */
	public static XDFormProperty getFormPropertyByName(String propName, String classDbname, XDBaseConnection conn) throws XDException
	{
		XDClass xdclass = getClassByDBName(classDbname, conn) ;
		XDForm detailForm = xdclass.getDetailXDForm() ;
		return detailForm.getXDFormPropertyByNameInXDForm(propName) ;
	}
	
	public static XDObject getXDObjectFromObjId(String objId, XDBaseConnection conn) throws XDException
	{
		return conn.getXDObject(objId) ;
	}
}
