package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.serveriface.DBException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads the views (configurations) of a class for a user: CNFNAME, S_CNF_TYPE, S_CNF_ID,
 * S_CNF_IS_MULTICLASS, S_CNF_IS_PRIVATE, USRID, PTR_TO_GROUP, IS_PREF, IS_PROP_PREF and the form label
 * (localized or legacy).
 */
public class ViewVisitor extends CommonViewVisitor
{
    /**
     * @param baseTable the class the views are used for
     * @param ownerTable the class that owns the views read
     */
    public ViewVisitor(MetamodelLocaleMap mmLocaleMap, boolean isLocz, String baseTable, String ownerTable)
        throws DBException
    {
        super(mmLocaleMap, isLocz);
        _baseTable = baseTable;
        _ownerTable = ownerTable;
    }

    public void acceptRow(ResultSet rs) throws SQLException, DBException
    {
        TableView tableView = new TableView(_baseTable, _ownerTable, rs.getString("CNFNAME"), rs.getString("S_CNF_TYPE"));
        tableView.setViewId(rs.getLong("S_CNF_ID"));
        tableView.setCompoundStatus(rs.getBoolean("S_CNF_IS_MULTICLASS"));
        tableView.setPrivateStatus(rs.getBoolean("S_CNF_IS_PRIVATE"));
        // preferred for the user or one of the user's groups, as PreferredViewVisitor reads it
        long ptrToUser = rs.getLong("USRID");
        long ptrToGroup = rs.getLong("PTR_TO_GROUP");
        if (ptrToUser > 0)
            tableView.setUserConfig(true);
        else if (ptrToGroup > 0)
            tableView.setGroupConfig(true);
        tableView.setPreferredStatus(rs.getBoolean("IS_PREF"));
        tableView.setPropPreferredStatus(rs.getBoolean("IS_PROP_PREF"));
        tableView.setPreferredGroupId(ptrToGroup);
        tableView.setPreferredUserId(ptrToUser);
        setFormLabel(rs, tableView);
        if (ServerLog._show._db)
            ServerLog.info("  read view: " + tableView);
        _tableViews.addElement(tableView);
    }

    /**
     * @return the views read (<code>TableView</code>)
     */
    public Vector getTableViews()
    {
        return _tableViews;
    }

    public String toString()
    {
        return super.toString() + ", _baseTable = " + _baseTable + ", _ownerTable = " + _ownerTable;
    }

    private String _baseTable;
    private String _ownerTable;
    private Vector _tableViews = new Vector();
}
