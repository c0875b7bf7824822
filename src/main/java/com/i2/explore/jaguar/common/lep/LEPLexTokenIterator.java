package com.i2.explore.jaguar.common.lep;

import java.util.Vector;

/**
 * Walks the lexical tokens of an expression in the order they were written.
 */
public class LEPLexTokenIterator
{
    /**
     * @param tokens the LEPLexTokens to walk
     */
    public LEPLexTokenIterator(Vector tokens)
    {
        _tokens = tokens;
    }

    /**
     * @return true while tokens are left
     */
    public boolean hasNext()
    {
        return _pos < _tokens.size();
    }

    /**
     * @return the next token
     */
    public LEPLexToken next()
    {
        return (LEPLexToken)_tokens.elementAt(_pos++);
    }

    private Vector _tokens;
    private int _pos = 0;
}
