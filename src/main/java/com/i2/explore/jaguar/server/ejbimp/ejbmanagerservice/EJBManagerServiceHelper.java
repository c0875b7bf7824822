package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.adminutil.AdminBadUserException;
import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.DBConfigException;
import com.i2.explore.jaguar.common.config.DBConfigStore;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.config.XJSPropertyException;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.LicenseManagerException;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PasswordConstants;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.dbdata.UserLockingConstants;
import com.i2.explore.jaguar.common.ejbintf.EJBClusterInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBInValidPathException;
import com.i2.explore.jaguar.common.ejbintf.SessionExpiredException;
import com.i2.explore.jaguar.common.text.PasswordException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLicenseInfo;
import com.i2.explore.xdapi.XDLogFileTypeENC;
import com.i2.explore.xdapi.XDServerDebugOptions;
import com.i2.explore.xdapi.XDServerInfo;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Interface defining the operations provided by the EJBManagerService. 
 */
public interface EJBManagerServiceHelper {

    /**
     * Returns whether the current installation is read only or not
     * @return boolean true if read only system, false otherwise
     * @throws XDException if an error occurs
     */
    public boolean getReadOnly() throws XDException;
    
    /**
     * Check whether there is no expiration on the system
     * @return true if the system in the installed license has
     * no expiration date, false otherwise
     * @throws XDException if an error occurs
     */
    public boolean noExpireDate() throws XDException;
    
    /**
     * Get the maximum number of simultaneous users allowed by 
     * the installed license 
     * @return int the user limit for this server
     * @throws XDException if an error occurs
     */
    public int getUserLimit() throws XDException;
    
    /**
     * Get the number of currently logged in users
     * @return int the number of currently logged in users
     * @throws XDException if an error occurs
     */
    public int getCurrentLoggedInUsers() throws XDException ;
    
    /**
     * Get the expiration date on the installed license 
     * @return Calendar object representing the license expiration date; 
     * returns null if there is no expiration date set
     * @throws XDException if an error occurs
     */
    public Calendar getExpireCalendar() throws XDException;
    
    /**
     * Get the license information for this server
     * @return XDLicenseInfo data structure with the server license
     * information
     * @throws XDException if an error occurs
     */
    public XDLicenseInfo getLicenseInfo() throws XDException;
  
    /**
     * Check whether a new session is allowed within the license
     * - check user limits using the XDLicenseManager
     * @throws XDException if an error occurs
     * @throws LicenseManagerException if license does not allow new sessions
     */
    public void checkLicenseLimit() throws XDException, LicenseManagerException;
    
    /**
     * Increment session count for license checking
     * @param dbLabel label of the database being logged into
     * @param sessionId HTTPSession id for the session login
     * @throws XDException if an error occurs
     */
    public void incSessionCount(String dbLabel, long sessionId) throws XDException;
    
    /**
     * Decrement session count for license checking
     * @param dbLabel label of the database being logged into
     * @param sessionId HTTPSession id for the session login
     * @throws XDException if an error occurs
     */
    public void decSessionCount(String dbLabel, long sessionId) throws XDException;
    
    /**
     * Decrement session count for license checking
     * @param ltpaToken Long form of the session Id
     * @throws XDException if an error occurs
     */
    public void decSessionCount(Long ltpaToken) throws XDException;
        
    /**
     * Get the ServerConfig information 
     * @return ServerConfig representing the server configuration
     * @throws ConfigException if an error occurs
     */
    public ServerConfig getServerConfig() throws ConfigException;    

    /**
     * Get name of this server
     * @return String name of this server
     */
    String getServerName();
    /**
     * Get cluster information
     * @return EJBClusterInfo cluster information
     */
    EJBClusterInfo getClusterInfo();
    
    /**
     * Get the minimum database version string
     * @return String representing the minumum version of Content and GI databases 
     * that this XJS Server can support
     */
    public String getMinDBVersion();
    
    /**
     * Get the XDServerInfo for this server
     * @return XDServerInfo representing this server 
     */
    public XDServerInfo getXDServerInfo();
    
    /**
     * Get location and file name information for the Language Map File
     * @return String representing the location and filename of the new Language Map File
     */
    public String getLangMapPathInfo();
    
