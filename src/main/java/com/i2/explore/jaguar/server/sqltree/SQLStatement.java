/*
 * The whole SQL statement node, whose text is its children's text joined by SQLComposite.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

public class SQLStatement extends SQLComposite {

    /**
     * Visits each child before the statement itself, so a visitor has already seen every clause
     * when visitSQLStatement runs.
     */
    public void accept(ElementVisitor visitor) throws SQLBuilderException {
        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            ((SQLElement) e.nextElement()).accept(visitor);
        }

        visitor.visitSQLStatement(this);
    }

}
