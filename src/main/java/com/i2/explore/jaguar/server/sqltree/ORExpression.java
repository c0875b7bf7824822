/*
 * Joins child conditions with OR, each in parentheses, and puts every later child in front of the
 * earlier ones. Children a, b and c give "((c) OR (b) OR (a))", and no children give "()".
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

public class ORExpression extends SQLComposite
{
  public String toString()
  {
    Enumeration children = this.getChildren();
    String text = "";
    while (children.hasMoreElements())
    {
      if (!text.equals(""))
      {
        text = "(" + (children.nextElement()).toString() + ") OR " + text;
      }
      else
      {
        text = text + "(" + (children.nextElement()).toString() + ")";
      }

    }
    return "(" + text + ")";
  }

  public void accept(ElementVisitor visitor) throws SQLBuilderException
  {
  }
}
