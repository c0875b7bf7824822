/*
 * Turns each result-set row that describes a pointer column into a RelationInfo. Rows are filtered
 * by window type, and class ids are resolved to table names through the inherited getTableInfo.
 * The pointer's label is written through the LoczLabelVisitor setter mechanism: the PcpLabelSetter
 * given to the base is fetched back with getSetter(0), aimed at the current RelationInfo and then
 * run by callSetters. Accepted rows accumulate in a Vector that is read back with
 * getRelationInfos.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

//
// Class RelationInfoVisitor.
//
// Bring all information about a pointer.
//
class RelationInfoVisitor extends LoczLabelVisitor
{
    /**
     * Adapter that sends the localized or legacy label chosen by the base visitor to whichever
     * RelationInfo its _relInfo field currently points at.
     */
    static class PcpLabelSetter
        implements LoczHelperForVisitor.SetLoczOrLegacy
    {
        RelationInfo _relInfo;

        public void setLocz(LocaleText localeText)
        {
            _relInfo.setLoczPointerColumnLabel(localeText);
        }

        public void setLegacy(String legacy)
        {
            _relInfo.setPointerColumnLabel(legacy);
        }
    }

    public RelationInfoVisitor(
        DBBroker broker,
        MetamodelLocaleMap mmLocaleMap,
        boolean isLocz,
        boolean forEditForm)
            throws DBException
    {
        super(broker, mmLocaleMap, isLocz,
            MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_LABEL,
            new PcpLabelSetter());

        _forEditForm = forEditForm;
        // Keeping this reference lets setPcpLabel point the setter at a new RelationInfo for every
        // row.
        _pcpLabelSetter =
            (PcpLabelSetter) getSetter(0);
    }

	//
	// acceptRow(), from the ResultSetVisitor perspective.
	//
    public void acceptRow(ResultSet rs)
        throws SQLException, DBException
    {
        // If _forEditForm was set during construction, only rows
        // of the Edit window type are used; if it is false, only
        // rows of other window types are used. Rows without a
        // window type are always used.

        String windowType = rs.getString("S_CIC_WINDOW_TYPE");
        if (windowType != null)
        {
            // Example: with _forEditForm true, a row of type "S" gives isEditType false and is
            // skipped, while a row of type "E" is kept.
            boolean isEditType = windowType.equals("E");
            if (isEditType != _forEditForm)
                return;
        }

        RelationInfo relInfo = new RelationInfo(false);

        relInfo.setPointerColumnId(rs.getLong("POINTER_ID"));

        // Get pointing column label
        setPcpLabel(rs, relInfo);

        // PTR_DIRECTION is negated, so a false value, or SQL NULL, which getBoolean reads as
        // false, marks a forward pointer.
        relInfo.setIsForwardPtr(!rs.getBoolean("PTR_DIRECTION"));

        relInfo.setPathId(rs.getLong("PATH"));

        relInfo.setPointerColumnName(rs.getString("POINTER_NAME"));

        String baseTableName =
            getClassName(rs, "BASE_CLASS_ID");
        relInfo.setBaseTableName(baseTableName);

        String ptdTableName =
            getClassName(rs, "POINTED_TO_CLASS_ID");
        relInfo.setPointedTableName(ptdTableName);

        String ownerTableName =
            getClassName(rs, "OWNER_CLASS_ID");
        relInfo.setOwnerTableName(ownerTableName);

        // When the window type is null, isSearch keeps whatever value the RelationInfo constructor
        // gave it.
        if (windowType != null)
        {
            if (windowType.equals("S"))
                relInfo.setIsSearch(true);
            else
                relInfo.setIsSearch(false);
        }

        relInfo.setIsHidden(rs.getBoolean("IS_HIDDEN"));

        String relMeaning = rs.getString("RELAT_MEANING");

        if (relMeaning != null)
        {
            // Only "PK" changes the flag; any other meaning leaves the default in place.
            if (relMeaning.equals("PK"))
                relInfo.setIsPrimaryKey(true);
        }

        // Externally derived columns are read-only, and all others are writable.
        if (rs.getBoolean("IS_DERIVED_EXTERNALLY"))
            relInfo.setIsWritable(false);
        else
            relInfo.setIsWritable(true);

        relInfo.setIsRequired(rs.getBoolean("IS_VALUE_REQUIRED"));
        
        relInfo.setIsNestedPrimaryKey(rs.getBoolean("IS_NEST_PK"));

        _tmpRelInfos.addElement(relInfo);

        if (ServerLog._show._db)
            ServerLog.info("Read RelationInfo:   " + relInfo);
    }

  	//
    // Gettor for the collected information:
    //
    public Vector getRelationInfos()
    {
        return _tmpRelInfos;
    }

    //
    // Private Members
    //
	private void setPcpLabel(ResultSet rs, RelationInfo relInfo)
        throws SQLException, DBException
    {
        // This must run before callSetters, otherwise the label would land on the previous row's
        // RelationInfo.
        _pcpLabelSetter._relInfo = relInfo;

        callSetters(rs);
    }

	private String getClassName(ResultSet rs, String classIdAlias)
        throws SQLException, DBException
    {
        // getLong returns 0 for SQL NULL, so the column is first read as a string to tell a
        // missing class id apart from id 0. Both a missing id and a class that getTableInfo does
        // not find yield null.
        if (rs.getString(classIdAlias) == null)
            return null;

        long classId = rs.getLong(classIdAlias);

        TableInfo cls = getTableInfo(classId);

        if (cls == null)
            return null;

        return cls.getTableName();
    }

   //Temporary storage:
    private Vector _tmpRelInfos = new Vector();

    // Only store info about one kind of pointer:
    private boolean _forEditForm;

    // The label of a pointer must also be collected
    private PcpLabelSetter _pcpLabelSetter;
 }
