package com.i2.explore.jaguar.server.sqlmaker;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.jaguar.server.sqltree.FieldName;
import com.i2.explore.jaguar.server.sqltree.InsertValue;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.jaguar.server.sqltree.TableName;
import com.i2.explore.xdapi.XDLEPException;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * Creates and stores information for an insert statement.  This class is given the values to insert 
 * and the list of columns to get information for.  The fields are checked to make sure that they 
 * are the right tables and can be inserted.  For example, if inserting an object with references
 * to another table, this table get to be divided between the key in this table and a reference in a 
 * different table.  If this  table is the OWNER_TABLE of the field, then it can be inserted into here. 
 */
class InsertVisitor extends FieldVisitorWithoutLocale
{
	/** SQL elements for the fields to be inserted into this insert statement */
	Vector _insertFields = new Vector();
	
	/** SQL elements for the values to insert for _insertFields */
	Vector _values;
	
	/** This table's parameterized prepared statements values. */
	Vector _preparedParams = new Vector();
	
	/** The name of the table to insert into */
	String _tableName;
	
	/** If this table is the child of multiple inheritance the reference to the base table, otherwise null */
	String _inheritKey;
	
	/** Any common columns to the base table that have inserts into this table. */
	String _commonColumns[];
	
	int _links; 
	
	/** the local info used for this insertion statement */
	private LocaleInfo _localeInfo;
	
	/** The base field this query is based from */
	private Field _baseField;
	
	/** If the sql to be generated is a parameterized prepared statement */
	private boolean _generatePreparedSQL;
	
	/** The session/person/security info*/
	private LoginInfo _loginInfo;

	/**
	 * Constructor
	 * 
	 * @param baseField the base field to pull insert information from
	 * @param table the table to insert into
	 * @param inheritKey if the table is the child of a MI, then the base table is the inherit key, otherwise null
	 * @param commonColumns the array of common columns from MI
	 * @param loginInfo the session info
	 * @param generatePreparedSQL to generate SQL for a prepared statement
	 */
	InsertVisitor(Field baseField, String table, String inheritKey, String[] commonColumns, LoginInfo loginInfo, boolean generatePreparedSQL ) {
		_values =  new Vector();
		_tableName = table;
		_links = 0;	
		_inheritKey = inheritKey;
		_commonColumns = commonColumns;
		_loginInfo  = loginInfo;
		_localeInfo = _loginInfo.getLocaleInfo();
		_baseField = baseField;
		_generatePreparedSQL = generatePreparedSQL;
	}

	/**
	 * Visit the field to see if it is an insert value to be inserted into this table.
	 * If so, check what the owner table is.  If it is this table, then add the column
	 * to the insert fields and its value to this table's values.
	 */
	public boolean visitField(Field field) throws FieldException
	{
		if (field.getParent() != _baseField  ) {             
			return true;
		}
		
		if( field.isSetTrue("FOR_EDIT") == false ) {
			return true;
		}
		
		try {
			
			String tableName = field.getProperty("OWNER_TABLE");
			String columnName = field.getProperty("NAME");
			boolean useColumn = false;
			
			if( tableName == null ) {
				throw new FieldException( "Missing OWNER_TABLE property for column "+columnName );
			}
			
			if( tableName.equals(_tableName))
					useColumn = true;
				else if(_inheritKey != null && _inheritKey.equals(columnName))
					useColumn = true;
				else
				{
					if(_commonColumns != null)
					{
						for(int i=0; i<_commonColumns.length; i++) {
							if(columnName.equals(_commonColumns[i])) {
								useColumn = true;
								break;
							}
						}
					}
				}
			if(useColumn) {
				SQLElement colName = new FieldName(columnName);
				_insertFields.addElement(colName);
				
				String strValue = field.getProperty("EDIT_VALUE");
				char type = 'v';
				String tmp = field.getProperty("TYPE");
				if ( tmp != null ) {
					type = tmp.charAt( 0 );
				}
				
				SQLElement value = new InsertValue( strValue, type, _loginInfo );
							
				if( _generatePreparedSQL ) {
					ValueInfo preparedValue = new ValueInfo(strValue, type);
					_preparedParams.addElement(preparedValue);
					InsertValue qValue = new InsertValue("?", 'p', _loginInfo);
					_values.addElement(qValue);
				}
				else {
					_values.addElement(value);
				}
			}
		} catch (XDLEPException le) {
			FieldException fe = new FieldException( le, "Error from search value");
                        throw fe;
		}
		
		return true;
	}

	/**
	 * Visit the link field as a possible insert for this table.
	 */
	public boolean visitLink(LinkField field) throws FieldException
	{
		if (field.getParent() != _baseField ) {             
			return true;
		}
		
		if( field.isSetTrue("FOR_EDIT") == false ) {
			return true;
		}
		
		try {
			field.getProperty("COLUMN_ALIAS");
			String columnName = field.getProperty("NAME");
			String strValue = field.getProperty("EDIT_VALUE");
			
			if(strValue != null ) {
				String tableName = field.getProperty("OWNER_TABLE");
				if( tableName.equals(_tableName)) {
					
					char type = 'c';
					String tmp = field.getProperty("TYPE");
					if ( tmp != null )
						type = tmp.charAt( 0 );
				
					FieldName name = new FieldName(columnName);
					_insertFields.addElement(name);
					InsertValue fieldValue = new InsertValue( strValue, type, _loginInfo );

									
					if( _generatePreparedSQL ) {
						ValueInfo preparedValue = new ValueInfo(strValue, type);
						_preparedParams.addElement(preparedValue);
						InsertValue qValue = new InsertValue("?", 'p', _loginInfo);
						_values.addElement(qValue);
					}
					else {
						_values.addElement(fieldValue);
					}
				}
			}
		} catch (XDLEPException le) {
			FieldException fe = new FieldException( le,  "Error from InsertValue" );
                        throw fe;
		}
		
		return true;
	}

	/** Tree below composites ignored */
	public int visitComposite(CompositeField field)
	{
		return 3; //no insert on Composites
	}
	
	/** Get the enumeration of the fields to be inserted */
	Enumeration getInsertFields() { return _insertFields.elements(); }
	
	/** Get the enumeration of the values to be inserted */
	Enumeration getValues() { return _values.elements(); }

	/** Get the set of originally submitted prepared parameters that apply to this table */
	Vector getPreparedParams() { return _preparedParams; }
	
	/** The name of this table */
	SQLElement getTableName() { return new TableName(_tableName); }
}
