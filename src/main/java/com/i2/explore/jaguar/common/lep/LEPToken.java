package com.i2.explore.jaguar.common.lep;

/**
 * A token of a parsed search expression: an operator (LEPOpToken) or a value or column name
 * (LEPStrToken). Tokens compare equal to the string of their value, so that
 * <code>token.equals("(")</code> tests for an opening parenthesis.
 */
public abstract class LEPToken
{
    protected LEPToken(int type)
    {
        _type = type;
    }

    /**
     * @return LEPDefs.OPERATOR or LEPDefs.STRING
     */
    public int getType()
    {
        return _type;
    }

    /**
     * @return the subtype: LEPDefs.BRACKET, LOGICAL, RELATIONAL, RANGE for operators, LEPDefs.VALUE or
     *         CONSTANT for strings
     */
    public int getSubType()
    {
        return _subType;
    }

    /**
     * @return the precedence of an operator: the higher, the tighter it binds
     */
    public int getPrecedence()
    {
        return _precedence;
    }

    /**
     * @return the operator, the value ready for SQL (a LIKE pattern for wildcard values) or the column name
     */
    public String getValue()
    {
        return _value;
    }

    /**
     * @return true for operators and parentheses
     */
    public boolean isOperator()
    {
        return _type == LEPDefs.OPERATOR;
    }

    /**
     * @return true when the pattern of this value holds no escape character, so that DB2 can match it
     *         with a LIKE that has no ESCAPE clause
     */
    public boolean isLikeRequiredForDB2()
    {
        return _likeRequiredForDB2;
    }

    /**
     * A token equals a string with its value, and a token of the same type with the same value.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof String)
            return obj.equals(_value);
        if (obj instanceof LEPToken)
        {
            LEPToken tok = (LEPToken)obj;
            return tok._type == _type && tok._subType == _subType
                && (_value == null ? tok._value == null : _value.equals(tok._value));
        }
        return false;
    }

    public int hashCode()
    {
        return (_value == null) ? 0 : _value.hashCode();
    }

    public String toString()
    {
        return _value;
    }

    protected int _type;
    protected int _subType;
    protected int _precedence;
    protected String _value;
    protected boolean _likeRequiredForDB2 = false;
}
