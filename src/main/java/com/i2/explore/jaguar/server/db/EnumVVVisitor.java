package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.EvvData;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Visitor for enumerated valid value sets.
 **/
public class EnumVVVisitor implements ResultSetVisitor
{
    public EnumVVVisitor(DBBroker broker, boolean allLocales)
        throws XDException
    {
        _broker = broker;
        _mmLocaleMap = _broker.getCache().getMetamodelLocaleMap();
        _isInternalName = _broker.isDbVersionLocz();
        setLocaleData(allLocales);
    }

    public void setLocaleData(boolean allLocales) 
        throws XDException
    {
        
        // If we are localizing, use localized names and values
        if (_broker.isDbVersionLocz() == true) {
            _isValueLocz = _mmLocaleMap.isLocalized(MetamodelColumnInfo.Type.EVV_VALUE);
            _isNameLocz = _mmLocaleMap.isLocalized(MetamodelColumnInfo.Type.EVV_NAME);
        } else {
            _isValueLocz = false;
            _isNameLocz  = false;
        }

        if (_isValueLocz == true) {
            if (allLocales == true) {
                _loczValueAliases = createLoczLabelAliases(_mmLocaleMap, EVV_VALUE_ALIAS);
        }
        else
        {
                    _loczValueAliases = new String[1];
                    _loczValueAliases[0] = EVV_VALUE_ALIAS;
            }
        }
        if (_isNameLocz == true) {
            if (allLocales == true) {
                _loczNameAliases = createLoczLabelAliases(_mmLocaleMap, EVV_NAME_ALIAS);
        }
        else
        {
                    _loczNameAliases = new String[1];
                    _loczNameAliases[0] = EVV_NAME_ALIAS;
            }
        }
    }

    private String[] createLoczLabelAliases(MetamodelLocaleMap mmLocaleMap,
        String type)
        throws XDException
    {
        if (type.equals(EVV_VALUE_ALIAS)) 
        {
            return mmLocaleMap.createLoczAliases(MetamodelColumnInfo.Type.EVV_VALUE,
                "LOCZ_VALUE");
        } 
        else if (type.equals(EVV_NAME_ALIAS)) 
        {
            return mmLocaleMap.createLoczAliases(MetamodelColumnInfo.Type.EVV_NAME,
                "LOCZ_NAME");
        } 
        else 
        {
            throw new IllegalArgumentException("type = " + type);
        }
    }

    public boolean isEvvLocz() {
        return (_isValueLocz || _isNameLocz);
    }

    public String toString()
    {
        return "EnumVVVisitor: _isNameLocz = " + _isNameLocz +
               ", _isValueLocz = " + _isValueLocz ;
    }

    public Properties addLoczLabelArgs(Properties mmArgs)
        throws XDException
    {
        Properties fullProp = (Properties) mmArgs.clone();
            
        addLoczArgsForColumn(fullProp, MetamodelColumnInfo.Type.EVV_VALUE,
                _loczValueAliases, EVV_VALUE_ALIAS, _isValueLocz);
        addLoczArgsForColumn(fullProp, MetamodelColumnInfo.Type.EVV_NAME,
                _loczNameAliases, EVV_NAME_ALIAS, _isNameLocz);
        return fullProp;
    }
    
    public Properties addLoczLabelArgs(Properties mmArgs, long localeGroupId, boolean isEvvName)
        throws XDException
    {
        Properties fullProp = null;
        fullProp = (Properties) mmArgs.clone();
            
        if (_isValueLocz)
            addArgsForCurrentLocColumn(fullProp, MetamodelColumnInfo.Type.EVV_VALUE, localeGroupId);
        
        if (isEvvName && _isNameLocz)
            addArgsForCurrentLocColumn(fullProp, MetamodelColumnInfo.Type.EVV_NAME, localeGroupId);
        return fullProp;
    }
    
    public Properties addDefaultLoczLabelArgs(Properties mmArgs, boolean isEvvName)
        throws XDException
    {
        Properties fullProp = null;
        fullProp = (Properties) mmArgs.clone();
            
        addArgsForDefaultLocColumn(fullProp, MetamodelColumnInfo.Type.EVV_VALUE);
        
        if (isEvvName)
            addArgsForDefaultLocColumn(fullProp, MetamodelColumnInfo.Type.EVV_NAME);
        return fullProp;
    }

    /**
     * Add the arguments for the current locale's column.
     * 
     * @param fullProp Properties for the full edit SQL statement
     * @param mmColType column type (e.g. EVV_VALUE)
     * @param localeGroupId locale group whose column is used
     * @throws XDException
     */
    private void addArgsForCurrentLocColumn(Properties fullProp,
            MetamodelColumnInfo.Type mmColType, long localeGroupId)
        throws XDException
    {
        int colIdx = _mmLocaleMap.getLocaleTextIndex(mmColType, localeGroupId);
        addArgsForOneLocaleColumn(fullProp, mmColType, colIdx);
    }
    
    /**
     * Add the arguments for the default (composite) locale column.
     * 
     * @param fullProp Properties for the full edit SQL statement
     * @param mmColType column type (e.g. EVV_VALUE)
     * @throws XDException
     */
    private void addArgsForDefaultLocColumn(Properties fullProp,
            MetamodelColumnInfo.Type mmColType)
        throws XDException
    {
        int colIdx = _mmLocaleMap.getCompositeIndex(mmColType);
        addArgsForOneLocaleColumn(fullProp, mmColType, colIdx);
    }
    
