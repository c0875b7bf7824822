/*
 * Serves the server's manager operations: it checks and changes the admin password, edits server,
 * alias and database configuration, clears per-database caches, pages through server logs for each
 * session, and reports license counts. The constructor runs initialize, then initDataStructures,
 * then the subclass's init, and initialize sets up cluster info, error-message resources, log
 * files and flags, the environment file and the idle-session vulture in that order. Subclasses
 * supply the server config, the way it is saved, the DBConfigService, and hooks for log backup and
 * for debug-flag changes. Shared state is a lazily built LicenseMonitor, a login cache keyed by
 * database label, and a table of log services keyed by session id.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.adminutil.AdminBadPasswordException;
import com.i2.explore.jaguar.common.adminutil.AdminBadUserException;
import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.DBConfigException;
import com.i2.explore.jaguar.common.config.DBConfigStore;
import com.i2.explore.jaguar.common.config.EnvConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.config.XJSPropertyException;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ConfigFileNotSpecifiedException;
import com.i2.explore.jaguar.common.core.ConfigIOException;
import com.i2.explore.jaguar.common.core.LicenseManagerException;
import com.i2.explore.jaguar.common.core.ServerInfoImp;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.LoginCache;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PasswordConstants;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.dbdata.UserLockingConstants;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBClusterInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBInValidPathException;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerService;
import com.i2.explore.jaguar.common.ejbintf.SessionExpiredException;
import com.i2.explore.jaguar.common.text.LineParser;
import com.i2.explore.jaguar.common.text.ParseException;
import com.i2.explore.jaguar.common.text.Password;
import com.i2.explore.jaguar.common.text.PasswordException;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.EditCacheBusiness;
import com.i2.explore.jaguar.server.db.EditCacheMap;
import com.i2.explore.jaguar.server.db.ExpressionCacheBusiness;
import com.i2.explore.jaguar.server.db.ExpressionCacheMap;
import com.i2.explore.jaguar.server.db.MetaDataCacheBusiness;
import com.i2.explore.jaguar.server.db.MetaDataCacheMap;
import com.i2.explore.jaguar.server.db.OrganizerCacheImp;
import com.i2.explore.jaguar.server.db.OrganizerCacheMap;
import com.i2.explore.jaguar.server.db.PasswordManager;
import com.i2.explore.jaguar.server.db.ViewCacheBusiness;
import com.i2.explore.jaguar.server.db.ViewCacheMap;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.srmsecure.SRMSecureException;
import com.i2.explore.util.LocalizedMessage;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLicenseInfo;
import com.i2.explore.xdapi.XDLogFileTypeENC;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDServerDebugOptions;
import com.i2.explore.xdapi.XDServerInfo;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public abstract class EJBManagerServiceBaseHelper implements EJBManagerServiceHelper {

	/**
	 * Reported as the server name and used as the file-name prefix of every log file that
	 * createLogFiles and checkConsole open, for example "appserver_access.log".
	 */
	private static final String APPSERVER_NAME = "appserver";

	/**
	 * Not read by any method in this class.
	 */
	private static final String XJS_PROPERTIES = "xjs.properties";

	private int _timeoutMins;

	private EnvConfig _envConfig;

	/* HashTable to store the ServerLogService of each session */
	private Hashtable _serverLogServiceTable;

	/**
	 * Built at the end of initialize from SESSION_IDLE_TIME with this helper passed in; it is
	 * protected so subclasses can reach it.
	 */
	protected EJBVulture _ejbVulture;

	/**
	 * Holds, per database label, a user-to-LoginInfo table and a group-to-users table, plus one
	 * table of database version strings keyed by label. It is created in initDataStructures, after
	 * initialize has run.
	 */
	private LoginCache _loginCache;

	/**
	 * Set once in initialize to SERVER_ROOT plus "/admin/configs/lang.map"; for a root "R" it
	 * becomes "R/admin/configs/lang.map". changePassword passes it to PasswordManager.
	 */
	private String _langMapPathInfo;

	private EJBManagerService _mgrServiceForAdminServer = null;

	private static EJBManagerServiceBaseHelper _helperInstance = null;

	/**
	 * Filled lazily by getClusterInfo; it stays null while building it fails, so a later call
	 * tries again.
	 */
	private EJBClusterInfo _ejbClusterInfo = null;
	/**
	 * Filled lazily by getLicenseMonitor from the LICENSEFILE setting; every license count and
	 * license-info method goes through it.
	 */
	private LicenseMonitor _licenseMon;

	/**
	 * Key text passed to SRMSecure for passwords stored with the XJS_PRE_KEY prefix; every
	 * password this class writes is encrypted with it.
	 */
	private static final String XJS_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT";
	/**
	 * Key text passed to SRMSecure for values with the SRM_PRE_KEY prefix; getEncryptedDBPassword
	 * re-encrypts database passwords with it.
	 */
	private static final String SRM_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACEmw/Uoj32Rw";

	/**
	 * A stored password that starts with this prefix is decrypted with XJS_KEY; one that starts
	 * with SRM_PRE_KEY is decrypted with SRM_KEY. In the admin methods, a value with neither
	 * prefix is handled only if it is 30 characters long, through Password.decryptPassword.
	 */
	private static final String XJS_PRE_KEY = "{1xjs}";
	private static final String SRM_PRE_KEY = "{1srm}";

	/**
	 * The three steps run in a fixed order. initialize already calls getServerConfig,
	 * getClusterInfo and the logging setup, so a subclass must be able to return its config before
	 * its own init runs. The session and login tables do not exist until initDataStructures, so
	 * initialize must not use them.
	 */
	protected EJBManagerServiceBaseHelper() throws XDException {
		initialize();
		initDataStructures();
		init();
	}

	/**
	 * Method to increment session count only.
	 * 
	 * @param dbLabel
	 * @param sessionId
	 *            the ID of the session to increment
	 * @throws XDException
	 */
	public void incSessionCount(String dbLabel, long sessionId) throws XDException {
		// Counts are kept per label and session by the LicenseMonitor; the first call here builds
		// that monitor and may throw ConfigException.
		getLicenseMonitor().incSessionCount(dbLabel, sessionId);
	}

	/**
	 * Method to decrement session count only.
	 * 
	 * @param dbLabel
	 * @param sessionId
	 *            the ID of the session to decrement
	 * @throws XDException
	 */
	public void decSessionCount(String dbLabel, long sessionId) throws XDException {
		getLicenseMonitor().decSessionCount(dbLabel, sessionId);
	}

	/**
	 * Decrement session count for the given session.
	 * 
	 * @param sessionId
	 *            the ID of the session to decrement
	 * @throws XDException
	 */
	public void decSessionCount(Long sessionId) throws XDException {
		// Takes only the session id, so the monitor has to find the label for that session itself.
		getLicenseMonitor().decSessionCount(sessionId);
	}

	/**
	 * Return user limit from license file
	 * 
	 * @throws XDException
	 */
	public int getUserLimit() throws XDException {
		return getLicenseInfo().getUserLimit();
	}

	/**
	 * Return Total of Current Loggedin Users.
	 * 
	 * @throws XDException
	 */

	public int getCurrentLoggedInUsers() throws XDException {
		return getLicenseMonitor().getCurrentLoggedInUsers();

	}

	/**
	 * Return license info
	 * 
	 * @throws XDException
	 */
	public XDLicenseInfo getLicenseInfo() throws XDException {
		return getLicenseMonitor().getLicenseInfo();
	}

	/**
	 * Builds the monitor on first use from the required LICENSEFILE path. A
	 * LicenseManagerException or XJSPropertyException raised while reading the license is rethrown
	 * as a ConfigException carrying only the message. Later calls return the stored instance
	 * without taking the lock.
	 */
	protected LicenseMonitor getLicenseMonitor() throws ConfigException {
		if (_licenseMon == null) {
			synchronized (this) {
				try {
					String licensefile = getServerConfig().getRequiredExploreFile("LICENSEFILE");
					if (ServerLog._show._db)
						ServerLog.info("License file path is " + licensefile);

					_licenseMon = new LicenseMonitor(licensefile);
				}
				catch (LicenseManagerException lme) {
					throw new ConfigException(lme.getMessage());
				}
				catch (XJSPropertyException xpe) {
					throw new ConfigException(xpe.getMessage());
				}
			}
		}
		return _licenseMon;
	}

	/**
	 * Does nothing in the base helper.
	 * 
	 * @param serverProperties
	 * @throws XDException
	 */
	public void updateServerProperties(Properties serverProperties) throws XDException {
	}

	/**
	 * Copies every entry into the server config, writes the config out, then applies the new
	 * values that are already live: the global session timeout from SESSION_IDLE_TIME and the
	 * ServerLog flags. A missing or malformed SESSION_IDLE_TIME or flag key raises
	 * XJSPropertyException, which is rethrown as ConfigException after the save has already
	 * happened.
	 */
	public synchronized void setServerProperties(Properties serverProperties) throws XDException, ConfigException {
		Enumeration keyEnums = serverProperties.keys();
		while (keyEnums.hasMoreElements()) {
			// The casts assume every key and value in the Properties is a String.
			String name = (String) keyEnums.nextElement();
			String value = (String) serverProperties.get(name);

			getServerConfig().setConfig(name, value);
		}
		try {
			saveServerConfig();

			setGlobalDefaultSessionTimeOut(getServerConfig().getRequiredInt("SESSION_IDLE_TIME"));

			setServerLogFlags();
		}
		catch (XJSPropertyException e) {
			throw new ConfigException(e, e.getMessage());
		}
	}

	public String getServerName() {
		return APPSERVER_NAME;
	}

	/**
	 * Combines the master version with the admin URL, cluster URL, cluster-mode flag and
	 * cluster-admin flag from a new XJSServerInfo. If reading the config fails, it returns null
	 * without caching anything.
	 */
	public EJBClusterInfo getClusterInfo() {
		if (_ejbClusterInfo == null) {
			synchronized (this) {
				try {
					XJSServerInfo info = getXJSServerInfo();
					_ejbClusterInfo = new EJBClusterInfo(XDManager.getMasterVersion(), info.getAdminURL(), info.getClusterURL(), info.isClusterModeEnabled(), info.clusterAdminExists());
				}
				catch (XJSPropertyException xpe) {
					return null;
				}
			}
		}
		return _ejbClusterInfo;
	}

	/**
	 * Return read only status from licence file
	 * 
	 * @throws XDException
	 */
	public boolean getReadOnly() throws XDException {
		return getLicenseInfo().isReadOnly();
	}

	/**
	 * Return noExpireDate status from license file
	 * 
	 * @throws XDException
	 */
	public boolean noExpireDate() throws XDException {
		return getLicenseInfo().noExpireDate();
	}

	/**
	 * Return expire calendar from license file
	 * 
	 * @throws XDException
	 */
	public Calendar getExpireCalendar() throws XDException {
		return getLicenseInfo().getExpirationDate();
	}

	public String getMinDBVersion() {
		return XDManager.getMinDBVersion();
	}

	/**
	 * Gets current details of server
	 * 
	 */
	public XDServerInfo getXDServerInfo() {
		try {
			ServerInfoImp serverInfoImp = new ServerInfoImp(APPSERVER_NAME, XDManager.getMasterVersionWithPatchNumber(), XDManager.getMinDBVersion(),
					getLicenseMonitor().getCurrentLoggedInUsers(), getLicenseMonitor().getUserCountPerDBLabel());
			return serverInfoImp;
		}
		catch (XDException xde) {
			return null;
		}
	}

	public String getLangMapPathInfo() {
		return _langMapPathInfo;
	}

	/**
	 * Empty in this class; it never throws.
	 */
	public void checkLicenseLimit() throws XDException, LicenseManagerException {
	}

	/**
	 * The user name must equal ADMIN_USER exactly, and an empty name is rejected even if
	 * ADMIN_USER is empty. The check on the stored password's format picks how it is decoded. With
	 * the XJS prefix, the password is compared and the method returns without rewriting anything.
	 * With the SRM prefix, or a 30-character value without a prefix, a correct password also
	 * rewrites ADMIN_PASSWORD under XJS_KEY, so the next login takes the first branch. Any other
	 * stored value fails with "Unsupported Encryption", wrapped in a PasswordException.
	 */
	public void AdminLogin(String userName, String password) throws AdminBadUserException, PasswordException {
		String adminUser = getServerConfig().getConfig("ADMIN_USER");
		String adminEncPass = getServerConfig().getConfig("ADMIN_PASSWORD");		

		if (userName.length() == 0 || !userName.equals(adminUser))
			throw new AdminBadUserException("Login failed. Not a registered User.");
		try {
			String adminPass = null;
			// An empty supplied password fails even when the decrypted stored password is also
			// empty.
			if (adminEncPass.startsWith(XJS_PRE_KEY)) {
				adminPass = SRMSecure.decrypt(adminEncPass, XJS_KEY);

				if (password.length() == 0 || !password.equals(adminPass))
					throw new AdminBadPasswordException("Login failed. Wrong password.");
				
				return;
			}
			else if (adminEncPass.startsWith(SRM_PRE_KEY))
				adminPass = SRMSecure.decrypt(adminEncPass, SRM_KEY);
			else {
				if (adminEncPass.length() != 30)
					throw new SRMSecureException("Unsupported Encryption");
				adminPass = Password.decryptPassword(adminEncPass);
			}

			// Stored password is not in the XJS format; re-encrypt it with the XJS key
			
			if (password.length() == 0 || !password.equals(adminPass))
				throw new AdminBadPasswordException("Login failed. Wrong password.");
			
			// Reached only after the password matched. The re-encrypted value is written to the
			// config, and a failure to save is only printed: the login still succeeds and the old
			// format stays on disk.
			String encryptedPasswd = null;
			try {
				encryptedPasswd = SRMSecure.encrypt(adminPass, XJS_KEY);
			}
			catch (SRMSecureException se) {
				throw new PasswordException(se, se.getMessage());
			}
			
			getServerConfig().setConfig("ADMIN_PASSWORD", encryptedPasswd);
			try {
				saveServerConfig();
			} catch (ConfigException ce) { ce.printStackTrace(); }			
			
		} catch (SRMSecureException se) {
			throw new PasswordException(se, se.getMessage());
		}
	}

	/**
	 * Decrypts the stored password before it checks the user name, so a decryption error is
	 * reported as a PasswordException even for a wrong user. If the stored value has neither
	 * prefix and is not 30 characters long, adminPass stays null and no old password can match, so
	 * the call ends in AdminBadPasswordException. On success the new password is saved under
	 * XJS_KEY and the plain new password is returned.
	 */
	public String changeAdminPassword(String userName, String oldPasswd, String newPasswd) throws ConfigException, AdminBadUserException, PasswordException {
		String adminUser = getServerConfig().getConfig("ADMIN_USER");
		String adminEncPass = getServerConfig().getConfig("ADMIN_PASSWORD");
		String adminPass = null;
		
		
		try {
			
			if (adminEncPass.startsWith(XJS_PRE_KEY)) {
				adminPass = SRMSecure.decrypt(adminEncPass, XJS_KEY);
			}
			else if (adminEncPass.startsWith(SRM_PRE_KEY)) {
				adminPass = SRMSecure.decrypt(adminEncPass, SRM_KEY);
			}
			else if (adminEncPass.length() == 30) {
				adminPass = Password.decryptPassword(adminEncPass);
			}
		} catch (SRMSecureException se) {
			throw new PasswordException(se, se.getMessage());
		}
		
		if (userName.length() == 0 || !userName.equals(adminUser))
			throw new AdminBadUserException("Change Password failed. Not a registered User.");
		
		// An empty old password is rejected before the comparison.
		if (oldPasswd.length() != 0 && oldPasswd.equals(adminPass)) {

			String encryptedPasswd = null;
			try {
				encryptedPasswd = SRMSecure.encrypt(newPasswd, XJS_KEY);
			}
			catch (SRMSecureException se) {
				throw new PasswordException(se, se.getMessage());
			}
			getServerConfig().setConfig("ADMIN_PASSWORD", encryptedPasswd);
			saveServerConfig();

			return newPasswd;
		}

		throw new AdminBadPasswordException("Change Password failed. Wrong password.");
	}

	/**
	 * Both passwords arrive already encrypted with XJS_KEY and are decrypted only to compare the
	 * old one against the stored one. The encrypted new value is then stored as is through
	 * changeDBConfig and returned to the caller. The argument decryption runs before the label
	 * lookup, so bad input fails as a PasswordException even for an unknown label.
	 */
	public String changeDatabasePassword(String databaseLabel, String oldPasswd, String newPasswd) throws XDException, DBConfigException, ConfigException, PasswordException {
		DBConfig dbConfig = null;
		dbConfig = this.getDBConfig(databaseLabel);
	
		String oldDecrPasswd = null;
		String newDecrPasswd = null;	
		
		try {
		 oldDecrPasswd = SRMSecure.decrypt(oldPasswd, XJS_KEY);
		 newDecrPasswd = SRMSecure.decrypt(newPasswd, XJS_KEY);
		} catch (SRMSecureException se) {
			throw new PasswordException(se, se.getMessage());
		}
		
		if (dbConfig == null)
			throw new ConfigException("Database label :'" + databaseLabel + "'not found");
		
		String oldDecrPasswdInDBCfg = null; 
		
		try {
			// The stored database password must also be in the XJS format. A value encrypted under
			// SRM_KEY does not decrypt with XJS_KEY here, and the call fails as a
			// PasswordException.
			oldDecrPasswdInDBCfg = SRMSecure.decrypt(dbConfig._password, XJS_KEY);
		} catch (SRMSecureException se) {
			throw new PasswordException(se, se.getMessage());
		}

		if (!oldDecrPasswd.equals(oldDecrPasswdInDBCfg)) {
			throw new DBBadPasswordException("Change Password failed. Wrong password.");
		}

		dbConfig._password = newPasswd;

		this.changeDBConfig(dbConfig);

		return newPasswd;
	}

	/**
	 * Returns null when the license monitor knows no labels. Otherwise it returns a Vector with
	 * the config of each licensed label that still has one; labels without a config are skipped,
	 * so the Vector can be empty.
	 */
	public Vector getActiveDBConfigList() throws ConfigException {
		Vector dbConfigList = null;
		if (getLicenseMonitor().getDBLabels().size() > 0)
			dbConfigList = new Vector();
		if (dbConfigList == null)
			return dbConfigList;
		Iterator keyItr = getLicenseMonitor().getDBLabels().iterator();
		DBConfig dbConfig = null;
		while (keyItr.hasNext()) {
			dbConfig = getDBConfig((String) keyItr.next());
			if (dbConfig != null) {
				dbConfigList.addElement(dbConfig);
				if (ServerLog._show._db)
					ServerLog.info("***************Active DBLabel: " + dbConfig._dblabel + "********");
			}
		}
		return dbConfigList;
	}

	/**
	 * Each single-cache clear method below looks up the label first and returns false for an
	 * unknown label without touching any cache, and true after the clear. This one refreshes only
	 * the UOM part of the metadata cache.
	 */
	public synchronized boolean clearServerUOMCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);
		metaDataCache.refreshUOMCache();
		return true;
	}

	/**
	 * Refreshing table info also clears the edit cache's related-tables entries, so the two do not
	 * fall out of step.
	 */
	public synchronized boolean clearServerTableInfoCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);
		metaDataCache.refreshTableInfoCache();

		EditCacheBusiness editCache = EditCacheMap.getEditCache(dbConfig);
		editCache.clearRelatedTablesCache();

		return true;
	}

	public synchronized boolean clearServerLocaleGroupCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);
		metaDataCache.refreshLocaleGroupCache();
		return true;
	}

	public synchronized boolean clearServerExcludeClassCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);
		metaDataCache.refreshExcludeClassCache();
		return true;
	}

	public synchronized boolean clearServerReadPermissionInfoCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);
		metaDataCache.refreshReadPermissionInfoCache();
		return true;
	}

	/**
	 * Also clears the edit cache's class edit-permission caches, because those depend on the
	 * group-to-class permissions being refreshed.
	 */
	public synchronized boolean clearServerGroupToClassPermissionCache(String dbLabel) throws RemoteException, XDException {

		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);
		metaDataCache.refreshGroupToClassPermissionCache();

		EditCacheBusiness editCache = EditCacheMap.getEditCache(dbConfig);
		editCache.clearClassEditPermissionsCaches();
		return true;
	}

	public synchronized boolean clearServerUserGroupManageInfoCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);

		metaDataCache.refreshUserGroupManageInfoCache();

		return true;
	}

	public synchronized boolean clearServerCFCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);
		metaDataCache.refreshCustomFunctionCache();
		return true;
	}

	public synchronized boolean clearServerMetadataCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = null;
		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		MetaDataCacheBusiness metaDataCache = MetaDataCacheMap.getMetaDataCache(dbConfig);
		metaDataCache.refreshCache();
		return true;
	}

	/**
	 * Puts fresh empty tables in place rather than removing them, so getLoginCacheInfoForUser then
	 * finds a table and returns null for each user. The label is not checked against the database
	 * configs, and the method always returns true.
	 */
	public synchronized boolean clearLoginInfoCache(String dbLabel) throws RemoteException, XDException {
		_loginCache.setUserInfoTable(dbLabel, new Hashtable());
		_loginCache.setUserGroupToUsersTable(dbLabel, new Hashtable());
		if (ServerLog._show._db)
			ServerLog.info("***************Cleared LoginInfo Cache for '" + dbLabel + "' database");
		return true;
	}

	public synchronized boolean clearServerEditCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		EditCacheBusiness editCache = EditCacheMap.getEditCache(dbConfig);
		editCache.clearAllCaches();
		if (ServerLog._show._db)
			ServerLog.info("***************Cleared Server Edit Cache for '" + dbLabel + "' database");

		return true;
	}

	public synchronized boolean clearServerExpressionCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		ExpressionCacheBusiness expressionCache = ExpressionCacheMap.getExpressionCache(dbConfig);
		expressionCache.clearAllCaches();
		if (ServerLog._show._db)
			ServerLog.info("***************Cleared Server Expression Cache for '" + dbLabel + "' database");
		return true;
	}

	public synchronized boolean clearServerViewCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		ViewCacheBusiness viewCache = ViewCacheMap.getViewCache(dbConfig);
		viewCache.clearAllCaches();
		if (ServerLog._show._db)
			ServerLog.info("***************Cleared Server View (XDForm) Cache for '" + dbLabel + "' database");
		return true;
	}

	/**
	 * The organizer cache is looked up by the config's database name, not by the label, so labels
	 * that share a database name share this cache.
	 */
	public synchronized boolean clearServerOrganizerCache(String dbLabel) throws RemoteException, XDException {
		DBConfig dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		OrganizerCacheImp organizerCache = OrganizerCacheMap.getOrganizerCache(dbConfig._dbname);
		organizerCache.clearAllCaches();
		if (ServerLog._show._db)
			ServerLog.info("***************Cleared Server Organizer Cache for '" + dbLabel + "' database");
		return true;
	}

	/**
	 * Clears the view, edit, expression and organizer caches and the login tables for the label.
	 * It then drops the label's DB version string, so getDBVersionString returns null until it is
	 * set again. Returns false only for an unknown label.
	 */
	public synchronized boolean clearServerCaches(String dbLabel) throws RemoteException, XDException {
		// Get the DB config from the label
		DBConfig dbConfig = null;

		dbConfig = getDBConfig(dbLabel);

		if (dbConfig == null)
			return false;

		// Get and clear the view cache
		ViewCacheBusiness viewCache = ViewCacheMap.getViewCache(dbConfig);
		viewCache.clearAllCaches();
		// Get and clear the edit cache

		EditCacheBusiness editCache = EditCacheMap.getEditCache(dbConfig);
		editCache.clearAllCaches();

		// Get and clear the expression cache
		ExpressionCacheBusiness expressionCache = ExpressionCacheMap.getExpressionCache(dbConfig);
		// The expression cache is null-checked only here. clearServerExpressionCache calls
		// clearAllCaches on the lookup result directly.
		if (expressionCache != null)
			expressionCache.clearAllCaches();

		OrganizerCacheImp organizerCache = OrganizerCacheMap.getOrganizerCache(dbConfig._dbname);
		organizerCache.clearAllCaches();

		clearLoginInfoCache(dbLabel);

		// Removes the entry from the live table returned by the login cache, which is the same
		// table getDBVersionString reads.
		Hashtable tbl = _loginCache.getDBVersionTable();
		tbl.remove(dbLabel);

		// Recreate the custom function class loader
		CFManager.replaceClassLoader();
		// Clear the per session custom function caches
		CFManager.clearPerSessionCustomFunctionCaches();

		// The custom-function class loader and the per-session function caches replaced above take
		// no label, so this step affects every database, not just dbLabel.
		if (ServerLog._show._db)
			ServerLog.info("***************Cleared all Server Caches for '" + dbLabel + "' database");
		return true;
	}

	/**
	 * Re-reads the ENVFILE on every call before returning its properties, so edits made to the
	 * file outside the server show up. It relies on readEnvFile having set _envConfig during
	 * initialize.
	 */
	public Properties getAliasProperties() throws ConfigException {
		_envConfig.readConfigFile(getServerConfig().getExploreFile("ENVFILE"));
		Properties props = _envConfig.getConfigs();
		return props;
	}

	/**
	 * Rewrites the whole ENVFILE with one "name=value" line per alias. Aliases whose value is null
	 * or empty are left out, so they disappear from the file. The file is then read again into the
	 * EnvConfig from EnvConfig.getEnvConfig(). Without an ENVFILE setting it throws
	 * ConfigFileNotSpecifiedException, and I/O errors become ConfigIOException.
	 */
	public synchronized void setAliasProperties(Properties aliasProperties) throws ConfigException {
		try {
			String envPath = getServerConfig().getExploreFile("ENVFILE");

			if ((envPath != null) && (!(envPath.equals("")))) {

				// make stream to write envFile
				FileWriter fout = new FileWriter(envPath);
				// With autoflush set to true, each println is flushed before fout is closed.
				PrintWriter out = new PrintWriter(fout, true);

				Enumeration keyEnums = aliasProperties.keys();
				while (keyEnums.hasMoreElements()) {
					String name = (String) keyEnums.nextElement();
					String value = (String) aliasProperties.get(name);
					if (value != null && value.length() > 0) {
						out.println(name + "=" + value);
					}

				}
				fout.close();

				_envConfig = EnvConfig.getEnvConfig();
				_envConfig.readConfigFile(envPath);

			}
			else if ((envPath == null) || (envPath.equals(""))) {
				throw new ConfigFileNotSpecifiedException("ENVFILE", getServerConfig().getConfigName());
			}

		}
		catch (IOException e) {
			throw new ConfigIOException(e);
		}
	}

	public DBConfig getDBConfig(String dbLabel) throws ConfigException {
		return getDBConfigService().getDBConfig(dbLabel);
	}

	public Vector getDBConfigList() throws ConfigException {
		return getDBConfigService().getDBConfigList();
	}

	/**
	 * Replaces the whole DBConfigService with a new one built from the given list and the required
	 * DBCONFIG and META_QUERY_DIR paths. A missing path is rethrown as ConfigException, and the
	 * old service is then kept.
	 */
	public synchronized void setDBConfigList(Vector dbConfigList) throws ConfigException {
		try {
			setDBConfigService(new DBConfigService(dbConfigList, getServerConfig().getRequiredExploreFile("DBCONFIG"), getServerConfig().getRequiredExploreFile(
					"META_QUERY_DIR")));
		}
		catch (XJSPropertyException xpe) {
			throw new ConfigException(xpe.getMessage());
		}

	}

	public DBConfigStore getDBConfigStore() throws ConfigException {
		return getDBConfigService().getDBConfigStore();
	}

	public boolean deleteDBConfig(String dbLabel) throws XDException, ConfigException {
		boolean bStatus = false;

		bStatus = getDBConfigService().deleteDBConfig(dbLabel);
		return bStatus;
	}

	/**
	 * Creating and changing a config go through the current DBConfigService, which
	 * getDBConfigService returns from the subclass. Each passes true as the second argument and
	 * returns the service's status.
	 */
	public boolean createDBConfig(DBConfig dbConfig) throws XDException, ConfigException, DBConfigException {
		boolean bStatus = false;

		bStatus = getDBConfigService().saveDBConfig(dbConfig, true);
		return bStatus;
	}

	public boolean changeDBConfig(DBConfig dbConfig) throws XDException, ConfigException, DBConfigException {
		boolean bStatus = false;

		bStatus = getDBConfigService().changeDBConfig(dbConfig, true);
		return bStatus;
	}

	public abstract DBConfigService getDBConfigService() throws ConfigException;

	public abstract void setDBConfigService(DBConfigService dbConfigService);

	/**
	 * Builds a snapshot of the live static ServerLog flags, including the console flag, which sits
	 * outside ServerLog._show.
	 */
	public XDServerDebugOptions getServerDebugOptions() {
		XDServerDebugOptions xdServerDebugOptions = new XDServerDebugOptions();
		xdServerDebugOptions.setAccessFlag(ServerLog._show._access);
		xdServerDebugOptions.setConsoleFlag(ServerLog._console);
		xdServerDebugOptions.setDataBaseOperationFlag(ServerLog._show._db);
		xdServerDebugOptions.setSQLFlag(ServerLog._show._sql);
		xdServerDebugOptions.setEditOperationFlag(ServerLog._show._edit);
		xdServerDebugOptions.setEntityFlag(ServerLog._show._entity);
		xdServerDebugOptions.setErrorFlag(ServerLog._show._error);
		xdServerDebugOptions.setBridgeFlag(ServerLog._show._bridge);
		xdServerDebugOptions.setCustomFunctionsFlag(ServerLog._show._cfs);
		xdServerDebugOptions.setPoolFlag(ServerLog._show._pool);
		xdServerDebugOptions.setCustomFunctionReloadingFlag(ServerLog._show._cfReloading);
		xdServerDebugOptions.setUserLoginFlag(ServerLog._show._userlogin);
		return xdServerDebugOptions;
	}

	/**
	 * Applies the options to the live ServerLog flags first, then writes each one into the server
	 * config as "true" or "false". It uses the same keys that setServerLogFlags reads, so a
	 * restart loads the same values. After saving, it calls the subclass hook and always returns
	 * true.
	 */
	public synchronized boolean setServerDebugOptions(XDServerDebugOptions options) throws XDException, ConfigException {
		ServerLog._show._access = options.getAccessFlag();
		ServerLog._console = options.getConsoleFlag();
		ServerLog._show._db = options.getDatabaseOperationFlag();
		ServerLog._show._edit = options.getEditOperationFlag();
		ServerLog._show._entity = options.getEntityFlag();
		ServerLog._show._error = options.getErrorFlag();
		ServerLog._show._bridge = options.getBridgeFlag();
		ServerLog._show._cfs = options.getCustomFunctionsFlag();
		ServerLog._show._pool = options.getPoolFlag();
		ServerLog._show._sql = options.getSQLFlag();
		ServerLog._show._cfReloading = options.getCustomFunctionReloadingFlag();
		ServerLog._show._userlogin = options.getUserLoginFlag();

		getServerConfig().setConfig("ACCESS", new Boolean(options.getAccessFlag()).toString());
		getServerConfig().setConfig("CONSOLE", new Boolean(options.getConsoleFlag()).toString());
		getServerConfig().setConfig("DB", new Boolean(options.getDatabaseOperationFlag()).toString());
		getServerConfig().setConfig("SQL", new Boolean(options.getSQLFlag()).toString());
		getServerConfig().setConfig("EDIT", new Boolean(options.getEditOperationFlag()).toString());
		getServerConfig().setConfig("ENTITY", new Boolean(options.getEntityFlag()).toString());
		getServerConfig().setConfig("ERROR", new Boolean(options.getErrorFlag()).toString());
		getServerConfig().setConfig("BRIDGE", new Boolean(options.getBridgeFlag()).toString());
		getServerConfig().setConfig("CFS", new Boolean(options.getCustomFunctionsFlag()).toString());
		getServerConfig().setConfig("POOL", new Boolean(options.getPoolFlag()).toString());
		getServerConfig().setConfig("CUSTOM_FUNCTION_RELOADING", new Boolean(options.getCustomFunctionReloadingFlag()).toString());
		getServerConfig().setConfig("USERLOGIN", new Boolean(options.getUserLoginFlag()).toString());

		saveServerConfig();
		serverDebugOptionsChanged();

		return true;
	}

	/**
	 * Creates ServerLogService if the session not exists If session exists ,
	 * then set the parameters of the logFileType , pageSize and startTime
	 **/

	public synchronized Long initializeLogService(Long sessionId, XDLogFileTypeENC logFileTypeENC, int pageSize, Date filter) throws ConfigException, EJBInValidPathException {
		ServerLogService serverLogService = null;

		if (!_serverLogServiceTable.containsKey(sessionId)) {
			String logDir = getServerConfig().getExploreFile("LOG_DIR");
			serverLogService = new FasterServerLogService(logDir);
			_serverLogServiceTable.put(sessionId, serverLogService);
		}
		else {
			serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		}
		serverLogService.initialize(logFileTypeENC, pageSize, filter);

		return sessionId;
	}

	/**
	 * This method calls the getLastPage method of ServerLogService
	 **/

	public Vector getLastPage(Long sessionId) {
		// The paging, page-size and filter methods below look up the service directly and call it.
		// Each one expects initializeLogService to have registered the session before it is
		// called.
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.getLastPage();

	}

	/**
	 * This method calls the getFirstPage method of ServerLogService
	 **/

	public Vector getFirstPage(Long sessionId) {
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.getFirstPage();
	}

	/**
	 * This method calls the getNextPage method of ServerLogService
	 **/

	public Vector getNextPage(Long sessionId) {
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.getNextPage();
	}

	/**
	 * This method calls the getPreviousPage method of ServerLogService
	 **/

	public Vector getPreviousPage(Long sessionId) {

		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.getPreviousPage();
	}

	/** Set the pageSize for ServerLogService **/

	public void setPageSize(Long sessionId, int pageSize) {
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		serverLogService.setPageSize(pageSize);
	}

	/**
	 * This method calls get pageSize function of ServerLogService
	 **/
	public int getPageSize(Long sessionId) {
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.getPageSize();
	}

	/**
	 * This method returns number of pages in the FileType
	 **/

	public int getPageCount(Long sessionId) {
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.getPageCount();
	}

	/**
	 * returns filter Date
	 **/

	public Date getCurrentFilterDate(Long sessionId) {
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.getCurrentFilterDate();
	}

	/**
	 * This method returns current page count of ServerLogService
	 **/
	public int getCurPageNum(Long sessionId) {
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.getCurPageNum();
	}

	/**
	 * Returns the contents of the given log file type, using a shared
	 * ServerLogService that is created on first use.
	 **/

	public Vector getContents(Long sessionId, XDLogFileTypeENC logFileType) throws ConfigException {
		// Ignores the given session id and always uses the key -1. All callers therefore share one
		// log service, which is created on first use and never passed through initialize.
		ServerLogService serverLogService = null;

		sessionId = new Long(-1);

		if (!_serverLogServiceTable.containsKey(sessionId)) {
			try {
				String logDir = getServerConfig().getExploreFile("LOG_DIR");
				serverLogService = new FasterServerLogService(logDir);
				_serverLogServiceTable.put(sessionId, serverLogService);
			}
			catch (EJBInValidPathException ivpe) {
				throw new ConfigException(ivpe.getMessage());
			}

		}
		serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);

		return serverLogService.getContents(logFileType);
	}

	/** Ends the log service of the given session **/

	public boolean endService(Long sessionId) {
		// The session's entry stays in the table after the service ends, so a later
		// initializeLogService reuses the same object.
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.endService();
	}

	/**
	 * Clears the log files through the ServerLogService of the given session.
	 **/
	public boolean clearLogFiles(Long sessionId) throws ConfigException {
		// Works through the calling session's own service, so initializeLogService must have run
		// for that session.
		ServerLogService serverLogService = (ServerLogService) _serverLogServiceTable.get(sessionId);
		return serverLogService.clearLogFiles();
	}

	public synchronized void writeToLog(String tag, String info) {
		ServerLog.info(tag, info);
	}

	public synchronized void writeToLog(String info) {
		ServerLog.info(info);

	}

	/**
	 * The session timeout methods only pass through to AppServerHook. The setters are synchronized
	 * on this helper, while the getters are not.
	 */
	public int getGlobalDefaultSessionTimeOut() {
		return AppServerHook.getGlobalDefaultSessionTimeOut();
	}

	public synchronized void setGlobalDefaultSessionTimeOut(int minutes) {
		AppServerHook.setGlobalDefaultSessionTimeOut(minutes);
	}

	public synchronized void setSessionTimeOut(long sessionId, int minutes) throws SessionExpiredException {
		AppServerHook.setSessionTimeOut(sessionId, minutes);
	}

	public int getSessionTimeOut(long sessionId) throws SessionExpiredException {
		return AppServerHook.getSessionTimeOut(sessionId);
	}

	/**
	 * Returns the login cache information for the given user
	 * 
	 * @param user
	 * @param dbLabel
	 */
	public LoginInfo getLoginCacheInfoForUser(String user, String dbLabel) {
		// Returns null both when the label has no table yet and when the user has no entry in it.
		Hashtable userInfoTable = _loginCache.getUserInfoTable(dbLabel);

		if (userInfoTable == null) {
			return null;
		}

		return (LoginInfo) userInfoTable.get(user);
	}

	/**
	 * Sets the login cache information for the given user
	 * 
	 * @param user
	 * @param dbLabel
	 * @param info
	 *            which will have all info about user
	 */
	public void setLoginCacheInfoForUser(String user, String dbLabel, LoginInfo info) {

		// first get which is HashTable associated with current dbLabel
		Hashtable userInfoTable = _loginCache.getUserInfoTable(dbLabel);

		// if userInfoTable for dbLabel is null, create an empty Hashtable and
		// put
		// for the dbLabel
		if (userInfoTable == null) {
			// Only registering the new table is done under the login-cache lock. The put into the
			// table afterwards relies on Hashtable's own synchronization.
			userInfoTable = new Hashtable();

			synchronized (_loginCache) {
				_loginCache.setUserInfoTable(dbLabel, userInfoTable);
			}
		}

		// update the login info for the user
		userInfoTable.put(user, info);
	}

	/**
	 * Returns a database version string for the specified database label.
	 */
	public String getDBVersionString(String dbLabel) {
		// Returns null for a label that was never set, or whose entry clearServerCaches has
		// removed.
		Hashtable dbVersionTable = _loginCache.getDBVersionTable();
		return (String) dbVersionTable.get(dbLabel);
	}

	/**
	 * Saves database version string for the specified dbLabel
	 * 
	 * @param dbVerStr
	 *            is the version string
	 */
	public void setDBVersionString(String dbLabel, String dbVerStr) {
		Hashtable dbVersionTable = _loginCache.getDBVersionTable();
		dbVersionTable.put(dbLabel, dbVerStr);
	}

	protected abstract void init() throws XDException;

	protected abstract void saveServerConfig() throws ConfigException;

	public abstract ServerConfig getServerConfig();

	protected abstract boolean shouldBackUpServerLogs();

	protected abstract void serverDebugOptionsChanged() throws XDException;

	protected XJSServerInfo getXJSServerInfo() throws XJSPropertyException {
		return new XJSServerInfo(getServerConfig());
	}

	/**
	 * The order of these steps matters. Cluster info comes from getClusterInfo, which may cache
	 * null. initLogging loads the ServerLog flags from the config, and reportSpecificSettings is
	 * guarded by one of those flags, so it must run after initLogging. The vulture is started
	 * last, with the SESSION_IDLE_TIME value in minutes.
	 */
	private void initialize() throws XDException {
		// First, set the J2EE_SERVER program variable
		EJBClientCache.setJ2EEServer(getServerConfig().getConfig("J2EE_SERVER"));

		EJBClientCache.setClusterInfo(getClusterInfo());

		// Hand the server configuration to the app server hook
		AppServerHook.setServerConfig(getServerConfig());

		// If SERVER_ROOT is unset, the concatenation below starts from the text "null".
		_langMapPathInfo = getServerConfig().getConfig("SERVER_ROOT");
		_langMapPathInfo += "/admin/configs/lang.map";

		setErrorMessageFile();

		// Create log files.
		initLogging();

		// Read in environment configuration.
		readEnvFile();

		// Report license settings only when database logging is on
		if (ServerLog._show._db)
			reportSpecificSettings();

		// Initialize vulture thread
		_ejbVulture = new EJBVulture(getServerConfig().getRequiredInt("SESSION_IDLE_TIME"), this);
	}

	/**
	 * Reading the license here builds the LicenseMonitor during construction. This happens only
	 * when the DB logging flag is set; otherwise the monitor is built on the first license call.
	 */
	private void reportSpecificSettings() throws XDException {
		ServerLog.info("Server name = " + APPSERVER_NAME);
		if (!getLicenseInfo().noExpireDate()) {
			Date date = getLicenseInfo().getExpirationDate().getTime();
			ServerLog.info("  Expire Calendar = " + date.toString());
		}
		else {
			ServerLog.info("  Expire Calendar = No expiration date");
		}
		ServerLog.info("  User limit = " + getLicenseInfo().getUserLimit());
		ServerLog.info("  Read only = " + getLicenseInfo().isReadOnly());
	}

	/**
	 * Log file names must be set before the flags take effect, and the console check comes last
	 * because it depends on the CONSOLE flag that setServerLogFlags has just loaded.
	 */
	private void initLogging() throws XDException {
		createLogFiles();
		setServerLogFlags();
		checkConsole();
	}

	/**
	 * Each file is named LOG_DIR + "/appserver" + a suffix; with LOG_DIR "logs" the access log is
	 * "logs/appserver_access.log". The existing files are backed up only when the subclass's
	 * shouldBackUpServerLogs returns true.
	 */
	private void createLogFiles() throws XDException {
		String logDir = getServerConfig().getRequiredExploreFile("LOG_DIR");
		String logPrefix = logDir + '/' + APPSERVER_NAME;

		String accessLogPath = logPrefix + "_access.log";
		String errorLogPath = logPrefix + "_error.log";
		String debugLogPath = logPrefix + "_debug.log";
		String recoveryLogPath = logPrefix + "_recovery.log";
		String userLoginLogPath = logPrefix + "_userlogin.log";

		XJSServerInfo info = getXJSServerInfo();
		// The fourth argument is the negated admin-server flag, so it is true on every server that
		// is not the admin server.
		ServerLog.setClusterInfo(info.isClusterModeEnabled(), info.getAdminURL(), info.getJ2EEServer(), !info.isAdminServer(), info.clusterAdminExists());

		ServerLog.setLogFileNames(accessLogPath, errorLogPath, debugLogPath, recoveryLogPath, userLoginLogPath);

		if (shouldBackUpServerLogs()) {
			ServerLog.backup(accessLogPath);
			ServerLog.backup(errorLogPath);
			ServerLog.backup(debugLogPath);
			ServerLog.backup(recoveryLogPath);
			ServerLog.backup(userLoginLogPath);
		}
	}

	/**
	 * Caches the ServerLog Class object for every instance. setServerLogFlags locks on it so that
	 * all the flags are updated together.
	 */
	static Class serverLogClass;

	/**
	 * Loads all twelve ServerLog flags from the boolean config keys while holding the lock on the
	 * ServerLog Class object. The local variable shadows the static field, and the qualified
	 * this.serverLogClass reads and writes the static one. A missing or malformed key raises
	 * XJSPropertyException partway through, leaving the earlier flags already changed.
	 */
	public void setServerLogFlags() throws XJSPropertyException {
		Class serverLogClass;

		if (this.serverLogClass == null) {
			serverLogClass = EJBManagerServiceBaseHelper.classForName("com.i2.explore.jaguar.common.core.ServerLog");
			this.serverLogClass = serverLogClass;
		}
		else {
			serverLogClass = this.serverLogClass;
		}
		synchronized (serverLogClass) {
			ServerLog._show._access = getServerConfig().getBoolean("ACCESS");
			ServerLog._console = getServerConfig().getBoolean("CONSOLE");
			ServerLog._show._db = getServerConfig().getBoolean("DB");
			ServerLog._show._sql = getServerConfig().getBoolean("SQL");
			ServerLog._show._edit = getServerConfig().getBoolean("EDIT");
			ServerLog._show._entity = getServerConfig().getBoolean("ENTITY");
			ServerLog._show._error = getServerConfig().getBoolean("ERROR");
			ServerLog._show._bridge = getServerConfig().getBoolean("BRIDGE");
			ServerLog._show._cfs = getServerConfig().getBoolean("CFS");
			ServerLog._show._cfReloading = getServerConfig().getBoolean("CUSTOM_FUNCTION_RELOADING");
			ServerLog._show._pool = getServerConfig().getBoolean("POOL");
			ServerLog._show._userlogin = getServerConfig().getBoolean("USERLOGIN");
		}
	}

	/**
	 * Does nothing when CONSOLE is true. Otherwise it points System.out and System.err at
	 * LOG_DIR/appserver_sout.log and LOG_DIR/appserver_serr.log. FileOutputStream without the
	 * append flag empties each file on every start. If either file cannot be opened, the error is
	 * reported as an XJSPropertyException with the path.
	 */
	private void checkConsole() throws XDException {

		if (ServerLog._console)
			return;

		// redirecting sout

		String scDir = getServerConfig().getRequiredExploreFile("LOG_DIR");
		String scPath = scDir + '/' + APPSERVER_NAME + "_sout.log";
		try {
			FileOutputStream fos = new FileOutputStream(scPath);
			PrintStream psOut = new PrintStream(fos);
			System.setOut(psOut);
		}
		catch (IOException e) {
			throw new XJSPropertyException("Could not open " + scPath + " for System.out redirect.");
		}

		// redirecting serr

		scPath = scDir + '/' + APPSERVER_NAME + "_serr.log";
		try {
			FileOutputStream fos = new FileOutputStream(scPath);
			PrintStream psErr = new PrintStream(fos);
			System.setErr(psErr);
		}
		catch (IOException e) {
			throw new XJSPropertyException("Could not open " + scPath + " for System.err redirect.");
		}

	}

	/**
	 * Check for user errors that configuration parameters not specified by
	 * default.
	 */
	private void checkConfig(ServerConfig config) throws XDException {
		if (config.getConfig("SERVER_ROOT") == null) {
			throw new XJSPropertyException("Must set either XJS_ROOT environment variable " + StringUtils.NEWLINE + "  or "
					+ "SERVER_ROOT" + " configuration setting.");
		}
	}

	/**
	 * Make sure that LocalizedMessage gets set up with the correct error
	 * message file.
	 */
	private void setErrorMessageFile() throws XDException {
		// No ERROR_MESSAGES setting means no extra resources are registered.
		String errorFileList = getServerConfig().getConfig("ERROR_MESSAGES");

		if (errorFileList == null) return;

		Vector errorFileVec = parseListToVector(errorFileList);
		Enumeration errorFileElems = errorFileVec.elements();
		while (errorFileElems.hasMoreElements()) {
			String errorFile = (String) errorFileElems.nextElement();
			setOneMessageFile(errorFile);
		}
	}

	/**
	 * Get a vector of string from a comma-separated list of string. For each
	 * value from the list (as separated by commas will be a string in the
	 * resulting list.
	 * 
	 * @param list
	 *            is a comma-separated list, like ("a,b,c")
	 */
	private Vector parseListToVector(String list) throws XJSPropertyException {
		// Before each token it skips whitespace and then any run of commas, so leading or doubled
		// commas add no empty entries. If the list ends after commas, the tokens collected so far
		// are returned. A ParseException is rethrown with the whole list text.
		try {
			Vector tokenVec = new Vector();
			LineParser listParser = new LineParser(list);
			listParser.skipWs();
			while (!listParser.eol()) {
				while (!listParser.eol() && listParser.currChar() == ',') {
					listParser.nextChar();
				}
				if (listParser.eol()) return tokenVec;
				String token = listParser.getToken(",");
				tokenVec.addElement(token);
				listParser.skipWs();
			}
			return tokenVec;
		}
		catch (ParseException e) {
			throw new XJSPropertyException("Malformed list '" + list + "':" + StringUtils.NEWLINE + "  " + e);
		}
	}

	/**
	 * Cuts the name at its first ".properties", so "errors.properties" is registered as "errors".
	 * A name without that text, such as "msgs", is registered unchanged.
	 */
	private void setOneMessageFile(String errorFile) {
		String errorResource;
		int propIdx = errorFile.indexOf(".properties");
		if (propIdx != -1) {
			errorResource = errorFile.substring(0, propIdx);
		}
		else {
			errorResource = errorFile;
		}
		LocalizedMessage.addErrorResource(errorResource);
	}

	private void reportGenericSettings(ServerConfig config) {
		ServerLog.info("Generic server settings:");
		ServerLog.info("  Explore.net root: " + config.getConfig("SERVER_ROOT"));
		ServerLog.info("  Error message resource: " + StringUtils.NEWLINE + "  " + concatElems(LocalizedMessage.getErrorResources()));

		ServerLog.info("Inside main function");
	}

	private String concatElems(Enumeration elems) {
		StringBuffer buf = new StringBuffer("");
		while (elems.hasMoreElements()) {
			buf.append(elems.nextElement().toString());
			if (elems.hasMoreElements()) {
				buf.append(", ");
			}
		}
		return buf.toString();
	}

	/**
	 * Read environment configuration
	 */
	private void readEnvFile() throws XDException {
		// Sets _envConfig, which getAliasProperties later reads. A missing or empty ENVFILE
		// setting stops construction with ConfigFileNotSpecifiedException.
		String envPath = getServerConfig().getExploreFile("ENVFILE");

		if ((envPath != null) && (!(envPath.equals("")))) {
			_envConfig = EnvConfig.getEnvConfig();
			_envConfig.readConfigFile(envPath);
		}
		else
			if ((envPath == null) || (envPath.equals(""))) {
				throw new ConfigFileNotSpecifiedException("ENVFILE", getServerConfig().getConfigName());
			}
	}

	/**
	 * Create the data structure used during session activity to keep track of
	 * things.
	 */
	private void initDataStructures() {
		_serverLogServiceTable = new Hashtable();
		_loginCache = new LoginCache();
	}

	/**
	 * Each of the password and locking methods below checks that the label has a DBConfig, then
	 * borrows a broker for the label from AppServerHook and runs a single PasswordManager
	 * operation. After that it calls AppServerHook.removeBroker with the same fixed id,
	 * 1111111111L, and the label.
	 */
	public String getPasswordQuestion(String dblabel, PasswordProfile pwdProfile) throws XDException {
		DBConfig dbconfig = this.getDBConfig(dblabel);

		if (dbconfig == null)
			throw new XDException("Bad DBLabel *** " + dblabel);

		DBBroker broker = AppServerHook.getBroker(dblabel);

		PasswordManager pwdManager = new PasswordManager();

		String pwdQuestion = pwdManager.getPasswordQuestion(broker, pwdProfile);

		AppServerHook.removeBroker(1111111111L, dblabel);

		return pwdQuestion;
	}

	
	public void resetPassword(String dblabel, PasswordProfile pwdProfile, String passwordQuestionAnswer, String newPassword) throws XDException {
		DBConfig dbconfig = this.getDBConfig(dblabel);

		if (dbconfig == null)
			throw new XDException("Bad DBLabel *** " + dblabel);

		DBBroker broker = AppServerHook.getBroker(dblabel);

		PasswordManager pwdManager = new PasswordManager();

		pwdManager.resetPassword(broker, pwdProfile, passwordQuestionAnswer, newPassword);

		AppServerHook.removeBroker(1111111111L, dblabel);

	}

	public PasswordConstants getPasswordConstants(String dblabel) throws XDException {
		DBConfig dbconfig = this.getDBConfig(dblabel);

		if (dbconfig == null)
			throw new XDException("Bad DBLabel *** " + dblabel);

		DBBroker broker = AppServerHook.getBroker(dblabel);

		PasswordManager pwdManager = new PasswordManager();

		PasswordConstants pwdConstants = pwdManager.getPasswordConstants(broker);

		AppServerHook.removeBroker(1111111111L, dblabel);

		return pwdConstants;

	}

	public void changePasswordConstants(String dblabel, PasswordConstants pwdConstants) throws XDException {

		DBConfig dbconfig = this.getDBConfig(dblabel);

		if (dbconfig == null)
			throw new XDException("Bad DBLabel *** " + dblabel);

		DBBroker broker = AppServerHook.getBroker(dblabel);

		PasswordManager pwdManager = new PasswordManager();

		pwdManager.changePasswordConstants(broker, pwdConstants);

		AppServerHook.removeBroker(1111111111L, dblabel);

	}

	public UserLockingConstants getUserLockingConstants(String dblabel) throws XDException {

		DBConfig dbconfig = this.getDBConfig(dblabel);

		if (dbconfig == null)
			throw new XDException("Bad DBLabel *** " + dblabel);

		DBBroker broker = AppServerHook.getBroker(dblabel);

		PasswordManager pwdManager = new PasswordManager();

		UserLockingConstants userLockingConstants = pwdManager.getUserLockingConstants(broker);

		AppServerHook.removeBroker(1111111111L, dblabel);

		return userLockingConstants;

	}

	public void changeUserLockingConstants(String dblabel, UserLockingConstants userLockingConstants) throws XDException {

		DBConfig dbconfig = this.getDBConfig(dblabel);

		if (dbconfig == null)
			throw new XDException("Bad DBLabel *** " + dblabel);

		DBBroker broker = AppServerHook.getBroker(dblabel);

		PasswordManager pwdManager = new PasswordManager();

		pwdManager.changeUserLockingConstants(broker, userLockingConstants);

		AppServerHook.removeBroker(1111111111L, dblabel);

	}

	public void changePassword(String dblabel, String userName, String oldPassword, String newPassword) throws XDException {

		DBConfig dbconfig = this.getDBConfig(dblabel);

		if (dbconfig == null)
			throw new XDException("Bad DBLabel *** " + dblabel);

		DBBroker broker = AppServerHook.getBroker(dblabel);

		PasswordManager pwdManager = new PasswordManager();

		// The lang.map path set during initialize is passed along with the change.
		pwdManager.changePassword(broker, userName, oldPassword, newPassword, this.getLangMapPathInfo());

		AppServerHook.removeBroker(1111111111L, dblabel);
	}

	/**
	 * The caller must pass one of the two key constants, or the call fails with "Authorization
	 * Failure". A stored password with the XJS prefix is decrypted with XJS_KEY and returned
	 * re-encrypted under SRM_KEY. One with the SRM prefix is returned as stored, and any other
	 * format fails with "Unsupported Encryption".
	 */
	public String getEncryptedDBPassword(String dbLabel, String key) throws XDException {

		if (!key.equals(SRM_KEY) && !key.equals(XJS_KEY)) {
			throw new XDException("Authorization Failure");
		}
		DBConfig dbConfig = this.getDBConfigService().getDBConfig(dbLabel);

		String encryptedDBPassword = dbConfig._password;

		if (encryptedDBPassword.startsWith(XJS_PRE_KEY)) {
			try {
				return SRMSecure.encrypt(SRMSecure.decrypt(encryptedDBPassword, XJS_KEY), SRM_KEY);
			}
			catch (SRMSecureException xe) {
				throw new XDException(xe);
			}
		}

		else if(encryptedDBPassword.startsWith(SRM_PRE_KEY))
			return encryptedDBPassword;
		
		throw new XDException(new SRMSecureException("Unsupported Encryption"));
	}

	public Hashtable getUserGroupToUsersTable(String dbLabel) {
		return _loginCache.getUserGroupToUsersTable(dbLabel);
	}

	public void setUserGroupToUsersTable(String dbLabel, Hashtable userGroupToUsersTable) {
		_loginCache.setUserGroupToUsersTable(dbLabel, userGroupToUsersTable);
	}

	/**
	 * Returns null in this class. The three methods after it also return null, or false for
	 * isRequestInProgress.
	 */
	public Vector getDistinctUsers() throws XDException {
		return null;
	}

	public Enumeration getAllSessionIds() throws XDException {
		return null;
	}

	public int[] getIdleTimes() throws XDException {
		return null;
	}

	public boolean isRequestInProgress() throws XDException {
		return false;
	}

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError, so setServerLogFlags does not
	 * have to declare ClassNotFoundException.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
