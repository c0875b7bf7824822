package com.i2.explore.jaguar.server.db;

import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * OrganizerCacheMap is a class that holds an instance of Hashtable for storing
 * OrganizerCache according to a given dbname.
 */

public class OrganizerCacheMap
{
	/**
	 * Return an OrganizerCache of an given dbname
	 * If there does not exist an instance, create one and store it.
	 */
	public static synchronized OrganizerCacheImp getOrganizerCache(String dbname)
		throws XDException
	{
		OrganizerCacheImp orgCache = (OrganizerCacheImp) _orgCacheTable.get(dbname);
		if (orgCache == null) 
		{
			orgCache = new OrganizerCacheImp();
			_orgCacheTable.put(dbname, orgCache);
		}
		return orgCache;
		
	}
	
	/**
	 * The hashtable holds OrganizerCacheImp, which can be accessed according
	 * to the given dbname
	 */
	private static Hashtable _orgCacheTable = new Hashtable();
	
}
