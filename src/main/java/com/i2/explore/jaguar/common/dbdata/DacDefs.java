package com.i2.explore.jaguar.common.dbdata;

/**
 * Names used in the database configuration and the login: the database vendors, the connection
 * modes and the commit mode, as the DB configuration file spells them.
 */
public class DacDefs
{
    /** Database vendor DB2 (<code>DBConfig._vendor</code>, <code>LoginInfo.getDBVendor()</code>) */
    public static final String DB_VENDOR_DB2 = "db2";

    /** Database vendor Oracle */
    public static final String DB_VENDOR_ORACLE = "oracle";

    /** Connection mode: one connection kept for the session */
    public static final String DEDICATED = "dedicated";

    /** Connection mode: a pooled connection of the DataSource <code>jdbc/&lt;dblabel&gt;</code> per request */
    public static final String SHARED = "shared";

    /** Commit mode: the client commits; uncommitted work is rolled back on disconnect */
    public static final String MANUAL = "manual";

    private DacDefs()
    {
    }
}
