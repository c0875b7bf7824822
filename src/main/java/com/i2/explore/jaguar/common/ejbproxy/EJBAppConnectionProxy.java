/*
 * Serves an in-server session through the AppConnection interface without remote beans. Each
 * service getter lazily builds one inner proxy under the connection's lock. Every proxy method
 * records a start time, forwards its arguments to its own helper instance with the connection's
 * current session put first, writes a completed-access entry named after the method, and returns
 * the helper's result. All proxies share the outer _session field and read it at call time, so
 * setSession changes the session of every later call. When a helper throws, the exception reaches
 * the caller and no completed-access entry is written; the system service proxy also turns a
 * RemoteException into an XDException.
 */
package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.dbdata.OrganizerItemInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.ClassBrowserService;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.jaguar.common.ejbintf.OrganizerService;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.ejbintf.SystemService;
import com.i2.explore.jaguar.common.ejbintf.UserService;
import com.i2.explore.jaguar.server.ejbimp.EJBSessionBeanAdapter;
import com.i2.explore.jaguar.server.ejbimp.ejbclassbrowserservice.EJBClassBrowserServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbeditservice.EJBEditServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejborganizerservice.EJBOrganizerServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbqueryservice.EJBQueryServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbsystemservice.EJBSystemServiceHelper;
import com.i2.explore.jaguar.server.ejbimp.ejbuserservice.EJBUserServiceHelper;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.naming.InitialContext;

/**
 * The AppConnection of a session inside the server. Its services play the part of the session
 * beans: each call goes to the matching EJB*ServiceHelper in this JVM with the proxy's current
 * session as first argument, with the bean's bookkeeping of EJBSessionBeanAdapter around it (the
 * session's idle time, the access log).
 */
public class EJBAppConnectionProxy implements AppConnection
{
    /**
     * @param context JNDI context of the server (where the service homes would be looked up)
     * @param session the session of the connection
     * @param createServices true to create all services now, false to create each on first use
     */
    public EJBAppConnectionProxy(InitialContext context, EJBSessionInfo session, boolean createServices)
    {
        _context = context;
        _session = session;
        // With true, the six getters run here so each proxy and its helper exist before the first
        // call; with false, each one is built inside its getter the first time a caller asks for
        // it, and both ways yield the same cached instances afterwards.
        if (createServices)
        {
            getQueryService();
            getEditService();
            getClassBrowserService();
            getOrganizerService();
            getUserService();
            getSystemService();
        }
    }

    /**
     * Sets the session the services run with (the latest state of the client's session).
     */
    public void setSession(EJBSessionInfo session)
    {
        // Takes effect for calls of all services at once, since no proxy keeps its own copy; a
        // call reads the field once for the helper and again for the access log, so a session set
        // between those two reads is the one logged.
        _session = session;
    }

    public EJBSessionInfo getSession()
    {
        return _session;
    }

    public synchronized QueryService getQueryService()
    {
        // Lazy creation under the connection's lock: two threads asking first at once get one
        // proxy, and the field is never cleared, so the same proxy and helper serve for the
        // connection's whole life. The other five getters work the same way.
        if (_queryService == null)
            _queryService = new QueryServiceProxy();
        return _queryService;
    }

    public synchronized EditService getEditService()
    {
        if (_editService == null)
            _editService = new EditServiceProxy();
        return _editService;
    }

    public synchronized ClassBrowserService getClassBrowserService()
    {
        if (_classBrowserService == null)
            _classBrowserService = new ClassBrowserServiceProxy();
        return _classBrowserService;
    }

    public synchronized OrganizerService getOrganizerService()
    {
        if (_organizerService == null)
            _organizerService = new OrganizerServiceProxy();
        return _organizerService;
    }

    public synchronized UserService getUserService()
    {
        if (_userService == null)
            _userService = new UserServiceProxy();
        return _userService;
    }

    public synchronized SystemService getSystemService()
    {
        // The system service proxy is the only one whose method turns a helper exception into
        // another type; see SystemServiceProxy below.
        if (_systemService == null)
            _systemService = new SystemServiceProxy();
        return _systemService;
    }

