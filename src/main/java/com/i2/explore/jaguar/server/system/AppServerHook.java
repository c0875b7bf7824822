/*
 * Holds process-wide static state for server sessions, most of it keyed by the session id written
 * as a string: database brokers, app connection proxies, internal connections, named variables,
 * per-session query cache items, session timeouts and invalid-login counters. getBroker builds a
 * broker the first time it is asked for one, from the DBConfig that the manager service returns
 * for a label, and stores it for reuse. removeExpiredSessions scans a copy of the timeout table
 * and can ping live connections to keep them open. It passes timed-out ids to sessionCleanup,
 * which drops that session's entries from the tables. setServerConfig should run before the
 * timeout and keep-alive values are read, because it is what fills them.
 */
package com.i2.explore.jaguar.server.system;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLFieldTreeCacheItem;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.SessionExpiredException;
import com.i2.explore.jaguar.common.ejbproxy.EJBAppConnectionProxy;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.BrokerCreator;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.EditCacheImp;
import com.i2.explore.jaguar.server.db.EditCacheMap;
import com.i2.explore.jaguar.server.db.ExpressionCacheImp;
import com.i2.explore.jaguar.server.db.ExpressionCacheMap;
import com.i2.explore.jaguar.server.db.ImageFileCacheImp;
import com.i2.explore.jaguar.server.db.ImageFileCacheMap;
import com.i2.explore.jaguar.server.db.MetaDataCacheImp;
import com.i2.explore.jaguar.server.db.MetaDataCacheMap;
import com.i2.explore.jaguar.server.db.ViewCacheImp;
import com.i2.explore.jaguar.server.db.ViewCacheMap;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelperFactory;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalConnection;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Holds static members only; the private constructor below stops instances from being made.
 */
public class AppServerHook {
	private AppServerHook() {
	}

	/**
	 * The config is assigned before the two reads. If the required SESSION_IDLE_TIME read throws,
	 * _serverConfig has already been replaced while the timeout and keep-alive flag keep their old
	 * values.
	 */
	public static void setServerConfig(ServerConfig svrConfig) throws XDException {
		_serverConfig = svrConfig;
		_timeOutMins = _serverConfig.getRequiredInt("SESSION_IDLE_TIME");
		_keepConnectionAlive = _serverConfig.getBoolean("KEEP_CONNECTION_ALIVE");
	}

	public static ServerConfig getServerConfig() {
		return _serverConfig;
	}

	public static int getGlobalDefaultSessionTimeOut() {
		return _timeOutMins;
	}

	/**
	 * Changes the value that getGlobalDefaultSessionTimeOut and getSessionTimeOut return. The
	 * change is logged only when pool logging is switched on.
	 */
	public static void setGlobalDefaultSessionTimeOut(int minutes) {
		_timeOutMins = minutes;
		if (ServerLog._show._pool)
			ServerLog.info("**************setGlobalDefaultSessionTimeOut to " + minutes + "minutes");
	}

	public static void setSessionTimeOut(long sessionId, int minutes) throws SessionExpiredException {
	}

	/**
	 * Returns the global minutes whatever session id is passed.
	 */
	public static int getSessionTimeOut(long sessionId) throws SessionExpiredException {
		return _timeOutMins;
	}

	/**
	 * Locking on the table makes the null check and the assignment of _metaDataCacheTable one
	 * step, so the first broker stored supplies the metadata cache table that
	 * removeExpiredSessions pings.
	 */
	public static void setBroker(long sessionId, DBBroker broker) {
		synchronized (_brokerTable) {

			String key = sessionId + "";
			_brokerTable.put(key, broker);

			if (_metaDataCacheTable == null)
				_metaDataCacheTable = broker.getMetaCacheTable();
		}
	}

	/**
	 * Only looks the broker up and returns null when none is stored. Brokers stored for id
	 * 1111111111 sit under label-suffixed keys, so this lookup does not find them.
	 */
	public static DBBroker getBroker(long sessionId) throws XDException {
		return (DBBroker) _brokerTable.get(sessionId + "");
	}

	/**
	 * Dedicated mode is forced when the login's connection mode equals DacDefs.DEDICATED. The
	 * locale is set on every call, including on a cached broker, so a reused broker picks up the
	 * session's current locale.
	 */
	public static DBBroker getBroker(EJBSessionInfo session) throws XDException {
		boolean forceDedicated = session.getLoginInfo().getConnectionMode().equals(DacDefs.DEDICATED);
		DBBroker broker = getBroker(session.getSessionId(), session.getDBLabel(), forceDedicated);
		broker.setLocaleInfo(session.getLocaleInfo());
		return broker;
	}

