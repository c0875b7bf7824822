/*
 * Renders a SELECT list from its child elements in order, optionally with DISTINCT, and visits the
 * children before itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

public class SelectClause extends SQLComposite {

    public SelectClause() {
        _isDistinct = false;    //defaulted to false
    }

    public SelectClause(boolean isDistinct) {
        _isDistinct = isDistinct;
    }

    /**
     * Children are joined by ", " with a trailing space, for example "SELECT DISTINCT T0.A, T1.B X
     * ".
     */
    public String toString() {

        String clause = "SELECT ";
        if (_isDistinct) {
            clause += "DISTINCT ";
        }

        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            SQLElement c = (SQLElement) e.nextElement();
            clause += c.toString();
            if (e.hasMoreElements()) {
                clause += ", ";
            }
        }
        clause += " ";

        return clause;
    }

    public void accept(ElementVisitor visitor) throws SQLBuilderException {
        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            ((SQLElement) e.nextElement()).accept(visitor);
        }
        visitor.visitSelectClause(this);
    }

    private boolean _isDistinct;
}
