package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.CacheObject;
import com.i2.explore.jaguar.common.core.ServerLog;

import java.util.Vector;

public class OrganizerCacheImp
{
	/**
	 * set OrgItem to cache
	 */
	public void saveOrgItemVector(String key, Vector itemVec)
	{
		_orgVectorTable.put(key, itemVec);
	}
	
	/**
	 * get OrgItem to cache
	 */
	public Vector getOrgItemVector(String key)
	{
		return (Vector) _orgVectorTable.get(key);
	}
	
	/**
	 * set OrgItem to cache
	 */
	public void saveOrgItem(String key, Object item)
	{
		_orgItemTable.put(key, item);
	}
	
	/**
	 * get OrgItem to cache
	 */
	public Object getOrgItem(String key)
	{
		return _orgItemTable.get(key);
	}
	
	
	/**
	 * clear all the organizer cache data.
	 */
	public void clearAllCaches()
	{
		_orgVectorTable = new OrganizerCacheObject(1000);
		_orgItemTable = new OrganizerCacheObject(1000);
		if (ServerLog._show._db)
			ServerLog.info("***************Cleared OrganizerCache.... ");
	}

	/**
	 * the cache which holds ((String) orgPubId, (Vector) orgItemVec)
	 */
	private OrganizerCacheObject _orgVectorTable = new OrganizerCacheObject(1000);
	
	/**
	 * the cache which holds ((String) orgPubId, (OrgItem) treeNode)
	 */
	private OrganizerCacheObject _orgItemTable = new OrganizerCacheObject(1000);
	

	class OrganizerCacheObject extends CacheObject
	{
		public OrganizerCacheObject(int countMax)
		{
			super(countMax);
		}

		public Object get(Object key)
		{
			synchronized (this)
			{
				if (key == null)
				{
					return null;
				}

				return super.get(key);
			}
		}

		public void put(Object key, Object value)
		{
			synchronized (this)
			{
				if (key == null || value == null)
				{
					return;
				}

				super.put(key, value);
			}
		}

		public void remove(Object key)
		{
			synchronized (this)
			{
				if (key == null)
				{
					return;
				}

				_cache.remove(key);
			}
		}

		public String toString()
		{
			return _cache.toString();
		}
	}
}
