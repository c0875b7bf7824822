package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.xdapi.XDException;

/**
 * Inserts, updates, deletes and moves, for the session of the connection.
 */
public interface EditService
{
    /**
     * Runs the edits of the rows and returns them with their results.
     */
    public EditData executeEdit(EditData editData, EditOptions options) throws XDException;

    /**
     * @return the edit form of a class and configuration
     */
    public ViewInfo getEditViewInfo(String table, String viewName) throws XDException;
}
