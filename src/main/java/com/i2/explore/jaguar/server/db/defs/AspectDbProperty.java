/*
 * Links metamodel column types to three-letter special-column codes, non-localized column names
 * and query argument names, filling four Hashtables and a Vector of column groups in a static
 * block. The public getters read those tables. addLoczArgsForColumn and addNonLoczArgsForColumn
 * use them to write column-and-alias text into a Properties object under a type's argument name.
 * aspectTypeToSdlType translates a one-letter type code to another letter, falling back to 'c'.
 * Master class id 140 and table S_CLP_TABLE are also exposed through the shared _methods instance.
 */
package com.i2.explore.jaguar.server.db.defs;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbconst.AspectProperty;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.text.FastStringBuffer;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AspectDbProperty
	extends AspectDbObject
	implements AspectProperty
{
	public int getMasterClassId()
	{
		return 140 ;
	}
	
	public String getMasterTableName()
	{
		return "S_CLP_TABLE" ;
	}

	public static final String	CLASS_PROP_OP	= "op" ;
	public static final String	CLASS_PROP_OWNER_CLASS	= "owner_class" ;
	public static final String	CLASS_PROP_OP_COLUMN	= "S_CLP_OP" ;
	public static final String	CLASS_PROP_OWNER_CLASS_COLUMN	= "S_CLP_OWNER_CLASS" ;
	public static final String	CLASS_PROP_RELAT_MEANING_COLUMN	= "S_CLP_RELAT_MEANING" ;
	public static final String CLASS_PROP_PLSQL_PACKAGE	= "s_clp_pa" ;
	public static final String GENERATE_COLUMN_NAME_PLSQL	= "s_gen_dbms_column_name_pr" ;
	public static final String CLASS_PROP_VALIDATE_PLSQL	= "s_clp_validate_pr" ;
	
	/**
	 * Public groupings of column types for callers; PROPERTY_QUERY_TYPES lists the same two types
	 * as the private PROP_LABEL_COLUMNS.
	 */
	public static final MetamodelColumnInfo.Type [] CLASS_TYPES = new MetamodelColumnInfo.Type []
	{
		MetamodelColumnInfo.Type.CLASS_DISPLAY_LABEL,
		MetamodelColumnInfo.Type.CLASS_DESC,
	} ;

	public static final MetamodelColumnInfo.Type [] PROPERTY_QUERY_TYPES = new MetamodelColumnInfo.Type []
	{
		MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL,
		MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_LABEL,
	} ;

	public static final MetamodelColumnInfo.Type [] UOM_TYPES = new MetamodelColumnInfo.Type []
	{
		MetamodelColumnInfo.Type.UOM_SYMBOL,
		MetamodelColumnInfo.Type.UOM_DESCR,
	} ;

	public static final MetamodelColumnInfo.Type [] EVV_TYPES = new MetamodelColumnInfo.Type []
	{
		MetamodelColumnInfo.Type.EVV_VALUE,
		MetamodelColumnInfo.Type.EVV_NAME,
	} ;


	public static final MetamodelColumnInfo.Type [] PMG_TYPES = new MetamodelColumnInfo.Type []
	{
		MetamodelColumnInfo.Type.GROUP_LABEL,
	} ;


	/**
	 * Translates a one-letter code through a fixed switch: 'C' and 'U' both give 'c', and 'M' and
	 * 'N' both give 'n'. For example, 'T' returns 'm', while 'X' reaches the default, may log, and
	 * returns 'c'.
	 */
	public static char aspectTypeToSdlType(
		final char aspectType)
	{
		switch( aspectType )
		{
			case 'B':
			return 'q' ;

			case 'C':
			case 'U':
			return 'c' ;

			case 'D':
			return 'd' ;

			case 'I':
			return 'i' ;

			case 'M':
			return 'n' ;

			case 'N':
			return 'n' ;

			case 'P':
			return 'g' ;

			case 'T':
			return 'm' ;

			// Unknown codes are not rejected; the break leads to the shared 'c' return, so a
			// caller cannot tell an unknown code from 'C' or 'U'.
			default:
			{
				if( ServerLog._show._db )
					ServerLog.info( "Unknown Aspect type " + aspectType ) ;
			}
			break ;
		}
		// giving some reasonable default.
		return 'c' ;
	}

	
	/**
	 * hashtable filled in static block containing the mapping between special columns
	 * codes and their enumerations.
	 */
	private static final Hashtable _specialColCodeHt = new Hashtable() ;
	
	/**
	 * Looks up a code registered by defineSpecialColumn, e.g. "LLB" gives CLASS_PROPERTY_LABEL. An
	 * unregistered code gives null, and a null code throws NullPointerException from Hashtable.
	 */
	public static MetamodelColumnInfo.Type getTypeForSpecialColumnCode(
		final String colCode)
	{
		return (MetamodelColumnInfo.Type)_specialColCodeHt.get( colCode ) ;
	}
	
	
	/**
	 * Inverse of _specialColCodeHt, filled in the same call; the registered codes are distinct, so
	 * each type and code round-trip.
	 */
	private static final Hashtable _colToSpecialHt = new Hashtable() ;
	
	public static String getSpecialColumnCodeForType(
		final MetamodelColumnInfo.Type mmType)
	{
		return (String)_colToSpecialHt.get( mmType ) ;
	}
	
	/**
	 * Only types registered with a non-null name are stored here. FORM_LABEL, GROUP_LABEL,
	 * SEARCH_PATTERN_LABEL, ORGANIZER_ITEM_LABEL and OPERATION_LABEL are absent, so
	 * getNonLocalizedColumnName returns null for them.
	 */
	private static final Hashtable _nonLocalizedHt = new Hashtable() ;
	
	public static String getNonLocalizedColumnName(
		final MetamodelColumnInfo.Type mmType)
	{
		return (String)_nonLocalizedHt.get( mmType ) ;
	}
	
	/**
	 * Gives the Properties key that both add...ForColumn methods write under.
	 */
	private static final Hashtable _mmqArgHt = new Hashtable() ;
	
	public static String getMmqArgName(
		final MetamodelColumnInfo.Type mmType)
	{
		return (String)_mmqArgHt.get( mmType ) ;
	}
	
	/**
	 * For each column name the locale map returns for mmColType, builds "column alias" with the
	 * alias at the same index, joins the pieces with StringUtils.arrayToCommaSepString and stores
	 * the text under getMmqArgName(mmColType). Example: columns C1 and C2 with aliases a1 and a2
	 * for CLASS_PROPERTY_LABEL give the pieces "C1 a1" and "C2 a2", stored under "clplabellist".
	 */
	public static void addLoczArgsForColumn(
		final Properties fullProp,
		final MetamodelLocaleMap mmLocaleMap,
		final MetamodelColumnInfo.Type mmColType,
		final String[] loczAliases)
	throws XDException
	{
		final String [] labelCols = mmLocaleMap.getColumnNameArray( mmColType ) ;
		final String [] labelColsWithAliases = new String[ labelCols.length ] ;
		for( int colIdx = 0; colIdx < labelCols.length; colIdx++ )
		{
			final FastStringBuffer buf = new FastStringBuffer() ;
			
			// classProps.S_CLP_LABEL nls_label
			buf.append( labelCols[ colIdx ] ) ;
			buf.append( ' ' ) ;
			// Aliases pair with columns by index, so loczAliases needs at least labelCols.length
			// entries or this throws ArrayIndexOutOfBoundsException; extra aliases are ignored.
			buf.append( loczAliases[ colIdx ] ) ;
			
			labelColsWithAliases[ colIdx ] = buf.toString() ;
		}
		
		final String clpList = StringUtils.arrayToCommaSepString( labelColsWithAliases ) ;
		
		final String clpArgName = getMmqArgName( mmColType ) ;
		
		// Replaces any earlier value under this key. Properties rejects a null key, so mmColType
		// must have been registered in the static block.
		fullProp.setProperty( clpArgName, clpList ) ;
	}

	/**
	 * With a registered column name, stores "name alias" under the type's argument name. For
	 * example, CLASS_DESC with alias d stores "S_CLS_DESCR d" under "desclist".
	 */
	public static void addNonLoczArgsForColumn(
		final Properties fullProp,
		final MetamodelLocaleMap mmLocaleMap,
		final MetamodelColumnInfo.Type mmColType,
		final String alias)
	throws XDException
	{
		final String nonLoczColumn = getNonLocalizedColumnName( mmColType ) ;
		
		String repl ;
		// Types registered without a non-localized column, such as GROUP_LABEL, get the literal
		// "0" instead of column text, e.g. "0" under "grplabellist".
		if( nonLoczColumn == null )
		{
			repl = "0" ;
		}
		else
		{
			final FastStringBuffer buf = new FastStringBuffer() ;
			buf.append( nonLoczColumn ) ;
			buf.append( ' ' ) ;
			buf.append( alias ) ;
			repl = buf.toString() ;
		}
		final String clpArgName = getMmqArgName( mmColType ) ;
		
		fullProp.setProperty( clpArgName, repl ) ;
	}
	
	/**
	 * the column groups (column type arrays).
	 */
	private static final Vector _specialColumnGroupVec = new Vector() ;
	
	/**
	 * Returns the shared Vector itself, so an element a caller adds or removes is seen by every
	 * later caller. Each element is a Type array, in call order: property labels, property
	 * descriptions, then form custom labels.
	 */
	public static Vector getSpecialColumnGroups()
	{
		return _specialColumnGroupVec ;
	}
	
	private static final MetamodelColumnInfo.Type [] PROP_LABEL_COLUMNS =
	new MetamodelColumnInfo.Type []
	{
		MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL,
		MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_LABEL,
	} ;

	private static final MetamodelColumnInfo.Type [] PROP_DESC_COLUMNS =
	new MetamodelColumnInfo.Type []
	{
		MetamodelColumnInfo.Type.CLASS_PROPERTY_DESC,
		MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_DESC,
	} ;

	private static final MetamodelColumnInfo.Type [] FORM_CUSTOM_LABEL_COLUMNS =
	new MetamodelColumnInfo.Type [] {
			MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL,
			MetamodelColumnInfo.Type.RESULT_FORM_CUSTOM_LABEL,
			MetamodelColumnInfo.Type.EDIT_FORM_CUSTOM_LABEL,
	} ;
	
	/**
	 * Static initializers run in textual order, so this block must stay below the Hashtables, the
	 * Vector and the three group arrays it uses; placed above them it would hit null fields. Each
	 * defineSpecialColumn call registers one type in every map at once, and a repeated type or
	 * code would overwrite the earlier entry.
	 */
	static
	{

		// ---------------------------------------------------------------------
		//
		//                      BASIC CLASS COLUMNS AND ALIASES
		//
		// ---------------------------------------------------------------------
		defineSpecialColumn(
			MetamodelColumnInfo.Type.CLASS_DISPLAY_LABEL,
			"CDL",
			"S_CLS_DISPLAY_LABEL",
			"displabellist") ;

		defineSpecialColumn(
			MetamodelColumnInfo.Type.CLASS_DESC,
			"CDE",
			"S_CLS_DESCR",
			"desclist") ;

		defineSpecialColumn(
			MetamodelColumnInfo.Type.CLASS_ALIAS_NAME,
			"ALB",
			"S_CLA_ALIAS_NAME",
			"aliasnamelist") ;


		// ---------------------------------------------------------------------
		//
		//                          CLASS PROPERTY COLUMNS
		//
		// ---------------------------------------------------------------------
		defineSpecialColumn(
			MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL,
			"LLB",
			"S_CLP_LABEL",
			"clplabellist") ;

		defineSpecialColumn(
			MetamodelColumnInfo.Type.CLASS_PROPERTY_DESC,
			"LDE",
			"S_CLP_COMMENTS",
			"clpdesclist") ;
 
		// ---------------------------------------------------------------------
		//
		//                       POINTER PROPERTY COLUMNS
		//
		// ---------------------------------------------------------------------

		defineSpecialColumn(
			MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_LABEL,
			"PLB",
			"S_PCP_LABEL",
			"pcplabellist") ;

		defineSpecialColumn(
			MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_DESC,
			"PDE",
			"S_PCP_DESCR",
			"pcpdesclist") ;

		// ---------------------------------------------------------------------
		//
		//                     CONFIG COLUMNS AND ALIASES
		//
		// ---------------------------------------------------------------------
		defineSpecialColumn(
			MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL,
			"SCB",
			"S_SCH_CUSTOM_LABEL",
			"schlabellist") ;
		
		defineSpecialColumn(
			MetamodelColumnInfo.Type.RESULT_FORM_CUSTOM_LABEL,
			"RCB",
			"S_RPF_CUSTOM_LABEL",
			"rpflabellist") ;
		
		defineSpecialColumn(
			MetamodelColumnInfo.Type.EDIT_FORM_CUSTOM_LABEL,
			"ECB",
			"S_EFF_CUSTOM_LABEL",
			"efflabellist") ;


		// The null name keeps FORM_LABEL out of _nonLocalizedHt, since Hashtable refuses null
		// values; the type still gets a code and an argument name.
		defineSpecialColumn(
			MetamodelColumnInfo.Type.FORM_LABEL,
			"FLB",
			null,
			"cnflabellist") ;

		defineSpecialColumn(
			MetamodelColumnInfo.Type.CUSTOM_FORM_TAB_LABEL,
			"RLB",
			"S_CNR_CUSTOM_LABEL",
			"cnrlabellist") ;



		// ---------------------------------------------------------------------
		//
		//               UNIT OF MEASURE (UOM) COLUMNS AND ALIASES
		//
		// ---------------------------------------------------------------------
		defineSpecialColumn(
			MetamodelColumnInfo.Type.UOM_SYMBOL,
			"UDS",
			"S_UOM_DISPL_SYMBOL",
			"uomsymlist") ;

		defineSpecialColumn(
			MetamodelColumnInfo.Type.UOM_DESCR,
			"UDE",
			"S_UOM_DESCR",
			"uomdesclist") ;


		// ---------------------------------------------------------------------
		//
		//      ENUMERATED VALUE/VALUE TRANSLATION COMMON COLUMNS AND ALIASES
		//
		// ---------------------------------------------------------------------
		defineSpecialColumn(
			MetamodelColumnInfo.Type.EVV_VALUE,
			"EVL",
			"S_EVV_VALUE",
			"evvvallist") ;

		defineSpecialColumn(
			MetamodelColumnInfo.Type.EVV_NAME,
			"EVD",
			"S_EVV_NAME",
			"evvnamelist") ;
		
		// ---------------------------------------------------------------------
		//
		//      PROPERTY GROUPS
		//
		// ---------------------------------------------------------------------
		defineSpecialColumn(
			MetamodelColumnInfo.Type.GROUP_LABEL,
			"UGL",
			null,
			"grplabellist") ;
		
		
		// ---------------------------------------------------------------------
		//
		//      SEARCH PATTERNS
		//
		// ---------------------------------------------------------------------
		defineSpecialColumn(
			MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL,
			"SPB",
			null,
			"spatlabellist") ;
		defineSpecialColumn(
			MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE,
			"SPV",
			"S_STV_VALUE",
			"spvlist") ;

		
		// ---------------------------------------------------------------------
		//
		//      ORGANIZERS
		//
		// ---------------------------------------------------------------------

		defineSpecialColumn(
			MetamodelColumnInfo.Type.ORGANIZER_ITEM_LABEL,
			"TLB",
			null,
			"orglabellist") ;
		
		defineSpecialColumn(
			MetamodelColumnInfo.Type.ORGANIZER_ITEM_DESC,
			"TLD",
			"S_ORG_DESCRIPTION",
			"orgdesclist") ;
		
		
		// ---------------------------------------------------------------------
		//
		//      OPERATIONS
		//
		// ---------------------------------------------------------------------

		defineSpecialColumn(
			MetamodelColumnInfo.Type.OPERATION_DESCR,
			"OPD",
			"S_OPR_DESCRIPTION",
			"oprdesclist") ;
		
		defineSpecialColumn(
			MetamodelColumnInfo.Type.OPERATION_LABEL,
			"OPL",
			null,
			"oprlabellist") ;



		// ---------------------------------------------------------------------
		//
		//      CONCEPTION FORMULA
		//
		// ---------------------------------------------------------------------

		defineSpecialColumn(
			MetamodelColumnInfo.Type.EXP_DESCRIPTION,
			"EXD",
			"EXP_DESCRIPTION",
			"") ;
		
		defineSpecialColumn(
			MetamodelColumnInfo.Type.EXP_REPLACE_NULL_WITH,
			"VRN",
			"EXP_REPLACE_NULL_WITH",
			"") ;



		// ---------------------------------------------------------------------
		//
		//                       GROUPS OF COLUMNS
		//
		// ---------------------------------------------------------------------
		groupSpecialColumns( PROP_LABEL_COLUMNS ) ;
		
		groupSpecialColumns( PROP_DESC_COLUMNS ) ;
		
		groupSpecialColumns( FORM_CUSTOM_LABEL_COLUMNS ) ;
		
	}
	
	/**
	 * Registers one type in up to four tables: code to type, type to code, type to argument name,
	 * and type to non-localized column name when that name is non-null. It is private and called
	 * only from the static block.
	 */
	private static void defineSpecialColumn(
		final MetamodelColumnInfo.Type mmType,
		final String specialColCode,
		final String nonLoczColumnName,
		final String mmqArgName)
	{
		_specialColCodeHt.put(
			specialColCode,
			mmType ) ;
		
		_colToSpecialHt.put(
			mmType,
			specialColCode ) ;
		
		// only fill in non-null names.
		if( nonLoczColumnName != null )
			_nonLocalizedHt.put( 
				mmType,
				nonLoczColumnName ) ;
		
		// The argument name is stored without a null check; a null would make Hashtable throw
		// NullPointerException during class initialization.
		_mmqArgHt.put(	
			mmType,
			mmqArgName ) ;
	}
	
	/**
	 * Adds the array itself, so a later change to one of the private group arrays would show
	 * through getSpecialColumnGroups.
	 */
	private static void groupSpecialColumns(
		final MetamodelColumnInfo.Type [] mmTypes)
	{
		_specialColumnGroupVec.add( mmTypes ) ;
	}
	
	public static final AspectDbProperty _methods = new AspectDbProperty() ;
}
