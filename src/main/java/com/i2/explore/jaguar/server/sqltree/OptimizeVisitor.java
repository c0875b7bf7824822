package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

/**
 * An <code>OptimizeVisitor</code> is used to check for a count statement. If it is a count statement, it
 * removes all outer joins in the statement. 
 */
public class OptimizeVisitor extends ElementVisitor
{
  private boolean _isForCount;
  /**
   * Constructs a new <code>OptimizeVisitor</code>
   * 
   * @param isForCount boolean value to indicate the current building SQL statement is for count
   */
  public OptimizeVisitor( boolean isForCount)
  {
    _isForCount = isForCount;
    return;
  }

  /**
   * Visits a <code>SQLStatement</code>. Removes OUTER JOINs.
   * 
   * @param element <code>SQLStatement</code> to visit
   * @throws SQLBuilderException
   */
  void visitSQLStatement(SQLStatement element) throws SQLBuilderException
  {
    if( _isForCount)
      element.removeOuterJoin();
    return;
  }

  /**
   * Visits a <code>SelectClause</code>
   * 
   * @param element <code>SelectClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitSelectClause(SelectClause element) throws SQLBuilderException
  {
    return;
  }

  /**
   * Visits a <code>FromClause</code>
   * 
   * @param element <code>FromClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitFromClause(FromClause element) throws SQLBuilderException
  {
    return;
  }

  /**
   * Visits a <code>WhereClause</code>
   * 
   * @param element <code>WhereClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitWhereClause(WhereClause element) throws SQLBuilderException
  {
    return;
  }

  /**
   * Visits a <code>GroupByClause</code>
   * 
   * @param element <code>GroupByClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitGroupByClause(GroupByClause element) throws SQLBuilderException
  {
    return;
  }

  /**
   * Visits a <code>HavingClause</code>
   * 
   * @param element <code>HavingClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitHavingClause(HavingClause element) throws SQLBuilderException
  {
    return;
  }

  /**
   * Visits a <code>OrderByClause</code>
   * 
   * @param element <code>OrderByClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitOrderByClause(OrderByClause element) throws SQLBuilderException
  {
    return;
  }

  /**
   * Visits a <code>Condition</code>
   * 
   * @param element <code>Condition</code> to visit
   * @throws SQLBuilderException
   */
  void visitCondition(Condition element) throws SQLBuilderException
  {
    return;
  }

  /**
   * Visits a <code>OuterJoinCondition</code>
   * 
   * @param element <code>OuterJoinCondition</code> to visit
   * @throws SQLBuilderException
   */
  void visitOuterJoinCondition(OuterJoinCondition element) throws SQLBuilderException
  {
    return;
  }

  /**
   * Visits a <code>SearchValue</code>
   * 
   * @param element <code>SearchValue</code> to visit
   * @throws SQLBuilderException
   */
  void visitSearchValue(SearchValue element) throws SQLBuilderException
  {
    return;
  }
}
