/*
 * Works out which column a count query should make DISTINCT while a field tree is walked. A field
 * flagged FIELD_FOR_COUNT takes priority over one flagged IS_ID. The table alias comes from the
 * parent link's TABLE_ALIAS and the column from the field's NAME. Composite subtrees are skipped.
 * getDistinctColumnStr reads the recorded values, so it must be called after the walk.
 */
package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;

class DistinctColumnVisitor extends FieldVisitorWithoutLocale
{
	private String _objIDTableAlias = null;
	private String _objIDColumnName = null;
	
	private boolean _foundMarkedColumn = false;
	private String _markedTableAlias = null;
	private String _markedColumnName = null;
	
	/**
	 * Fields without a parent link are ignored; when several fields match the same flag, the last
	 * one visited overwrites the earlier values.
	 */
	public boolean visit(Field field) throws FieldException
	{
		LinkField parent;
		String tableAlias;
		parent = field.getParent() ;
		if( parent != null ) {
			tableAlias = parent.getProperty( "TABLE_ALIAS" );
			
			if( field.isSetTrue( "FIELD_FOR_COUNT" ) ) {
				_foundMarkedColumn = true;
				_markedTableAlias = tableAlias;
				_markedColumnName = field.getProperty( "NAME" );
			}
			else if( field.isSetTrue( "IS_ID" ) ) {
				_objIDTableAlias = tableAlias;
				_objIDColumnName = field.getProperty( "NAME" );
			}
		}
		return true;
	}

	public boolean visitField(Field field) throws FieldException
	{
		return visit( field );
	}

	public boolean visitLink(LinkField field) throws FieldException
	{
		return visit( field );
	}

	public int visitComposite(CompositeField field)
	{
		return 3; // skip the subtree
	}
	
	/**
	 * For example, a marked field NAME "CNT" under alias "t1" gives "DISTINCT t1.CNT"; with no
	 * marked or id field found, a FieldException is thrown.
	 */
	public  String getDistinctColumnStr() throws FieldException {
		String colName = null;
		String tableAlias = null;
	
		if(_foundMarkedColumn) { 
			// prefer the column marked FIELD_FOR_COUNT over the id column
			colName = _markedColumnName;
			tableAlias = _markedTableAlias;
		}
		else {
			colName = _objIDColumnName;
			tableAlias =_objIDTableAlias;
		}
	
		if( colName == null )
			throw new FieldException( "Unable to find a distinct column" );
		
		if(tableAlias == null)
			throw new FieldException( "Unable to find the table alias for column " + colName );
	
		return "DISTINCT " + tableAlias + "." + colName;
	}
	
}