	public static DBBroker getBroker(long sessionId, String dblabel, boolean forceDedicated) throws XDException {
		String key = sessionId + "";
		// For this id the label is appended to the key, so each label keeps its own broker. For
		// label "X" the key is "1111111111_X", the same key that getBroker(String) writes.
		if (sessionId == 1111111111L)
			key = "1111111111_" + dblabel;

		DBBroker broker = (DBBroker) _brokerTable.get(key);

		// On a miss, the broker is built from the label's DBConfig and cached under the key. A
		// null config ends the call with an XDException naming the label.
		if (broker == null) {
			try {
				EJBManagerServiceHelper mgrService = initejbmanagerservice();
				DBConfig dbconfig = mgrService.getDBConfig(dblabel);
				if (dbconfig == null)
					throw new XDException("*****Bad DBLabel *** " + dblabel);

				// The five caches are taken from their per-type maps by dbconfig and handed to the
				// new broker.
				MetaDataCacheImp metaCache = MetaDataCacheMap.getMetaDataCache(dbconfig);
				EditCacheImp editCache = EditCacheMap.getEditCache(dbconfig);
				ViewCacheImp viewCache = ViewCacheMap.getViewCache(dbconfig);
				ExpressionCacheImp exprCache = ExpressionCacheMap.getExpressionCache(dbconfig);
				ImageFileCacheImp iostreamCache = ImageFileCacheMap.getImageFileCache(dbconfig);
				BrokerCreator creator = new BrokerCreator();
				creator._ejbMode = true;
				broker = creator.createBroker(dbconfig, forceDedicated, metaCache, viewCache, editCache, exprCache,
						iostreamCache);

				// Stamps the session id on the broker; pingDBConnection later reads it back for
				// the access log.
				broker.setSessionId(sessionId);

				_brokerTable.put(key, broker);

			}

			catch (XDException re) {
				// broker is non-null here only if the failure came after createBroker returned. It
				// is disconnected before the exception is rethrown so the new connection is not
				// left open.
				if (broker != null)
					broker.disconnect();
				throw re;
			}
		}

		return broker;
	}

	/**
	 * Builds a fresh broker on every call, without dedicated mode, and stores it under
	 * "1111111111_" plus the label. Any broker already under that key is disconnected once it has
	 * been replaced.
	 */
	public static DBBroker getBroker(String dblabel) throws XDException {
		DBBroker broker = null;

		try {
			EJBManagerServiceHelper mgrService = initejbmanagerservice();
			DBConfig dbconfig = mgrService.getDBConfig(dblabel);
			if (dbconfig == null)
				throw new XDException("*****Bad DBLabel *** " + dblabel);

			MetaDataCacheImp metaCache = MetaDataCacheMap.getMetaDataCache(dbconfig);
			EditCacheImp editCache = EditCacheMap.getEditCache(dbconfig);
			ViewCacheImp viewCache = ViewCacheMap.getViewCache(dbconfig);
			ExpressionCacheImp exprCache = ExpressionCacheMap.getExpressionCache(dbconfig);
			ImageFileCacheImp iostreamCache = ImageFileCacheMap.getImageFileCache(dbconfig);
			BrokerCreator creator = new BrokerCreator();
			creator._ejbMode = true;
			broker = creator.createBroker(dbconfig, false, metaCache, viewCache, editCache, exprCache, iostreamCache);
			broker.setSessionId(1111111111L);
			DBBroker previous = (DBBroker) _brokerTable.put("1111111111_" + dblabel, broker);
			if (previous != null)
				previous.disconnect();
		} catch (XDException re) {
			if (broker != null)
				broker.disconnect();
			throw re;
		}

		return broker;
	}

	public static EJBManagerServiceHelper initejbmanagerservice() throws XDException {
		return EJBManagerServiceHelperFactory.getInstance();
	}

	private static Context getInitialContext() throws XDException {
		return EJBClientCache.getInitialContext("null://null:0");
	}

	/**
	 * Disconnects the broker before removing its entry. An unknown id leaves the table unchanged.
	 */
	public static void removeBroker(long sessionId) {
		String key = sessionId + "";
		DBBroker broker = (DBBroker) _brokerTable.get(key);
		if (broker != null)
			broker.disconnect();

		_brokerTable.remove(key);
	}

