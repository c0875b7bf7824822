/*
 * Turns each result-set row that describes a class property into a DBColumnInfo and appends it to
 * a list that getSubordinateColumns returns. Rows named CLASS_ID or OBJ_TYPE are skipped. For
 * every other row, acceptRow copies the display, storage and metamodel attributes onto the column,
 * fills the localized structure members when localized, and then sets label and description
 * through setLocalizableText. That method reads either the per-locale alias columns or the plain
 * PROPERTY_LABEL and COMMENTS columns. addLoczLabelArgs hands the same label and description alias
 * arrays to addLoczArgsForColumn that setLoczLabels and setLoczDesc later read column names from.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * This visitor class is used to loop through a result set of subordinate
 * properties and collect a column for each of them.
 */
class ClassSubordinatePropVisitor extends ClassPropVisitor
{
    public ClassSubordinatePropVisitor(MetamodelLocaleMap mmLocaleMap, boolean isLocz, FormType formType) throws DBException
    {
        super(mmLocaleMap, isLocz, formType);
    }

    /**
     * Appends in row order, so the list order follows the result-set order.
     */
    private void placeDBColumnInfo(DBColumnInfo subordCol)
    {
        _subordColumns.add(subordCol);
    }

    public Vector getSubordinateColumns()
    {
        // Returns the list itself rather than a copy, so rows accepted after this call still
        // appear in it.
        return _subordColumns;
    }

    @Override
    public Properties addLoczLabelArgs(Properties mmArgs) throws DBException
    {
        // Cloning leaves the caller's Properties untouched; when not localized, the result is an
        // unchanged copy.
        Properties fullProp = (Properties)mmArgs.clone();
        if (_isLocz)
        {
            // Label and description are added independently, each with its own alias array, base
            // column name and localization flag.
            addLoczArgsForColumn(
                    fullProp,
                    MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL,
                    _loczLabelAliases,
                    "PROPERTY_LABEL",
                    _isLabelLocz);
            addLoczArgsForColumn(
                    fullProp,
                    MetamodelColumnInfo.Type.CLASS_PROPERTY_DESC,
                    _loczDescAliases,
                    "COMMENTS",
                    _isDescLocz);
        }
        return fullProp;
    }

