package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * MetaDataCacheMap is a class that holds an instance of Hashtable for storing
 * MetaDataCache according to a given dbname.
 */
public class MetaDataCacheMap {

	/**
	 * Return an correspongding MetaDataCacheImp of an given dbname.
	 * If there does not exist an instance, create one and store it.
	 */
	public static synchronized MetaDataCacheImp getMetaDataCache(DBConfig config)
		throws XDException
	{
		MetaDataCacheImp metaCache = (MetaDataCacheImp) _metaCacheTable
			.get(config._dbname);
			
		if (metaCache == null) 
		{	
			BrokerCreator creator = new BrokerCreator();
			creator._ejbMode = true;
			DBBroker broker = creator.createBroker(config, false, null, null, null, null, null);
			metaCache = new MetaDataCacheImp(broker);
			_metaCacheTable.put(config._dbname, metaCache);
		}
		return metaCache;
	}

	public static Hashtable getMetaCacheTable() {
		return _metaCacheTable;
	}
	
	/**
	 * The hashtable holds MetaDataCacheImp, which can be accessed
	 * using dbname as the key.
	 */
	private static Hashtable _metaCacheTable = new Hashtable();
}
