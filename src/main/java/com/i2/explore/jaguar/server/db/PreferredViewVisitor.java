/*
 * Builds one TableView per result-set row, each describing a view of a base table and whether that
 * view is preferred by a user or by a group. An instance is handed rows one at a time through
 * acceptRow. Each call resolves the view's table through the DBBroker, fills a TableView from the
 * row's columns and appends it to an internal Vector, which getPreferredTableViews hands back. The
 * forProp flag fixed at construction decides which of the two preferred flags every row sets.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

//
// Class PreferredViewVisitor.
//
// Bring information for preferred view for a base table.
//
public class PreferredViewVisitor extends CommonViewVisitor
{
    public PreferredViewVisitor(
        MetamodelLocaleMap mmLocaleMap,
        boolean isLocz,
        DBBroker tiProvider,
        String baseTableName,
        boolean forProp)
            throws DBException
    {
        super(mmLocaleMap, isLocz);

        _tiProvider = tiProvider;

        _baseTableName = baseTableName;

        _forProp = forProp;
    }

    public String toString()
    {
        return super.toString() +
            ", _baseTableName = " + _baseTableName +
            ", _forProp = " + _forProp;
    }

	//
	// acceptRow(), from the ResultSetVisitor perspective.
	//
    public void acceptRow(ResultSet rs)
        throws SQLException, DBException
    {
        // Look up the table the view belongs to:
        TableInfo ti;

        try
        {
            // A DataLoadException from the broker lookup is rethrown wrapped in a DBException, so
            // callers only deal with the SQLException and DBException that this method declares.
            long tableId =  rs.getLong("S_CNF_CLS_ID");
            ti = _tiProvider.getTableById(tableId);
        }
        catch(DataLoadException e) { throw new DBException(e); }

        TableView tableView;

        tableView = new TableView(_baseTableName,
            ti.getTableName(),
            rs.getString("CNFNAME"),
            rs.getString("S_CNF_TYPE"));

        tableView.setViewId(rs.getLong("S_CNF_ID"));

        tableView.setCompoundStatus(rs.getBoolean("S_CNF_IS_MULTICLASS"));

        // Find out whether this view of the class is preferred for
        // the current user or his/her workgroup.
        long ptrToUser = rs.getLong("USRID");
        long ptrToGroup = rs.getLong("PTR_TO_GROUP");

        // A positive user pointer takes precedence. A row with both pointers set is marked only as
        // a user configuration, and the group flag is set only when the user pointer is zero or
        // negative.
        if (ptrToUser > 0)
            tableView.setUserConfig(true);
        else if (ptrToGroup > 0)
            tableView.setGroupConfig(true);

        if (_forProp) // we're building a properties form
            tableView.setPropPreferredStatus(rs.getBoolean("IS_PREF"));
        else
            tableView.setPreferredStatus(rs.getBoolean("IS_PREF"));

        // Both raw ids are stored even when zero, so they are available whichever configuration
        // flag was set above.
        tableView.setPreferredGroupId(ptrToGroup);
        tableView.setPreferredUserId(ptrToUser);

        setFormLabel(rs, tableView);

        if (ServerLog._show._db)
            ServerLog.info("  read view: " + tableView);

        _tableViews.addElement(tableView);
    }

    //
    // Gettor for the collected information:
    //
    public Vector getPreferredTableViews()
    {
        // Returns the same Vector that acceptRow keeps appending to, not a copy.
        return _tableViews;
    }



    //
    // Private Members
    //
    private String _baseTableName = null;
    private DBBroker _tiProvider;
    private Vector _tableViews =
        new Vector();
    private boolean _forProp = false;
 }
