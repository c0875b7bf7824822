package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the view (configuration) that a search form property belongs to: S_CLS_NAME (the table of
 * the class of the view), CNF_NAME, CNF_TYPE and CNF_ID.
 */
public class SchTableViewVisitor implements ResultSetVisitor
{
    public SchTableViewVisitor()
    {
    }

    public void acceptRow(ResultSet rs) throws SQLException
    {
        if (_tableView != null)
            return;
        String table = rs.getString("S_CLS_NAME");
        _tableView = new TableView(table, table, rs.getString("CNF_NAME"), rs.getString("CNF_TYPE"));
        _tableView.setViewId(rs.getLong("CNF_ID"));
    }

    /**
     * @return the view, or null if the form property is unknown
     */
    public TableView getTableView()
    {
        return _tableView;
    }

    private TableView _tableView = null;
}
