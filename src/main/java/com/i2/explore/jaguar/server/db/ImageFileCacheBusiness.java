package com.i2.explore.jaguar.server.db;

import java.io.RandomAccessFile;

//INTERFACE DESCRIPTION
// This interface defines a cache of open image files, keyed by user id and file path.

public interface ImageFileCacheBusiness
{
	// methods
	
	public void saveRandomAccessFile(long userId, String filePath, RandomAccessFile raf);
	
	public RandomAccessFile getRandomAccessFile(long userId, String filePath);
	
	public void removeRandomAccessFile(long userId, String filePath);
	
	// clean individual caches
	
	public void clearRandomAccessFileCache();
	
	// clean all caches
	
	public void clearAllCaches();
}
