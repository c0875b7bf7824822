package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

/**
 * This provides an abstract <code>ElementVisitor</code> class for visiting the elements of a SQL tree
 */
public abstract class ElementVisitor
{
  ElementVisitor()
  {
  }

  /**
   * Visits a <code>SQLStatement</code>
   * 
   * @param element <code>SQLStatement</code> to visit
   * @throws SQLBuilderException
   */
  void visitSQLStatement(SQLStatement element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>SelectClause</code>
   * 
   * @param element <code>SelectClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitSelectClause(SelectClause element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>FromClause</code>
   * 
   * @param element <code>FromClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitFromClause(FromClause element) throws SQLBuilderException
  {
  }

  void visitDB2FromClause(DB2FromClause element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>WhereClause</code>
   * 
   * @param element <code>WhereClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitWhereClause(WhereClause element) throws SQLBuilderException
  {
  }

  void visitUpdateClause(UpdateClause element) throws SQLBuilderException
  {
  }

  void visitInsertClause(InsertClause element) throws SQLBuilderException
  {
  }

  void visitDeleteClause(DeleteClause element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>GroupByClause</code>
   * 
   * @param element <code>GroupByClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitGroupByClause(GroupByClause element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>HavingClause</code>
   * 
   * @param element <code>HavingClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitHavingClause(HavingClause element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>OrderByClause</code>
   * 
   * @param element <code>OrderByClause</code> to visit
   * @throws SQLBuilderException
   */
  void visitOrderByClause(OrderByClause element) throws SQLBuilderException
  {
  }

  void visitValuesClause(ValuesClause element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>Condition</code>
   * 
   * @param element <code>Condition</code> to visit
   * @throws SQLBuilderException
   */
  void visitCondition(Condition element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>JoinCondition</code>
   * 
   * @param element <code>JoinCondition</code> to visit
   * @throws SQLBuilderException
   */
  void visitJoinCondition(JoinCondition element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>TableName</code>
   * 
   * @param element <code>TableName</code> to visit
   * @throws SQLBuilderException
   */
  void visitTableName(TableName element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>FieldName</code>
   * 
   * @param element <code>FieldName</code> to visit
   * @throws SQLBuilderException
   */
  void visitFieldName(FieldName element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>OrderByField</code>
   * 
   * @param element <code>OrderByField</code> to visit
   * @throws SQLBuilderException
   */
  void visitOrderByField(OrderByField element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>ResultFieldName</code>
   * 
   * @param element <code>ResultFieldName</code> to visit
   * @throws SQLBuilderException
   */
  void visitResultFieldName(ResultFieldName element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>SearchFieldName</code>
   * 
   * @param element <code>SearchFieldName</code> to visit
   * @throws SQLBuilderException
   */
  void visitSearchFieldName(SearchFieldName element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>AggregateFunc</code>
   * 
   * @param element <code>AggregateFunc</code> to visit
   * @throws SQLBuilderException
   */
  void visitAggregateFunc(AggregateFunc element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>SearchValue</code>
   * 
   * @param element <code>SearchValue</code> to visit
   * @throws SQLBuilderException
   */
  void visitSearchValue(SearchValue element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>FieldSet</code>
   * 
   * @param element <code>FieldSet</code> to visit
   * @throws SQLBuilderException
   */
  void visitFieldSet(FieldSet element) throws SQLBuilderException
  {
  }

  /**
   * Visits a <code>CommonTableExpression</code>
   * 
   * @param element <code>CommonTableExpression</code> to visit
   * @throws SQLBuilderException
   */
  void visitCommonTableExpression(CommonTableExpression element) throws SQLBuilderException
  {
  }
}
