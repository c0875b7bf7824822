package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

/**
 * A ValuesClause encapsulates the VALUES part of a SQL INSERT INTO statement.
 */

public class ValuesClause extends SQLComposite {

	public String toString() {
		String clause = "VALUES (" ;
		Enumeration enum1 = getChildren();
		
		while (enum1.hasMoreElements()) {
			clause += enum1.nextElement().toString();
			
			// Add a comma as a separator
			if (enum1.hasMoreElements()) {
				clause += ", ";
			}
		}

		clause += ") ";
		return clause;
	}

	public void accept(ElementVisitor v) throws SQLBuilderException {
		
		Enumeration enum1 = getChildren();
		
		while (enum1.hasMoreElements()) {
			((SQLElement)enum1.nextElement()).accept(v);
		}
		
		// Visit the values element last
		v.visitValuesClause(this);
		}

}
