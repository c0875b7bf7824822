package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.uom.UomInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * What a session knows of its login: the database (name, label, vendor, connection and commit mode,
 * application and starting class), the session id, the user with his groups, active group and locale,
 * and what the session sets later (pattern variables, easy search form, reference currency).
 */
public class LoginInfo
    implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param dbName name of the database
     * @param dbServer the database server, if known (may be null)
     * @param dbLabel label of the database configuration
     * @param sessionId id of the session
     * @param application application of the database configuration
     * @param startingClass class the client starts from
     * @param localeInfo locale of the user
     * @param commitMode commit mode of the connection (<code>DacDefs.MANUAL</code> or automatic)
     * @param connectionMode <code>DacDefs.DEDICATED</code> or <code>DacDefs.SHARED</code>
     * @param userInfo the user
     * @param userGroups the groups of the user (<code>UserGroupInfo</code>)
     */
    public LoginInfo(String dbName, Object dbServer, String dbLabel, long sessionId, Object application,
        String startingClass, LocaleInfo localeInfo, String commitMode, String connectionMode,
        UserInfo userInfo, Vector userGroups)
    {
        _dbName = dbName;
        _dbServer = dbServer;
        _dbLabel = dbLabel;
        _sessionId = sessionId;
        _application = application;
        _startingClass = startingClass;
        _localeInfo = localeInfo;
        _commitMode = commitMode;
        _connectionMode = connectionMode;
        _userInfo = userInfo;
        setUserGroups(userGroups);
    }

    // ------------------------------------------------------------------ database and session

    public String getDBName()
    {
        return _dbName;
    }

    public Object getDBServer()
    {
        return _dbServer;
    }

    public String getDBLabel()
    {
        return _dbLabel;
    }

    /**
     * @return the vendor of the database: <code>DacDefs.DB_VENDOR_DB2</code> or
     *         <code>DacDefs.DB_VENDOR_ORACLE</code>
     */
    public String getDBVendor()
    {
        return _dbVendor;
    }

    public void setDBVendor(String vendor)
    {
        _dbVendor = vendor;
    }

    public long getSessionId()
    {
        return _sessionId;
    }

    public Object getApplication()
    {
        return _application;
    }

    public String getStartingClass()
    {
        return _startingClass;
    }

    public String getCommitMode()
    {
        return _commitMode;
    }

    public String getConnectionMode()
    {
        return _connectionMode;
    }

    /**
     * @return true if the session has a connection of its own
     */
    public boolean isDedicatedMode()
    {
        return DacDefs.DEDICATED.equals(_connectionMode);
    }

    // ------------------------------------------------------------------ user

    public UserInfo getUserInfo()
    {
        return _userInfo;
    }

    public long getUserId()
    {
        return (_userInfo == null) ? 0 : _userInfo.getId();
    }

    public String getUserName()
    {
        return (_userInfo == null) ? null : _userInfo.getName();
    }

    /**
     * @return true if read security applies to the queries of the user: for every user but a superuser
     */
    public boolean processReadSecurity()
    {
        return _userInfo == null || !_userInfo.isSuperUser();
    }

    /**
     * @return the groups of the user (<code>UserGroupInfo</code>)
     */
    public Vector getUserGroups()
    {
        return _userGroups;
    }

    /**
     * Sets the groups of the user; the active group stays if it is still one of them, else it becomes
     * the preferred group (the first group if none is preferred).
     */
    public void setUserGroups(Vector userGroups)
    {
        _userGroups = (userGroups == null) ? new Vector() : userGroups;
        if (_activeGroup == null || !_userGroups.contains(_activeGroup))
            _activeGroup = findDefaultGroup(_userGroups);
    }

    /**
     * @return the group the user acts for; null if he has no group
     */
    public UserGroupInfo getUserActiveGroup()
    {
        return _activeGroup;
    }

    public void setUserActiveGroup(UserGroupInfo group)
    {
        _activeGroup = group;
    }

    public LocaleInfo getLocaleInfo()
    {
        return _localeInfo;
    }

    public void setLocaleInfo(LocaleInfo localeInfo)
    {
        _localeInfo = localeInfo;
    }

    // ------------------------------------------------------------------ session settings

    /**
     * Turns a search pattern variable on for the session.
     */
    public void setPatternVariable(String varName)
    {
        if (!_patternVariables.contains(varName))
            _patternVariables.addElement(varName);
    }

    /**
     * Turns a search pattern variable off for the session.
     */
    public void clearPatternVariable(String varName)
    {
        _patternVariables.removeElement(varName);
    }

    /**
     * @return the names of the pattern variables turned on
     */
    public Vector getPatternVariables()
    {
        return _patternVariables;
    }

    public String getEZSearchView()
    {
        return _ezSearchView;
    }

    public void setEZSearchView(String viewName)
    {
        _ezSearchView = viewName;
    }

    public String getEZSearchTable()
    {
        return _ezSearchTable;
    }

    public void setEZSearchTable(String tableName)
    {
        _ezSearchTable = tableName;
    }

    /**
     * @return the currency through which currencies are converted; null if none
     */
    public UomInfo getReferenceCurrencyForTriangulation()
    {
        return _referenceCurrency;
    }

    public void setReferenceCurrencyForTriangulation(UomInfo currency)
    {
        _referenceCurrency = currency;
    }

    /**
     * @return a copy of the login information with its own lists of groups and pattern variables
     */
    public Object clone()
    {
        try
        {
            LoginInfo copy = (LoginInfo)super.clone();
            copy._userGroups = (Vector)_userGroups.clone();
            copy._patternVariables = (Vector)_patternVariables.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public String toString()
    {
        return "LoginInfo: user " + getUserName() + " (" + getUserId() + ") on " + _dbLabel + " ("
            + _dbName + ", " + _dbVendor + ", " + _connectionMode + "), session " + _sessionId;
    }

    private static UserGroupInfo findDefaultGroup(Vector userGroups)
    {
        for (int i = 0; i < userGroups.size(); i++)
        {
            UserGroupInfo group = (UserGroupInfo)userGroups.elementAt(i);
            if (group.isPreferred())
                return group;
        }
        return userGroups.isEmpty() ? null : (UserGroupInfo)userGroups.elementAt(0);
    }

    private String _dbName;
    private Object _dbServer;
    private String _dbLabel;
    private String _dbVendor;
    private long _sessionId;
    private Object _application;
    private String _startingClass;
    private String _commitMode;
    private String _connectionMode;
    private UserInfo _userInfo;
    private Vector _userGroups;
    private UserGroupInfo _activeGroup;
    private LocaleInfo _localeInfo;
    private Vector _patternVariables = new Vector();
    private String _ezSearchView;
    private String _ezSearchTable;
    private UomInfo _referenceCurrency;
}
