/*
 * Opens JDBC connections by picking a driver class and URL prefix from a vendor name and driver
 * type, then passing the database name, user and password to DriverManager. The static create
 * method lowercases its selector arguments, branches on vendor and then on driver type, and throws
 * DBException for any unsupported combination. For DB2 it also sets client details on the new
 * connection through reflection, treating failures there as non-fatal. SQL failures come back as
 * ConnectDBException carrying the database name, and connects slower than five seconds are logged.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.util.ConnectDBException;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DriverCreator {

    /**
     * Selector values compared against the lowercased arguments; ORACLE serves both as a vendor
     * and as a driver type.
     */
    public static final String ORACLE = "oracle";
    public static final String WEBLOGIC = "weblogic";
    public static final String INFORMIX = "informix";
    public static final String SYBASE   = "sybase";
    public static final String DB2      = "db2";
    /**
     * Under the oracle driver type, THIN selects the thin URL and any other jdbcImp value selects
     * the oci7 URL.
     */
    public static final String THIN = "thin";    


    /**
     * Only static members are used, so no instance is ever made.
     */
    private DriverCreator() {
    }


/**
 * Opens a JDBC connection for the given vendor and driver.
 *
 * @param dbVendor Oracle | Informix | Sybase | DB2
 * @param driverType oracle | weblogic
 * @param jdbcImp thin | oci
 * @param dbname database name appended to the JDBC URL
 * @param user database user
 * @param password database password
 * @return Connection
 * @throws DBException
 */

    public static Connection create ( String dbVendor,
                                      String driverType,String jdbcImp,
                                      String dbname,String user,String password )
         throws DBException {

		Connection con = null;
        long startTime = System.currentTimeMillis();

        // Lowercasing makes matching case-insensitive, so "Oracle" and "ORACLE" both reach the
        // oracle branch; all three arguments must therefore be non-null.
        dbVendor = dbVendor.toLowerCase();
        driverType = driverType.toLowerCase();
        jdbcImp = jdbcImp.toLowerCase();

        try{

            // ====== Oracle section ========

            if ( dbVendor.equals(ORACLE) ) {
                if ( driverType.equals(ORACLE) ) {

                    Class.forName("oracle.jdbc.driver.OracleDriver");

                    if ( jdbcImp.equals(THIN) ) {
                        con = DriverManager.getConnection("jdbc:oracle:thin:@"+dbname,user,password);
                    }
                    else {
                        con = DriverManager.getConnection("jdbc:oracle:oci7:@"+dbname,user,password);
                    }

                    if (ServerLog._show._db) {
                    	ServerLog.info("Connected to jdbc:oracle:@"+dbname);
                    }
                }
                else if (driverType.equals(WEBLOGIC)) {
                    // The weblogic driver type under the Oracle vendor ignores jdbcImp.
                    Class.forName("weblogic.jdbc.oci.Driver");

                    con = DriverManager.getConnection("jdbc:weblogic:oracle:"+dbname,user,password);
                }
                else {
                    throw new DBException("Unknown JDBC driver type: "+driverType);
                }
            }

            // ====== Informix section ========

            else if ( dbVendor.equals(INFORMIX) ) {
                if (driverType.equals(WEBLOGIC)) {
                    Class.forName("weblogic.jdbc.Driver");

                    con = DriverManager.getConnection("jdbc:weblogic:informix:"+dbname,user,password);
                }
                else {
                    throw new DBException("Unknown JDBC driver type: "+driverType);
                }
            }

            // ===== Sybase section ======

            else if ( dbVendor.equals(SYBASE) ) {
                if (driverType.equals(WEBLOGIC)) {
                    Class.forName("weblogic.jdbc.Driver");

                    con = DriverManager.getConnection("jdbc:weblogic:sybase:"+dbname,user,password);
                }
                else {
                    throw new DBException("Unknown JDBC driver type: "+driverType);
                }
            }

            // ===== DB2 section ======

            else if ( dbVendor.equals(DB2) ) {

               // The DB2 branch ignores driverType and jdbcImp, loading its driver and always
               // using the jdbc:db2: prefix.
               try {
                  Class.forName("com.ibm.db2.jcc.DB2Driver").newInstance ();

                  con = DriverManager.getConnection ("jdbc:db2:"+dbname, user, password);

                  // Set the DB2 client information through reflection
                  try {
                     // Each reflective setter takes a single String; the String class is looked up
                     // once and then reused from stringClass.
                     Class[] parameterTypes =
                                 new Class [] {stringClass == null ? (stringClass = classForName("java.lang.String"))
                                                                   : stringClass};
                     String clientUserName = "XJS User";

                     Method setDB2ClientUser =
                        Class.forName("com.ibm.db2.jcc.DB2Connection").getMethod("setDB2ClientUser",
                                parameterTypes);
                     Object[] arguments = new Object [] {clientUserName};
                     // Reflection lets this compile without the DB2 driver on the class path; if
                     // the returned connection is not an instance of that connection class, invoke
                     // throws and control passes to the catch below.
                     setDB2ClientUser.invoke(con,arguments);

                     String clientWorkstationName = "localhost";

                     try {
                        // Falls back to "localhost" when the local host name cannot be resolved.
                        clientWorkstationName = InetAddress.getLocalHost().getHostName();
                     } catch (UnknownHostException exp) {
                        // keep "localhost"
                     }

                     Method setDB2ClientWorkstation =
                        Class.forName("com.ibm.db2.jcc.DB2Connection").getMethod("setDB2ClientWorkstation",
                                parameterTypes);
                     arguments = new Object [] {clientWorkstationName};
                     setDB2ClientWorkstation.invoke(con,arguments);

                     String clientApplicationName = "XJS";

                     Method setDB2ClientApplicationInformation =
                        Class.forName("com.ibm.db2.jcc.DB2Connection").getMethod("setDB2ClientApplicationInformation",
                                parameterTypes);
                     arguments = new Object [] {clientApplicationName};
                     setDB2ClientApplicationInformation.invoke(con,arguments);

                     Method setDB2ClientAccountingInformation =
                        Class.forName("com.ibm.db2.jcc.DB2Connection").getMethod("setDB2ClientAccountingInformation",
                                parameterTypes);
                     // Reuses the arguments array built for the application name, so the
                     // accounting information gets that same value.
                     setDB2ClientAccountingInformation.invoke(con,arguments);
                  }
                  catch (Exception exp) { // client information is optional
                     // Any failure while setting client details only prints a stack trace; the
                     // already opened connection is still returned.
                     exp.printStackTrace();
                  }
               }
               catch (java.lang.ClassNotFoundException exp) {
                  // Checked failures from loading or instantiating the DB2 driver become
                  // DBException carrying only the exception's text.
                  throw new DBException(exp.toString());
               }
               catch (java.lang.InstantiationException exp) {
                  throw new DBException(exp.toString());
               }
               catch (java.lang.IllegalAccessException exp) {
                  throw new DBException(exp.toString());
               }
            }
            else {
                throw new DBException("Unknown vendor type: "+dbVendor);
            }
        }
        catch (SQLException exp) {
            // Catches SQL failures from every branch and wraps them with the database name.
            throw new ConnectDBException(exp,dbname);
        }
        catch (java.lang.ClassNotFoundException exp) {
            throw new DBException(exp,exp.toString());
        }

        long procTime;

        // Example: a connect taking 6200 ms is logged when access logging is enabled; one of
        // exactly 5000 ms is not.
        if (((procTime=(System.currentTimeMillis()-startTime))>5000) && ( ServerLog._show._access )) {
        	ServerLog.info("DriverManager.getConnection(), time: "+procTime+" msecs");
        }

        return con;
    }

    /**
     * Filled lazily by the DB2 branch on first use.
     */
    static Class stringClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so callers
     * need not declare it.
     */
    static Class classForName (String className) {
       try {
          return Class.forName(className);
       }
       catch ( ClassNotFoundException e ) {
          throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
