package com.i2.explore.jaguar.common.serveriface;

import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;

/**
 * Runs SQL on one database connection (implemented by the database brokers).
 */
public interface SqlExecutor
{
    /** Runs an SQL statement that returns no rows. */
    void runQuery(String sql) throws DBException;

    /** Runs a query, handing each row to the visitor (which may be null). */
    void runQuery(String sql, ResultSetVisitor visitor) throws DBException;

    /**
     * Runs a stored procedure.
     *
     * @param packageName   the package (may be null)
     * @param procedureName the procedure
     * @param input         the input arguments (null values pass SQL NULL)
     * @param outputDesc    values telling the types of the output arguments (may be null)
     * @param output        receives the output values (may be null)
     * @param returnValDesc a value telling the type of the return value, or null for none
     * @return the return value, or null
     */
    Object runStoredProc(String packageName, String procedureName, Object[] input, Object[] outputDesc,
            Object[] output, Object returnValDesc) throws DBException;

    void commit() throws DBException;

    void rollback() throws DBException;

    /** Closes the connection. */
    void disconnect();

    /** @return the metamodel version of the database */
    String getDBVersion() throws XDException;

    /** @return true if the database version supports the functionality */
    boolean isDBFunctionalitySupported(XDDBFunctionalityENC functionality) throws XDException;

    /** @return true if the database is localized */
    boolean isDbVersionLocz() throws XDException;

    /** @return the column holding the metamodel type of class properties, or null */
    String getMetamodelTypeColumnName();

    /** @return the class of the given id */
    TableInfo getTableInfo(long classId) throws DataLoadException;
}
