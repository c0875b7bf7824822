package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads the base views hidden from a user (rows of S_UPC_CLASS for the user or the user's groups):
 * S_UPC_CLS_ID, S_UPC_HIDE_DEFAULT and S_UPC_HIDE_DETAIL (flags 0/1).
 */
public class ViewHideVisitor implements ResultSetVisitor
{
    public ViewHideVisitor()
    {
    }

    public void acceptRow(ResultSet rs) throws SQLException
    {
        _viewHideInfos.addElement(new ViewHideInfo(rs.getLong("S_UPC_CLS_ID"), rs.getBoolean("S_UPC_HIDE_DEFAULT"),
            rs.getBoolean("S_UPC_HIDE_DETAIL")));
    }

    /**
     * @return the hidden base views read (<code>ViewHideInfo</code>)
     */
    public Vector getViewHideInfos()
    {
        return _viewHideInfos;
    }

    private Vector _viewHideInfos = new Vector();
}
