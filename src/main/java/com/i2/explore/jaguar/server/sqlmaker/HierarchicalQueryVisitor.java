package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.server.sqltree.CommonTableExpression;
import com.i2.explore.jaguar.server.sqltree.Condition;
import com.i2.explore.jaguar.server.sqltree.FieldName;
import com.i2.explore.jaguar.server.sqltree.InnerJoinCondition;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.jaguar.server.sqltree.SearchFieldName;
import com.i2.explore.jaguar.server.sqltree.SearchValue;
import com.i2.explore.jaguar.server.sqltree.SymbolFactory;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLEPException;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * Main class used to populate the condition & sub-queries related to hierarchy search in a dac repository
*/
public class HierarchicalQueryVisitor extends FieldVisitorWithoutLocale 
{
	Vector _conditions;
	EntityGroupList _entityGroups;
	LoginInfo _loginInfo;
	Field _baseField;
	String _hierarcahyLevel = null;
	Field _parent = null;
	Field _child = null;
	
	/**
	 * Ctor
	 * @param entityGroups the entity group for retrieving schema info as needed
	 * @param loginInfo the login's info for this operation
	 * @param baseField the base field representing the hierarchy query information
	 */
	HierarchicalQueryVisitor( EntityGroupList entityGroups, LoginInfo loginInfo, Field baseField )
	{
		_loginInfo = loginInfo;
		_conditions = new Vector();
		_entityGroups = entityGroups;
		_baseField = baseField;
		
		if( _baseField.getFieldType() == 1 ) {
			_hierarcahyLevel = _baseField.getProperty( "HIERARCHICAL_LEVEL" );
		}
		
	}
	
	public boolean visitField(Field field) throws XDException
	{
		initializeParentOrChild(field);

		return true;
	}

	public boolean visitLink(LinkField field) throws XDException
	{
		initializeParentOrChild(field);

		return true;
	}

	public int visitComposite(CompositeField field)
	{
		return 3; // skip the subtree
	}
	
	/**
	 * Check for HIERARCHICAL_QUERY_PARENT_COLUMN or HIERARCHICAL_QUERY_CHILD_COLUMN. If found assign to member variables.
	 */

	private void initializeParentOrChild( Field field ) {

		if( field.isSetTrue( "HIERARCHICAL_QUERY_PARENT_COLUMN" ) ) {
			_parent = field;
		}
		
		if( field.isSetTrue( "HIERARCHICAL_QUERY_CHILD_COLUMN" ) ) {
			_child = field;
		}
		
	}
	
	/**
	* Generates the condition  for hierarchical search for DB2.
	*/
	public SQLElement DB2HierarchicalCondition() throws FieldException {
		String colName = null;
		String hierTableAlias = null;
		String hierarchyDirection = null;
				
		hierarchyDirection = _baseField.getProperty( "HIERARCHICAL_QUERY_DIRECTION" );
		
		if(hierarchyDirection != null && hierarchyDirection.equals("HIERARCHICAL_QUERY_DIRECTION_TOP_DOWN")) {
			colName = _child.getProperty( "NAME" );
			hierTableAlias = _child.getParent().getProperty( "TABLE_ALIAS" );
		}
		else {
			colName = _parent.getProperty( "NAME" );
			hierTableAlias = _parent.getParent().getProperty( "TABLE_ALIAS" );
		}
		
		FieldName leftField = new FieldName( colName, hierTableAlias);
		FieldName rightField = new FieldName( colName, "HT" );
		return new InnerJoinCondition( leftField, rightField, _child );
	}
	
	/**
	* Generates the condition and sub-queries for hierarchical search for ORACLE DB.
	*/
	public SQLElement ORACLEHierarchicalCondition() throws FieldException {
		
		try {
			Condition expression = null;
			String tableAlias = _parent.getParent().getProperty( "TABLE_ALIAS" );
			String columnName = _parent.getProperty( "NAME" );
			String rootTableName = _parent.getProperty( "OWNER_TABLE" );
			String parentColumnName =  _parent.getProperty( "HIERARCHICAL_QUERY_PARENT_START_VALUE" );
			
			String childColumnName = _child.getProperty( "NAME" );
			
			char dataType = 'c';
			String data = _parent.getProperty( "TYPE" );
			
			if (data != null) {
				dataType = data.charAt( 0 );
			}
			
			SymbolFactory.getFactory( DacDefs.DB_VENDOR_ORACLE );
			
			// numeric types are compared unquoted
			switch( dataType ) {
				case 'e':
				case 'f':
				case 'g':
				case 'i':
				case 'n':
				case 'r':
				case 's':
				case 'u':
				case 'y':
					checkNumeric( parentColumnName );
					break;
				default:
					parentColumnName = "'"+String.valueOf( parentColumnName ).replace( "'", "''" )+"'"; 
			} 
			
			SQLElement leftExp = new SearchFieldName( columnName, tableAlias, 'S', _loginInfo,  ' ');
			String operator = " IN ";
			String searchString = "( SELECT "+ columnName + " FROM " + rootTableName + 
								" START WITH " + columnName  + " = " + parentColumnName + " CONNECT BY PRIOR " + childColumnName + " = " + columnName;
			
			if ( _hierarcahyLevel != null ){
				int level;
				try {
					level = Integer.parseInt( _hierarcahyLevel.trim() );
				} catch (NumberFormatException nfe) {
					throw new FieldException( "Invalid hierarchical level " + _hierarcahyLevel );
				}
				searchString += " AND LEVEL <= " + level;
			}
			
			searchString += " )";
			
			SQLElement rightExp = new SearchValue(searchString, 'z','S',  _loginInfo);
			
			expression = new Condition( leftExp, operator, rightExp, _parent);
			return expression;
			
		} catch (XDLEPException le) {
			 SQLBuilderException ex = new SQLBuilderException( le, "Logical Expression Parser error");
                        throw ex;
		}
	}
	
	private static void checkNumeric( String value ) throws FieldException {
		if( value == null ) {
			return;
		}
		try {
			new BigDecimal( value.trim() );
		} catch (NumberFormatException nfe) {
			throw new FieldException( "Invalid numeric hierarchical start value" );
		}
	}
	
	/**
	* Generate hierarchical common table expression (cte).
	*/
	public SQLElement getCommonTableExpression() throws FieldException {
		return new CommonTableExpression( _parent, _child, _hierarcahyLevel );
	}
	
	/**
	* method to generate the condition and sub-queries for hierarchical search. If DB vendor is DB2 the condition is generated by using cte,
	* for other db vendor like ORACLE, the query is created by using sub queries
	*/
	public SQLElement getHierarchicalCondition() throws FieldException {
		if( _parent == null ) {
			return null;
		}
		
		if( _child == null ) {
			return null;
		}
		
		if( _loginInfo.getDBVendor().equals( DacDefs.DB_VENDOR_DB2 ) ) {
			return DB2HierarchicalCondition();
		}
		else {
			return ORACLEHierarchicalCondition();
		}
	}
	
}