    /**
     * Get trace information configured for this server
     * @return XDServerDebugOptions object representing server trace information
     */
    public XDServerDebugOptions getServerDebugOptions();
    
    /**
     * Get the current alias properties for the currently supported languages on this server
     * @return Properties representing alias properties for the supported languages
     * @throws ConfigException if an error occurs
     */
    public Properties getAliasProperties() throws ConfigException;
    
    /**
     * Get the default session timeout value.  This method returns the current value of this setting
     * available in the ServerConfig for this server
     * @return int the current value of the session timeout setting
     */
    public int getGlobalDefaultSessionTimeOut();
    
    /**
     * Set the new alias properties in the server configurations
     * @param aliasProperties Properties representing new values for alias properties for supported languages
     * @throws ConfigException if an error occurs
     */
    public void setAliasProperties(Properties aliasProperties)
            throws ConfigException;
    
    /**
     * Set the new tracing options if the new values are different from the old values 
     * @param newOptions XDServerDebugOptions representing new values for XDServerDebugOptions
     * @return boolean indicating whether a new set of options was set
     * @throws XDException if an error occurs
     * @throws ConfigException if an error occurs
     */
    public boolean setServerDebugOptions(XDServerDebugOptions newOptions)
            throws XDException, ConfigException;

    /**
     * Sets a set of server properties in the ServerConfig object in the server cache
     * @see com.i2.explore.jaguar.common.config.ServerConfig
     * @param serverProperties Properties to be set
     * @throws ConfigException if property is incompatible to or conflicts with another property
     * or if a non-reloadable property is modified 
     * @throws XDException if an error occurs
     */
    public void setServerProperties(Properties serverProperties) throws XDException, ConfigException;
    
    /**
     * Set a new value for the default session timeout value
     * @param newValue int representing the new value for this setting
     */
    public void setGlobalDefaultSessionTimeOut(int newValue);
    
    /**
     * Login Admin server
     * @param userName String user name to log in as
     * @param password String password for the user (in plain text)
     * @throws AdminBadUserException	if user id or password are incorrect
     * @throws PasswordException if an error occurs
     */
    public void AdminLogin(String userName, String password) throws AdminBadUserException, 
        PasswordException;


    
    /**
     * Change Admin Server password
     * @param userName String user name to log in as
     * @param oldPassword String old password for the user (in plain text)
     * @param newPassword String new password for the user (in plain text)
     * @return new encrypted password
     * @throws AdminBadUserException	if user id or old password are incorrect
     * @throws ConfigException if an error occurs
     * @throws PasswordException if the new password is invalid
     */
    public String changeAdminPassword(String userName, 
                                    String oldPassword,
                                    String newPassword) 
        throws ConfigException, AdminBadUserException, PasswordException;
    
    /**
     * Set the session timeout for this HttpSession
     * @param userName User name
     * @param timeOut int represents new timeout value - 0 indicates no time out, +ve value is new timeout in minutes
     * @throws SessionExpiredException if session is expired when trying to set session timeout
     */
    public void setSessionTimeOut(long userName, int timeOut) throws SessionExpiredException;
    
    /**
     * Get the session timeout for this HttpSession
     * @param userName User name
     * @return int 0 indicates no time out, +ve value result is timeout in minutes
     * @throws SessionExpiredException if session is expired when trying to get its timeout
     */
    public int getSessionTimeOut(long userName) throws SessionExpiredException;
    
