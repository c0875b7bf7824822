package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;

import java.io.Serializable;
import java.util.Locale;

/**
 * The state of one client session that travels with every service call: the session id, the login
 * (user, database, locale), the timeout and the flags of the running call.
 */
public class EJBSessionInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param sessionId id of the session
     */
    public EJBSessionInfo(long sessionId)
    {
        _sessionId = sessionId;
        _clusterMode = EJBClientCache.isClusterMode();
    }

    /**
     * @return the id of the session
     */
    public long getSessionId()
    {
        return _sessionId;
    }

    /**
     * @return the login of the session
     */
    public LoginInfo getLoginInfo()
    {
        return _loginInfo;
    }

    /**
     * Sets the login of the session (user, database, locale, groups).
     */
    public void setLoginInfo(LoginInfo loginInfo)
    {
        _loginInfo = loginInfo;
    }

    /**
     * @return the label of the database configuration of the session
     */
    public String getDBLabel()
    {
        return (_loginInfo == null) ? null : _loginInfo.getDBLabel();
    }

    /**
     * @return the name of the database of the session
     */
    public String getDBName()
    {
        return (_loginInfo == null) ? null : _loginInfo.getDBName();
    }

    /**
     * @return the id of the user of the session
     */
    public long getUserId()
    {
        return (_loginInfo == null) ? 0 : _loginInfo.getUserId();
    }

    /**
     * @return the locale information of the user
     */
    public LocaleInfo getLocaleInfo()
    {
        return (_loginInfo == null) ? null : _loginInfo.getLocaleInfo();
    }

    /**
     * @return the locale of the user, the default locale when the login has none
     */
    public Locale getLocale()
    {
        LocaleInfo localeInfo = getLocaleInfo();
        Locale locale = (localeInfo == null) ? null : localeInfo.getLocale();
        return (locale == null) ? Locale.getDefault() : locale;
    }

    /**
     * @return the database schema of the session (the database user), or null when not set
     */
    public String getSchema()
    {
        return _schema;
    }

    /**
     * Sets the database schema of the session.
     */
    public void setSchema(String schema)
    {
        _schema = schema;
    }

    /**
     * @return the idle timeout of the session in minutes
     */
    public int getTimeout()
    {
        return _timeout;
    }

    /**
     * Sets the idle timeout of the session in minutes.
     */
    public void setTimeout(int minutes)
    {
        _timeout = minutes;
    }

    /**
     * @return true when edits of the session are committed only on request (commit mode MANUAL)
     */
    public boolean isManualMode()
    {
        return _manualMode;
    }

    /**
     * Sets whether edits of the session are committed only on request.
     */
    public void setManualMode(boolean manualMode)
    {
        _manualMode = manualMode;
    }

    /**
     * @return true when the server runs in cluster mode (taken when the session was created)
     */
    public boolean isClusterMode()
    {
        return _clusterMode;
    }

    /**
     * @return true while a custom function of the session is running
     */
    public boolean isCFActive()
    {
        return _cfActive;
    }

    /**
     * Marks whether a custom function of the session is running.
     */
    public void setCFActive(boolean active)
    {
        _cfActive = active;
    }

    /**
     * Enables or disables the custom functions of the session.
     */
    public void setCFEnabled(boolean enabled)
    {
        _cfEnabled = enabled;
    }

    /**
     * @return true when access to the base configurations (DEFAULT, DETAIL) is checked for the user
     */
    public boolean isBaseConfigurationAccessChecking()
    {
        return _baseConfigurationAccessChecking;
    }

    /**
     * Sets whether access to the base configurations is checked for the user.
     */
    public void setBaseConfigurationAccessChecking(boolean check)
    {
        _baseConfigurationAccessChecking = check;
    }

    /**
     * Marks the start of an edit operation (edit, commit, rollback, update) of the session; each
     * one gets the next transaction id.
     */
    public void setEditFlag()
    {
        _editFlag = true;
        _transactionId++;
    }

    /**
     * @return the id of the session's current edit operation (0 before the first one)
     */
    public int getTransactionId()
    {
        return _transactionId;
    }

    public String toString()
    {
        return "EJBSessionInfo[" + _sessionId + ", " + getDBLabel() + "]";
    }

    private long _sessionId;
    private LoginInfo _loginInfo;
    private String _schema;
    private int _timeout;
    private boolean _manualMode = false;
    private boolean _clusterMode = false;
    private boolean _cfActive = false;
    private boolean _cfEnabled = true;
    private boolean _baseConfigurationAccessChecking = true;
    private boolean _editFlag = false;
    private int _transactionId = 0;
}