	/**
	 * Uses the "<id>_<label>" key form, which is the form getBroker writes for id 1111111111.
	 */
	public static void removeBroker(long sessionId, String dblabel) {
		String key = sessionId + "_" + dblabel;
		DBBroker broker = (DBBroker) _brokerTable.get(key);
		if (broker != null)
			broker.disconnect();
		_brokerTable.remove(key);
	}

	/**
	 * On a miss, a proxy is created with a new InitialContext and cached. Any exception is logged
	 * and null is returned with nothing cached, so the next call tries again. On a hit the stored
	 * proxy is given the current session info.
	 */
	public static AppConnection getAppConnection(EJBSessionInfo ejbSessionInfo) {
		long sessionId = ejbSessionInfo.getSessionId();
		String key = sessionId + "";
		EJBAppConnectionProxy appProxy = (EJBAppConnectionProxy) _appConnTable.get(key);
		if (appProxy == null) {
			try {
				appProxy = new EJBAppConnectionProxy(new InitialContext(), ejbSessionInfo, true);
				appProxy.setSession(ejbSessionInfo);
				_appConnTable.put(key, appProxy);
			} catch (CommunicationException e) {
				ServerLog.errorLog("Exception from EJBAppConnectionProxy: " + e);
			} catch (NamingException e) {
				ServerLog.errorLog("Exception from EJBAppConnectionProxy: " + e);
			} catch (Exception e) {
				ServerLog.errorLog("Exception from EJBAppConnectionProxy: " + e);
			}
		} else {
			appProxy.setSession(ejbSessionInfo);
		}
		return appProxy;
	}

	public static void removeAppConnection(long sessionId) {
		String key = sessionId + "";
		_appConnTable.remove(key);
	}

	/**
	 * Lookup only: returns null if setXDInternalConnection was never called for this session id.
	 */
	public static XDInternalConnection getXDInternalConnection(EJBSessionInfo ejbSessionInfo) throws XDException {
		long sessionId = ejbSessionInfo.getSessionId();
		String key = sessionId + "";
		XDInternalConnection conn = (XDInternalConnection) _internalConnTable.get(key);
		return conn;
	}

	public static void setXDInternalConnection(EJBSessionInfo ejbSessionInfo, XDInternalConnection conn)
			throws XDException {
		long sessionId = ejbSessionInfo.getSessionId();
		String key = sessionId + "";
		_internalConnTable.put(key, conn);
	}

	public static void removeXDInternalConnection(long sessionId) {
		String key = sessionId + "";
		_internalConnTable.remove(key);
	}

	/**
	 * The table is shared by every session. Session-specific entries use a type prefix followed by
	 * the session id, as sessionCleanup shows.
	 */
	public static void setVariable(String key, Object variable) {
		_varTable.put(key, variable);
	}

	public static Object getVariable(String key) {
		return _varTable.get(key);
	}

	public static void removeVariable(String key) {
		_varTable.remove(key);
	}

	/**
	 * The scan runs inside a lock on _varTable. Hashtable's own methods lock the same object, so
	 * puts and removes wait until the scan ends. With session id 42, the key
	 * SessionVarTypeENC.CFMANAGER + 42 matches the prefix test.
	 */
	public static Vector getCFManagers() {
		synchronized (_varTable) {
			Vector retval = new Vector();
			Enumeration cfkeys = _varTable.keys();
			while (cfkeys.hasMoreElements()) {
				String keyval = (String) cfkeys.nextElement();
				if (keyval.startsWith(SessionVarTypeENC.CFMANAGER)) {
					retval.addElement(_varTable.get(keyval));
				}
			}
			return retval;
		}
	}

	/**
	 * Clears everything stored under this session id: the broker is disconnected and the
	 * connections, prefixed variables and query items are dropped. The timeout entry stays;
	 * removeExpiredSessions removes it after calling this.
	 */
	public static void sessionCleanup(long sessionId) {
		removeBroker(sessionId);
		removeAppConnection(sessionId);
		removeXDInternalConnection(sessionId);
		removeVariable(SessionVarTypeENC.CFMANAGER + sessionId);
		removeVariable(SessionVarTypeENC.EXPRESSION_ENGINE + sessionId);
		removeQueryIdsForSession(sessionId);
	}

