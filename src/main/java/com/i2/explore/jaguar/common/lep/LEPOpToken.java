package com.i2.explore.jaguar.common.lep;

/**
 * Operator token of a search expression: parenthesis, logical operator, comparison or range.
 */
public class LEPOpToken extends LEPToken
{
    public LEPOpToken()
    {
        super(LEPDefs.OPERATOR);
    }

    /**
     * Sets what the operator is.
     *
     * @param value the operator as SQL and the tree builder know it ("=", "&lt;&gt;", "&amp;", ":", "(", ...)
     * @param subType LEPDefs.BRACKET, LOGICAL, RELATIONAL or RANGE
     * @param precedence the higher, the tighter the operator binds (LEPDefs.PREC_*)
     */
    public void setTokenAttributes(String value, int subType, int precedence)
    {
        _value = value;
        _subType = subType;
        _precedence = precedence;
    }
}
