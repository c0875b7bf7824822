/*
 * Package-private node for the HAVING part of a query. It declares no text rendering of its own
 * and only routes a visitor through its children, then itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

/** The <code>HavingClause</code> represents the HAVING clause of a SELECT statement */
class HavingClause extends SQLComposite
{
  public void accept(ElementVisitor visitor) throws SQLBuilderException
  {
    Enumeration children = getChildren();

    while (children.hasMoreElements())
    {
      SQLElement element = (SQLElement) children.nextElement();
      element.accept(visitor);
    }
    visitor.visitHavingClause(this);

    return;
  }
}