    /**
     * Clear the UOM cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerUOMCache(String dbLabel)
            throws RemoteException, XDException;
    
    /**
     * Clear the table information cache for the configuration
     * @param dbLabel String name of the database configuration
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerTableInfoCache(String dbLabel) 
            throws RemoteException, XDException;

    /**
     * Clear the locale group cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerLocaleGroupCache(String dbLabel) 
            throws RemoteException, XDException;

    /**
     * Clear the exclude class cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerExcludeClassCache(String dbLabel) 
            throws RemoteException, XDException;

    /**
     * Clear the read permission infor cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerReadPermissionInfoCache(String dbLabel) 
            throws RemoteException, XDException;

    /**
     * Clear the group to class permission cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerGroupToClassPermissionCache(String dbLabel) 
            throws RemoteException, XDException;

    /**
     * Clear the user group manage info cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerUserGroupManageInfoCache(String dbLabel) 
            throws RemoteException, XDException;
    
    /**
     * Clear the server cache framework for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerCFCache(String dbLabel) 
            throws RemoteException, XDException;
    /**
     * Clear the metadata cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerMetadataCache(String dbLabel) 
            throws RemoteException, XDException;
    
    /**
     * Clear the server user info cache for a dbLabel
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearLoginInfoCache(String dbLabel) 
            throws RemoteException, XDException;
    
    /**
     * Clear the edit cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerEditCache(String dbLabel) 
    throws RemoteException, XDException;

    /**
     * Clear the expression cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerExpressionCache(String dbLabel) 
    throws RemoteException, XDException;

    /**
     * Clear the view cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerViewCache(String dbLabel) 
    throws RemoteException, XDException;

    /**
     * Clear the organizer cache for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerOrganizerCache(String dbLabel) 
    throws RemoteException, XDException;
    
    /**
     * Clear the caches for the configuration
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the cache clear operation
     * @throws RemoteException if an error occurs
     * @throws XDException if an error occurs
     */
    public boolean clearServerCaches(String dbLabel) 
            throws RemoteException, XDException;
    
    /**
     * Called when a user logs into the internal cache to speedup the login operation
     * @param dbLabel String name of the database configuration 
     * @param userName String name of the user 
     * @return LoginInfo to be cached
     */
    public LoginInfo getLoginCacheInfoForUser(String dbLabel, String userName);
    
    /**
     * Called to add the information of the user to the login cache as all the information has been calculated
     * @param dbLabel String name of the database configuration 
     * @param userName String name of the user 
     * @param loginInfo LoginInfo to be cached
     */
    public void setLoginCacheInfoForUser(String dbLabel, String userName, 
            LoginInfo loginInfo);
    

    /**
     * Get the list of active ServerDBConfig configurations
     * @return Vector with active database configurations
     * @throws ConfigException if an error occurs
     */
    public Vector getActiveDBConfigList() throws ConfigException;

    /**
     * Get specific database configuration associated with a dbLabel
     * @return DBConfig with ServerDBConfig configurations
     * @throws ConfigException if an error occurs
     */
    public DBConfig getDBConfig(String dbLabel) throws ConfigException;
    
    /**
     * Get a list of all ServerDBConfig configurations
     * @return Vector with all database configurations
     * @throws ConfigException if an error occurs
     */
     
    public Vector getDBConfigList() throws ConfigException;
    
    /**
     * Get the DBConfigStore object for this admin server
     * @return DBConfigStore the DBConfigStore object for this admin server
     * @throws ConfigException if an error occurs
     */
    public DBConfigStore getDBConfigStore() throws ConfigException;
    
    /**
     * Returns the database version string we are synchronized with
     * @param dbLabel the dbLabel of the database instance
     * @return the version string
     */
    public String getDBVersionString(String dbLabel);
   
    /**
     * Change the database password 
     * @param dbLabel String name of the database configuration 
     * @param oldPassword String old password for the database (in plain text)
     * @param newPassword String new password for the database (in plain text)
     * @return new encrypted password
     * @throws XDException if an error occurs
     * @throws DBConfigException if database configuration is invalid
     * @throws ConfigException if an error occurs
     * @throws PasswordException if the new password is invalid
     */
    public String changeDatabasePassword(String dbLabel, 
            String oldPassword, String newPassword) 
        throws XDException, DBConfigException, ConfigException,
            PasswordException;
    
    /**
     * Sets the last synchronized database version string
     * @param dbLabel the dbLabel of the database instance
     * @param version the version string to set
     */
    public void setDBVersionString(String dbLabel, String version);
    
    /**
     * Set the list of ServerDBConfig configurations
     * @param dbConfigList Vector new list of ServerDBConfig configurations
     * @throws ConfigException if an error occurs
     */
    public void setDBConfigList(Vector dbConfigList) throws ConfigException;
  
