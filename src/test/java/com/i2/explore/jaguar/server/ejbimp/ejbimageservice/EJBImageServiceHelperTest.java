/*
 * Exercises the image helper on the image folder of the running server: files are written in
 * chunks, read back, renamed, overwritten and deleted, and a missing file or folder raises the
 * service's exception. put() and read() pass one ImageData along from call to call. The tests
 * remove their files in finally blocks, so a failed assertion leaves no file behind.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbimageservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.config.EnvConfig;
import com.i2.explore.jaguar.common.dbdata.ImageData;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBServerConfigManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class EJBImageServiceHelperTest
{
	/**
	 * Static, so the public static imageDir() and read() can be called from other tests without an
	 * instance.
	 */
	private static EJBImageServiceHelper _helper = new EJBImageServiceHelper();

	/** The image folder of the shipped settings (the server has started): IMAGE_DIR of the alias file, under SERVER_ROOT */
	public static String imageDir() throws Exception
	{
		String root = EJBServerConfigManager.getInstance().getServerConfig().getConfig("SERVER_ROOT");
		return root + "/" + EnvConfig.getEnvConfig().getConfigs().getProperty("IMAGE_DIR");
	}

	public static byte[] read(EJBSessionInfo session, String path) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageData chunk = new ImageData(path);
		// Each call returns the chunk used for the next call. Reading ends on the first chunk
		// whose data is null, and the bytes of all earlier chunks are joined in order.
		for (chunk = _helper.getImageFile(session, chunk); chunk._data != null; chunk = _helper.getImageFile(session, chunk))
			out.write(chunk._data);
		return out.toByteArray();
	}

	@Test
	public void imageFileIsStoredReadBackRenamedAndDeleted() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		String dir = imageDir();
		assertTrue(_helper.getSubdirectories(dir).contains("parts"));
		assertTrue(_helper.checkImageFile(dir + "/parts/P-3000.png"));

		byte[] bytes = new byte[2500];
		// A fixed seed means every run writes the same 2500 bytes.
		new Random(13).nextBytes(bytes);
		String path = dir + "/scratch.bin";
		String renamed = dir + "/scratch-renamed.bin";
		put(session, path, bytes);
		try
		{
			assertArrayEquals(bytes, read(session, path));
			assertTrue(_helper.renameImageFile(path, renamed));
			assertFalse(_helper.checkImageFile(path));
			assertArrayEquals(bytes, read(session, renamed));
			assertTrue(_helper.deleteImageFile(renamed));
			assertFalse(_helper.checkImageFile(renamed));
		}
		finally
		{
			// Both paths are deleted whichever step failed, and the result for a file that is
			// already gone is ignored.
			_helper.deleteImageFile(path);
			_helper.deleteImageFile(renamed);
		}
	}

	private void put(EJBSessionInfo session, String path, byte[] bytes) throws Exception
	{
		ImageData chunk = new ImageData(path);
		// Sends 1000-byte slices, so 2500 bytes go as 1000, 1000 and 500, each call using the
		// chunk returned by the previous one. A last call with null data follows.
		for (int from = 0; from < bytes.length; from += 1000)
		{
			chunk._data = Arrays.copyOfRange(bytes, from, Math.min(from + 1000, bytes.length));
			chunk = _helper.putImageFile(session, chunk);
		}
		chunk._data = null;
		_helper.putImageFile(session, chunk);
	}

	@Test
	public void imagePutOverALongerOneReadsBackAsPut() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		String path = imageDir() + "/overwritten.bin";
		byte[] shorter = "twenty-one bytes long".getBytes("US-ASCII");
		try
		{
			put(session, path, new byte[2500]);
			// The 21-byte put over 2500 bytes must read back as exactly 21 bytes, with nothing
			// left of the longer file.
			put(session, path, shorter);
			assertArrayEquals(shorter, read(session, path));
		}
		finally
		{
			_helper.deleteImageFile(path);
		}
	}

	@Test
	public void missingFileAndFolderGiveTheServiceErrors() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		String dir = imageDir();
		try
		{
			// The test passes here only by reaching the empty catch block.
			_helper.getImageFile(session, new ImageData(dir + "/parts/missing.png"));
			fail("a missing file was read");
		}
		catch (AttachFileNotFoundException e)
		{
		}
		try
		{
			_helper.getSubdirectories(dir + "/missing");
			fail("a missing folder was listed");
		}
		catch (DirectoryNotFoundException e)
		{
		}
	}
}