    /**
     * Query service: calls EJBQueryServiceHelper.
     */
    private class QueryServiceProxy extends EJBSessionBeanAdapter implements QueryService
    {
        public QueryResult executeQuery(String resultTable, LinkField baseField, int startRow, int pageSize,
                                        int queryId) throws XDException
        {
            // The start time is taken before the helper runs so that the bookkeeping covers the
            // whole query; this same order (start, helper, log) is repeated by every method of the
            // proxies.
            recordStartTime();
            // The session is read from the outer connection at this moment, not when the proxy was
            // created.
            QueryResult result = _helper.executeQuery(_session, resultTable, baseField, startRow, pageSize, queryId);
            // Reached only when the helper returned normally; the string is the name this call
            // carries in the access log.
            writeCompletedAccessLog(_session, "executeQuery");
            return result;
        }

        public QueryResult executeSql(String resultTable, String sql, int startRow, int pageSize)
            throws XDException
        {
            recordStartTime();
            // The caller's SQL text is handed to the helper as the same String, with the page's
            // start row and size after it.
            QueryResult result = _helper.executeSql(_session, resultTable, sql, startRow, pageSize);
            writeCompletedAccessLog(_session, "executeSql");
            return result;
        }

        public QueryResult fetchPage(String resultTable, String sql, int startRow, int pageSize,
                                     LinkField baseField) throws XDException
        {
            recordStartTime();
            QueryResult result = _helper.fetchPage(_session, resultTable, sql, startRow, pageSize, baseField);
            writeCompletedAccessLog(_session, "fetchPage");
            return result;
        }

        public int getCount(String table, LinkField baseField) throws XDException
        {
            recordStartTime();
            int result = _helper.getCount(_session, table, baseField);
            writeCompletedAccessLog(_session, "getCount");
            return result;
        }

        public LinkField getEditFieldTree(String table, String viewName, FormOptions formOptions)
            throws XDException
        {
            recordStartTime();
            LinkField result = _helper.getEditFieldTree(_session, table, viewName, formOptions);
            writeCompletedAccessLog(_session, "getEditFieldTree");
            return result;
        }

        public QueryResult getIndividualRows(String table, LinkField baseField, Vector rowIds,
                                             QueryOptions options) throws XDException
        {
            recordStartTime();
            // The row id Vector is passed by reference, so the helper works on the caller's own
            // list.
            QueryResult result = _helper.getIndividualRows(_session, table, baseField, rowIds, options);
            writeCompletedAccessLog(_session, "getIndividualRows");
            return result;
        }

        public NotesInfo getNoteInfo(long objId) throws XDException
        {
            recordStartTime();
            NotesInfo result = _helper.getNoteInfo(_session, objId);
            writeCompletedAccessLog(_session, "getNoteInfo");
            return result;
        }

        public ViewInfo getViewInfo(String table, String ownerTable, String viewName) throws XDException
        {
            recordStartTime();
            ViewInfo result = _helper.getViewInfo(_session, table, ownerTable, viewName);
            writeCompletedAccessLog(_session, "getViewInfo");
            return result;
        }

        /**
         * Each proxy owns one helper, created with the proxy and kept for as long as the
         * connection caches that proxy.
         */
        private EJBQueryServiceHelper _helper = new EJBQueryServiceHelper();
    }

    /**
     * Edit service: calls EJBEditServiceHelper.
     */
    private class EditServiceProxy extends EJBSessionBeanAdapter implements EditService
    {
        public EditData executeEdit(EditData editData, EditOptions options) throws XDException
        {
            recordStartTime();
            // The returned EditData is whatever the helper gives back; this proxy adds nothing
            // around the edit but the timing and the access log.
            EditData result = _helper.executeEdit(_session, editData, options);
            writeCompletedAccessLog(_session, "executeEdit");
            return result;
        }

        public ViewInfo getEditViewInfo(String table, String viewName) throws XDException
        {
            recordStartTime();
            ViewInfo result = _helper.getEditViewInfo(_session, table, viewName);
            writeCompletedAccessLog(_session, "getEditViewInfo");
            return result;
        }

        private EJBEditServiceHelper _helper = new EJBEditServiceHelper();
    }

    /**
     * Class browser service: calls EJBClassBrowserServiceHelper.
     */
    private class ClassBrowserServiceProxy extends EJBSessionBeanAdapter implements ClassBrowserService
    {
        public TableInfo getRootTable() throws XDException
        {
            recordStartTime();
            TableInfo result = _helper.getRootTable(_session);
            writeCompletedAccessLog(_session, "getRootTable");
            return result;
        }

        public TableInfo getTableById(long classId) throws XDException
        {
            recordStartTime();
            TableInfo result = _helper.getTableById(_session, classId);
            writeCompletedAccessLog(_session, "getTableById");
            return result;
        }

