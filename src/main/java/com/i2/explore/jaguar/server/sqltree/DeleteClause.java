/*
 * Represents the DELETE FROM part of a DELETE statement and holds the target table as an SQL
 * element. Its text comes from that table alone. It passes a visitor through its children before
 * visiting itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

public class DeleteClause extends SQLComposite
{
  private SQLElement _tableName;

  public DeleteClause(SQLElement tableName)
  {
    _tableName = tableName;
    return;
  }

  public String toString()
  {
    String clause = "DELETE FROM " + _tableName.toString() + " ";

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
    visitor.visitDeleteClause(this);

    return;
  }
}
