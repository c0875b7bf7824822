/*
 * A DB2 join condition that joins its two tables with INNER JOIN.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;

public class DB2InnerJoinCondition extends DB2JoinCondition
{
    public DB2InnerJoinCondition (SQLElement leftTable, SQLElement rightTable, SQLElement leftExp, SQLElement rightExp, Field field)
    {
	    super (leftTable, rightTable, leftExp, rightExp, field);
    }

    public String getJoinString ()
    {
        // The spaces on both sides keep the keyword apart from the table texts around it.
        return " INNER JOIN ";
    }
}
