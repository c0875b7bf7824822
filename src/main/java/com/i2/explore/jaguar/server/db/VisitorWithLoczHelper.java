package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.common.tool.PrettyPrint;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/** Common base for result set visitors that use a locz helper. */
public abstract class VisitorWithLoczHelper implements ResultSetVisitor {

    protected LoczHelperForVisitor _loczHelper;

    /** Generate the helper object to keep track of all the localized and legacy columns. */
    protected VisitorWithLoczHelper( MetamodelLocaleMap mmLocaleMap,
                                     boolean isDbLocz,
                                     MetamodelColumnInfo.Type loczCol,
                                     LoczHelperForVisitor.SetLoczOrLegacy setter )
            throws DBException
    { this( mmLocaleMap, isDbLocz, makeArray( loczCol ), makeArray( setter )); }

    /** Generate the helper object to keep track of all the localized and legacy columns. */
    protected VisitorWithLoczHelper( MetamodelLocaleMap mmLocaleMap,
                                     boolean isDbLocz,
                                     MetamodelColumnInfo.Type[] loczCols,
                                     LoczHelperForVisitor.SetLoczOrLegacy[] setters )
            throws DBException {
        try { _loczHelper = new LoczHelperForVisitor( mmLocaleMap, isDbLocz, loczCols, setters ); }
        catch ( XDException xde ) { throw new DBException( xde ); }
    }

    /** Creates exactly one loczCols input for the constructor. */
    private static MetamodelColumnInfo.Type[] makeArray( MetamodelColumnInfo.Type loczCol )
    { final MetamodelColumnInfo.Type[] result = new MetamodelColumnInfo.Type[1];  result[0] = loczCol;  return result; }

    /** Creates exactly one setters input for the constructor. */
    private static LoczHelperForVisitor.SetLoczOrLegacy[] makeArray( LoczHelperForVisitor.SetLoczOrLegacy setter )
    { final LoczHelperForVisitor.SetLoczOrLegacy[] result = new LoczHelperForVisitor.SetLoczOrLegacy[1];  result[0] = setter;  return result; }

    public String toString() { boolean isLocz = ( _loczHelper == null ? false : _loczHelper.isLocalizedDatabase() );
        final String shortClassName = PrettyPrint.getShortClassName( this );

        return shortClassName + ": locz? " + isLocz; }

    /** Augments the meta-model arguments with the label translation arguments.
     *
     * @param mmArgs The initial collection of meta-model arguments.
     * @return The properties object, augmented with the label translation arguments.
     * @throws DBException When a meta-model call is flawed. */
    public Properties addLoczLabelArgs( Properties mmArgs )
            throws DBException
    { try { return _loczHelper.substituteLabelArgs( mmArgs ); }
      catch ( XDException xde ) { throw new DBException( xde ); } }

    protected LoczHelperForVisitor.SetLoczOrLegacy getSetter( int setterIdx )
    { return _loczHelper.getSetter( setterIdx ); }

    protected void callSetters( ResultSet rs )
            throws SQLException, DBException
    { _loczHelper.setColumns( rs ); }
}
