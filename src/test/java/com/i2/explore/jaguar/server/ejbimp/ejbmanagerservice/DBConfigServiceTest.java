/*
 * Tests the manager service's database configuration calls on a temporary copy of the DBCONFIG
 * file. Configs are created, changed, listed and deleted; database passwords are changed and
 * handed out encrypted; and a list from the cluster replaces the one in memory. useACopy() swaps
 * the manager's DBConfigService for one over the copy, and useTheShippedFile() swaps the original
 * back and deletes the copy.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.DBConfigException;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.xdapi.XDException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The DB configurations of the manager service, kept for the test in a copy of the shipped DBCONFIG file.
 */
public class DBConfigServiceTest
{
	/**
	 * Key string passed to SRMSecure; the passwords the manager stores decrypt with it.
	 */
	private static final String XJS_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT";
	/**
	 * Key string for the {1srm} values that getEncryptedDBPassword hands out.
	 */
	private static final String SRM_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACEmw/Uoj32Rw";

	private EJBManagerServiceBaseHelper _mgr;
	/**
	 * The service in use before the test, put back afterwards.
	 */
	private DBConfigService _shipped;
	private File _copy;
	private String _metaQueryDir;

	@Before
	public void useACopy() throws Exception
	{
		_mgr = (EJBManagerServiceBaseHelper)EJBManagerServiceHelperFactory.getInstance();
		_shipped = _mgr.getDBConfigService();
		_copy = File.createTempFile("xjs-dbconfig", ".txt");
		Files.copy(new File(_mgr.getServerConfig().getRequiredExploreFile("DBCONFIG")).toPath(), _copy.toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		_metaQueryDir = _mgr.getServerConfig().getRequiredExploreFile("META_QUERY_DIR");
		// From here on, every config read and write of the manager goes to the copy.
		_mgr.setDBConfigService(new DBConfigService(_copy.getPath(), _metaQueryDir));
	}

	@After
	public void useTheShippedFile()
	{
		_mgr.setDBConfigService(_shipped);
		_copy.delete();
	}

	@Test
	public void configurationIsCreatedChangedListedAndDeletedInTheFile() throws Exception
	{
		// Works on a copy, so changing the label and password leaves the test database's config
		// untouched.
		DBConfig config = copyOf(_mgr.getDBConfig(XJSTestSession.DB_LABEL));
		config._dblabel = "XJSTEST";
		config._password = "plain";
		int count = _mgr.getDBConfigList().size();
		assertTrue(_mgr.createDBConfig(config));
		DBConfig created = _mgr.getDBConfig("XJSTEST");
		// The plain password given is stored encrypted under XJS_KEY.
		assertEquals("plain", SRMSecure.decrypt(created._password, XJS_KEY));
		assertEquals(count + 1, _mgr.getDBConfigList().size());

		created._commitMode = "manual";
		assertTrue(_mgr.changeDBConfig(created));
		String file = new String(Files.readAllBytes(_copy.toPath()));
		// Matches commitMode=manual after the [XJSTEST] header and before the next '[', that is,
		// inside that section of the file.
		assertTrue(file, file.matches("(?s).*\\[XJSTEST\\][^\\[]*commitMode=manual.*"));
		// The new config's meta query file is resolved under the server's META_QUERY_DIR.
		assertEquals(_metaQueryDir + "/dbrelQ_db2.properties", _mgr.getDBConfig("XJSTEST")._metaQueryFile);
		assertEquals(count + 1, _mgr.getDBConfigStore().getDBConfigs().size());

		assertTrue(_mgr.deleteDBConfig("XJSTEST"));
		assertNull(_mgr.getDBConfig("XJSTEST"));
		assertFalse(new String(Files.readAllBytes(_copy.toPath())).contains("XJSTEST"));
	}

	@Test
	public void existingLabelIsNotCreatedAgain() throws Exception
	{
		int count = _mgr.getDBConfigList().size();
		try
		{
			_mgr.createDBConfig(copyOf(_mgr.getDBConfig(XJSTestSession.DB_LABEL)));
			fail("a label created twice");
		}
		catch (DBConfigException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("already exists"));
		}
		assertEquals(count, _mgr.getDBConfigList().size());
	}

	@Test
	public void databasePasswordChangesOnlyWithTheRightOldOne() throws Exception
	{
		String oldPwd = SRMSecure.encrypt("xjs", XJS_KEY);
		String newPwd = SRMSecure.encrypt("xjs2", XJS_KEY);
		try
		{
			// Passing the new password as the old one must be refused with DBBadPasswordException
			// before the right change is tried.
			_mgr.changeDatabasePassword(XJSTestSession.DB_LABEL, newPwd, newPwd);
			fail("changed with a wrong old password");
		}
		catch (DBBadPasswordException e)
		{
		}
		// Returns the new encrypted value, which is also kept in memory and written to the copy.
		assertEquals(newPwd, _mgr.changeDatabasePassword(XJSTestSession.DB_LABEL, oldPwd, newPwd));
		assertEquals("xjs2", SRMSecure.decrypt(_mgr.getDBConfig(XJSTestSession.DB_LABEL)._password, XJS_KEY));
		assertTrue(new String(Files.readAllBytes(_copy.toPath())).contains("password=" + newPwd));
	}

	@Test
	public void encryptedDBPasswordIsGivenOnlyForAProductKey() throws Exception
	{
		String srm = _mgr.getEncryptedDBPassword(XJSTestSession.DB_LABEL, SRM_KEY);
		assertTrue(srm, srm.startsWith("{1srm}"));
		assertEquals("xjs", SRMSecure.decrypt(srm, SRM_KEY));
		try
		{
			// A key string other than the product key is refused with an Authorization Failure
			// message.
			_mgr.getEncryptedDBPassword(XJSTestSession.DB_LABEL, "xjs");
			fail("password given without the key");
		}
		catch (XDException e)
		{
			assertEquals("Authorization Failure", e.getMessage());
		}
	}

	@Test
	public void configListSetFromTheClusterReplacesTheListOnly() throws Exception
	{
		DBConfig other = copyOf(_mgr.getDBConfig(XJSTestSession.DB_LABEL));
		other._dblabel = "FROM_ADMIN";
		Vector list = new Vector();
		list.add(other);
		// The shipped file's bytes are read before the list is set and compared afterwards.
		byte[] shipped = Files.readAllBytes(new File(_mgr.getServerConfig().getRequiredExploreFile("DBCONFIG")).toPath());
		_mgr.setDBConfigList(list);
		// The config from the given list is returned itself, and the label missing from that list
		// is gone.
		assertSame(other, _mgr.getDBConfig("FROM_ADMIN"));
		assertNull(_mgr.getDBConfig(XJSTestSession.DB_LABEL));
		assertArrayEquals(shipped,
			Files.readAllBytes(new File(_mgr.getServerConfig().getRequiredExploreFile("DBCONFIG")).toPath()));
	}

	/**
	 * Copies every public instance field of DBConfig by reflection. Object fields are shared with
	 * the source, not cloned.
	 */
	private static DBConfig copyOf(DBConfig config) throws Exception
	{
		DBConfig copy = new DBConfig();
		Field[] fields = DBConfig.class.getFields();
		for (int i = 0; i < fields.length; i++)
			if (!Modifier.isStatic(fields[i].getModifiers()))
				fields[i].set(copy, fields[i].get(config));
		return copy;
	}
}
