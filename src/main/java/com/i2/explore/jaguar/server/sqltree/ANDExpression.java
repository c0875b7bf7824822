/*
 * Renders its children as one parenthesized SQL AND conjunction; accept does no visiting.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

public class ANDExpression extends SQLComposite {

  @Override
  public void accept(ElementVisitor visitor) throws SQLBuilderException {
  }

  @Override
  public String toString() {
    Enumeration children = getChildren();
    String str = "";
    // Each later child is prepended, so children A, B, C give ((C) AND (B) AND (A)); with no
    // children the result is ().
    while (children.hasMoreElements()) {
      if (!str.equals(""))
        str = "(" + children.nextElement().toString() + ") AND " + str;
      else
        str = str + "(" + children.nextElement().toString() + ")";
    }
    str = "(" + str + ")";
    return str;
  }

}