    @Override
    public void acceptRow(ResultSet rs) throws SQLException, DBException
    {
        // skip the CLASS_ID and OBJ_TYPE entries
        if (!rs.getString("PROPERTY_NAME").trim().equals("CLASS_ID")
                && !rs.getString("PROPERTY_NAME").trim().equals("OBJ_TYPE"))
        {
            // The names are trimmed only for the skip test; the column keeps PROPERTY_NAME exactly
            // as read, padding included.
            String ownerTable = rs.getString("OWNER_CLASS");
            DBColumnInfo column = new DBColumnInfo(rs.getString("PROPERTY_NAME"), ownerTable);

            // columns owned by S_ROT_CLASS are system columns
            if (ownerTable.equals("S_ROT_CLASS"))
                column.setSystemStatus(true);

            column.setId(rs.getLong("OBJ_ID"));
            column.setEditable(rs.getBoolean("EDITABLE"));
            column.setStorageUOMId(rs.getLong("STORAGE_UOM"));
            // The alias is the numeric id, so OBJ_ID 42 gives alias 42.
            column.setAlias(column.getId());
            String displayType = rs.getString("DISPLAY_TYPE");
            // Only the first character of DISPLAY_TYPE counts: a value starting with 'U' also sets
            // URL status and one starting with 'M' sets currency status. A null or empty value
            // leaves the type unset.
            if (displayType != null && displayType.length() > 0)
            {
                column.setType(AspectDbProperty.aspectTypeToSdlType(displayType.charAt(0)));
                if (displayType.charAt(0) == 'U')
                    column.setURLStatus(true);
                if (displayType.charAt(0) == 'M')
                    column.setCurrencyStatus(true);
            }
            column.setWidth(rs.getInt("DISPLAY_LENGTH"));
            String vvType = rs.getString("VALID_VALUE_FLAG");
            if (vvType != null && vvType.length() > 0)
                column.setValidValueType(vvType.charAt(0));
            column.setPrefillStatus(rs.getBoolean("PREFILL"));
            String relMeaning = rs.getString("RELAT_MEANING");
            // Only the exact string "PK" marks a primary key; any other relation meaning, or null,
            // leaves it unset.
            if (relMeaning != null && relMeaning.equals("PK"))
                column.setPrimaryKeyStatus(true);
            column.setDisplayOrder(rs.getInt("DISPLAY_ORDER"));

            String caseStyle = rs.getString("COL_CASE_STYLE");
            if (caseStyle != null && caseStyle.length() > 0)
                column.setCaseStyle(caseStyle.charAt(0));

            column.setPictureStatus(rs.getBoolean("IS_PICTURE"));
            rs.getInt("AUTO_WILDCARD_TYPE");
            column.setAutoWildCardType(String.valueOf(rs.getInt("AUTO_WILDCARD_TYPE")));
            // Priority and direction are passed together, so the column holds both from the same
            // row.
            column.setSortCriteria(rs.getInt("SORTPRIORITY"), rs.getString("SORTDIRECTION"));

            // an editable base column stays editable
            if (rs.getBoolean("EDITABLE"))
                column.setEditable(true);
            column.setDisplayPrecision(rs.getInt("COL_DISPL_PRECISION"));
            column.setCommaDisplayed(rs.getBoolean("IS_COMMA_DISPLAYED"));
            column.setSecureReadStatus(rs.getBoolean("SECUREREAD"));
            column.setRequiredStatus(rs.getBoolean("IS_VALUE_REQUIRED"));
            column.setWritableStatus(!rs.getBoolean("IS_WRITABLE"));
            column.setHiddenStatus(rs.getBoolean("IS_HIDDEN"));

            // Each null-checked string column keeps the DBColumnInfo default when the database
            // value is SQL NULL.
            if (rs.getString("INDEX_TYPE") != null)
                column.setIndexType(rs.getString("INDEX_TYPE"));

            column.setEasySearchMarker(rs.getBoolean("EZMARKER"));
            // getInt returns 0 for SQL NULL, so only a positive row count overrides the default,
            // and the same holds for storage length and precision below.
            if (rs.getInt("SUGGESTED_VISIBLE_ROWS") > 0)
                column.setVisibleRows(rs.getInt("SUGGESTED_VISIBLE_ROWS"));
            if (rs.getString("UNIT_DISPLAY_POSITION") != null)
                column.setUnitDisplayPosition(rs.getString("UNIT_DISPLAY_POSITION"));
            if (rs.getString("DEFAULT_VALUE") != null)
                column.setDefaultValue(rs.getString("DEFAULT_VALUE"));
            column.setColumnIndexedStatus(rs.getBoolean("IS_COL_INDEXED"));
            column.setRecommendedStatus(rs.getBoolean("IS_RECOMMENDED"));
            column.setScientificNotationStatus(rs.getBoolean("IS_SCI_NOTATION"));
            if (rs.getString("SEQUENCE_NAME") != null)
                column.setSequenceName(rs.getString("SEQUENCE_NAME"));
            if (rs.getString("HELP_URL") != null)
                column.setHelpURL(rs.getString("HELP_URL"));

            // storage and metamodel details
            if (rs.getString("DBMS_DATA_TYPE") != null)
                column.setDataStorageType(rs.getString("DBMS_DATA_TYPE"));
            if (rs.getInt("DBMS_DATA_TYPE_LENGTH") > 0)
                column.setStorageLength(rs.getInt("DBMS_DATA_TYPE_LENGTH"));
            if (rs.getInt("STORAGE_PRECISION") > 0)
                column.setStoragePrecision(rs.getInt("STORAGE_PRECISION"));
            if (rs.getString("DBMS_DATA_TYPE_NAME") != null)
                column.setDataTypeName(rs.getString("DBMS_DATA_TYPE_NAME"));
            if (rs.getString("AUTO_FUNCTION") != null)
                column.setAutoFunction(rs.getString("AUTO_FUNCTION"));
            if (rs.getString("METAMODEL_TYPE") != null)
                column.setSpecialColumn(rs.getString("METAMODEL_TYPE"));

            column.setDonotLocalize(rs.getBoolean("DO_NOT_LOCALIZE"));
            column.setHiddenFromDisplayStatus(rs.getBoolean("IS_DISPLAY_HIDDEN"));
            column.setMandatoryStatus(rs.getBoolean("EDIT_MANDATORY"));
            column.setAutoManagedVV(rs.getBoolean("IS_AUTO_MANAGED_VV"));
            // Localized structure members are filled before the labels, and only in localized
            // mode.
            if (_isLocz)
            {
                setLoczStructureMembers(rs, column);
            }
            setLocalizableText(rs, column);
            placeDBColumnInfo(column);
        }
    }

    /**
     * Label and description are decided separately by their own flags, so a localized label can
     * sit beside a plain description or the other way round.
     */
    @Override
    protected void setLocalizableText(ResultSet rs, DBColumnInfo column) throws SQLException
    {
        if (_isLabelLocz)
        {
            setLoczLabels(rs, column);
        }
        else
        {
            String propLabel = rs.getString("PROPERTY_LABEL");
            // A null plain label keeps whatever label the column already has, whereas the plain
            // description below is set even when it is null.
            if (propLabel != null)
            {
                column.setPropertyLabel(propLabel);
            }
        }
        if (_isDescLocz)
        {
            setLoczDesc(rs, column);
        }
        else
        {
            column.setDescription(rs.getString("COMMENTS"));
        }
    }

    /**
     * Reads one column per label alias, in alias order, so entry i of the LocaleText comes from
     * alias i. For example, three aliases give a three-element array. A SQL NULL stays a null
     * entry.
     */
    protected void setLoczLabels(ResultSet rs, DBColumnInfo column) throws SQLException
    {
        String[] locLabels = new String[_loczLabelAliases.length];
        int aliasIdx = 0;
        while (aliasIdx < _loczLabelAliases.length)
        {
            locLabels[aliasIdx] = rs.getString(_loczLabelAliases[aliasIdx]);
            ++aliasIdx;
        }
        LocaleText localeText = new LocaleText(locLabels);
        column.setLoczPropertyLabelText(localeText);
    }

    /**
     * Same scheme as setLoczLabels, but it uses the description aliases and stores the result as
     * the localized description.
     */
    protected void setLoczDesc(ResultSet rs, DBColumnInfo column) throws SQLException
    {
        String[] locDesc = new String[_loczDescAliases.length];
        int aliasIdx = 0;
        while (aliasIdx < _loczDescAliases.length)
        {
            locDesc[aliasIdx] = rs.getString(_loczDescAliases[aliasIdx]);
            ++aliasIdx;
        }
        LocaleText descLocaleText = new LocaleText(locDesc);
        column.setLoczDescription(descLocaleText);
    }
}