	/**
	 * Synchronized on the class and pre-incremented, so the first id handed out is 1 and
	 * concurrent callers get distinct values.
	 */
	public static synchronized int getNextQueryId() {
		return ++_queryId;
	}

	/**
	 * Two levels of map: session id, then query id, both as strings. The inner map is created for
	 * the session's first item, and an item with an existing query id replaces the old one.
	 */
	public static void setQueryIdCacheItem(long sessionId, int queryId, SQLFieldTreeCacheItem cacheItem) {
		synchronized (_queryIdsTable) {
			Map sessionQueryIdsTable;
			if (_queryIdsTable.containsKey(sessionId + "")) {
				sessionQueryIdsTable = (Map) _queryIdsTable.get(sessionId + "");
			} else {
				sessionQueryIdsTable = new HashMap<>();
				_queryIdsTable.put(sessionId + "", sessionQueryIdsTable);
			}
			sessionQueryIdsTable.put(queryId + "", cacheItem);
		}
	}

	/**
	 * Returns null when either the session or the query id has no entry.
	 */
	public static SQLFieldTreeCacheItem getQueryIdCacheItem(long sessionId, int queryId) {
		if (_queryIdsTable.containsKey(sessionId + "")) {
			Map sessionQueryIdsTable = (Map) _queryIdsTable.get(sessionId + "");
			if (sessionQueryIdsTable.containsKey(queryId + "")) {
				return (SQLFieldTreeCacheItem) sessionQueryIdsTable.get(queryId + "");
			}
		}
		return null;
	}

	/**
	 * Drops the session's whole inner map in one step.
	 */
	public static void removeQueryIdsForSession(long sessionId) {
		synchronized (_queryIdsTable) {
			if (_queryIdsTable.containsKey(sessionId + "")) {
				_queryIdsTable.remove(sessionId + "");
			}
		}
	}

	public static void removeQueryId(long sessionId, int queryId) {
		synchronized (_queryIdsTable) {
			if (_queryIdsTable.containsKey(sessionId + "")) {
				Map sessionQueryIdsTable = (Map) _queryIdsTable.get(sessionId + "");
				if (sessionQueryIdsTable.containsKey(queryId + "")) {
					sessionQueryIdsTable.remove(queryId + "");
				}

			}

		}
	}

	/**
	 * Unlike the other tables, this one is keyed by a Long. An existing entry is updated in place
	 * with the session's timeout; otherwise a new SessionTimeoutInfo is added.
	 */
	public static void updateSessionTimeoutInfo(EJBSessionInfo ejbSessionInfo) {
		synchronized (_sessionTimeoutTable) {
			Long key = new Long(ejbSessionInfo.getSessionId());
			if (_sessionTimeoutTable.containsKey(key)) {
				SessionTimeoutInfo timeoutInfo = (SessionTimeoutInfo) _sessionTimeoutTable.get(key);
				timeoutInfo.setTimeout(ejbSessionInfo.getTimeout());
			} else {
				SessionTimeoutInfo timeoutInfo = new SessionTimeoutInfo(ejbSessionInfo.getTimeout());
				_sessionTimeoutTable.put(key, timeoutInfo);
			}

		}
	}