    /**
     * Delete a ServerDBConfig configuration for a database
     * @param dbLabel String name of the database configuration 
     * @return boolean indicating the status of the deletion
     * @throws XDException if an error occurs
     * @throws ConfigException if an error occurs
     */
    public boolean deleteDBConfig(String dbLabel) throws XDException, ConfigException;

    /**
     *Create a ServerDBConfig configuration for a database
     *@param dbConfig DBConfig with new ServerDBConfig configurations
     *@return boolean status of the configuration creation 
     *@throws XDException if an error occurs 
     *@throws ConfigException if an error occurs
     *@throws DBConfigException if database configuration is invalid
     */
    public boolean createDBConfig(DBConfig dbConfig) throws XDException, ConfigException, DBConfigException;
    
    /**
     * Change a ServerDBConfig configuration for a database
     * @param dbConfig DBConfig with new ServerDBConfig configurations
     * @return boolean status of the configuration change
     * @throws XDException if an error occurs
     * @throws ConfigException if an error occurs
     * @throws DBConfigException if database configuration is invalid
     */
    public boolean changeDBConfig(DBConfig dbConfig) throws XDException, ConfigException, DBConfigException;

    /**
     * Encrypt a database password
     * @param dbLabel String name of the database config whose password is changing (used for password encryption) 
     * @param password String database password (to be encrypted)
     * @throws XDException if an error occurs
     */
    public String getEncryptedDBPassword(String dbLabel, String password) 
        throws XDException;
    
    /**
     * Initialize the log service by check security for log service,
     * cleaning the old log files and start the service
     * @param key Long key for the log service
     * @param logFileType the type of the log file
     * @param pageSize int size of log page
     * @param asOfDate date to get log
     * @throws ConfigException if an error occurs
     * @throws EJBInValidPathException if an error occurs
     * @return initailziation status
     */
    public Long initializeLogService(Long key, XDLogFileTypeENC logFileType, 
            int pageSize, Date asOfDate) 
        throws ConfigException, EJBInValidPathException;

    /**
     * Gets the last page
     * @param key Long key for the log service
     * @return last page
     */
    public Vector getLastPage(Long key);

    /**
     * Gets the first page
     * @param key Long key for the log service
     * @return first page
     */
    public Vector getFirstPage(Long key);
    
    /**
     * Gets the next page
     * @param key Long key for the log service
     * @return next page
     */
    public Vector getNextPage(Long key);
    
    /**
     * Gets the previous page
     * @param key Long key for the log service
     * @return previous page
     */
    public Vector getPreviousPage(Long key);
    
    /**
     * Sets the page size for the log service
     * @param key Long key for the log service
     * @param pageSize int size of the page
     */
    public void setPageSize(Long key, int pageSize);
    
    /**
     * Gets the page size for the log service
     * @param key Long key for the log service
     * @return page size
     */
    public int getPageSize(Long key);
    
    /**
     * Gets the page count for the log service
     * @param key Long key for the log service
     * @return page count
     */
    public int getPageCount(Long key);
    
    /**
     * Gets the current filter date for the log service
     * @param key Long key for the log service
     * @return filter date
     */
    public Date getCurrentFilterDate(Long key);
    
    /**
     * Gets the current page number for the log service
     * @param key Long key for the log service
     * @return current page number
     */
    public int getCurPageNum(Long key);
    
    /**
     * Ends the log service
     * @param key Long key for the log service
     * @return result
     */
    public boolean endService(Long key);

    /** 
     * Clear the server log
     * @param key Long key for the log service
     * @return if clear succeeded
     * @throws ConfigException if an error occurs
     */
    public boolean clearLogFiles(Long key) throws ConfigException;

    /**
     * Write message to log
     * @param key String key for the log service
     * @param message String message to write as log entry
     */
    public void writeToLog(String key, String message);

    /**
     * Write message to server log
     * @param message String message to write as log entry
     */
    public void writeToLog(String message);
    
    /**
     * Wrapping function to set member variables for server logging
     * @throws XJSPropertyException if an error occurs
     */
    public void setServerLogFlags() throws XJSPropertyException;
    
