package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.server.sqltree.FieldName;
import com.i2.explore.jaguar.server.sqltree.InnerJoinCondition;
import com.i2.explore.jaguar.server.sqltree.OuterJoinCondition;
import com.i2.explore.jaguar.server.sqltree.ResultFieldName;
import com.i2.explore.jaguar.server.sqltree.SQLElement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Creates links between tables to search and return information related to the main record 
 */
class JoinVisitor extends FieldVisitorWithoutLocale
{
	/** the joins found in the visitor that that are for joining searched fields together */
	Vector _joins = new Vector();
	
	/**
	 * Visit the field.  If the field is being searched for, then at some point this field's table needs
	 * to be joined to the main object in the object tree.  It will be noted as a a NORMAL_JOIN.  Searching
	 * for specific values should not allow using an outer join otherwise findobjects returns those it 
	 * shouldn't.
	 */
	public boolean visitField(Field field) throws FieldException
	{
		checkForSearchCriteria( field );
		return true;
	}

	 /** 
	  * Visit the link field and add a condition to join the table in this field to its parent.
	  * Joins on LINKED_FIELD, with OBJ_ID being the default. 
	  * If the joined table is for a search criteria, then using an outer join is not allowed because 
	  * findobjects will return other items.
	  */
	
	public boolean visitLink(LinkField field) throws FieldException
	{
		int fieldType = field.getFieldType();
		if (fieldType == 1 ) {
			return true;
		}
		
		checkForSearchCriteria( field );
		
		String tableAlias = field.getProperty("TABLE_ALIAS");
		if(tableAlias == null) {
			return true;//sub-class or super-class not needed
		}

		boolean useOuterJoin = true;
		boolean isForwardLink = true;
			
		String direction = field.getProperty("DIRECTION");
		if (direction == null || direction.equals("forward"))
		{
			isForwardLink = true;
			if ( ResultFieldName.isInheritedFromBase( field ) ) {
				useOuterJoin = false;
			}
		}
		else
		{
			isForwardLink = false;
		}

		if( field.isSetTrue("NORMAL_JOIN") ) { //explicitly asked for normal join
			useOuterJoin = false;
		}
			
		String linkedFieldName = field.getProperty("LINKED_FIELD");
		if (linkedFieldName == null) {
			linkedFieldName = "OBJ_ID";
		}
		
		String parentAlias = field.getParent().getProperty("TABLE_ALIAS");
		SQLElement fromField;
		SQLElement toField;	
					
		if (isForwardLink)
		{
			fromField = new FieldName(field.getProperty("NAME"), parentAlias);
			toField = new FieldName(linkedFieldName, tableAlias);
		}
		else
		{
			fromField = new FieldName(linkedFieldName, parentAlias);
			toField = new FieldName(field.getProperty("NAME"), tableAlias);
		}
		
		SQLElement joinCondition;
		if (useOuterJoin) {
			joinCondition = new OuterJoinCondition(fromField, toField, field);
		} else {
			joinCondition = new InnerJoinCondition(fromField, toField, field);
		}
		_joins.addElement(joinCondition);
		
		return true;
	}
		
	public int visitComposite(CompositeField field)
	{
		return 3; // skip the subtree
	}
	
	/** return the joins for searching */	
	public Enumeration getJoins()
	{
		return _joins.elements();
	}
	
	/**
	 * If the field carries a search value, mark its ancestors as NORMAL_JOIN; for the
	 * "@@" and "!@@" values the marking starts one level higher.
	 */
	private void checkForSearchCriteria( Field fld ) throws FieldException
	{
		String value = fld.getProperty("VALUE");
		
		if (value != null) {
			if ( value.equals("@@") || value.equals("!@@") ) {
				markAsNormalJoin( fld.getParent() );
			} else {
				markAsNormalJoin( fld );
			}
		}	
	}
	
	private void markAsNormalJoin( Field fld ) throws FieldException
	{
		
		Field tmpFld = fld.getParent();
		while( tmpFld != null ) {
			if( tmpFld.isSetTrue( "NORMAL_JOIN" ) )
				break;
			tmpFld.addProperty("NORMAL_JOIN", "true");
			tmpFld = tmpFld.getParent();	
		}
	}
	
}