    /**
     * Add the arguments for this locale's column.
     * 
     * @param fullProp Properties for the full edit SQL statement
     * @param mmColType column type (e.g. EVV_VALUE)
     * @param colIdx index in MMWDGT table of the column we're using
     * @throws XDException
     */
    private void addArgsForOneLocaleColumn(Properties fullProp,
            MetamodelColumnInfo.Type mmColType, int colIdx)
        throws XDException
    {
        String[] labelCols = _mmLocaleMap.getColumnNameArray(mmColType);
        String currCol = labelCols[colIdx];
        
        String clpArgName = AspectDbProperty.getMmqArgName(mmColType);
        fullProp.setProperty(clpArgName, currCol);
    }
    
    private void addLoczArgsForColumn(Properties fullProp,
        MetamodelColumnInfo.Type mmColType, String[] loczAliases, String nonLoczAlias, 
            boolean isColumnLocz)
        throws XDException
    {
        if (isColumnLocz == true) {
            AspectDbProperty.addLoczArgsForColumn(fullProp,  
                     _mmLocaleMap, mmColType, loczAliases);
        } else {
            AspectDbProperty.addNonLoczArgsForColumn( fullProp,  
                     _mmLocaleMap, mmColType, 
                     nonLoczAlias);
    }
    }
    
    /**
     * Get the vector of enumerated type valid values.
     * 
     * @return the collected EvvData objects
     */
    public Vector getEvvs()
    {
        return _evvs;
    }

    /**
     * Get an enumerated type valid value row.
     * 
     * @param rs result set.
     * @throws DBException
     */
    public void acceptRow(ResultSet rs)
        throws SQLException, DBException
    {
        EvvData evv = new EvvData();
        // Localize the enumerated valid values value and name.
        if (_isValueLocz == true) {
              setLoczEvvs(rs, evv, MetamodelColumnInfo.Type.EVV_VALUE);
        } else if ( rs.getString(EVV_VALUE_ALIAS) != null) {
             evv.setValue(rs.getString(EVV_VALUE_ALIAS));
        }
        if (_isNameLocz == true) {
            setLoczEvvs(rs, evv, MetamodelColumnInfo.Type.EVV_NAME);
        } else if ( rs.getString(EVV_NAME_ALIAS) != null) {
             evv.setName(rs.getString(EVV_NAME_ALIAS));
         }
        if (_isInternalName == true) {
            String internalName = rs.getString("S_EVV_INTERNAL_NAME");
            evv.setInternalName(internalName);
        }
        if (rs.getString("S_GPH_TYPE") != null) {
            evv.setGraphicsType(rs.getString("S_GPH_TYPE"));
        }
        if (rs.getLong("S_EVV_GPH_ID") != 0)
            evv.setGraphicsId(rs.getLong("S_EVV_GPH_ID"));
        _evvs.addElement(evv);
    }

    /**
     * Set up localized enumerated valid values
     * 
     * @param rs  result set
     * @param evv enumerated valid value
     * @param mmColType column type (EVV_NAME or EVV_VALUE)
     * @throws SQLException
     */
    private void setLoczEvvs(ResultSet rs, EvvData evv, MetamodelColumnInfo.Type mmColType)
        throws SQLException
    {
        String[] aliasArray;
        
        if ( mmColType.equals(MetamodelColumnInfo.Type.EVV_VALUE) ) {
            aliasArray = _loczValueAliases;
        } else {
            aliasArray = _loczNameAliases;
        }
        String[] locEvvVal = new String[aliasArray.length];
        for (int aliasIdx=0; aliasIdx < aliasArray.length; aliasIdx++) {
            locEvvVal[aliasIdx] = null;
            if ( rs.getString(aliasArray[aliasIdx]) != null )
                locEvvVal[aliasIdx] = rs.getString(aliasArray[aliasIdx]);
        }
        LocaleText evvValText = new LocaleText(locEvvVal);
        if ( mmColType.equals(MetamodelColumnInfo.Type.EVV_VALUE) )
            evv.setLoczEvvValueText(evvValText);
        else
            evv.setLoczEvvNameText(evvValText);
    }

    /**
     * Name and value to use with localization aliases.
     */
    private static final String EVV_VALUE_ALIAS = "EVV_VALUE";
    private static final String EVV_NAME_ALIAS = "EVV_NAME";

    /**
     * Holds whether the enumerated valid value's value is localized.
     */
    private boolean _isValueLocz;
    
    /**
     * Holds whether the enumerated valid value's name is localized.
     */
    private boolean _isNameLocz;
    
    /**
     * Holds whether database version supports internal names
     */
    private boolean _isInternalName;
    
    /**
     * Holds metamodel locale map.
     */
    private MetamodelLocaleMap _mmLocaleMap;

    /** Holds database broker. */
    private DBBroker _broker;

    /**
     * Holds aliases for retrieving localized values.
     */
    private String[] _loczValueAliases;

    /**
     * Holds aliases for retrieving localized names.
     */
    private String[] _loczNameAliases;
    
    private Vector _evvs = new Vector();
}
