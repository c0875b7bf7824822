/*
 * Collects class alias names from visited result set rows. acceptRow hands each row to the base
 * visitor's setters, configured for the class alias column. The single adder receives either
 * localized text, which it maps to an alias through the broker's metamodel mapping, or a legacy
 * string, which it keeps as is. Callers visit the rows first, then read the accumulated vector.
 */
package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.LoczHelperForVisitor;
import com.i2.explore.jaguar.server.db.LoczLabelVisitor;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Visit all rows in the result set for the class alias column
 * and convert into the correctly labelled classes if needed
 */
public class AliasNameVisitor
  extends LoczLabelVisitor
{

  public AliasNameVisitor(DBBroker broker,
                          MetamodelLocaleMap mmLocaleMap,
                          boolean isDbLocz)
    throws DBException
  {
    // The adder is registered with the base here, then read back as setter 0 and cast.
    super(broker, mmLocaleMap, isDbLocz,
          MetamodelColumnInfo.Type.CLASS_ALIAS_NAME,
          new AliasNameAdder(broker));

    // Get at the locz helper
    _aliasNameAdder =
      (AliasNameAdder)getSetter(0);
  }

  @Override
  public void acceptRow(ResultSet rs)
    throws SQLException, DBException
  {
    // nothing more to do here can call setters
    callSetters(rs);
  }

  public Vector getAliasNameVector()
  {
    // Returns the adder's own vector, so rows visited later still appear in it.
    return _aliasNameAdder.getAliases();
  }

  // Accumulate the alias names
  static class AliasNameAdder
    implements LoczHelperForVisitor.SetLoczOrLegacy
  {
    AliasNameAdder(DBBroker broker)
    {
      _mmMap = broker.getLocaleInfo().getMetamodelMapping();
    }

    public void setLocz(LocaleText locz)
      throws XDException
    {
      String al = _mmMap.getClassAliasName(locz);
      _aliasNameVec.addElement(al);
    }

    public void setLegacy(String legacy)
    {
      _aliasNameVec.addElement(legacy);
    }

    Vector getAliases()
    {
      return _aliasNameVec;
    }

    /**
     * Holds aliases in visiting order; duplicates are kept because addElement appends
     * unconditionally.
     */
    Vector _aliasNameVec = new Vector();
    LocaleInfo.MetamodelMap _mmMap;
  }

  private AliasNameAdder _aliasNameAdder;

}
