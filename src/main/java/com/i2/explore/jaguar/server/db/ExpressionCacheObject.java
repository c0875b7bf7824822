package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.CacheObject;

/**
 * This class is designed to be used in place of a CacheObject and provides
 * thread synchronized access to the CacheObject to manage the objects in 
 * expression cache
 *
 */
public class ExpressionCacheObject extends CacheObject  {

	public ExpressionCacheObject(int countMax)
	{
		super(countMax);
	}
	
	/**
	 * Retrieves a cached value by key.
	 * 
	 * @param key Key for cache retrieval.
	 * @return the cached value, or null if the key is null.
	 */
	public  Object get(Object key)
	{
		synchronized(this){
			if(key==null) return  null;
			return super.get(key);
		}
	}
	
	/**
	 * Places a value in the cache.
	 * 
	 * @param key   Unique key associated with cache
	 * @param value Data to store in cache
	 */
	public  void put(Object key, Object value)
	{
		synchronized(this){
			if((key==null) || (value==null)) return;
			super.put(key, value);
		}
	}
	
	/**
	 * Removes the cached item from the cache.
	 * 
	 * @param key Key for cache item removal.
	 */
	public  void remove(Object key)
	{
		synchronized(this){
			if(key==null) return;
			_cache.remove(key);
		}
	}
	
	/**
	 * Generates data string from internal cache.
	 * @return  Returns cache contents in a string
	 */
	public String toString()
	{
		return _cache.toString();
	}
}
