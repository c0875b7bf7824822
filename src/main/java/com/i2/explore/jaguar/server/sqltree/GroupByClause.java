/*
 * Renders the grouping columns held as children into a GROUP BY list. It drives a visitor over
 * those children before calling the group-by visit for the clause itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

/**
 * The <code>GroupByClause</code> represents the GROUP BY clause in the SELECT statement
 * sample: GROUP BY "TABLE1"."FIELD3","TABLE2"."FIELD5"
 */
public class GroupByClause extends SQLComposite
{
  public GroupByClause()
  {
  }

  public String toString()
  {
    String clause = "GROUP BY ";
    Enumeration children = this.getChildren();

    while (children.hasMoreElements())
    {
      Object field = children.nextElement();
      clause += field.toString();
      if (children.hasMoreElements())
      {
        clause += ", ";
      }
    }

    // Children "X" and "Y" produce "GROUP BY X, Y "; a separator is added only while more children
    // remain, so no trailing comma appears.
    clause += " ";

    return clause;
  }

  public void accept(ElementVisitor visitor) throws SQLBuilderException
  {
    Enumeration children = getChildren();

    while (children.hasMoreElements())
    {
      SQLElement element = (SQLElement) children.nextElement();
      element.accept(visitor);
    }
    visitor.visitGroupByClause(this);

    return;
  }
}
