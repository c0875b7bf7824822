package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;

/**
 * An <code>InnerJoinCondition</code> is a join expression which has a "=" (like inner join).
 */
public class InnerJoinCondition extends JoinCondition
{
  /**
   * Constructs a new <code>InnerJoinCondition</code> with left and right field name
   * 
   * @param leftExp the left field of the join condition
   * @param rightExp the right field of the join condition
   * @param parentField parent field of left expression
   */
  public InnerJoinCondition(SQLElement leftExp, SQLElement rightExp, Field parentField)
  {
    super(leftExp, rightExp, parentField);

    return;
  }

  /**
   * Gets a SQL string for this <code>InnerJoinCondition</code>
   * 
   * @return SQL join condition string
   */
  public String toString()
  {
    return _leftExp.toString() + " = " + _rightExp.toString();
  }
}
