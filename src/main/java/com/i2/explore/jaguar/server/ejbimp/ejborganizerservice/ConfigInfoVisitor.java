/*
 * Builds a single TableView from a configuration query whose result is expected to hold exactly
 * one row, then exposes it through getTableView. Column values are read by name, and the class id
 * is resolved to a table through the broker passed to the constructor. The inherited setFormLabel
 * is applied last. getTableView returns null if no row was visited.
 */
package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.CommonViewVisitor;
import com.i2.explore.jaguar.server.db.DBBroker;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ConfigInfoVisitor extends CommonViewVisitor
{
    /**
     * _broker is needed to retrieve table information
     */
    private DBBroker _broker;

    /**
     * Constructor - invokes the super class constructor and stores the DB
     * broker for later use
     * @param broker The DB broker to use
     * @throws DBException 
     */
    public ConfigInfoVisitor (DBBroker broker, MetamodelLocaleMap mmLocaleMap, boolean isLocz)
        throws DBException
    {
        super (mmLocaleMap, isLocz);
        _broker = broker;
    }

	public void acceptRow (ResultSet rs)
		throws SQLException, DBException
	{
        // Sanity Check
        if (_tableView != null)
            throw new RuntimeException ("Multiple rows fetched for TableView "+_tableView);

        // CNF_NAME, CNF_TYPE
        String viewName = rs.getString ("CNF_NAME");
        String viewType = rs.getString ("CNF_TYPE");
        _tableView = new TableView (null, null, viewName, viewType);

        // CNF_ID
        long cnfId = rs.getLong ("CNF_ID");
        _tableView.setViewId (cnfId);

        // CNF_CLS_ID
        long clsId = rs.getLong ("CNF_CLS_ID");
        // The class table's name serves as both the owner and the base table name. A
        // DataLoadException from the lookup is rewrapped as DBException to fit this method's
        // throws clause.
        try
        {
            TableInfo clsTableInfo = _broker.getTableById (clsId);
            _tableView.setOwnerTableName (clsTableInfo.getTableName ());
            _tableView.setBaseTableName (clsTableInfo.getTableName ());
        }
        catch (DataLoadException e)
        {
            throw new DBException (e);
        }

        // CNF_IS_MULTICLASS
        boolean isCompound = rs.getBoolean ("CNF_IS_MULTICLASS");
        _tableView.setCompoundStatus (isCompound);

		// CNF_IS_PRIVATE
		boolean isPrivate = rs.getBoolean ("CNF_IS_PRIVATE");
        _tableView.setPrivateStatus (isPrivate);

        // USR_ID
        long userId = rs.getLong ("USR_ID");
        // getLong returns 0 for SQL NULL, so a NULL USR_ID, PTR_TO_GROUP or PTR_TO_USER reaches
        // the view as 0. Likewise, getBoolean turns a NULL flag above into false.
        _tableView.setOwnerUserId (userId);

        // PTR_TO_GROUP
        _tableView.setPreferredGroupId (rs.getLong ("PTR_TO_GROUP"));

        // PTR_TO_USER
        _tableView.setPreferredUserId (rs.getLong ("PTR_TO_USER"));

        setFormLabel (rs, _tableView);

		if (ServerLog._show._db)
			ServerLog.info ("  read view: "+_tableView);
	}

    public TableView getTableView ()
    {
        return _tableView;
    }

    private TableView _tableView = null;
}
