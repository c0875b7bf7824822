/*
 * Composite SQL tree node that groups children; its accept visits nothing.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

public class CommonTableExpressionClause extends SQLComposite
{
  public void accept(ElementVisitor visitor) throws SQLBuilderException {
  }
}
