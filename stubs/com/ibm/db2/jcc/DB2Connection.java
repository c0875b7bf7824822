/*
 * STAND-IN for the connection interface of IBM's DB2 JDBC driver (JCC).
 */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the connection interface of IBM's DB2 JDBC driver (JCC).
 * <p>
 * Only the client-information setters that the server calls by reflection after connecting
 * (DriverCreator) are declared. Connections handed out by {@link DB2Driver} implement it; the values
 * go to the H2 session's client info.
 */
public interface DB2Connection extends Connection
{
    /** Sets the client user name reported to the database. */
    void setDB2ClientUser(String user) throws SQLException;

    /** Sets the client workstation (host) name reported to the database. */
    void setDB2ClientWorkstation(String workstation) throws SQLException;

    /** Sets the client application name reported to the database. */
    void setDB2ClientApplicationInformation(String application) throws SQLException;

    /** Sets the client accounting string reported to the database. */
    void setDB2ClientAccountingInformation(String accounting) throws SQLException;
}
