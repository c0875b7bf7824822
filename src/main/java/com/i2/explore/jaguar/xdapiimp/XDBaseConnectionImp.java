package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.ExpressionCacheBusiness;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDDBVendorENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDServerCache;
import com.i2.explore.xdapi.XDStatement;
import com.i2.explore.xdapi.XDUser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The XD connection of a session inside the server. Classes come from the
 * metadata cache of the session's broker; forms, queries and edits run
 * through the AppConnection services of the session.
 */
public abstract class XDBaseConnectionImp implements XDConnection
{
    /**
     * Creates an unconnected connection; init connects it.
     *
     * @param clientSide true for a connection of a client process; the
     *        connections of this server are not (false)
     */
    public XDBaseConnectionImp(boolean clientSide)
    {
    }

    /**
     * Connects to the services of a session.
     *
     * @param conn the AppConnection of the session
     * @param connectImageServer also connect the image server
     * @param readOnly refuse edits on this connection
     * @param internal the connection serves server code (XDInternalConnection), not custom functions
     */
    public void init(AppConnection conn, boolean connectImageServer, boolean readOnly, boolean internal) throws XDException
    {
        if (conn == null)
            throw new XDException("No application connection given");
        _conn = conn;
        _readOnly = readOnly;
        _connected = true;
        if (connectImageServer)
            connectToImageServer();
    }

    /**
     * Returns the AppConnection of the session.
     */
    public AppConnection getAppConnection()
    {
        return _conn;
    }

    /**
     * Sets the session this connection works for.
     */
    public void setSessionInfo(EJBSessionInfo session)
    {
        _session = session;
    }

    /**
     * Returns the session: the one set, else the one of the AppConnection.
     */
    public EJBSessionInfo getSession() throws XDException
    {
        if (_session != null)
            return _session;
        checkConnected();
        return _conn.getSession();
    }

    /**
     * Returns the label of the database of the session.
     */
    public String getDBLabel() throws XDException
    {
        return getSession().getDBLabel();
    }

    /**
     * Returns the broker of the session.
     */
    public DBBroker getBroker() throws XDException
    {
        return AppServerHook.getBroker(getSession());
    }

    /**
     * Keeps the classes and the form definitions read by this connection (true by default).
     */
    public void setMetamodelCaching(boolean caching)
    {
        _metamodelCaching = caching;
        if (!caching)
            _classCache.clear();
    }

    /**
     * Tells whether metamodel caching is on.
     */
    public boolean isMetamodelCaching()
    {
        return _metamodelCaching;
    }

    /**
     * Marks the custom function being run as a system custom function.
     */
    public void setSystemCF(boolean systemCF)
    {
        _systemCF = systemCF;
    }

    /**
     * Tells whether the custom function being run is a system custom function.
     */
    public boolean isSystemCF()
    {
        return _systemCF;
    }

    public XDClass getXDClassByDBName(String dbName) throws XDException
    {
        if (dbName == null)
            return null;
        XDClass cls = (XDClass) _classCache.get(dbName);
        if (cls != null)
            return cls;
        return getXDClass(getBroker().getTableByName(dbName));
    }

    public XDClass getXDClassByName(String label) throws XDException
    {
        if (label == null)
            return null;
        return getXDClass(getBroker().getTableByLabel(label));
    }

    /**
     * Returns the class of the given class id, or null.
     */
    XDClass getXDClassById(long classId) throws XDException
    {
        return getXDClass(getBroker().getTableById(classId));
    }

    private XDClass getXDClass(TableInfo table) throws XDException
    {
        if (table == null)
            return null;
        String name = table.getTableName();
        XDClass cls = (XDClass) _classCache.get(name);
        if (cls == null)
        {
            cls = new XDClassImp(this, table);
            if (_metamodelCaching)
                _classCache.put(name, cls);
        }
        return cls;
    }

    public XDObject getXDObject(String objectId) throws XDException
    {
        if (objectId == null)
            return null;
        return new XDObjectImp(this, objectId);
    }

