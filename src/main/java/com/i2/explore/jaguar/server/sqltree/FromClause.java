/*
 * Builds the FROM list of a query from its child elements, joining their text with commas. It lets
 * a visitor see every child before the clause itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

/**
 * <p>
 * The <code>FromClause</code> represents the FROM clause in the SELECT statement sample: FROM "TABLE1","TABLE2" A, "TABLE3" B
 */
public class FromClause extends SQLComposite
{
  public FromClause()
  {
  }

  public String toString()
  {
    String clause = "FROM ";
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

    // Children "T1" and "T2 A" yield "FROM T1, T2 A "; an empty clause yields "FROM " followed by
    // a second space.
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
    visitor.visitFromClause(this);

    return;
  }
}
