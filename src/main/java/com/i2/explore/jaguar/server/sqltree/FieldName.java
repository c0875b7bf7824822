/*
 * Holds a column reference, optionally qualified by a table alias. It renders the reference as SQL
 * text and hands itself to a visitor as a leaf node.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

public class FieldName extends SQLElement
{
  private String _tableAlias;
  private String _fieldName;

  public FieldName(String fieldName)
  {
    initialize(fieldName, null);
  }
  
  public FieldName(String fieldName, String tableAlias)
  {
    initialize(fieldName, tableAlias);
  }

  private void initialize(String fieldName, String tableAlias)
  {
    _fieldName = fieldName;
    _tableAlias = tableAlias;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    // With alias "A" and field "F" the text is "A.F"; without an alias it is just "F".
    if (_tableAlias != null)
    {
      buf.append(_tableAlias).append(".").append(_fieldName);
    }
    else
    {
      buf.append(_fieldName);
    }

    return buf.toString();
  }

  public String getTableAlias()
  {
    return _tableAlias;
  }

  public void accept(ElementVisitor visitor) throws SQLBuilderException
  {
    visitor.visitFieldName(this);

    return;
  }
}
