/*
 * Drives the manager helper's log viewer over the server's access log, with LOG_DIR and
 * ServerLog's file names pointed at a temporary folder for the whole class and restored
 * afterwards. Before each test, five access lines carrying a mark unique to that test are written.
 * Each viewer id keys its own state in the helper: initializeLogService must come before the
 * paging, filter and clear calls, and endService releases that state. The tests check paging in
 * both directions, the day filter and clearing the log.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.xdapi.XDLogFileTypeENC;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin console's log viewer, on the access log of the started server. LOG_DIR and the server's logs
 * are a private folder meanwhile: other servers started on this root back up the shared logs.
 */
public class FasterServerLogServiceTest
{
	/**
	 * The id under which the helper keeps this viewer's page size, current page and filter date.
	 */
	private static final Long VIEWER = new Long(17);

	/**
	 * The shared LOG_DIR setting, held so useSharedLogs can put it back.
	 */
	private static String _sharedLogDir;
	private static File _logDir;

	@BeforeClass
	public static void usePrivateLogs() throws Exception
	{
		EJBManagerServiceBaseHelper mgr = (EJBManagerServiceBaseHelper)EJBManagerServiceHelperFactory.getInstance();
		// Read before it is overwritten; the temporary folder replaces it until the class ends.
		_sharedLogDir = mgr.getServerConfig().getConfig("LOG_DIR");
		_logDir = Files.createTempDirectory("xjs-logs").toFile();
		mgr.getServerConfig().setConfig("LOG_DIR", _logDir.getPath());
		// ServerLog keeps its own file names apart from the config, so both have to be redirected.
		setLogFileNames(_logDir.getPath());
	}

	@AfterClass
	public static void useSharedLogs() throws Exception
	{
		EJBManagerServiceBaseHelper mgr = (EJBManagerServiceBaseHelper)EJBManagerServiceHelperFactory.getInstance();
		mgr.getServerConfig().setConfig("LOG_DIR", _sharedLogDir);
		// The restored setting is resolved to a path through getExploreFile before ServerLog's
		// names are reset from it.
		setLogFileNames(mgr.getServerConfig().getExploreFile("LOG_DIR"));
		// Each file is deleted first, because File.delete does not remove a directory that still
		// holds files.
		File[] logs = _logDir.listFiles();
		for (int i = 0; i < logs.length; i++)
			logs[i].delete();
		_logDir.delete();
	}

	private static void setLogFileNames(String dir)
	{
		// For a folder d, this gives d/appserver_access.log, d/appserver_error.log and so on,
		// which are the names the clearing test reads back.
		String prefix = dir + "/appserver";
		ServerLog.setLogFileNames(prefix + "_access.log", prefix + "_error.log", prefix + "_debug.log",
			prefix + "_recovery.log", prefix + "_userlogin.log");
	}

	private EJBManagerServiceBaseHelper _mgr;
	private String _mark;

	@Before
	public void writeAccessLines() throws Exception
	{
		_mgr = (EJBManagerServiceBaseHelper)EJBManagerServiceHelperFactory.getInstance();
		// System.nanoTime makes the mark differ between tests, so lines written for earlier tests
		// into the same log cannot satisfy the checks.
		_mark = "viewer-" + System.nanoTime() + "-";
		for (int i = 0; i < 5; i++)
			ServerLog.accessLog(0, _mark + i);
	}

	@Test
	public void accessLogIsPagedForwardsAndBack() throws Exception
	{
		// Pages of two lines with no filter date.
		_mgr.initializeLogService(VIEWER, XDLogFileTypeENC.ACCESS, 2, null);
		Vector last = _mgr.getLastPage(VIEWER);
		int pages = _mgr.getPageCount(VIEWER);
		assertEquals(pages, _mgr.getCurPageNum(VIEWER));
		// The last page ends with the fifth line written, mark + 4.
		assertTrue(last.toString(), last.lastElement().toString().endsWith(_mark + 4));
		Vector previous = _mgr.getPreviousPage(VIEWER);
		assertEquals(pages - 1, _mgr.getCurPageNum(VIEWER));
		assertEquals(2, previous.size());
		assertTrue(previous.toString(), previous.toString().contains(_mark + 2));
		// Going forward from the last page returns it again, and a second call shows the position
		// does not move past it.
		assertEquals(last, _mgr.getNextPage(VIEWER));
		assertEquals(last, _mgr.getNextPage(VIEWER));

		_mgr.getFirstPage(VIEWER);
		assertEquals(1, _mgr.getCurPageNum(VIEWER));
		// A page size of 1000 fits every line of the private log into one page.
		_mgr.setPageSize(VIEWER, 1000);
		assertEquals(1000, _mgr.getPageSize(VIEWER));
		assertEquals(1, _mgr.getPageCount(VIEWER));
		// Null because the service was started with no filter date.
		assertNull(_mgr.getCurrentFilterDate(VIEWER));
		assertTrue(_mgr.getContents(VIEWER, XDLogFileTypeENC.ACCESS).toString().contains(_mark + 3));
		assertTrue(_mgr.endService(VIEWER));
	}

	@Test
	public void dateFilterShowsTheLinesOfThatDayOnly() throws Exception
	{
		// Uses id 18, so this viewer's state stays apart from VIEWER's.
		Long viewer = new Long(VIEWER.longValue() + 1);
		Date today = new Date();
		_mgr.initializeLogService(viewer, XDLogFileTypeENC.ACCESS, 1000, today);
		assertTrue(_mgr.getLastPage(viewer).toString().contains(_mark + 4));
		Calendar day = Calendar.getInstance();
		day.setTime(_mgr.getCurrentFilterDate(viewer));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));

		// Three days back (3 × 86 400 000 ms): the private log holds only lines written today, so
		// the filtered first page is empty.
		_mgr.initializeLogService(viewer, XDLogFileTypeENC.ACCESS, 1000, new Date(today.getTime() - 3 * 86400000L));
		assertTrue(_mgr.getFirstPage(viewer).isEmpty());
		_mgr.endService(viewer);
	}

	@Test
	public void clearedAccessLogIsEmpty() throws Exception
	{
		_mgr.initializeLogService(VIEWER, XDLogFileTypeENC.ACCESS, 10, null);
		// Clearing truncates the access file itself, which the length check of 0 confirms on disk.
		assertTrue(_mgr.clearLogFiles(VIEWER));
		assertEquals(0, new File(_mgr.getServerConfig().getExploreFile("LOG_DIR"), "appserver_access.log").length());
		ServerLog.accessLog(0, _mark + "after");
		// Starting the service again makes the viewer read the file anew, and with one line
		// written after clearing, the first page has one line.
		_mgr.initializeLogService(VIEWER, XDLogFileTypeENC.ACCESS, 10, null);
		assertEquals(1, _mgr.getFirstPage(VIEWER).size());
		_mgr.endService(VIEWER);
	}
}
