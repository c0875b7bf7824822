/*
 * Serves system-level requests: database label lists, the server version, logging, cache clearing,
 * custom-function switching and per-session login settings. Methods that use the manager service
 * create it lazily through initejbmanagerservice when _mgrService is still null, then delegate to
 * it. The rest work on the session's CFManager, login info or broker. Several obsolete entry
 * points only throw an XDException saying the method is deprecated, and exceptionForTest builds
 * known exception chains on request.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbsystemservice;

import com.i2.explore.jaguar.common.core.FunctionalityFlags;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.CallerExceptionForTest;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.ejbimp.ExceptionForTest;
import com.i2.explore.jaguar.server.ejbimp.UserLogManager;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class EJBSystemServiceHelper
extends EJBServiceHelperBase {
    private int _timeOutMins = -1;
    /**
     * Filled on the first getServerVersion call and reused after that, so this instance never sees
     * a later change in the cluster's reported version.
     */
    private String _serverVersion = null;

    public Vector getDBLabels(EJBSessionInfo sessionInfo) throws XDException, RemoteException {
        if (this._mgrService == null) {
            this.initejbmanagerservice();
        }
        return this._mgrService.getDBConfigList();
    }

    public String getServerVersion(EJBSessionInfo sessionInfo) throws XDException, RemoteException {
        if (this._mgrService == null) {
            this.initejbmanagerservice();
        }
        if (this._serverVersion == null) {
            this._serverVersion = this._mgrService.getClusterInfo()._serverVersion;
        }
        return this._serverVersion;
    }

    public void writeToLog(EJBSessionInfo sessionInfo, String prefix, String message) throws XDException, RemoteException {
        if (this._mgrService == null) {
            this.initejbmanagerservice();
        }
        this._mgrService.writeToLog(prefix, message);
    }

    public void writeToLog(EJBSessionInfo sessionInfo, String message) throws XDException, RemoteException {
        if (this._mgrService == null) {
            this.initejbmanagerservice();
        }
        this._mgrService.writeToLog(message);
    }

    public void writeToUserLog(EJBSessionInfo sessionInfo, String fileName, Vector fields, String separator) throws XDException, RemoteException {
        try {
            UserLogManager.writeToUserLog(fileName, fields, separator);
        }
        catch (IOException exc) {
            // Only the IOException's message is carried into the XDException, not its type or
            // stack.
            throw new XDException(exc.getMessage());
        }
    }

    public void clearCustomFunctionCache(EJBSessionInfo sessionInfo) throws XDException {
        // The class loader is replaced and the per-session caches are cleared before the
        // session-specific step. When sessionInfo is null, only these global steps run.
        CFManager.replaceClassLoader();
        CFManager.clearPerSessionCustomFunctionCaches();
        if (sessionInfo != null) {
            CFManager cfManager = this.getCFManager(sessionInfo, true);
            cfManager.clearCustomFunctionMetamodelCache();
        }
    }

    public void disableCustomFunctions(EJBSessionInfo sessionInfo) throws XDException {
        CFManager cfManager = this.getCFManager(sessionInfo, true);
        cfManager.disableCustomFunctions();
        // The manager is switched first, and the session flag is set only if that call returns
        // without throwing, so the flag never claims a state the manager did not reach.
        sessionInfo.setCFEnabled(false);
    }

    public void enableCustomFunctions(EJBSessionInfo sessionInfo) throws XDException {
        CFManager cfManager = this.getCFManager(sessionInfo, true);
        cfManager.enableCustomFunctions();
        sessionInfo.setCFEnabled(true);
    }

    public void refreshDBConfigList(EJBSessionInfo sessionInfo) throws XDException {
        throw new XDException("Method deprecated");
    }

    public void clearServerCache(EJBSessionInfo sessionInfo, String dbLabel) throws XDException, RemoteException {
        if (this._mgrService == null) {
            this.initejbmanagerservice();
        }
        this._mgrService.clearServerMetadataCache(dbLabel);
        this._mgrService.clearServerCaches(dbLabel);
    }

    public void clearLogFile(EJBSessionInfo sessionInfo, String logName) throws XDException {
        throw new XDException("Method deprecated");
    }

    public void checkForExpiredSessions(EJBSessionInfo sessionInfo) throws XDException {
        throw new XDException("Method deprecated");
    }

    public FunctionalityFlags getShowFlags(EJBSessionInfo sessionInfo) throws XDException {
        throw new XDException("Method deprecated");
    }

    public void setShowFlags(EJBSessionInfo sessionInfo, FunctionalityFlags newFlags) throws XDException {
        throw new XDException("Method deprecated");
    }

    public void setBaseConfigurationAccessChecking(EJBSessionInfo sessionInfo, boolean check) throws XDException {
        sessionInfo.setBaseConfigurationAccessChecking(check);
    }

    /**
     * Returns null, not an empty table, when the manager reports no active labels. Otherwise each
     * label maps to itself, so the table works as a lookup set and repeated labels collapse:
     * labels A, B, A give two entries.
     */
    public Hashtable getActiveDBLabels(EJBSessionInfo sessionInfo) throws XDException, RemoteException {
        int i;
        if (this._mgrService == null) {
            this.initejbmanagerservice();
        }
        Hashtable hashTable = null;
        Vector labels = this._mgrService.getActiveDBConfigList();
        if (labels != null && labels.size() > 0) {
            hashTable = new Hashtable();
            for (i = 0; i < labels.size(); ++i) {
                hashTable.put(labels.elementAt(i), labels.elementAt(i));
            }
        }
        return hashTable;
    }

    /**
     * Never returns normally. Types 1 and 2 throw a single test exception with the message, 3 and
     * 4 throw a chain, and any other value throws XDInternalException naming the type.
     */
    public void exceptionForTest(EJBSessionInfo sessionInfo, int type, String message) throws XDException {
        switch (type) {
            case 1: {
                throw new CallerExceptionForTest(message);
            }
            case 2: {
                throw new ExceptionForTest(message);
            }
            case 3: {
                // The break is never reached, because the chain always ends in a throw.
                this.callerChainForTest(message);
                break;
            }
            case 4: {
                this.internalChainForTest(message);
                break;
            }
            default: {
                throw new XDInternalException("Unknown exception type " + type);
            }
        }
    }

    /**
     * Builds a two-level chain. The NullPointerException from throwNullEx is wrapped with the
     * caller's message, and that exception, when caught as an XDCallerException, is wrapped again
     * with the text Outer exception.
     */
    private void callerChainForTest(String message) throws XDCallerException {
        try {
            this.throwCallerEx(message);
        }
        catch (XDCallerException ex) {
            throw new CallerExceptionForTest(ex, "Outer exception");
        }
    }

    private void throwCallerEx(String message) throws XDCallerException {
        try {
            this.throwNullEx();
        }
        catch (Throwable t) {
            throw new CallerExceptionForTest(t, message);
        }
    }

    /**
     * Mirrors callerChainForTest, but uses ExceptionForTest at both levels; the outer wrap applies
     * when the inner exception is caught as an XDInternalException.
     */
    private void internalChainForTest(String message) throws XDInternalException {
        try {
            this.throwInternalEx(message);
        }
        catch (XDInternalException ex) {
            throw new ExceptionForTest(ex, "Outer exception");
        }
    }

    private void throwInternalEx(String message) throws XDInternalException {
        try {
            this.throwNullEx();
        }
        catch (Throwable t) {
            throw new ExceptionForTest(t, message);
        }
    }

    /**
     * Supplies the root cause for both chains, and the callers catch any Throwable, so it always
     * gets wrapped.
     */
    private void throwNullEx() {
        throw new NullPointerException();
    }

    public void setPatternVariable(EJBSessionInfo sessionInfo, String varName) throws XDException {
        // Pattern variables and the active group are held on the session's login info, so these
        // calls change only this session.
        sessionInfo.getLoginInfo().setPatternVariable(varName);
    }

    public void clearPatternVariable(EJBSessionInfo sessionInfo, String varName) throws XDException {
        sessionInfo.getLoginInfo().clearPatternVariable(varName);
    }

    public void setActiveGroup(EJBSessionInfo sessionInfo, UserGroupInfo activeGroup) throws XDException {
        sessionInfo.getLoginInfo().setUserActiveGroup(activeGroup);
    }

    public void setNotifierRequired(EJBSessionInfo sessionInfo, boolean bNotifierRequired) throws XDException {
    }

    public MetamodelLocaleMap getMetamodelLocaleMap(EJBSessionInfo sessionInfo) throws XDException, RemoteException {
        DBBroker broker = this.getBroker(sessionInfo);
        // Read from the cache of the session's broker.
        MetamodelLocaleMap metamodelLocaleMap = broker.getCache().getMetamodelLocaleMap();
        return metamodelLocaleMap;
    }
}
