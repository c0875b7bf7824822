/*
 * Holds the target table of an INSERT and, as children, the columns to fill. It renders the
 * statement header with a parenthesised column list and visits the columns before itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

/**
 * The <code>InsertClause</code> represents the INSERT INTO part of an INSERT statement sample: INSERT INTO TABLENAME
 * (FIELD1,FIELD2,FIELD3)
 */
public class InsertClause extends SQLComposite
{
  private SQLElement _tableName;

  public InsertClause(SQLElement tableName)
  {
    _tableName = tableName;

    return;
  }

  public String toString()
  {
    // The table element must be non-null, or toString throws NullPointerException; table "T" with
    // columns "A" and "B" gives "INSERT INTO T (A, B) ".
    String clause = "INSERT INTO " + _tableName.toString() + " (";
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

    clause += ") ";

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
    visitor.visitInsertClause(this);

    return;
  }
}
