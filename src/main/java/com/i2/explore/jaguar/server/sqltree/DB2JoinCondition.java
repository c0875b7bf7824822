package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;

/**
 * A <code>DB2JoinCondition</code> is a join expression used in DB2 which joins two tables with an "ON left = right" clause.
 * Subclasses supply the join keyword.
 */
public abstract class DB2JoinCondition extends JoinCondition
{
  /** Left table in the join expression; may be null */
  protected SQLElement _leftTable = null;
  /** Right table in the join expression; may be null */
  protected SQLElement _rightTable = null;

  /**
   * Constructs a new <code>DB2JoinCondition</code> with left, right table alias and left, right field name
   * 
   * @param leftTable the table alias containing the field to be used in the left side of the join expression
   * @param rightTable the table alias containing the field to be used in the right side of the join expression
   * @param leftExp the left field of the join condition
   * @param rightExp the right field of the join condition
   * @param parentField parent field of left expression
   */
  public DB2JoinCondition(SQLElement leftTable, SQLElement rightTable, SQLElement leftExp, SQLElement rightExp, Field parentField)
  {
    super(leftExp, rightExp, parentField);

    _leftTable = leftTable;
    _rightTable = rightTable;
    return;
  }

  abstract String getJoinString();

  /**
   * Gets a SQL string for this <code>DB2JoinCondition</code>
   * 
   * @return SQL join condition string
   */
  public String toString()
  {
    String joinString = new String();

    if (_leftTable != null)
      joinString += _leftTable.toString();

    joinString += getJoinString();

    if (_rightTable != null)
      joinString += _rightTable.toString();

    joinString += " ON " + _leftExp.toString() + " = " + _rightExp.toString();

    return joinString;
  }
}
