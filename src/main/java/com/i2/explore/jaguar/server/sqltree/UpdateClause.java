/*
 * Builds the text of an SQL UPDATE clause from a table element and its child assignment elements,
 * and walks a visitor over each child before visiting the clause itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

public class UpdateClause extends SQLComposite {
	private SQLElement _tableName;

	public UpdateClause(SQLElement tableName) {
		super();
		_tableName = tableName;
	}

	public String toString() {
		String clause = "UPDATE " ;
		clause += _tableName.toString();
		clause += " SET ";
		
		Enumeration enum1 = getChildren();
		
		while (enum1.hasMoreElements())
		{
			clause += enum1.nextElement().toString();
			
			// Add a comma as a separator
			if (enum1.hasMoreElements()) {
				clause += ", ";
			}
		}

		// The result ends with a space: with table t and children a=1 and b=2 it is "UPDATE t SET
		// a=1, b=2 ".
		clause += " ";
		return clause;
	}

	public void accept(ElementVisitor v) throws SQLBuilderException {

		Enumeration enum1 = getChildren();
		
		while (enum1.hasMoreElements())
		{
			((SQLElement)enum1.nextElement()).accept(v);
		}
		
		// Visit the update element last
		v.visitUpdateClause(this);
	}

}
