/*
 * Renders a DB2 FROM clause from two lists: join texts followed by table aliases. addJoin and
 * addAlias fill those lists, toString reads them, and accept walks the composite's children before
 * visiting the clause.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;
import java.util.Vector;

public class DB2FromClause extends SQLComposite
{
	public String toString ()
	{
				
		String clause = "FROM ";
		boolean isElementAdded  = false;
		Enumeration children;
		// Join tables go before pseudo column tables.
		for (children = _joins.elements(); children.hasMoreElements(); )
		{
			clause += children.nextElement().toString();

			// Once any join is written, every alias, the first included, is prefixed with ", ".
			if(!isElementAdded)
			{
				isElementAdded = true;
			}
		}
		// The space is added even when there are no joins, so that case gives "FROM  A, B".
		clause += " ";

		for (children = _aliases.elements(); children.hasMoreElements(); )
		{
			if(!isElementAdded)
			{
				isElementAdded = true;
				clause += children.nextElement().toString();	
			}
			else
			{
				clause += ", " + children.nextElement().toString();
			}	
		}
	
		return clause;
	}

	public void accept(ElementVisitor visitor) throws SQLBuilderException
	{
		// Children are visited before visitDB2FromClause, so the visitor sees the parts first.
		for (Enumeration children = getChildren(); children.hasMoreElements(); )
				((SQLElement)children.nextElement()).accept(visitor);
		visitor.visitDB2FromClause(this);
	}


	public void addJoin(SQLElement join)
	{
		_joins.add(join);
	}

	public void addAlias(SQLElement alias)
	{
		_aliases.add(alias);	
	}

	Vector _joins = new Vector();
	Vector _aliases = new Vector();
}
