/*
 * Carries out server-side messages: logout, cancel, clearing of named server caches, config and
 * property updates, custom-function registry edits, user group refresh and session counting. Most
 * methods call getManagerService first, which lazily fills the shared _mgrServiceHelper field from
 * EJBManagerServiceHelperFactory, and then delegate to that helper. Session-bound work instead
 * finds per-session objects through AppServerHook keyed by session id, or through the base class's
 * getBroker and getCFManager. Any method that reads _mgrServiceHelper depends on getManagerService
 * having run first, since the field starts as null.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmessageprocessservice;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBCancelInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBLogoutInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBValuePair;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.cfuncs.XDCFRegistryImp;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelperFactory;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDLoginException;
import com.i2.explore.xdapi.XDServerDebugOptions;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class EJBMessageProcessHelper extends EJBServiceHelperBase
{
    public EJBMessageProcessHelper()
    {
    }


    public void logout(EJBLogoutInfo logoutInfo)
        throws RemoteException,
        XDException
    {
        // The session id builds the AppServerHook key for this session's CFManager, e.g. session
        // 42 looks up "CFManager42". A session that never used custom functions has no entry, so
        // the null check simply skips cleanup. The lookup happens before sessionCleanup so the
        // entry is still there to find.
        long sessionId = logoutInfo._sessionId;

        // release CF resources if necessary
        CFManager cfManager = (CFManager)AppServerHook.getVariable("CFManager" + sessionId);
        if (cfManager!= null)
        {
            cfManager.cleanUp();
        }

        // cleanup entries from AppServerHook
        AppServerHook.sessionCleanup(sessionId);

        // decrement session count
        getManagerService();
        // The return value of getManagerService is ignored above because the call fills
        // _mgrServiceHelper as a side effect. Dropping that call could leave the field null here.
        _mgrServiceHelper.decSessionCount(logoutInfo._dbLabel, sessionId);
    }


    public void cancel(EJBCancelInfo cancelInfo)
        throws RemoteException,
        XDException
    {
        long sessionId = cancelInfo._sessionId;
        // If no broker is registered for the session, there is nothing to cancel and the method
        // returns without error.
        DBBroker broker = AppServerHook.getBroker(sessionId);

        if (broker!=null)
        {
            broker.cancel();
        }

    }

    public void clearServerCaches(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        // Both clears use the same dbLabel, and the metadata cache is cleared only after the
        // general caches succeed. An exception from the first call skips the second.
        _mgrServiceHelper.clearServerCaches(dbLabel);

        // Clear server side copy of metadata cache
        _mgrServiceHelper.clearServerMetadataCache(dbLabel);
    }

    public void clearServerEditCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        // Like the other clear methods in this class, it passes only the label on. Which entries
        // are dropped is decided by the manager helper.
        _mgrServiceHelper.clearServerEditCache(dbLabel);
    }

    public void clearServerExpressionCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerExpressionCache(dbLabel);
    }

    public void clearServerViewCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerViewCache(dbLabel);
    }

    public void clearServerOrganizerCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerOrganizerCache(dbLabel);
    }

    public void clearServerUOMCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerUOMCache(dbLabel);
    }

    public void clearServerTableInfoCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerTableInfoCache(dbLabel);
    }

    public void clearServerLocaleGroupCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerLocaleGroupCache(dbLabel);
    }

    public void clearServerExcludeClassCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerExcludeClassCache(dbLabel);
    }

    public void clearServerReadPermissionInfoCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerReadPermissionInfoCache(dbLabel);
    }

    public void clearServerGroupToClassPermissionCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerGroupToClassPermissionCache(dbLabel);
    }

    public void clearServerUserGroupManageInfoCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerUserGroupManageInfoCache(dbLabel);
    }

    public void updateDBConfigList(Vector configList)
        throws RemoteException, XDException
    {
        getManagerService();
        // The Vector is handed over as given, with no check of its entries here.
        _mgrServiceHelper.setDBConfigList(configList);
    }

    public void updateServerConfig(ServerConfig svrConfig)
        throws RemoteException, XDException
    {
        getManagerService();
        // The config is flattened to Properties before being passed on. This calls the helper's
        // setServerProperties, while this class's own setServerProperties calls the helper's
        // updateServerProperties, so the two entry points reach different helper methods.
        Properties svrProperties  = svrConfig.getConfigs();
        _mgrServiceHelper.setServerProperties(svrProperties);
    }

    // ********************************************
    // Login related messages --> START
    // ********************************************
    public void clearLoginInfoCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearLoginInfoCache(dbLabel);
    }
    // ********************************************
    // Login related messages --> END
    // ********************************************


    public void clearCustomFunctionCache(EJBSessionInfo ejbSessionInfo)
        throws XDException
    {
        // replace the class loader first, before the CFManager is fetched.
        CFManager.replaceClassLoader();
        // Per-session custom-function caches are cleared whether or not ejbSessionInfo is given. A
        // null ejbSessionInfo skips only the metamodel cache of the caller's own CFManager.
        CFManager.clearPerSessionCustomFunctionCaches();

        if (ejbSessionInfo != null)
        {
            // Unlike the registry methods below, this passes true as the second argument to
            // getCFManager.
            CFManager cfManager = getCFManager(ejbSessionInfo, true);
            cfManager.clearCustomFunctionMetamodelCache();

        }
    }


    /**
     * This overload takes a database label instead of a session. It clears the cache through the
     * manager helper rather than through CFManager.
     */
    public void clearCustomFunctionCache(String dbLabel)
        throws RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.clearServerCFCache(dbLabel);
    }


    public void addToCFRegistry(EJBValuePair nvp)
        throws XDException
    {
        // The registry comes from the CFManager of the session carried in the pair. The cast
        // assumes that implementation class and throws ClassCastException if the registry is of
        // another type.
        XDCFRegistryImp registry = (XDCFRegistryImp)getCFManager(nvp._session, false).getXDCFConnection().getRegistry();
        registry.add(nvp._name, nvp._value);
    }

    public void removeFromCFRegistry(EJBValuePair nvp)
        throws XDException
    {
        XDCFRegistryImp registry = (XDCFRegistryImp)getCFManager(nvp._session, false).getXDCFConnection().getRegistry();
        // Only the name is used for removal; the pair's value is ignored.
        registry.remove(nvp._name);
    }

    // set Server Configuration properties
    public void setServerProperties(Properties svrProperties)
        throws RemoteException, XDException
    {
      getManagerService();
      // The helper is called with updateServerProperties here, not setServerProperties.
      _mgrServiceHelper.updateServerProperties(svrProperties);
    }

    public void setAliasProperties(Properties aliasProperties)
        throws RemoteException, XDException
    {
      getManagerService();
      _mgrServiceHelper.setAliasProperties(aliasProperties);

    }
    public void setServerDebugOptions(XDServerDebugOptions debugOptions)
        throws RemoteException, XDException
    {
      getManagerService();
      // The debug options object is passed through unchanged.
      _mgrServiceHelper.setServerDebugOptions(debugOptions);
    }

    // ********************************************
    // Admin Service Related messages --> START
    // ********************************************
    public void deleteDBConfig(String configName)
        throws RemoteException, XDException
    {
        getManagerService();
        // The config is identified only by its name.
        _mgrServiceHelper.deleteDBConfig(configName);
    }

    public void createDBConfig(DBConfig configInfo)
        throws  RemoteException, XDException
    {
       getManagerService();
        // Creation and change both pass the whole DBConfig.
        _mgrServiceHelper.createDBConfig(configInfo);
    }

    public void changeDBConfig(DBConfig configInfo)
        throws  RemoteException, XDException
    {
        getManagerService();
        _mgrServiceHelper.changeDBConfig(configInfo);
    }

	// ********************************************
    // * Change global session timeout
    // ********************************************
    public void setGlobalDefaultSessionTimeOut(int timeOutMins)
        throws  RemoteException, XDException
    {
        getManagerService();
        // The value is passed on unchanged and is not range-checked here.
        _mgrServiceHelper.setGlobalDefaultSessionTimeOut(timeOutMins);
    }

    // ********************************************
    // Admin Util Related messages --> START
    // ********************************************

    public void setAdminStatus()
    {
		// when an admin ejb is being started, it sets an admin status in ServerLog
		// and in the client cache
        ServerLog._adminRunning = true;
        // Both flags are static, so the admin status holds for the whole server and not just this
        // instance. Nothing in this class sets them back to false.
        EJBClientCache.setAdminStatus(true);
    }
    // ********************************************
    // End of Admin Util related messages
    // ********************************************

    public void changeDatabasePassword (Hashtable pwds)
        throws  RemoteException, XDException
    {
        getManagerService();
        // The Hashtable must hold String values under "DBLABEL", "OLD_PWD" and "NEW_PWD". A
        // missing key yields null, which is passed on, and a non-String value throws
        // ClassCastException.
        String dbLabel = (String)pwds.get("DBLABEL");
        String oldPwd = (String)pwds.get("OLD_PWD");
        String newPwd = (String)pwds.get("NEW_PWD");

        _mgrServiceHelper.changeDatabasePassword(dbLabel, oldPwd, newPwd);
    }

    /**
     * Synchronized on this instance so concurrent refreshes through the same helper do not
     * interleave their updates to the login cache.
     */
    public synchronized void invalidateUserGroups(EJBSessionInfo ejbSessionInfo)
        throws XDException
    {
        _mgrServiceHelper = getManagerService();
        DBBroker broker = getBroker(ejbSessionInfo);
        LoginInfo loginInfo = ejbSessionInfo.getLoginInfo();

        // Get user groups and set in LoginInfo
        Vector userGroups = broker.getUserGroups(loginInfo.getUserId());

        // An empty group list aborts the refresh before the LoginInfo is changed in any way.
        if (userGroups.size() == 0)
            throw new XDLoginException.NoUserGroupException(loginInfo.getUserName());

        // The groups are stored before the locale lookup. If a later step throws, the LoginInfo
        // keeps its new groups but not a new locale.
        loginInfo.setUserGroups(userGroups);

        try
        {
            // The language-map path from the manager helper tells the broker where to resolve the
            // user's locale.
            String langMapPathInfo = _mgrServiceHelper.getLangMapPathInfo();

            // May update default locale information based on the login profile for this user
            LocaleInfo localeInfo = broker.getLocaleInfo(loginInfo.getUserId(), langMapPathInfo);

            // Set the default Locale info in LoginInfo
            loginInfo.setLocaleInfo(localeInfo);

            // The old info is stale, clear the cache
            _mgrServiceHelper.clearLoginInfoCache(loginInfo.getDBLabel());

            // Set it back
            _mgrServiceHelper.setLoginCacheInfoForUser(loginInfo.getUserName(),
                                    loginInfo.getDBLabel(),
                                    loginInfo);
        }
        catch(RemoteException rex)
        {
            // Only the message of the RemoteException is carried into the XDInternalException,
            // which keeps the method within its XDException throws clause.
            throw new XDInternalException(rex.getMessage());
        }

    }

    public void incSessionCount(Vector sessionInfo)
        throws XDException
    {
      // The Vector's layout is fixed: index 0 holds the dbLabel String and index 1 holds a Long
      // session id. Fewer than two elements makes Vector.get throw ArrayIndexOutOfBoundsException,
      // and other types throw ClassCastException.
      String dbLabel = (String)sessionInfo.get(0);
      Long   sessionId = (Long)sessionInfo.get(1);

      _mgrServiceHelper = getManagerService();
      _mgrServiceHelper.incSessionCount(dbLabel, sessionId);
    }

    // ******************************************** //
    // End of EJB Methods                            //
    // ******************************************** //

    /**********************************************************************
     * Returns an instance of the EJBManagerServiceHelper class.
     * @returns: EJBManagerServiceHelper instance.
     **********************************************************************/
    private EJBManagerServiceHelper getManagerService()
        throws XDException
    {
      try
        {
           // The factory is asked only while the field is null. A failed attempt leaves the field
           // null, so the next call tries again.
           if(_mgrServiceHelper == null)
               _mgrServiceHelper = EJBManagerServiceHelperFactory.getInstance();

           return _mgrServiceHelper;
        }
        catch(Exception xe)
        {
            // Any exception, including runtime ones, is printed and then wrapped in XDException,
            // so callers see only the declared type.
            xe.printStackTrace();
            throw new XDException(xe);
        }
    }

    /************************************************************************************
     * Variable to store required instances
     *
     ***********************************************************************************/
   protected EJBManagerServiceHelper _mgrServiceHelper = null;
}

//  end of file
