/*
 * Hands out one ImageFileCacheImp per database name, creating it on first request and keeping it
 * in a static table for the life of the class.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

public class ImageFileCacheMap
{
		// PUBLIC INTERFACE
	
		public synchronized static ImageFileCacheImp getImageFileCache(DBConfig config) throws XDException
		{
			ImageFileCacheImp imageFileCache = (ImageFileCacheImp) _imageFileCacheTable.get(config._dbname);
			// Synchronized, so two first calls for one name cannot create two caches.
			if (imageFileCache == null)
			{
				imageFileCache = new ImageFileCacheImp();
				_imageFileCacheTable.put(config._dbname, imageFileCache);
			}
			return imageFileCache;
		}

		// INTERNAL

		private static Hashtable _imageFileCacheTable = new Hashtable(); //holds image file caches (per dbname)
}
