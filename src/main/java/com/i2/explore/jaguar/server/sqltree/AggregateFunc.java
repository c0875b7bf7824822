/*
 * Wraps one SQL element in an aggregate function call, optionally followed by a generated column
 * alias, and visits the wrapped element before itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

public class AggregateFunc extends SQLElement{
  private SQLElement _field;
  private String _funcType;
  private String _columAlias = null;

  public AggregateFunc(SQLElement field, String funcType) {
    super();
    _field = field;
    _funcType = funcType;
  }
  
  public AggregateFunc(SQLElement field, String funcType, String columnAlias) {
    super();
    _field = field;
    _funcType = funcType;
    _columAlias = columnAlias;
  }
  public String toString() {
    String str = "";
    // With funcType SUM, field T.X and alias AMT this yields SUM(T.X) SUM_AMT; without an alias it
    // is just SUM(T.X).
    if(_columAlias != null)
    {
    	String temp = _funcType + "_" + _columAlias;
    	str = _funcType + "(" + _field.toString() + ")" + " " + temp;
    }
    else
    	str = _funcType + "(" + _field.toString() + ")";
    return str;
  }
  
  @Override
  public void accept(ElementVisitor visitor) throws SQLBuilderException {
    _field.accept(visitor);
    visitor.visitAggregateFunc(this);
  }
}
