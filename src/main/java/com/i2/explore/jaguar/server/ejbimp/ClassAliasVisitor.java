package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Visits all rows in the result set and collects the class label
 * and class alias name pairs. Also supplies the alias column to
 * use for the current locale (see addLoczLabelArgs below).
 */
public class ClassAliasVisitor
  implements ResultSetVisitor
{

  public ClassAliasVisitor(DBBroker broker,
                           MetamodelLocaleMap mmLocaleMap,
                           boolean isDbLocz)
    throws DBException
  {
    _isDbLocz = isDbLocz;
    determineLoczation(broker.getLocaleInfo(), mmLocaleMap, isDbLocz);
  }

  /**
   * See if the class alias name is localized and, if so,
   * which column holds it for the current locale.
   */
  private void determineLoczation(LocaleInfo currLocale,
                                 MetamodelLocaleMap mmLocaleMap,
                                 boolean isDbLocz)
    throws DBException
  {
    if( isDbLocz )
    {
      try
      {
        _isAliasLocz = mmLocaleMap.isLocalized(MetamodelColumnInfo.Type.CLASS_ALIAS_NAME);
      }
      catch( XDException e)
      {
        throw new DBException(e);
      }
    }
    else
    {
      _isAliasLocz = false;
    }

    if(_isAliasLocz)
    {
      // find out the column name for the locale of the alias table
      _loczAliasColumn = getLoczAliasColumnName(currLocale,mmLocaleMap);
    }
  }

  private String getLoczAliasColumnName(LocaleInfo currLocale,
                                        MetamodelLocaleMap mmLocaleMap)
    throws DBException
  {
    try
    {
      int locColIdx =  mmLocaleMap.getLocaleTextIndex(MetamodelColumnInfo.Type.CLASS_ALIAS_NAME,currLocale);
      String[] columnNames = mmLocaleMap.getColumnNameArray(MetamodelColumnInfo.Type.CLASS_ALIAS_NAME);
      return columnNames[locColIdx];
    }
    catch( XDException e)
    {
      throw new DBException(e);
    }
  }

  /**
   * Returns a new properties with any additional loz. needed.
   */
  public Properties addLoczLabelArgs(Properties mmArgs)
    throws DBException
  {
    Properties fullProp = (Properties)mmArgs.clone();

    // short cut
    if( !_isDbLocz )
    {
      return fullProp;
    }

    // the property key for the alias column
    String propKey = "aliascol";
    // figure out which physical column
    if( _isAliasLocz )
    {
      // column for the current locale
      fullProp.setProperty(propKey, _loczAliasColumn);
    }
    else
    {
      // default non-localized column
      String defaultColumn =
        AspectDbProperty.getNonLocalizedColumnName(MetamodelColumnInfo.Type.CLASS_ALIAS_NAME);
      fullProp.setProperty(propKey, defaultColumn);
    }

    return fullProp;

  }

  /**
   * Visit a row from the result set and store its class label and alias name.
   *
   * @param rs The cursor.
   *
   * @throws SQLException If there is a db problem.
   * @throws DBException If a database error occurs.
   */
  public void acceptRow(ResultSet rs)
    throws SQLException, DBException
  {
    String clsLabel = rs.getString("CLASS_LABEL");
    String aliasName =  rs.getString("S_CLA_ALIAS_NAME");

    ValuePair vp = new ValuePair(clsLabel, aliasName);
    _classAliasVec.addElement(vp);
  }

  // return the class alias pairs
  public Vector getMatchedTables()
  {
    return _classAliasVec;
  }

  // Each element is a ValuePair object; Value1 is the label & Value2 is the Alias name
  private Vector _classAliasVec = new Vector();

  // Is localized
  private boolean _isDbLocz;
  private boolean _isAliasLocz;
  // Physical columns by locale
  private String  _loczAliasColumn;
}
