/*
 * Negates its child condition in SQL text. One child "x" renders as " ( NOT x)", and each child
 * gets its own wrapped NOT.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

public class NOTExpression extends SQLComposite
{

  public String toString()
  {
    Enumeration children = this.getChildren();
    String text = " ";
    while (children.hasMoreElements())
    {
      Object element = children.nextElement();
      text += "( NOT " + element.toString() + ")";
    }
    return text;
  }

  public void accept(ElementVisitor visitor) throws SQLBuilderException
  {
  }
}