	/**
	 * Returns a map from each expired session id (Long) to the string "true". The lock object lets
	 * only one sweep run at a time.
	 */
	public static Map removeExpiredSessions() {
		Map expiredSessions = new HashMap();
		Long sessionId;
		SessionTimeoutInfo timeoutInfo;

		synchronized (_removeExpiredSessionLock) {
			// With keep-alive on, the metadata cache brokers are pinged as well as the session
			// brokers.
			if (_keepConnectionAlive) {
				if (_metaDataCacheTable != null) {
					Enumeration metacachevalues = _metaDataCacheTable.elements();
					while (metacachevalues.hasMoreElements()) {
						MetaDataCacheImp metaCache = (MetaDataCacheImp) metacachevalues.nextElement();
						DBBroker metaDataCacheBroker = metaCache.getMetaDataCacheBroker();
						if (metaDataCacheBroker != null)
							pingDBConnection(metaDataCacheBroker);
					}
				}
			}

			Map timeoutTable;
			synchronized (_sessionTimeoutTable) {
				// The table is copied so the scan and the pings run without holding its lock, and
				// updateSessionTimeoutInfo is not blocked meanwhile.
				timeoutTable = new HashMap(_sessionTimeoutTable);
			}
			Iterator keys = timeoutTable.keySet().iterator();
			while (keys.hasNext()) {
				sessionId = (Long) keys.next();
				timeoutInfo = (SessionTimeoutInfo) timeoutTable.get(sessionId);
				if (timeoutInfo.isSessionTimedOut()) {
					expiredSessions.put(sessionId, "true");
				} else {
					if (_keepConnectionAlive) {
						try {
							// A missing broker or a failed ping is swallowed so that one session
							// cannot stop the sweep. A null broker ends up in pingDBConnection's
							// own catch.
							pingDBConnection(getBroker(sessionId.longValue()));
						} catch (Exception exp) {

						}
					}
				}
			}

			// For each expired session, in order: its tables are cleared, the manager's session
			// count is decremented, and its timeout entry is removed. If getting the helper
			// throws, none of this happens, and the ids stay in the timeout table for the next
			// sweep while the returned map still lists them.
			try {
				EJBManagerServiceHelper helper = initejbmanagerservice();
				keys = expiredSessions.keySet().iterator();
				while (keys.hasNext()) {
					sessionId = (Long) keys.next();
					sessionCleanup(sessionId.longValue());
					helper.decSessionCount(sessionId.longValue());
					synchronized (_sessionTimeoutTable) {
						_sessionTimeoutTable.remove(sessionId);
					}
				}
			} catch (XDException e) {
				ServerLog.dumpStackTrace(e);
			}
			return expiredSessions;
		}
	}

	/**
	 * Busy brokers are skipped. The probe query runs while this thread holds the broker's monitor,
	 * and every exception is swallowed. A different describe statement is used when isDB2 is true.
	 */
	private static void pingDBConnection(DBBroker broker) {
		try {
			if (broker.isRequestInProgress() == false) {
				synchronized (broker) {
					String sql = "desc dual";
					if (broker.isDB2())
						sql = "describe table sysibm.sysdummy1 ";

					if (ServerLog._show._access)
						ServerLog.accessLog(broker.getSessionId(), " Executing SQL: " + sql);
					broker.runQuery(sql);
				}
			}
		} catch (Exception exp) {

		}

	}

	/**
	 * Keyed by label and user name. The first failure only creates a counter. Later failures read
	 * WRONG_PWD_TIME_ALLOWED, which must parse as an int or a NumberFormatException escapes, and
	 * pass it to the counter. The count is returned afterwards.
	 */
	public static int incrementInvalidLoginCount(DBBroker broker, String userName) throws DBException {
		synchronized (_invalidLoginTable) {
			InvalidLoginCount invalidLogin = null;
			String key = broker.getConfig()._dblabel + "_" + userName;
			invalidLogin = (InvalidLoginCount) _invalidLoginTable.get(key);
			if (invalidLogin != null) {
				int wrongPwdTimeAllowed = Integer
						.parseInt(broker.getCache().getDBConstantValue("WRONG_PWD_TIME_ALLOWED"));
				invalidLogin.incrementInvalidLoginCount(wrongPwdTimeAllowed);
			} else {
				invalidLogin = new InvalidLoginCount();
			}

			_invalidLoginTable.put(key, invalidLogin);
			return invalidLogin.getInvalidLoginCount();
		}
	}

	/**
	 * Removes the counter, so the next failure for this label and user starts a new one.
	 */
	public static void clearInvalidLoginCount(DBBroker broker, String userName) {
		synchronized (_invalidLoginTable) {
			String key = broker.getConfig()._dblabel + "_" + userName;
			if (_invalidLoginTable.containsKey(key)) {
				_invalidLoginTable.remove(key);
			}
		}
	}

	/**
	 * Uses the lookup-only getBroker, so a session with no stored broker gets an empty Vector. Any
	 * exception is logged and the empty Vector is returned.
	 */
	public static Vector getAllUserIDsForUserGroups(LoginInfo loginInfo) {
		Vector retVal = new Vector();
		try {
			DBBroker broker = getBroker(loginInfo.getSessionId());
			if (broker != null) {
				EJBManagerServiceHelper helper = AppServerHook.initejbmanagerservice();
				retVal = getAllUserIDsForUserGroups(helper, broker, loginInfo.getUserGroups());
			}
		} catch (Exception e) {
			ServerLog.dumpStackTrace(e);
		}
		return retVal;
	}

