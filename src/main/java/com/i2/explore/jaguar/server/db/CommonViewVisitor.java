/*
 * Base for visitors that set a view's form label from a row, in localized or legacy form, through
 * setter slot 0, with an optional second column-and-setter pair supplied by a subclass. The
 * constructors build matching arrays in which type i pairs with setter i. setFormLabel points the
 * slot-0 setter at a TableView and then calls callSetters, which dispatches the row to setLocz or
 * setLegacy.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.serveriface.DBException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base class for visitors that read view/form rows and set their form labels.
 */
public abstract class CommonViewVisitor extends VisitorWithLoczHelper
{
    /**
     * Holds the TableView that receives the label; setFormLabel must assign it before each
     * callSetters.
     */
    static class FormLabelSetter implements LoczHelperForVisitor.SetLoczOrLegacy
    {
        TableView _tableView = null;
        
        public void setLocz(LocaleText localeText)
        {
            _tableView.setLoczViewLabel(localeText);
        }

        public void setLegacy(String legacy)
        {
            _tableView.setViewLabel(legacy);
        }
        
    };
    
    protected CommonViewVisitor(MetamodelLocaleMap mmLocaleMap, boolean isLocz) throws DBException
    {
        this(mmLocaleMap, isLocz, null, null);
    }
    
    protected CommonViewVisitor(MetamodelLocaleMap mmLocaleMap, boolean isDbLocz,
            MetamodelColumnInfo.Type addtlCol, LoczHelperForVisitor.SetLoczOrLegacy addtlSetter)
        throws DBException
    {
        super(mmLocaleMap, isDbLocz, getTypes(addtlCol), getSetters(addtlSetter));
    }
    
    /**
     * Returns either FORM_LABEL alone or FORM_LABEL followed by addtlCol, so the form label is
     * always at index 0. This matches the setter order in getSetters.
     */
    private static MetamodelColumnInfo.Type[] getTypes(MetamodelColumnInfo.Type addtlCol)
    {
        MetamodelColumnInfo.Type[] colArray;
        if (addtlCol == null)
        {
            colArray = new MetamodelColumnInfo.Type[1];
            colArray[0] = MetamodelColumnInfo.Type.FORM_LABEL;
        }
        else
        {
            colArray = new MetamodelColumnInfo.Type[2];
            colArray[0] = MetamodelColumnInfo.Type.FORM_LABEL;
            colArray[1] = addtlCol;
        }
        return colArray;
    }
   
    /**
     * Always creates a new FormLabelSetter at index 0 and puts any extra setter at index 1; a
     * subclass reads that slot with getSetter(1).
     */
    private static LoczHelperForVisitor.SetLoczOrLegacy[] getSetters(LoczHelperForVisitor.SetLoczOrLegacy addtlSetter)
    {
        LoczHelperForVisitor.SetLoczOrLegacy[] setters;
        if (addtlSetter == null)
        {
            setters = new LoczHelperForVisitor.SetLoczOrLegacy[1];
            setters[0] = new FormLabelSetter();
        }
        else
        {
            setters = new LoczHelperForVisitor.SetLoczOrLegacy[2];
            setters[0] = new FormLabelSetter();
            setters[1] = addtlSetter;
        }
        return setters;
    }
    protected void setFormLabel(ResultSet rs, TableView tableView)
            throws SQLException, DBException
    {
        // The target TableView is assigned only for a localized database; otherwise it is null
        // when callSetters runs.
        if (!_loczHelper.isLocalizedDatabase())
        {
            _formLabelSetter._tableView = null;
        }
        else
        {
            _formLabelSetter._tableView = tableView;
        }
        callSetters(rs);
    }

    /**
     * Field initializers run after the super constructor returns, so getSetter(0) already holds
     * the FormLabelSetter built by getSetters.
     */
    private FormLabelSetter _formLabelSetter = (FormLabelSetter)getSetter(0);
}
