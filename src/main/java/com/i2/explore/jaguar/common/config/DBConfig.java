package com.i2.explore.jaguar.common.config;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The configuration of one database the server connects to, known by its label. Kept in the DBCONFIG file
 * by {@link DBConfigStore}; sent to the administration client and between cluster servers.
 */
public class DBConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    public DBConfig()
    {
    }

    /** the label users pick at login; unique; the DataSource of shared connections is jdbc/&lt;label&gt; */
    public String _dblabel;

    /** the vendor: oracle, db2 or informix (lower case) */
    public String _vendor;

    /** the database name in the JDBC URL; also the key of the per-database caches */
    public String _dbname;

    /** the database user of dedicated connections */
    public String _user;

    /** the password of the database user, encrypted ({1xjs}...) */
    public String _password;

    /** the JDBC driver family (oracle, weblogic; lower case, may be empty) */
    public String _driverType = "";

    /** the driver implementation (thin, oci; lower case, may be empty) */
    public String _driverImp = "";

    /** DacDefs.DEDICATED (own JDBC connection) or DacDefs.SHARED (container DataSource) */
    public String _connectionMode;

    /** the commit mode of dedicated connections (DacDefs.MANUAL to roll back on disconnect) */
    public String _commitMode;

    /** the class (by database name) where browsing starts */
    public String _startingClass;

    /** the application name */
    public String _application;

    /** the metamodel query file: its name in the file, the path under META_QUERY_DIR once loaded */
    public String _metaQueryFile;

    /** "false" to share field tree and preferred view caches between the users of the database */
    public String _enablePerUserFieldTreeCache = "true";

    /** "true" to read query pages with a scrollable cursor */
    public String _usescrollablecursor = "false";

    /** "true" to add FOR READ ONLY OPTIMIZE FOR 50 ROWS to DB2 queries */
    public String _useOptimizeForDB2 = "false";

    /** "true" to read DB2 data uncommitted (isolation UR) */
    public String _setDB2IsolationLevelToUR = "false";

    /** the name of the unit of measure used as reference currency for triangulation */
    public String _referenceCurrencyForTriangulation;

    /**
     * Test substitutions in metamodel queries: query number (Integer) to a Vector of
     * {@link MmqChangeForTest}. Normally null; never stored in the DBCONFIG file.
     */
    public Hashtable _mmqChangeHt;

    public String toString()
    {
        return _dblabel + " (" + _vendor + ":" + _dbname + ", " + _connectionMode + ")";
    }
}
