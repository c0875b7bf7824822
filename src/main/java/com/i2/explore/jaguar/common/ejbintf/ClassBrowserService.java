package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.xdapi.XDException;

/**
 * The class hierarchy, for the session of the connection.
 */
public interface ClassBrowserService
{
    /**
     * @return the root class
     */
    public TableInfo getRootTable() throws XDException;

    /**
     * @return the class of the given id
     */
    public TableInfo getTableById(long classId) throws XDException;

    /**
     * @return the class hierarchy under the class of the given label
     */
    public TableInfo getTableHierarchy(String rootClassLabel) throws XDException;

    /**
     * @return the class of the given database name with its parents
     */
    public TableInfo getTableParentsByName(String tableName) throws XDException;
}
