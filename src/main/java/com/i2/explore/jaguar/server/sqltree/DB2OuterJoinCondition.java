package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;

/**
 * A <code>DB2OuterJoinCondition</code> is a left outer join expression used in DB2 
 */
public class DB2OuterJoinCondition extends DB2JoinCondition
{
  /**
   * Constructs a new <code>DB2OuterJoinCondition</code> with left, right table alias and left, right field name
   * 
   * @param leftTable the table alias containing the field to be used in the left side of the join expression
   * @param rightTable the table alias containing the field to be used in the right side of the join expression
   * @param leftExp the left field of the join condition
   * @param rightExp the right field of the join condition
   * @param parentField parent field of left expression
   */
  public DB2OuterJoinCondition(SQLElement leftTable, SQLElement rightTable, SQLElement leftExp, SQLElement rightExp,
      Field parentField)
  {
    super(leftTable, rightTable, leftExp, rightExp, parentField);

    return;
  }

  public String getJoinString()
  {
    return " LEFT OUTER JOIN ";
  }
}
