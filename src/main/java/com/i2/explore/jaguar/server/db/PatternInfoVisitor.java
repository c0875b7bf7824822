package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.SearchPatternValue;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

//
// The PatternInfoVisitor obtains the values of a record type search pattern and 
// collect all these in a data structure that is eventually visible to the client.
//
public class PatternInfoVisitor extends VisitorWithLoczHelper
{
    //////////////////////////////////////////////////////////////////////////////
    //
    //		*** Public Members ***
    //
    //////////////////////////////////////////////////////////////////////////////

    //
    // Constructor
    //
    // This visitor must be supplied the metamodel locale map,
    // a flag that indicates whether the db is localized or nonlocalized,
    // and the pattern type.
    //
    public PatternInfoVisitor(
        MetamodelLocaleMap mmLocaleMap,
        boolean isDbLocz,
        String patternType)
            throws DBException
    {
        super(mmLocaleMap, isDbLocz, SEARCH_PATTERN_TYPES, createSetters());
        _patternLabelSetter =
            (PatternLabelSetter) getSetter(0);
        _patternValueSetter =
            (PatternValueSetter) getSetter(1);
        _patternType = patternType;
    }


    // Create the Setter instances to be given to the parent class:
    static LoczHelperForVisitor.SetLoczOrLegacy[] createSetters()
    {
        LoczHelperForVisitor.SetLoczOrLegacy[] setters =
            new LoczHelperForVisitor.SetLoczOrLegacy[2];

        setters[0] = new PatternLabelSetter();
        setters[1] = new PatternValueSetter();

        return setters;
    }


    //
    // acceptRow(), defined in ResultSetVisitor
    //
    public void acceptRow(ResultSet rs)
        throws SQLException, DBException
    {
        // The same template may appear in successive rows,
        // so keep a temporary map of template ids to PatternInfos.
        long templateId = rs.getLong("TEMPLATE_ID");

        Long templateIdInt = new Long(templateId);

        long formPropId = rs.getLong("TEMPLATE_VALUE_ID");

        // Search value info:
        String patternName = rs.getString("TEMPLATE_NAME");

        //Extract a search pattern type and a search pattern value

        PatternInfo patternInfo =
            (PatternInfo) _tmpTables.get(templateIdInt);

        if (patternInfo == null) // a new search pattern
        {
            patternInfo =
                new PatternInfo(patternName, _patternType);

            _patterns.addElement(patternInfo);
            _tmpTables.put(templateIdInt, patternInfo);
        }

        // Add the search pattern value to the pattern
        SearchPatternValue patternValue =
            getPatternValue(rs, patternInfo);
        patternInfo.setPatternValue(formPropId, patternValue);

        if (ServerLog._show._db)
            ServerLog.info("PatternInfo after row read: " + patternInfo);

    }

    //
    // Run the setters for the current row and return the resulting value
    //
    private SearchPatternValue getPatternValue(ResultSet rs, PatternInfo patternInfo)
        throws SQLException, DBException
    {
        _patternLabelSetter._patternInfo = patternInfo;
        callSetters(rs);
        return _patternValueSetter._patternValue;
    }

    //
    // The gettor of patterns
    //
    public Vector getPatterns()
    {
        return _patterns;
    }

//////////////////////////////////////////////////////////////////////////////
//
//		*** Private Members ***
//
//////////////////////////////////////////////////////////////////////////////

    // The list of types of SearchPatternInfos:
    private static final MetamodelColumnInfo.Type SEARCH_PATTERN_TYPES[] =
        {
            MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL,
            MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE };

    //
    // The LoczHelper is involved in the processing
    // of the template label and the value:
    //
    private PatternLabelSetter _patternLabelSetter;
    private PatternValueSetter _patternValueSetter;

    // Temporary map of template ids to PatternInfos:
    private Hashtable _tmpTables =
        new Hashtable();

    //all found PatternInfos:
    private Vector _patterns = new Vector();

    // View information:
    private ViewInfo _viewInfo;


    // The type of search pattern
    private String _patternType;


    //
    // The PatternLabelSetter places the pattern label
    // into the PatternInfo object:
    //
    static class PatternLabelSetter
        implements LoczHelperForVisitor.SetLoczOrLegacy
    {
        PatternInfo _patternInfo = null;

        //
        // SetLoczOrLegacy implementation
        //
        public void setLocz(LocaleText localeText)
        {
            _patternInfo.setLoczLabel(localeText);
        }

        public void setLegacy(String legacy)
        {
            // Not supported for patterns.
        }
    }

    //
    // The PatternValueSetter places the pattern value
    // into the SearchPatternValue object:
    //
    static class PatternValueSetter
        implements LoczHelperForVisitor.SetLoczOrLegacy
    {
        SearchPatternValue _patternValue = null;

        //
        // SetLoczOrLegacy implementation
        //
        public void setLocz(LocaleText localeText)
        {
            _patternValue =
                new SearchPatternValue(localeText);
        }

        public void setLegacy(String legacy)
        {
            // Default value when none is given
            if (legacy == null)
            	legacy = "@";
            _patternValue =
                new SearchPatternValue(legacy);
        }
    }
}
