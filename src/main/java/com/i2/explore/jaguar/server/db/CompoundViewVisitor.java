/*
 * Turns each compound-view row into one or two DBViewInfo entries, appended in order to a vector
 * that getViewList returns. A simple view is always produced. A search view is added only outside
 * edit mode and only when PTR_PATH is nonzero. SUBCONFIGHIDE decides hiding: 2 or 3 hides the
 * simple view outside edit mode, and 1 or 3 hides the search view. processRow resolves the base
 * table through the broker, builds the TableView, and sets two labels through the shared setters:
 * the form label on the TableView and the custom tab label on the DBViewInfo.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Visitor that reads compound view rows into DBViewInfo objects.
 */
public class CompoundViewVisitor extends CommonViewVisitor
{
    static class CustomFormLabelSetter implements LoczHelperForVisitor.SetLoczOrLegacy
    {
        DBViewInfo _dbViewInfo = null;
        
        public void setLocz(LocaleText localeText)
        {
            _dbViewInfo.setLoczCustomLabel(localeText);
        }

        public void setLegacy(String legacy)
        {
            _dbViewInfo.setCustomLabel(legacy);
        }
        
    };
    
    public CompoundViewVisitor(MetamodelLocaleMap mmLocaleMap, boolean isLocz, DBBroker broker, String baseTableName, boolean isEdit)
            throws DBException
    {
        super(mmLocaleMap, isLocz, MetamodelColumnInfo.Type.CUSTOM_FORM_TAB_LABEL, new CustomFormLabelSetter());
        _broker = broker;
        _baseTableName = baseTableName;
        // Index 1 holds the CustomFormLabelSetter passed to super, because CommonViewVisitor
        // always places the additional setter second.
        _customFormLabelSetter = (CustomFormLabelSetter)getSetter(1);
        _isEdit = isEdit;
        _isLocz = isLocz;
    }

    @Override
    public void acceptRow(ResultSet rs) throws SQLException, DBException
    {
        long ptrPath = rs.getLong("PTR_PATH");
        int hideInfo = rs.getInt("SUBCONFIGHIDE");
        boolean isHidden = false;
        // Example: hideInfo 3 outside edit mode hides both views, while hideInfo 2 in edit mode
        // shows the simple view and produces no search view.
        if (hideInfo == 2 || hideInfo == 3)
        {
            if (_isEdit)
                isHidden = false;
            else
                isHidden = true;
        }
        // process simple view
        processRow(rs, ptrPath, false, isHidden);

        // Reset so that the search view's hidden state depends only on values 1 and 3, not on the
        // simple view's result.
        isHidden = false;
        if (hideInfo == 1 || hideInfo == 3)
        {
            isHidden = true;
        }
        // process search view
        if (!_isEdit)
        {
            if (ptrPath != 0)
                processRow(rs, ptrPath, true, isHidden);
        }
    }

    public void processRow(ResultSet rs, long ptrPath, boolean isSearchView, boolean isHidden) throws SQLException,
            DBException
    {
        try
        {
            // each view supplies its own base class; fall back to the given base table
            long baseTableId = rs.getLong("CLS_ID");
            String baseTable;
            // A CLS_ID of 0 means the row names no class of its own, so the constructor's base
            // table name is used.
            if (baseTableId != 0)
            {
                // Any DataLoadException from the broker lookup is rethrown below as a DBException.
                TableInfo tableInfo = _broker.getTableInfo(baseTableId);
                baseTable = tableInfo.getTableName();
            }
            else
            {
                baseTable = _baseTableName;
            }
            DBViewInfo viewInfo = new DBViewInfo(baseTable);

            TableView tableView = new TableView(baseTable, rs.getString("SUBCONFIGCLSNAME"), rs.getString("CNFNAME"),
                    rs.getString("CNFTYPE"));

            tableView.setCompoundStatus(false);
            tableView.setViewId(rs.getLong("SUBCONFIGID"));
            setFormLabels(rs, viewInfo, tableView);
            viewInfo.setTableView(tableView);
            viewInfo.setPathId(rs.getLong("PTR_PATH")); // path for a current view
            viewInfo.setSearchRelated(isSearchView);
            viewInfo.setHidden(isHidden);
            if(rs.getString("ISMULTIITEMEDIT") != null && rs.getString("ISMULTIITEMEDIT").equals("ME"))  // "ME" marks a list edit view
            	viewInfo.setIsListEdit(true);
            if (_isLocz)
            {
                // A null or empty DISPLAYORDER keeps the default order; a non-numeric value makes
                // parseInt throw NumberFormatException, which this method does not catch.
                String displayOrder = rs.getString("DISPLAYORDER");
                if (!(displayOrder == null || displayOrder.equals("")))
                    viewInfo.setDisplayOrder(Integer.parseInt(displayOrder));
            }
            if (ServerLog._show._db)
                ServerLog.info("  read view: " + viewInfo);
            _viewsVector.addElement(viewInfo);
        }
        catch (DataLoadException e)
        {
            throw new DBException(e, "Error finding entity info");
        }
    }

    private void setFormLabels(ResultSet rs, DBViewInfo viewInfo, TableView tableView) throws SQLException, DBException
    {
        // Must be assigned before setFormLabel, because callSetters also runs setter 1, which
        // writes the custom label into this view.
        _customFormLabelSetter._dbViewInfo = viewInfo;
        setFormLabel(rs, tableView);
    }

    /**
     * Returns the compound views read so far.
     */
    public Vector getViewList()
    {
        // Returns the vector itself, so views added by later rows also appear in it.
        return _viewsVector;
    }

    private DBBroker _broker = null;
    // one DBViewInfo per processed view
    private Vector _viewsVector = new Vector();
    private String _baseTableName = null;
    private boolean _isEdit;
    private boolean _isLocz;
    private CustomFormLabelSetter _customFormLabelSetter;
}