    /**
     * Returns the metamodel object for an object id: its class when the id is
     * a class id, else obj.
     */
    XDObject getMetamodelXDObject(String objectId, XDObject obj) throws XDException
    {
        if (objectId == null)
            return obj;
        long id;
        try
        {
            id = Long.parseLong(objectId);
        }
        catch (NumberFormatException e)
        {
            return obj;
        }
        XDClass cls = getXDClassById(id);
        return cls != null ? cls : obj;
    }

    public XDUser getXDUser() throws XDException
    {
        EJBSessionInfo session = getSession();
        return new XDUser(Long.toString(session.getUserId()), session.getLoginInfo().getUserName());
    }

    public LocaleInfo getXDLocaleInfo() throws XDException
    {
        return getSession().getLocaleInfo();
    }

    public XDFormOptions getXDFormOptions() throws XDException
    {
        return _formOptions;
    }

    public XDDBVendorENC getDBVendor() throws XDException
    {
        String vendor = getSession().getLoginInfo().getDBVendor();
        if (vendor != null && vendor.equalsIgnoreCase("db2"))
            return XDDBVendorENC.DB2;
        if (vendor != null && vendor.equalsIgnoreCase("oracle"))
            return XDDBVendorENC.ORACLE;
        throw new XDException("Unsupported database vendor: " + vendor);
    }

    public String getDBVersion() throws XDException
    {
        return getBroker().getDBVersion();
    }

    public boolean isDBFunctionalitySupported(XDDBFunctionalityENC functionality) throws XDException
    {
        return getBroker().isDBFunctionalitySupported(functionality);
    }

    public void invalidateAllExpressionCaches() throws XDException
    {
        ExpressionCacheBusiness cache = getBroker().getExpressionCache();
        if (cache != null)
            cache.clearAllCaches();
    }

    public XDStatement createXDStatement() throws XDException
    {
        checkConnected();
        return new XDStatementImp(this);
    }

    public XDServerCache getXDServerCache() throws XDException
    {
        if (_serverCache == null)
            _serverCache = new XDServerCacheImp();
        return _serverCache;
    }

    public void close() throws XDException
    {
        if (!_connected)
            return;
        cleanupConnection();
        _connected = false;
        _classCache.clear();
    }

    public boolean isConnected()
    {
        return _connected && _conn != null;
    }

    public void executeEdit(XDForm form, Vector items) throws XDException
    {
        checkEditable();
        Vector imps = new Vector(items.size());
        for (int i = 0; i < items.size(); i++)
            imps.addElement((XDItemImp) (XDItem) items.elementAt(i));
        XDEditRunner.run((XDFormImp) form, imps);
    }

    /**
     * Returns a new connection of the same kind on the same session.
     */
    public XDConnection cloneConnection() throws XDException
    {
        checkConnected();
        XDBaseConnectionImp clone;
        try
        {
            clone = (XDBaseConnectionImp) getClass().getConstructor(new Class[] { AppConnection.class })
                .newInstance(new Object[] { _conn });
        }
        catch (Exception e)
        {
            throw new XDException(e, "Cannot clone " + getClass().getName() + ":");
        }
        clone.setSessionInfo(_session);
        clone.setMetamodelCaching(_metamodelCaching);
        return clone;
    }

    void checkConnected() throws XDException
    {
        if (!isConnected())
            throw new XDException("The XD connection is closed");
    }

    void checkEditable() throws XDException
    {
        checkConnected();
        if (_readOnly)
            throw new XDException("The XD connection is read-only");
    }

    /** Releases what the connection holds. */
    protected abstract void cleanupConnection() throws XDException;

    /** Connects the image (attachment file) service. */
    protected abstract void connectToImageServer() throws XDException;

    /** Cancels the running query. */
    protected abstract void cancelQuery() throws XDException;

    /** Cancels the running edit. */
    protected abstract void cancelEdit() throws XDException;

    /** Tells whether this is the connection of custom functions. */
    protected abstract boolean isCFConnection();

    protected AppConnection _conn = null;
    protected AppConnection _imageConn = null;

    private EJBSessionInfo _session = null;
    private boolean _readOnly = false;
    private boolean _connected = false;
    private boolean _metamodelCaching = true;
    private boolean _systemCF = false;
    private Hashtable _classCache = new Hashtable();
    private XDFormOptions _formOptions = new XDFormOptions();
    private XDServerCacheImp _serverCache = null;
}