        public TableInfo getTableHierarchy(String rootClassLabel) throws XDException
        {
            recordStartTime();
            TableInfo result = _helper.getTableHierarchy(_session, rootClassLabel);
            writeCompletedAccessLog(_session, "getTableHierarchy");
            return result;
        }

        public TableInfo getTableParentsByName(String tableName) throws XDException
        {
            recordStartTime();
            TableInfo result = _helper.getTableParentsByName(_session, tableName);
            writeCompletedAccessLog(_session, "getTableParentsByName");
            return result;
        }

        private EJBClassBrowserServiceHelper _helper = new EJBClassBrowserServiceHelper();
    }

    /**
     * Organizer service: calls EJBOrganizerServiceHelper.
     */
    private class OrganizerServiceProxy extends EJBSessionBeanAdapter implements OrganizerService
    {
        public OrganizerItemInfo getRootOrganizerItem() throws XDException
        {
            recordStartTime();
            OrganizerItemInfo result = _helper.getRootOrganizerItem(_session);
            writeCompletedAccessLog(_session, "getRootOrganizerItem");
            return result;
        }

        public Vector getOrganizerItems(String orgId, String clientType, int type) throws XDException
        {
            recordStartTime();
            // The organizer items come back as the helper's own Vector, passed through without
            // copying.
            Vector result = _helper.getOrganizerItems(_session, orgId, clientType, type);
            writeCompletedAccessLog(_session, "getOrganizerItems");
            return result;
        }

        public OperationInfo getOperationInfo(long operId) throws XDException
        {
            recordStartTime();
            OperationInfo result = _helper.getOperationInfo(_session, operId);
            writeCompletedAccessLog(_session, "getOperationInfo");
            return result;
        }

        public OrganizerItemInfo commitOrganizerItemToDB(OrganizerItemInfo orgItem, int operation)
            throws XDException
        {
            recordStartTime();
            // The operation code is forwarded as given; this proxy does not check its range.
            OrganizerItemInfo result = _helper.commitOrganizerItemToDB(_session, orgItem, operation);
            writeCompletedAccessLog(_session, "commitOrganizerItemToDB");
            return result;
        }

        public OperationInfo commitOperationInfoToDB(OperationInfo operInfo, int operation) throws XDException
        {
            recordStartTime();
            OperationInfo result = _helper.commitOperationInfoToDB(_session, operInfo, operation);
            writeCompletedAccessLog(_session, "commitOperationInfoToDB");
            return result;
        }

        private EJBOrganizerServiceHelper _helper = new EJBOrganizerServiceHelper();
    }

    /**
     * User service: calls EJBUserServiceHelper.
     */
    private class UserServiceProxy extends EJBSessionBeanAdapter implements UserService
    {
        public UserInfo getUserInfo(long userId) throws XDException
        {
            recordStartTime();
            UserInfo result = _helper.getUserInfo(_session, userId);
            writeCompletedAccessLog(_session, "getUserInfo");
            return result;
        }

        private EJBUserServiceHelper _helper = new EJBUserServiceHelper();
    }

    /**
     * System service: calls EJBSystemServiceHelper.
     */
    private class SystemServiceProxy extends EJBSessionBeanAdapter implements SystemService
    {
        public MetamodelLocaleMap getMetamodelLocaleMap() throws XDException
        {
            // Recorded before the try, as in the other proxies, so a call that fails has still
            // started its timing.
            recordStartTime();
            try
            {
                // The helper can throw RemoteException here, which the helper calls of the other
                // proxies do not have to handle.
                MetamodelLocaleMap result = _helper.getMetamodelLocaleMap(_session);
                writeCompletedAccessLog(_session, "getMetamodelLocaleMap");
                return result;
            }
            catch (RemoteException re)
            {
                // The RemoteException becomes the cause of an XDException, the exception the
                // service method declares; the access log entry is skipped on this path.
                throw new XDException(re);
            }
        }

        private EJBSystemServiceHelper _helper = new EJBSystemServiceHelper();
    }

    /* JNDI context of the server: the services run in this JVM and look nothing up */
    private InitialContext _context;
    /**
     * Volatile so that a session set by one thread is seen by service calls running on other
     * threads, which read it without taking the connection's lock.
     */
    private volatile EJBSessionInfo _session;
    /**
     * Each service field is written only inside its synchronized getter and stays set once
     * written.
     */
    private QueryService _queryService;
    private EditService _editService;
    private ClassBrowserService _classBrowserService;
    private OrganizerService _organizerService;
    private UserService _userService;
    private SystemService _systemService;
}
