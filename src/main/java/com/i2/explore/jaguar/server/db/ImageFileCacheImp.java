/*
 * Caches open RandomAccessFile handles in a Hashtable keyed by the user id followed by the file
 * path; callers save, fetch and remove handles themselves, and clearing swaps in a new table
 * without closing the files the old one held.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;

import java.io.RandomAccessFile;
import java.util.Hashtable;

//****  Image File Cache Implementation ***********
public class ImageFileCacheImp implements ImageFileCacheBusiness
{
	public ImageFileCacheImp() {this(100);}
	
	private ImageFileCacheImp(int num)
	{ _randomAccessFileCache = new Hashtable(num); }
	
	public String toString()
	{
		return "{ IOStreamCache " + StringUtils.NEWLINE
		+ "  _randomAccessFileCache = " 
		+ ((_randomAccessFileCache == null) ? "null" : "not null") + StringUtils.NEWLINE
		+ "}";
	}
	
	/**
	 * The key is the decimal user id with the path appended, e.g. 12 and "/img/a.png" give
	 * "12/img/a.png"; a later save under the same key replaces the earlier handle.
	 */
	public void saveRandomAccessFile(long userId, String filePath, RandomAccessFile raf)
	{ _randomAccessFileCache.put(userId + filePath, raf); }
	
	public RandomAccessFile getRandomAccessFile(long userId, String filePath)
	{ return (RandomAccessFile)_randomAccessFileCache.get(userId + filePath); }
	
	public void removeRandomAccessFile(long userId, String filePath) 
	{ _randomAccessFileCache.remove(userId + filePath); }
	
	// clean individual caches
	
	public void clearRandomAccessFileCache()
	{ _randomAccessFileCache = new Hashtable(100); }
	
	// clean all caches
	
	public void clearAllCaches()
	{
		clearRandomAccessFileCache();
		
		if (ServerLog._show._db) ServerLog.info("***************Cleared IOStreamCache.... ");
	}
	
	private Hashtable _randomAccessFileCache; // we cache files, not IOStreams
	
}
