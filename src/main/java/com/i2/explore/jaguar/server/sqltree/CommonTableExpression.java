/*
 * Builds a recursive WITH clause named RPL that walks a parent/child column pair of one table,
 * using DB2 symbols. The anchor query selects rows whose parent column equals the configured start
 * value at LEVEL 1. The recursive part joins each RPL row's child column to the table's parent
 * column and increments LEVEL, optionally stopping at a level limit.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

public class CommonTableExpression extends SQLElement {

  private Field _parent = null;

  private Field _child = null;

  /**
   * Optional recursion limit, inserted verbatim into the SQL; null means no limit.
   */
  private String _level = null;

  public CommonTableExpression(Field parent, Field child) {
    initialize(parent, child, null);
  }

  public CommonTableExpression(Field parent, Field child, String level) {
    initialize(parent, child, level);
  }

  private void initialize(Field parent, Field child, String level) {
    _parent = parent;
    _child = child;
    _level = level;
  }

  public String toString() {
    String parentColumnName = _parent.getProperty("NAME");
    String childColumnName = _child.getProperty("NAME");
    String ownerTable = _parent.getProperty("OWNER_TABLE");
    String startValue = _parent.getProperty("HIERARCHICAL_QUERY_PARENT_START_VALUE");
    // Defaults to 'c' when TYPE is absent, which falls through to the quoting branch below.
    char type = 'c';

    String typeStr = _parent.getProperty("TYPE");
    if (typeStr != null) type = typeStr.charAt(0);

    SymbolFactory symbolFactory = SymbolFactory.getFactory(DacDefs.DB_VENDOR_DB2);

    // Date and timestamp types are wrapped in DB2 conversion functions, the listed type letters
    // are left unquoted, and every other type is quoted as a string literal.
    if (type == 'd')
      startValue = symbolFactory.getDateFunc(startValue);
    else if (type == 'm')
      startValue = symbolFactory.getTimestampFunc(startValue);
    else if (type == 'e' || type == 'f' || type == 'g' || type == 'i' || type == 'n'
        || type == 'r' || type == 's' || type == 'u' || type == 'y') {
      // do nothing for startValue
    }
    else
      startValue = "'" + startValue + "'";

    String expression =
        "WITH RPL( LEVEL," + parentColumnName + "," + childColumnName + ") AS (" +

        "SELECT 1, " + parentColumnName + "," + childColumnName +
            " FROM " + ownerTable +
            " WHERE " + parentColumnName + " = " + startValue +

            " UNION ALL " +

            " SELECT  PARENT.LEVEL+1, " + "CHILD." + parentColumnName + ", " + "CHILD." + childColumnName + 
            " FROM RPL PARENT, " + ownerTable + " CHILD" + 
            " WHERE PARENT." + childColumnName + " = " + "CHILD." + parentColumnName;

    // With level 3, parent rows at LEVEL 1 and 2 still recurse, so results reach LEVEL 3 at most.
    if (_level != null)
      expression += " AND PARENT.LEVEL < " + _level;
    expression += " ) ";

    return expression;
  }

  public void accept(ElementVisitor visitor) throws SQLBuilderException {
    visitor.visitCommonTableExpression(this);
  }
  
}
