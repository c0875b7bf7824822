/*
 * Turns metamodel result-set rows into a list of DBColumnInfo objects that describe class
 * properties. As a ResultSetVisitor it receives each row through acceptRow, which builds a column
 * and fills in its labels and descriptions. These come either from per-locale alias columns or
 * from the plain LABEL, PROPERTY_LABEL and COMMENTS columns. acceptRow then files the column as
 * top-level or as a subordinate waiting for its composite. getColumns must be called after every
 * row is read, because only then are pending subordinates nested under their composites.
 * addLoczLabelArgs builds query arguments from the same alias arrays that acceptRow later reads.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

class ClassPropVisitor implements ResultSetVisitor
{

    /**
     * Plain column aliases, used when labels or descriptions are not localized.
     * addLoczArgsForColumn hands them to AspectDbProperty, and setLocalizableText reads the same
     * names, so the query and the row reader agree.
     */
    protected static final String CUSTOM_LABEL_ALIAS = "LABEL";
    protected static final String PROPERTY_LABEL_ALIAS = "PROPERTY_LABEL";
    protected static final String PROPERTY_DESC_ALIAS = "COMMENTS";

    /**
     * _isLocz switches on the locale-aware path. The label and description flags come from the
     * locale map, and they stay false whenever _isLocz is false.
     */
    protected boolean _isLocz;
    protected boolean _isLabelLocz;
    protected boolean _isDescLocz;

    protected MetamodelLocaleMap _mmLocaleMap;
    /**
     * Per-locale alias names, in the order the locale map created them. Each array stays null
     * unless its flag needed it; the custom array also needs a form type other than NONE.
     */
    protected String[]           _loczLabelAliases;
    protected String[]           _loczDescAliases;
    protected String[]           _loczCustomAliases;

    /** search vs. edit vs. none. For initializing the _loczCustomAliases member. 
        With FormType.NONE no custom label aliases are created.
    */
    static class FormType
    {
        private long _id;
        private String _desc;

        private FormType( long id, String desc )
        {
            _id = id;
            _desc = desc;
        }

        public String toString()
        {
            return _desc;
        }

        /**
         * Equality compares ids only. The argument is cast without a check, so it must be a
         * FormType.
         */
        public boolean equals( Object rhsObj )
        {
            FormType rhs = (FormType)rhsObj;
            return getId() == rhs.getId();
        }

        long getId()
        {
            return _id;
        }


        /**
         * The constructor is private, so these three instances are the only values. Their ids 1 to
         * 3 are what equals compares.
         */
        static final FormType SEARCH_AND_RESULT = new FormType( 1, "Search/Result" );
        static final FormType EDIT = new FormType( 2, "Edit" );
        static final FormType NONE = new FormType( 3, "None" ); 
    }
    /**
     * Chooses which custom-label columns are requested and read; NONE means no custom-label
     * columns at all.
     */
    protected FormType _formType;

    
    /**
     * The shorter constructors default filterOutNonPKs to false and the form type to NONE.
     */
    public ClassPropVisitor( MetamodelLocaleMap mmLocaleMap, boolean isLocz ) 
	throws DBException
    {
	this( mmLocaleMap, isLocz, false, FormType.NONE );
    }

    public ClassPropVisitor( MetamodelLocaleMap mmLocaleMap, 
			     boolean isLocz, FormType formType )
	throws DBException
    {
	this( mmLocaleMap, isLocz, false, formType );
    }

    public ClassPropVisitor( MetamodelLocaleMap mmLocaleMap, 
                             boolean isLocz, boolean filterOutNonPKs )
        throws DBException
    {
	this( mmLocaleMap, isLocz, filterOutNonPKs, FormType.NONE );
    }

    public ClassPropVisitor( MetamodelLocaleMap mmLocaleMap, 
                             boolean isLocz, boolean filterOutNonPKs,
			     FormType formType )
        throws DBException
    {
        _mmLocaleMap = mmLocaleMap;
	_isLocz = isLocz;
	// The locale map is only queried in locz mode. Any XDException is rethrown as DBException, the
	// type this class's methods declare.
	if ( isLocz )
	    {
  		try {
		    _isLabelLocz = _mmLocaleMap.isLocalized( MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL );
		    _isDescLocz = _mmLocaleMap.isLocalized( MetamodelColumnInfo.Type.CLASS_PROPERTY_DESC );
		} catch ( XDException ex ) {
		    throw new DBException( ex );
		}
	    }
	else
	    _isLabelLocz = false;
        _filterOutNonPKs = filterOutNonPKs;
	_formType = formType;

        // Custom aliases are built only when labels are localized and the form type is not NONE,
        // because createLoczCustomAliases rejects NONE with IllegalArgumentException.
        if ( _isLabelLocz )
            {
                _loczLabelAliases = createLoczLabelAliases( _mmLocaleMap );

		if ( ! _formType.equals( FormType.NONE ) )
		    _loczCustomAliases = createLoczCustomAliases( _mmLocaleMap, _formType );
            }
        if ( _isDescLocz )
            _loczDescAliases = createLoczDescAliases( _mmLocaleMap );

    }

    /**
     * Asks the locale map for the localized property-label aliases, passing LOCZ_LABEL_ as the
     * prefix. XDException is wrapped as DBException.
     */
    private String[] createLoczLabelAliases( MetamodelLocaleMap mmLocaleMap )
        throws DBException
    {
        try {
            return mmLocaleMap.createLoczAliases( MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL, 
                                                  "LOCZ_LABEL_" );
        } catch( XDException ex ) {
            throw new DBException( ex );
        }
    }

    /**
     * Maps the form type to the metamodel column type used to build aliases with prefix
     * CUSTOM_LABEL_. SEARCH_AND_RESULT uses the search-form type, so the result-form custom label
     * later reuses these same aliases.
     */
    private String[] createLoczCustomAliases( MetamodelLocaleMap mmLocaleMap, FormType formType )
	throws DBException
    {
	MetamodelColumnInfo.Type mmType;
	if ( formType.equals( ClassPropVisitor.FormType.SEARCH_AND_RESULT ) )
	    mmType = MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL;
	else if ( formType.equals( ClassPropVisitor.FormType.EDIT ) )
	    mmType = MetamodelColumnInfo.Type.EDIT_FORM_CUSTOM_LABEL;
	else
	    throw new IllegalArgumentException( "formType = " + formType );	
	try {
            return mmLocaleMap.createLoczAliases( mmType, "CUSTOM_LABEL_" );
        } catch( XDException ex ) {
            throw new DBException( ex );
        }
    }

    /**
     * Builds the localized description aliases with prefix LOCZ_DESC_, wrapping XDException as
     * DBException.
     */
    private String[] createLoczDescAliases( MetamodelLocaleMap mmLocaleMap ) 
        throws DBException
    {
        try {
            return mmLocaleMap.createLoczAliases( MetamodelColumnInfo.Type.CLASS_PROPERTY_DESC, "LOCZ_DESC_" );
        } catch( XDException ex ) {
            throw new DBException( ex );
        }
    }

    public String toString()
    {
        return "ClassPropVisitor: _isLocz = " + _isLocz + 
            ", _isLabelLocz = " + _isLabelLocz + 
            ", _isDescLocz = " + _isDescLocz + 
            ", _filterOutNonPKs = " + _filterOutNonPKs;
    }


    /**
     * Add the appropriate localization arguments to a copy of the given
     * Properties object, depending on the locz flags and the FormType.
     */
    public Properties addLoczLabelArgs( Properties mmArgs )
	throws DBException
    {
        // Cloning leaves the caller's Properties untouched. In non-locz mode the plain copy is
        // returned with nothing added.
        Properties fullProp = (Properties)mmArgs.clone();

	if ( ! _isLocz )
	    return fullProp;

        // Plain and pointer property labels share one alias set. Each call picks localized or
        // plain arguments using the same label flag.
        addLoczArgsForColumn( fullProp, MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL, _loczLabelAliases, PROPERTY_LABEL_ALIAS, _isLabelLocz );
	addLoczArgsForColumn( fullProp, MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_LABEL, _loczLabelAliases, PROPERTY_LABEL_ALIAS, _isLabelLocz );

	// SEARCH_AND_RESULT adds arguments for both search-form and result-form custom labels, using
	// the same alias set. EDIT adds only the edit-form label, and NONE adds neither, which matches
	// when _loczCustomAliases was built.
	if ( _formType.equals( FormType.SEARCH_AND_RESULT ) )
	    {
		addLoczArgsForColumn( fullProp, MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL, _loczCustomAliases, CUSTOM_LABEL_ALIAS, _isLabelLocz );
		addLoczArgsForColumn( fullProp, MetamodelColumnInfo.Type.RESULT_FORM_CUSTOM_LABEL, _loczCustomAliases, CUSTOM_LABEL_ALIAS, _isLabelLocz );
	    }
	else if ( _formType.equals( FormType.EDIT ) )
	    addLoczArgsForColumn( fullProp, MetamodelColumnInfo.Type.EDIT_FORM_CUSTOM_LABEL, _loczCustomAliases, CUSTOM_LABEL_ALIAS, _isLabelLocz );
        // Descriptions follow their own flag, so labels can be localized while descriptions are
        // not, or the other way round.
        addLoczArgsForColumn( fullProp, MetamodelColumnInfo.Type.CLASS_PROPERTY_DESC, _loczDescAliases, PROPERTY_DESC_ALIAS, _isDescLocz );
	addLoczArgsForColumn( fullProp, MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_DESC, _loczDescAliases, PROPERTY_DESC_ALIAS, _isDescLocz );

        return fullProp;
    }

    /**
     * Delegates to AspectDbProperty. A localized column gets the per-locale alias array; any other
     * column gets the single plain alias, such as PROPERTY_LABEL. XDException becomes DBException.
     */
    protected void addLoczArgsForColumn( Properties fullProp, 
                                         MetamodelColumnInfo.Type mmColType, 
                                         String[] loczAliases, 
                                         String nonLoczAlias,
                                         boolean isLocalized )
        throws DBException
    {
        try {
	    if ( isLocalized )
		AspectDbProperty.addLoczArgsForColumn( fullProp, _mmLocaleMap, mmColType, loczAliases );
	    else
		AspectDbProperty.addNonLoczArgsForColumn( fullProp, _mmLocaleMap, mmColType, nonLoczAlias );
	} catch( XDException ex ) {
	    throw new DBException( ex );
	}
    }
    
    /*
      Returns the columns for the properties, with subordinate columns
      placed under their composites.
      
      @return  A list of the DBColumnInfo's containing information about the properties.
    */
    public Vector getColumns() throws XDException
    {
        // Placement empties _subordColumns, so a later call skips this step and returns the same
        // list.
        if ( _subordColumns.size() > 0 )
            placeSubordinates();
        return _columns;
    }
    
    private void placeSubordinates() throws XDException
    {
        if (ServerLog._show._db)
            ServerLog.info( "Processing DBColumns:  " +
                        _columns.size() + " normal columns, " +
                        ( _subordColumns.size() ) + " subordinates." );
    
        // Subordinates are taken first in, first out, in the order acceptRow filed them. Each one
        // is removed before it is placed.
        while (_subordColumns.size() > 0)
            {
                DBColumnInfo nextSubord = (DBColumnInfo)_subordColumns.elementAt(0);
                _subordColumns.removeElementAt(0);
    
                placeSubordinate(nextSubord);
            }
    }
    
    private void placeSubordinate(DBColumnInfo subord) throws XDException
    {
        DBColumnInfo composite;
        long parentId = subord.getParentComposite();
                        
        // The parent is matched by object id and by search flag together. For example, a
        // subordinate with parent 42 from a search row joins only a top-level column whose id is
        // 42 and which is also a search field. A non-search column with id 42 is passed over.
        composite = getColumnByIdAndPurpose(parentId, subord.isSearchField());
        if (composite == null)   // no composite found: keep it as a top-level column.
            {
                if (ServerLog._show._db)
                    {
                        ServerLog.info( "Subordinate with no composite: " + subord );
                        ServerLog.info( "  (parent composite id was " + parentId + ")" );
                    }
                _columns.addElement(subord);
            }
        else
            composite.addSubordinate(subord, _mmLocaleMap);
    }
    
    /**
     * Linear scan of the top-level list only, returning the first match or null. A composite that
     * is itself nested under another composite is never found here, so its own subordinates stay
     * top-level.
     */
    private DBColumnInfo getColumnByIdAndPurpose(long objId, boolean isSearch)
    {
        for (Enumeration colElems = _columns.elements(); colElems.hasMoreElements();)
            {
                DBColumnInfo col = (DBColumnInfo)colElems.nextElement();
                if (col.getId() == objId
                    && col.isSearchField() == isSearch)
                    return col;
            }
        
        return null;
    }
    
    /**
     * @param rs            a ResultSet object, with a cursor positioned at the
     *                      next row to be consumed.
     */

    public void acceptRow( ResultSet rs ) throws SQLException, DBException 
    {

	// Skip the CLASS_ID and OBJ_TYPE properties.
	if (rs.getString("PROPERTY_NAME").trim().equals("CLASS_ID")  || rs.getString("PROPERTY_NAME").trim().equals("OBJ_TYPE")) {
	    return;
	}
	
            {
                // OWNER_CLASS gives the column's table. The value S_ROT_CLASS also marks the
                // property as a system property.
                String ownerTable = rs.getString("OWNER_CLASS");
                DBColumnInfo column =
                    new DBColumnInfo(rs.getString("PROPERTY_NAME"), ownerTable);
                
                // Set status and table flags.
                
                if (ownerTable.equals("S_ROT_CLASS"))
                    column.setSystemStatus(true);
                
                column.setId(rs.getLong("OBJ_ID"));
                // Pointer properties are always editable and record the class they point to. Other
                // properties take the EDITABLE flag.
                if (rs.getBoolean("IS_POINTER")) {
                    column.setPointerStatus(true);
                    column.setPointedTable(rs.getString("PTD_CLASS_NAME"));
                    column.setEditable( true );
                } else {
                    column.setEditable(rs.getBoolean("EDITABLE"));
                }
                
                column.setSearchFieldStatus(rs.getBoolean("IS_SEARCH"));
                // PTRPATH is read only for cross-table properties; otherwise the path id is left
                // unset.
                if (rs.getBoolean("IS_CROSS_TABLE"))
                    {
                        column.setCrossTableStatus(true);
                        column.setPathId(rs.getLong("PTRPATH"));
                    }
                else
                    column.setCrossTableStatus(false);
                 
		column.setDisplayUOMId(rs.getLong("DISPLAY_UOM"));
                column.setStorageUOMId(rs.getLong("STORAGE_UOM"));
                
                // The alias is derived from the object id, so setId must run before this call.
                column.setAlias(column.getId());
                
                // Set display info.
                
                String displayType = rs.getString("DISPLAY_TYPE");
                // Only the first character of DISPLAY_TYPE is used. It is converted to an SDL
                // type; 'U' also flags a URL column and 'M' a currency column. A null or empty
                // value leaves the type unset.
                if (displayType != null && displayType.length() > 0)
                    {
                        column.setType( AspectDbProperty.aspectTypeToSdlType( displayType.charAt(0) ) );
                        
                        if (displayType.charAt(0) == 'U')
                            column.setURLStatus(true);
			
			if (displayType.charAt(0) == 'M')
			    column.setCurrencyStatus(true);
                    }
                
                column.setWidth(rs.getInt("DISPLAY_LENGTH"));
                
                // As with the display type, only the first character of VALID_VALUE_FLAG is kept,
                // and null or empty leaves it unset.
                String vvType = rs.getString("VALID_VALUE_FLAG");
		if (vvType != null && vvType.length() > 0)
		    column.setValidValueType(vvType.charAt(0));
		
                column.setPrefillStatus(rs.getBoolean("PREFILL"));
                
                String relMeaning = rs.getString("RELAT_MEANING");
                // Only RELAT_MEANING exactly equal to "PK" marks a primary key. That flag decides
                // whether _filterOutNonPKs keeps the row.
                if (relMeaning != null && relMeaning.equals("PK"))
                    column.setPrimaryKeyStatus(true);
                
                column.setViewSpecificId(rs.getLong("VIEW_SPECIFIC_ID"));
                
                column.setDisplayOrder(rs.getInt("DISPLAY_ORDER"));
                
                String caseStyle = rs.getString("COL_CASE_STYLE");
                if (caseStyle != null && caseStyle.length() > 0)
                    column.setCaseStyle(caseStyle.charAt(0));
                
                column.setPictureStatus(rs.getBoolean("IS_PICTURE")); 
                
                rs.getInt("AUTO_WILDCARD_TYPE");
                // The wildcard type is stored as its decimal string, so 2 becomes "2". SQL NULL
                // reads as 0 and becomes "0".
                column.setAutoWildCardType(String.valueOf(rs.getInt("AUTO_WILDCARD_TYPE")));

                int p = rs.getInt("SORTPRIORITY");
                String dir = rs.getString("SORTDIRECTION");
                column.setSortCriteria(p, dir);
                
                if (rs.getBoolean("EDITABLE"))
                    column.setEditable(true);

                column.setDisplayPrecision(rs.getInt("COL_DISPL_PRECISION"));
                column.setCommaDisplayed(rs.getBoolean("IS_COMMA_DISPLAYED"));

                column.setSecureReadStatus(rs.getBoolean("SECUREREAD"));
                column.setDisplayControl(rs.getString("DISPLAYCONTROL"));
                
		column.setRequiredStatus(rs.getBoolean("IS_VALUE_REQUIRED"));

                column.setWritableStatus(!rs.getBoolean("IS_WRITABLE"));
                column.setHiddenStatus(rs.getBoolean("IS_HIDDEN"));

		// INDEX_TYPE "9" sets the context-index flag. Any non-null index type, "9" included, is
		// also stored as given.
		if ( "9".equals( rs.getString("INDEX_TYPE") ) )
		    column.setContextIndex(true);

		if ( rs.getString("INDEX_TYPE") != null  )
			column.setIndexType(  rs.getString("INDEX_TYPE")  );
		
                column.setEasySearchMarker(rs.getBoolean("EZMARKER"));

		// Optional numeric settings are applied only when positive, and string settings only when
		// non-null. Otherwise the column keeps whatever value it already had.
		if ( rs.getInt("SUGGESTED_VISIBLE_ROWS") > 0 )
		    column.setVisibleRows( rs.getInt("SUGGESTED_VISIBLE_ROWS")  );

		if (  rs.getString("UNIT_DISPLAY_POSITION") != null  )
		    column.setUnitDisplayPosition(  rs.getString("UNIT_DISPLAY_POSITION")  );
				
		if ( rs.getString("DEFAULT_VALUE") != null )
		    column.setDefaultValue(  rs.getString("DEFAULT_VALUE")  );

		column.setColumnIndexedStatus(rs.getBoolean("IS_COL_INDEXED"));

		column.setRecommendedStatus(rs.getBoolean("IS_RECOMMENDED"));
		column.setScientificNotationStatus(rs.getBoolean("IS_SCI_NOTATION"));

		if ( rs.getString("SEQUENCE_NAME") != null )
		    column.setSequenceName(  rs.getString("SEQUENCE_NAME") );

		if ( rs.getString("HELP_URL") != null )
		    column.setHelpURL(  rs.getString("HELP_URL")  );

		if ( rs.getString("TITLE_ALIGNMENT") != null )
		    column.setTitleAlignment(  rs.getString("TITLE_ALIGNMENT")  );
		if ( rs.getString( "VALUE_ALIGNMENT") != null )
		    column.setValueAlignment( rs.getString("VALUE_ALIGNMENT") );

		if ( rs.getString("DBMS_DATA_TYPE") != null )
		    column.setDataStorageType( rs.getString("DBMS_DATA_TYPE") );


		if ( rs.getInt("DBMS_DATA_TYPE_LENGTH") > 0 )
		    column.setStorageLength( rs.getInt("DBMS_DATA_TYPE_LENGTH") );

	        if ( rs.getInt("STORAGE_PRECISION") > 0 )
		    column.setStoragePrecision( rs.getInt("STORAGE_PRECISION") );

		if ( rs.getString("DBMS_DATA_TYPE_NAME") != null )
		    column.setDataTypeName( rs.getString("DBMS_DATA_TYPE_NAME") );

		if ( rs.getString("AUTO_FUNCTION") != null )
		    column.setAutoFunction( rs.getString("AUTO_FUNCTION") );

		if ( rs.getString("METAMODEL_TYPE") != null )
		    column.setSpecialColumn( rs.getString("METAMODEL_TYPE") );

		column.setDonotLocalize( rs.getBoolean("DO_NOT_LOCALIZE") );
		column.setHiddenFromDisplayStatus( rs.getBoolean("IS_DISPLAY_HIDDEN") );
		column.setMandatoryStatus( rs.getBoolean("EDIT_MANDATORY") );

		column.setInitialize( rs.getBoolean("USE_IN_INITIALIZE") );
                column.setAutoManagedVV(rs.getBoolean("IS_AUTO_MANAGED_VV"));

		// Composite and locale-group structure and FORM_PROP_NAME are read only in locz mode.
		// Outside it, those result-set columns are never touched.
		if ( _isLocz )
		    {
			setLoczStructureMembers( rs,  column );
			column.setFormPropertyName( rs.getString("FORM_PROP_NAME") );
		    }		    

		// Runs for every row after the structural fields are set, and picks the localized or plain
		// text source from the flags.
		setLocalizableText( rs,  column );
                
                // Place the DBColumnInfo in the tree.  
                
                if ( _filterOutNonPKs )
                    {
                        // With filtering on, rows that are not primary keys are dropped
                        // completely, subordinates included, before they reach either list.
                        if ( column.isPrimaryKey() )
                            {
                                placeDBColumnInfo( column );
                            }
                    }
                else
                    placeDBColumnInfo( column );
            }
    }

    protected void setLoczStructureMembers( ResultSet rs, 
					    DBColumnInfo column )
	throws SQLException
    {
	// Each value is checked with getString first because getLong returns 0 for SQL NULL. A null
	// therefore leaves the column's field unchanged instead of writing 0, which placeDBColumnInfo
	// would read as top-level.
	if ( rs.getString("COMPOSITE_TYPE") != null )
	column.setCompositeType(  rs.getString("COMPOSITE_TYPE") );

	if ( rs.getString("COMPOSITE_PARENT") != null )
	    column.setParentComposite( rs.getLong("COMPOSITE_PARENT") );

	if ( rs.getString("LGR_ID") != null )
	    column.setLocaleGroupId( rs.getLong("LGR_ID") );
    }
	
    protected void setLocalizableText( ResultSet rs, DBColumnInfo column )
	throws SQLException
    {
        // For plain labels, the custom label is set even when it is null, while a null property
        // label leaves the column's existing one in place.
        if ( _isLabelLocz )
	    setLoczLabels( rs, column );
        else
	    {
                String customLabel = rs.getString( CUSTOM_LABEL_ALIAS );
		column.setCustomLabel( customLabel );
		String propLabel = rs.getString( PROPERTY_LABEL_ALIAS );
		if ( propLabel != null )
		    column.setPropertyLabel( propLabel );
	    }

	// The description is handled independently of the labels; the plain path stores COMMENTS as
	// read, null included.
	if ( _isDescLocz )
	    setLoczDesc( rs, column );
	else
	    {
		column.setDescription( rs.getString( PROPERTY_DESC_ALIAS ) );
	    }
    }
	
    /**
     * Builds one LocaleText from the label alias columns in alias order, so each array slot lines
     * up with the locale map's alias order. The custom labels are then built the same way.
     */
    protected void setLoczLabels( ResultSet rs, DBColumnInfo column )
	throws SQLException
    {
	// Derive LocaleText from aliases and set the column.
	String[] locLabels = new String[ _loczLabelAliases.length ];
	for ( int aliasIdx = 0; aliasIdx < _loczLabelAliases.length; aliasIdx ++ )
	    locLabels[aliasIdx] = rs.getString( _loczLabelAliases[aliasIdx] );

	LocaleText localeText = new LocaleText( locLabels );
	column.setLoczPropertyLabelText( localeText );
		
	// Same for custom loczLabels...

	if ( ! _formType.equals( ClassPropVisitor.FormType.NONE ) )
	    {
		// _loczCustomAliases is non-null here. This method runs only when labels are localized,
		// and in that case the constructor built the array for every form type except NONE.
		String[] locCustom = new String[ _loczCustomAliases.length ];
		for ( int custIdx = 0; custIdx < _loczCustomAliases.length; custIdx ++ )
		    locCustom[custIdx] = rs.getString( _loczCustomAliases[custIdx] );
                
                LocaleText customLocaleText = new LocaleText( locCustom );
                column.setLoczCustomLabelText( customLocaleText );
            }
        else
	    {
		// With NONE there are no custom aliases, so the custom label
		// falls back to the property label.
		column.setLoczCustomLabelText( column.getLoczPropertyLabelText() );
	    }
    }

    /**
     * Reads one description per LOCZ_DESC_ alias, in alias order, and wraps them in a single
     * LocaleText.
     */
    protected void setLoczDesc( ResultSet rs, DBColumnInfo column ) 
	throws SQLException
    {
        String[] locDesc = new String[ _loczDescAliases.length ];
	for ( int aliasIdx = 0; aliasIdx < _loczDescAliases.length; aliasIdx ++ )
	    locDesc[aliasIdx] = rs.getString( _loczDescAliases[aliasIdx] );

	LocaleText descLocaleText = new LocaleText( locDesc );
	column.setLoczDescription( descLocaleText );
    }
	
	
    /**
     * A nonzero parent composite id defers the column to _subordColumns until getColumns runs;
     * zero places it at the top level at once.
     */
    private void placeDBColumnInfo( DBColumnInfo column )
    {
	if (column.getParentComposite() != 0)
	    _subordColumns.addElement( column );
	else
	    _columns.addElement( column );
    }

    /**
     * _columns holds top-level columns and is the list getColumns returns. _subordColumns holds
     * subordinates until placeSubordinates empties it.
     */
    private Vector _columns = new Vector( 20 );
    protected Vector    _subordColumns = new Vector();

    private boolean _filterOutNonPKs = false;  // if T, will ignore all columns not flagged as PK
}
