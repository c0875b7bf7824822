/*
 * Validation visitor whose only effect is to sort the children of an SQL statement when that
 * statement is visited. Each other visit method it overrides does nothing, so clause, condition
 * and search value visits pass through unchanged.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

/**
 * This is the validation Visitor. It sorts the children of the SQL statement.
 */

public class ValidateVisitor extends ElementVisitor {
	
	void visitSQLStatement(SQLStatement element) throws SQLBuilderException {
		// The statement's own children are reordered in place, so any rendering after this visit
		// sees the sorted order.
		element.sortChildren();
	}

	/**
	 * Empty bodies let these elements be visited without any check or change.
	 */
	void visitSelectClause(SelectClause element) throws SQLBuilderException {
		
	}

	void visitFromClause(FromClause element) throws SQLBuilderException {
		
	}

	void visitWhereClause(WhereClause element) throws SQLBuilderException {
		
	}

	void visitGroupByClause(GroupByClause element) throws SQLBuilderException {
		
	}

	void visitHavingClause(HavingClause element) throws SQLBuilderException  {
		
	}

	void visitOrderByClause(OrderByClause element) throws SQLBuilderException {
		
	}

	void visitCondition(Condition element) throws SQLBuilderException  {
	}

	void visitOuterJoinCondition(OuterJoinCondition element) throws SQLBuilderException  {
		
	}

	void visitSearchValue(SearchValue element) throws SQLBuilderException {
		
	}
	
}
