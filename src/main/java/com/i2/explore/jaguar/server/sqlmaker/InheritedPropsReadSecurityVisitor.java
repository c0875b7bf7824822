/*
 * Walks a field tree and adds read-security columns to the links that own base fields. For each
 * base field it looks up the table info and dispatches on the item read ownership code. Each link
 * is marked once it is handled, by IS_SPECIALOBJECTPOINTER_ADDED or ITEM_OWNERSHIP_TYPE, so
 * sibling fields skip it.
 */
package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.sqltree.ResultFieldName;

import java.util.Enumeration;

/**
 Checks the item read ownership of the table behind each base field.  For related object
 ownership the OBJ_ID column is added to the parent link; for other read ownership types
 a hidden pseudo read security field is added to the parent link when it has result fields.
*/


class InheritedPropsReadSecurityVisitor  extends FieldVisitorWithoutLocale
{
	InheritedPropsReadSecurityVisitor( EntityGroupList entityGroups, LoginInfo loginInfo )
	{
		_entityGroups = entityGroups;
		_loginInfo = loginInfo;
	}
	
	/**
	 * Every path returns true so the walk continues; only table-info lookup failures abort it with
	 * an SQLBuilderException.
	 */
	public boolean visitField(Field field) throws FieldException
	{
		if( field.getFieldType() != 3 )
			return true;  //check only on base fields
		
		LinkField parent = field.getParent();
		if( parent == null )
			return true;		
		if( parent.getFieldType() == 1 )
			return true;
		
		// addPseudoReadSecurityField sets this property on the link, so a link with several base
		// children gets at most one pseudo field.
		String fldOwnership = parent.getProperty( "ITEM_OWNERSHIP_TYPE" );
		if( fldOwnership != null ) { //ownership already checked
			return true;
		}
		
		//OBJ_ID already added to this link
		if( parent.isSetTrue( "IS_SPECIALOBJECTPOINTER_ADDED" ) ) {
			return true;
		}
		
		//find table info, either from LINKED_TABLE or OWNER_TABLE
		char itemOwnershipType = 'X';
		String classCode = null;
		TableInfo parentClassInfo = null;
		String rootTable = field.getProperty( "LINKED_TABLE" );	
		if ( rootTable != null ) {
			try {
				EntitySearch classEntitySearch = new EntitySearch(1, rootTable);
				parentClassInfo = (TableInfo) _entityGroups.getTableInfoGroup().findEntity(classEntitySearch);
				itemOwnershipType = parentClassInfo.getItemReadOwnershipType();
				classCode = rootTable;
				
			} catch (DataLoadException e) {
				throw new SQLBuilderException( e, "Failed to find the TableInfo object from the cache for "+rootTable );
			}
		}
		
		// OWNER_TABLE is tried only when LINKED_TABLE is absent or its table reported 'X'; a
		// successful lookup here replaces parentClassInfo and classCode.
		if(itemOwnershipType == 'X') {
			rootTable = field.getProperty( "OWNER_TABLE" );
			if ( rootTable != null ) {
				try {
					EntitySearch classEntitySearch = new EntitySearch(1, rootTable);
					parentClassInfo = (TableInfo)  _entityGroups.getTableInfoGroup().findEntity(classEntitySearch);
					itemOwnershipType = parentClassInfo.getItemReadOwnershipType();
					classCode = rootTable;
				} catch (DataLoadException e) {
					throw new SQLBuilderException( e, "Failed to find the TableInfo object from the cache for "+rootTable );
				}
			}
		}
		
		if ( classCode == null ) {
				return true;  //ownership will not be checked
		}
		
		
		// Codes 'X' and 'O' add nothing, 'N' adds the OBJ_ID column, and any other code adds the
		// pseudo field.
		if( itemOwnershipType == 'X' ||
				itemOwnershipType == 'O' ) {
			;//do nothing
		}
		else if( itemOwnershipType == 'N'
			) {
			addRelatedObjectIdColumn( field, parent );
		}
		else {
			//add pseudo read security field
			boolean keepParent = hasResultFields( parent );
			if( keepParent ) {
				if( parent.getFieldType() != 7 ) {
					addPseudoReadSecurityField(parent, parentClassInfo, itemOwnershipType);
				}
			}
		}
		
		return true;
	}

	public boolean visitLink(LinkField field) throws FieldException
	{
		return true;  //only check base fields
	}

	public int visitComposite(CompositeField field)
	{		
		return 3; // skip the subtree
	}
	
	/**
	 * Returns true at the first non-link child of type 3; a link with no children, or only links
	 * and other types, yields false.
	 */
	private boolean hasResultFields( LinkField lnkField ) throws FieldException
	{
		boolean retVal = false;
		
		Enumeration en = lnkField.getChildren();
		while( en.hasMoreElements() ) {
			Field fld= (Field) en.nextElement();
			if( fld.isLink() )
				continue;
			if( fld.getFieldType() != 3 ) 
				continue;
			return true;
		}
		
		return retVal;
	}
	

	/**
	 * The added child is a hidden type-8 field named PSEUDO. Its OWNER_TABLE is the root table of
	 * the class info rather than the table name used for the lookup.
	 */
	private void addPseudoReadSecurityField(LinkField parent, TableInfo parentClassInfo, char itemOwnershipType) throws FieldException
	{
		Field field  = new Field(8);
		field.addProperty("NAME", "PSEUDO");
		field.addProperty("COLUMN_ALIAS", "PSEUDO");
		field.addProperty("IS_HIDDEN", "true");
		
		String classCode = parentClassInfo.getRootTable().getTableName();
		field.addProperty( "OWNER_TABLE", classCode);
		
		field.addProperty("ITEM_OWNERSHIP_TYPE", itemOwnershipType+"");
		parent.addChild(field);
		
		parent.addProperty( "ITEM_OWNERSHIP_TYPE", itemOwnershipType+"" );
	}
	
	/**
	 * Skips links that ResultFieldName reports as inherited from base. Otherwise it adds a type-2
	 * OBJ_ID field on the link's current table, whose LINKED_TABLE is copied from the visited
	 * field and may be null.
	 */
	public void addRelatedObjectIdColumn( Field fld, LinkField lnkFld ) throws FieldException {
		
		if( ResultFieldName.isInheritedFromBase(lnkFld) ) { 
			return ;
		}
	
		
		//first check if it already added
		if( lnkFld.isSetTrue( "IS_SPECIALOBJECTPOINTER_ADDED" ) ) {
				return;
		}
		
		Field objIdFld = new Field(2);
		objIdFld.addProperty( "NAME", "OBJ_ID" );
		objIdFld.addProperty( "OWNER_TABLE", lnkFld.getCurrentTableName());
		objIdFld.addProperty( "IS_SPECIALOBJECTPOINTER", "true" );
		objIdFld.addProperty( "TYPE", "g" );
		objIdFld.addProperty( "LINKED_TABLE", fld.getProperty( "LINKED_TABLE" ) );
		lnkFld.addChild( objIdFld );
		
		// This marker makes both visitField and this method skip the link from now on, so OBJ_ID
		// is added at most once per link.
		lnkFld.addProperty( "IS_SPECIALOBJECTPOINTER_ADDED", "true" );
		
		objIdFld.setColumnAlias();
				
	}
	

	boolean _readAccessDenied = false;
	String _readAccessDeniedTable;
	/**
	 * Supplies the table-info group searched by class code to get each table's read ownership
	 * type.
	 */
	EntityGroupList _entityGroups;
	LoginInfo _loginInfo;

	
}
