package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * Queries, pages, counts and form definitions, for the session of the connection.
 */
public interface QueryService
{
    /**
     * Runs the query of the field tree and returns its first page.
     */
    public QueryResult executeQuery(String resultTable, LinkField baseField, int startRow, int pageSize,
                                    int queryId) throws XDException;

    /**
     * Runs an SQL select and returns the page asked for.
     */
    public QueryResult executeSql(String resultTable, String sql, int startRow, int pageSize)
        throws XDException;

    /**
     * Returns a page of an SQL select built for the field tree.
     */
    public QueryResult fetchPage(String resultTable, String sql, int startRow, int pageSize,
                                 LinkField baseField) throws XDException;

    /**
     * @return the number of rows the query of the field tree finds
     */
    public int getCount(String table, LinkField baseField) throws XDException;

    /**
     * @return the edit field tree of a class and configuration
     */
    public LinkField getEditFieldTree(String table, String viewName, FormOptions formOptions)
        throws XDException;

    /**
     * @return the rows of the given ids, read with the field tree
     */
    public QueryResult getIndividualRows(String table, LinkField baseField, Vector rowIds,
                                         QueryOptions options) throws XDException;

    /**
     * @return the note of the given id
     */
    public NotesInfo getNoteInfo(long objId) throws XDException;

    /**
     * @return the query form of a class and configuration
     */
    public ViewInfo getViewInfo(String table, String ownerTable, String viewName) throws XDException;
}
