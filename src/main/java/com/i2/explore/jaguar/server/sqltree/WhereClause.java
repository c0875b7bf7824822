package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

public class WhereClause extends SQLComposite {
	
	private String _clause;

	public WhereClause() {
		_clause = null;
	}
	
	public WhereClause(String whereClause)
	{
		_clause = whereClause;
	}
	
	/**
	 * Gives the set clause text if there is one, otherwise the children joined by AND.
	 * @return java.lang.String
	 */
	
	public String toString() {
		if(_clause == null)
		{
			String clause = "";
			Enumeration enum1 = getChildren();
			
			while (enum1.hasMoreElements())
			{
				clause += enum1.nextElement().toString();
				
				// Add an AND as a separator
				if (enum1.hasMoreElements())
				{
					clause += " AND ";
				}
			}
			
			if (!clause.equals("")) {
				return "WHERE " + clause + " ";
			} else {
				return "";
			}			
		}
		else
		{
			return _clause;
		}
	}

	public void accept(ElementVisitor v) throws SQLBuilderException {

		Enumeration enum1 = getChildren();
		
		while (enum1.hasMoreElements())
		{
			((SQLElement)enum1.nextElement()).accept(v);
		}
			
		// Visit the where element last
		v.visitWhereClause(this);
	}

	public void setClause(String clause) {
		_clause = clause;
	}

}
