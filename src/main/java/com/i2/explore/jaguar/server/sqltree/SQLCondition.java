/*
 * Base for condition nodes: it holds the left and right expressions and the Field they test, for
 * subclasses to render and for visitors to read through the getters.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;

public abstract class SQLCondition extends SQLElement {

    public SQLCondition(SQLElement leftExp, SQLElement rightExp, Field field) {

        _leftExp = leftExp;
        _rightExp = rightExp;
        _field = field;
    }

    public SQLElement getLeftExp() {
        return _leftExp;
    }

    public SQLElement getRightExp() {
        return _rightExp;
    }

    public Field getField() {
        return _field;
    }

    protected SQLElement _leftExp;
    protected SQLElement _rightExp;
    protected Field _field;

}