    /**
     * Get the contents of the server log for the specified date
     * @param key Long key for the log service
     * @param type the flag indicating to return which type of log file
     * @return Vector containing the log entries for the specified date
     * @throws ConfigException if invalid type
     */
    public Vector getContents(Long key, XDLogFileTypeENC type) throws ConfigException;
    
    /**
     * Server side helper for client method getPasswordQuestion
     * @see com.i2.explore.jaguar.common.ejbintf.EJBManagerService#getPasswordQuestion(java.lang.String, com.i2.explore.jaguar.common.dbdata.PasswordProfile)
     */
    public String getPasswordQuestion(String userName, PasswordProfile profile)
            throws XDException;
    
    /**
     * Server side helper for client method resetPassword
     * @see com.i2.explore.jaguar.common.ejbintf.EJBManagerService#resetPassword(java.lang.String, com.i2.explore.jaguar.common.dbdata.PasswordProfile, java.lang.String, java.lang.String)
     */
    public void resetPassword(String userName, PasswordProfile profile,
            String passwordConstants, String password) throws XDException;
    
    /**
     * Server side helper for client method getPasswordConstants
     * @see com.i2.explore.jaguar.common.ejbintf.EJBManagerService#getPasswordConstants(java.lang.String)
     */
    public PasswordConstants getPasswordConstants(String dbLabel)
            throws XDException;
    
    /**
     * Server side helper for client method changePasswordConstants
     * @see com.i2.explore.jaguar.common.ejbintf.EJBManagerService#changePasswordConstants(java.lang.String, com.i2.explore.jaguar.common.dbdata.PasswordConstants)
     */
    public void changePasswordConstants(String dbLabel,
            PasswordConstants newPasswordConstants) throws XDException;
    
    /**
     * Server side helper for client method getUserLockingConstants
     * @see com.i2.explore.jaguar.common.ejbintf.EJBManagerService#getUserLockingConstants(java.lang.String)
     */
    public UserLockingConstants getUserLockingConstants(String dbLabel)
            throws XDException;
    
    /**
     * Server side helper for client method changeUserLockingConstants
     * @see com.i2.explore.jaguar.common.ejbintf.EJBManagerService#changeUserLockingConstants(java.lang.String, com.i2.explore.jaguar.common.dbdata.UserLockingConstants)
     */
    public void changeUserLockingConstants(String dbLabel, UserLockingConstants newUserLockingConstants) throws XDException;

    /**
     * Server side helper for client method changePassword
     * @see com.i2.explore.jaguar.common.ejbintf.EJBManagerService#changePassword(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void changePassword(String dbLabel, String oldPassword, 
            String newPassword, String userName) throws XDException;
    
    /**
     * Get a list of unique individual users logged in
     * @return userList as vector of user names
     * @throws XDException if an error occurs
     */
    public Vector getDistinctUsers() throws XDException;
    
    /**
     * Get a list of session ids of all active sessions on this server
     * @return Enumeration of userList as Long ltpaToken values
     * @throws XDException if an error occurs
     */
    public Enumeration getAllSessionIds() throws XDException;
    
    /**
     * Get the idle times of the active sessions
     * @return int array of idle times
     * @throws XDException if an error occurs
     */
    public int[] getIdleTimes() throws XDException ;
    
    /**
     * Return true if any request is being processed by the server
     * @return true if any request is being processed by the server
     * @throws XDException if an error occurs
     */
    public boolean isRequestInProgress() throws XDException;
    
    /**
     * Set a group of properties in the internal local static cache of this server only.
     * @param serverProps Properties to be set into the server configuration without reloading them.
     * @throws XDException if an error occurs
     */
    public void updateServerProperties(Properties serverProps) throws XDException;

    /**
     * Return user group to list of users table
     * @param dbLabel Identifies the database
     * @return Hashtable with user group name as key and vector of users as the value
     * @throws XDException if an error occurs
     */
    public Hashtable getUserGroupToUsersTable(String dbLabel) throws XDException;

    /**
     * Set the user group to list of users table
     * @param dbLabel Identifies the database
     * @param hashtable Hashtable with user group name as key and vector of users
     * as the value
     * @throws XDException if an error occurs
     */
    public void setUserGroupToUsersTable(String dbLabel, Hashtable hashtable) throws XDException;

}