	/**
	 * Works in two passes. The first collects the groups missing from the label's shared cache
	 * table and fetches them in one database call; the second fills the cache and gathers ids.
	 * Example: A is cached as [u1] and B is not, so one query for [B] returns B→[u2,u3] and the
	 * result is [u1,u2,u3]. A user in two groups appears twice.
	 */
	private static Vector getAllUserIDsForUserGroups(EJBManagerServiceHelper helper, DBBroker broker,
			Vector userGroups) throws DBException {

		Hashtable userGroupToUsersHT;
		Hashtable otherUserGroupToUsersHT;
		Vector otherUsersInUserGroups = new Vector();
		Vector userIds;
		UserGroupInfo grp;

		try {
			if (ServerLog._show._pool) {
				ServerLog.info(broker.getSessionId(), "Fetching users for following groups ----");
				ServerLog.info(broker.getSessionId(), userGroups + "");
			}

			//Fetch the cached group-to-users table for this DBLabel
			userGroupToUsersHT = helper.getUserGroupToUsersTable(broker.getConfig()._dblabel);

			//If no table found for this DBLabel, create a new one and set it on the helper
			if (userGroupToUsersHT == null) {
				userGroupToUsersHT = new Hashtable();
				helper.setUserGroupToUsersTable(broker.getConfig()._dblabel, userGroupToUsersHT);
			}

			//User groups whose users are not cached yet; these are fetched from the database.
			Vector consolidatedUserGroups = new Vector();

			for (int i = 0; i < userGroups.size(); i++) {
				grp = (UserGroupInfo) userGroups.elementAt(i);
				userIds = (Vector) userGroupToUsersHT.get(grp.getGroupId() + "");
				if (userIds == null) {
					consolidatedUserGroups.addElement(grp);
				}
			}

			otherUserGroupToUsersHT = new Hashtable();
			if (consolidatedUserGroups.size() > 0) {
				if (ServerLog._show._pool) {
					ServerLog.info(broker.getSessionId(),
							"Consolidated user group to be fetched from the database are  : " + consolidatedUserGroups);
				}
				otherUserGroupToUsersHT = broker.getOtherUsersInUserGroups(consolidatedUserGroups);
			}

			for (int i = 0; i < userGroups.size(); i++) {
				grp = (UserGroupInfo) userGroups.elementAt(i);
				userIds = (Vector) userGroupToUsersHT.get(grp.getGroupId() + "");
				if (userIds == null) {
					userIds = (Vector) otherUserGroupToUsersHT.get(grp.getGroupId() + "");
					userGroupToUsersHT.put(grp.getGroupId() + "", userIds);
				}
				otherUsersInUserGroups.addAll(userIds);
			}

			if (ServerLog._show._pool) {
				ServerLog.info(broker.getSessionId(), "Consolidated usersIds are : " + otherUsersInUserGroups);
			}

			return otherUsersInUserGroups;

		} catch (XDException e) {
			throw new DBException(e);
		}
	}

	/**
	 * The keys are strings, including the label-suffixed keys used for id 1111111111.
	 */
	public static Enumeration getAllSessionIds() {
		return _brokerTable.keys();
	}

	/**
	 * Public and mutable; set by setServerConfig.
	 */
	static public ServerConfig _serverConfig = null;
	private static Hashtable _brokerTable = new Hashtable();
	private static Hashtable _varTable = new Hashtable();
	private static Hashtable _appConnTable = new Hashtable();
	private static Hashtable _internalConnTable = new Hashtable();
	/**
	 * Minutes, loaded from SESSION_IDLE_TIME and returned for every session.
	 */
	private static int _timeOutMins;
	private static int _queryId = 0;
	/**
	 * Session id string, then a map of query id string to SQLFieldTreeCacheItem.
	 */
	private static Map _queryIdsTable = new HashMap();
	private static Map _sessionTimeoutTable = new HashMap();
	private static Map _invalidLoginTable = new HashMap();
	/**
	 * Taken from the first broker passed to setBroker; it stays null until then, and keep-alive
	 * pings of metadata brokers are skipped.
	 */
	private static Hashtable _metaDataCacheTable = null;
	private static boolean _keepConnectionAlive = false;
	/**
	 * A dedicated instance made with new, so its monitor is not shared with boxed Integers cached
	 * elsewhere.
	 */
	private static Integer _removeExpiredSessionLock = new Integer(1);
}
