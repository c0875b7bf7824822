package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;

/**
 * Join element for Outer Join SQL Statements
 */
public class OuterJoinCondition extends JoinCondition
{
      /**
       * Property set at construction time for the indicated OuterJoinCondition object
       */
      public OuterJoinCondition(SQLElement leftExp, SQLElement rightExp, Field field)
      {
         super(leftExp, rightExp, field);
      }

      /**
       * Constructs outer join condition which concatenates as leftExp = rightExp (+)
       */
      public String toString()
      {
         return new StringBuffer().append(_leftExp.toString()).append(" = ").
                    append(_rightExp.toString()).append(" (+)").toString();
      }
}
