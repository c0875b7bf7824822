/*
 * Moves image files between client and server in chunks, and also lists subdirectories and
 * deletes, renames or checks single image files. Each chunk call receives an ImageData with a path
 * and a file pointer. It reuses a RandomAccessFile that the broker's image file cache keys by user
 * id and path, so one open handle serves a whole transfer. A read returns at most 1000 bytes, and
 * a null buffer means end of file. A write stores the bytes given, and null or empty data ends the
 * transfer. When a transfer ends the handle is closed and removed from the cache, and I/O errors
 * are wrapped in service exceptions.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbimageservice;

import com.i2.explore.jaguar.common.dbdata.ImageData;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.ejbimp.ServiceIOException;
import com.i2.explore.xdapi.XDException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class EJBImageServiceHelper extends EJBServiceHelperBase
{
	public EJBImageServiceHelper()
	{
		super();
	}

	
	/**
	 * Returns the next chunk of the file in contents._data, or null once nothing is left, and sets
	 * contents._filePointer to the offset where that chunk starts.
	 */
	public ImageData getImageFile(EJBSessionInfo sessionInfo,
			ImageData contents) throws XDException
	{
		try
		{
			long filePointer = contents._filePointer;

			// Existence is checked before the cache lookup, so a file removed mid-transfer raises
			// AttachFileNotFoundException even while a cached handle for it is still open.
			File imgFile = new File(contents._imagePath);
			if(imgFile.exists() == false)
			{
				throw new AttachFileNotFoundException(contents._imagePath);
			}

			DBBroker broker = getBroker(sessionInfo);
			RandomAccessFile raf = broker.getImageFileCache()
					.getRandomAccessFile(sessionInfo.getUserId(),
							contents._imagePath);
			// On the first call for this user and path, the file is opened read-only and cached so
			// that later calls reuse the same handle and its position.
			if(raf == null)
			{
				raf = new RandomAccessFile(contents._imagePath, "r");
				broker.getImageFileCache().saveRandomAccessFile(
						sessionInfo.getUserId(), contents._imagePath, raf);
			}

			// Move the file pointer.
			long rafFilePointer = raf.getFilePointer();
			// The pointer only moves forward: if the cached handle is already past the requested
			// offset, reading goes on from the handle's own position (requested 0, handle at 2000,
			// so the chunk starts at 2000).
			if(rafFilePointer < filePointer)
			{
				raf.seek(filePointer);
			}
			// Re-read after the optional seek so the pointer returned to the caller is where this
			// chunk really begins, not the value it asked for.
			filePointer = raf.getFilePointer();

			// Read at most 1000 bytes per call.
			int size = 1000;
			// Shrinks the last chunk to what remains: length 2500 and pointer 2000 give 500 bytes,
			// and at the end of the file this gives 0.
			if(raf.length() - filePointer < size)
			{
				// The remainder here is below 1000, so it always fits in an int.
				size = new Integer(Long.toString(raf.length() - filePointer))
						.intValue();
			}

			byte[] buffer = new byte[size];
			int len = raf.read(buffer);
			// A zero-length buffer makes read return 0, and a handle past the end returns -1, so
			// both cases close the file, drop it from the cache and report null data.
			if(len <= 0)
			{
				// End of file.
				raf.close();
				broker.getImageFileCache().removeRandomAccessFile(
						sessionInfo.getUserId(), contents._imagePath);
				buffer = null;
			}

			contents._filePointer = filePointer;
			contents._data = buffer;

		}
		catch(FileNotFoundException e)
		{
			throw new ServiceFileNotFoundException(e);
		}
		catch(IOException e)
		{
			throw new ServiceIOException(e);
		}
		return contents;
	}



	/**
	 * Writes contents._data at the given offset, creating the file if needed, and returns the
	 * offset after the written bytes; null or empty data finishes the file.
	 */
	public ImageData putImageFile(EJBSessionInfo sessionInfo,
			ImageData contents) throws XDException
	{
		try
		{
			long filePointer = contents._filePointer;

			DBBroker broker = getBroker(sessionInfo);
			RandomAccessFile raf = broker.getImageFileCache()
					.getRandomAccessFile(sessionInfo.getUserId(),
							contents._imagePath);
			if(raf == null)
			{
				// Opening in "rw" mode creates a missing file, so unlike getImageFile there is no
				// existence check.
				raf = new RandomAccessFile(contents._imagePath, "rw");
				broker.getImageFileCache().saveRandomAccessFile(
						sessionInfo.getUserId(), contents._imagePath, raf);
			}

			// Move the file pointer.
			long rafFilePointer = raf.getFilePointer();
			// As in getImageFile, the handle only seeks forward, so a chunk whose offset is behind
			// the handle is written at the handle's current position.
			if(rafFilePointer < filePointer)
			{
				raf.seek(filePointer);
			}

			byte[] data = contents._data;
			if(data != null)
			{
				raf.write(data);
				filePointer = raf.getFilePointer();
			}

			contents._filePointer = filePointer;

			// The call that ends the transfer truncates the file at the current position, so a
			// longer old file loses its tail: old length 5000, 3000 bytes written, new length
			// 3000.
			if(data == null || data.length <= 0)
			{
				// End of file.
				raf.setLength(raf.getFilePointer());
				raf.close();
				broker.getImageFileCache().removeRandomAccessFile(
						sessionInfo.getUserId(), contents._imagePath);
			}

		}
		catch(FileNotFoundException e)
		{
			throw new ServiceFileNotFoundException(e);
		}
		catch(IOException e)
		{
			throw new ServiceIOException(e);
		}
		return contents;
	}


	/**
	 * Returns the names, relative to imageDir, of its direct subdirectories only, with no
	 * recursion; a path that is missing or not a directory raises DirectoryNotFoundException.
	 */
	public Vector getSubdirectories(String imageDir) throws XDException
	{
		File dir = new File(imageDir);
		if( !dir.exists() || ! dir.isDirectory())
			throw new DirectoryNotFoundException(imageDir);

		DirFilter filter = new DirFilter();
		String[] fileList = dir.list(filter);
		Vector retval = new Vector();
		for(int i =  0; i < fileList.length; i++)
			retval.addElement(fileList[i]);

		return retval;
	}


	/**
	 * Deletes the image file.
	 */
	public boolean deleteImageFile(String imagePath) throws XDException
	{
		try
		{
			File file = new File(imagePath);
			// File.delete reports failure, for example a missing file, as false rather than an
			// exception; only a SecurityException is wrapped.
			boolean retval = file.delete();
			return retval;
		}
		catch(SecurityException e)
		{
			throw new ServiceSecurityException(e);
		}
	}


	/**
	 * Renames the image file.
	 */
	public boolean renameImageFile(String oldImagePath, String newImagePath)
			throws XDException
	{
		try
		{
			File oldFile = new File(oldImagePath);
			File newFile = new File(newImagePath);

			// renameTo reports failure as false and does not say why.
			boolean retval = oldFile.renameTo(newFile);
			return retval;
		}
		catch(SecurityException e)
		{
			throw new ServiceSecurityException(e);
		}
	}

	/**
	 * Checks if the image file exists.
	 */
	public boolean checkImageFile(String imagePath) throws XDException
	{
		try
		{
			File file = new File(imagePath);
			boolean retval = file.exists();
			return retval;
		}
		catch(SecurityException e)
		{
			throw new ServiceSecurityException(e);
		}
	}


	/**
	 * Accepts only entries that are directories.
	 */
	static class DirFilter implements FilenameFilter
	{
		public boolean accept(File dirpath, String localfile)
		{
			// localfile is a bare name, so it must be resolved against dirpath before it can be
			// tested.
			File candidate = new File(dirpath, localfile);
			return candidate.isDirectory();
		}
	};
}
