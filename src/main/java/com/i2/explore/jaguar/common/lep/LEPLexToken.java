package com.i2.explore.jaguar.common.lep;

/**
 * Lexical token of a search expression: an operator or a value as written (escapes and quotes kept),
 * so that joining the values of all tokens gives back an equivalent expression.
 */
public class LEPLexToken
{
    /**
     * @param kind LEPDefs.LEX_VALUE or LEPDefs.LEX_OPERATOR
     * @param value text of the token
     */
    public LEPLexToken(int kind, String value)
    {
        _kind = kind;
        _value = value;
    }

    /**
     * @return true for a value
     */
    public boolean isValue()
    {
        return _kind == LEPDefs.LEX_VALUE;
    }

    /**
     * @return the text of the token
     */
    public String getValue()
    {
        return _value;
    }

    /**
     * Replaces the text of the token (canonical form of a value).
     */
    void setValue(String value)
    {
        _value = value;
    }

    public String toString()
    {
        return _value;
    }

    private int _kind;
    private String _value;
}
