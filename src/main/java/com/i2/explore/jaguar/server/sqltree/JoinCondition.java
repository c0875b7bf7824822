package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

/**
 * A <code>JoinCondition</code> is an abstract class to represent a table join condition. It has a class for inner join and an
 * abstract class <code>DB2JoinCondition</code> for DB2 specific join condition. 
 */
public abstract class JoinCondition extends SQLCondition
{
  /**
   * Constructs a new <code>JoinCondition</code> for left and right field name
   * 
   * @param leftExp left <code>SQLElement</code> of the join expression
   * @param rightExp right <code>SQLElement</code> of the join expression
   * @param parentField parent field of left expression
   */
  public JoinCondition(SQLElement leftExp, SQLElement rightExp, Field parentField)
  {
    super(leftExp, rightExp, parentField);

    return;
  }
  
  public String getLeftTableAlias()
  {
    FieldName fname = (FieldName)this._leftExp;
    return fname.getTableAlias();
  }

  public String getRightTableAlias()
  {
    FieldName fname = (FieldName)this._rightExp;
    return fname.getTableAlias();
  }
  
  public void accept(ElementVisitor visitor) throws SQLBuilderException
  {
    this._leftExp.accept(visitor);
    this._rightExp.accept(visitor);
    visitor.visitJoinCondition(this);

    return;
  }
}
