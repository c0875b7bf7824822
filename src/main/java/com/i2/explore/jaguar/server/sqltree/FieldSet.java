/*
 * Renders its child elements as a comma-separated list in parentheses. It walks a visitor through
 * each child before visiting the set itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

/**
 * <p>
 * A <code>FieldSet</code> encapsulates a parenthesised list of fields
 */
public class FieldSet extends SQLComposite
{
  private boolean _isDistinct;

  public String toString()
  {
    String clause = "(";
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

    // Children "A" and "B" give "(A, B) ", and with no children the result is "() "; the trailing
    // space separates the set from any text that follows.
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
    visitor.visitFieldSet(this);

    return;
  }
}
