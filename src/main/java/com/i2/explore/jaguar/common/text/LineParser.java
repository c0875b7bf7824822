package com.i2.explore.jaguar.common.text;

/**
 * Reads a line of text character by character and token by token.
 */
public class LineParser
{
    /**
     * @param line the text
     * @throws ParseException if there is no text
     */
    public LineParser(String line) throws ParseException
    {
        if (line == null)
        {
            throw new ParseException("No text to parse");
        }
        _line = line;
    }

    /** @return true when all the text is read */
    public boolean eol() throws ParseException
    {
        return _pos >= _line.length();
    }

    /**
     * @return the character at the current position
     * @throws ParseException at the end of the text
     */
    public char currChar() throws ParseException
    {
        checkNotEol();
        return _line.charAt(_pos);
    }

    /**
     * Moves to the next character.
     *
     * @throws ParseException at the end of the text
     */
    public void nextChar() throws ParseException
    {
        checkNotEol();
        _pos++;
    }

    /**
     * Moves past white space.
     */
    public void skipWs() throws ParseException
    {
        while (_pos < _line.length() && Character.isWhitespace(_line.charAt(_pos)))
        {
            _pos++;
        }
    }

    /**
     * Reads a token: skips white space, then reads up to one of the delimiters or the end of the text. The
     * delimiter is not read.
     *
     * @param delimiters the characters that end the token
     * @return the token, without surrounding white space
     * @throws ParseException if the token is empty
     */
    public String getToken(String delimiters) throws ParseException
    {
        skipWs();
        int start = _pos;
        while (_pos < _line.length() && delimiters.indexOf(_line.charAt(_pos)) < 0)
        {
            _pos++;
        }
        String token = _line.substring(start, _pos).trim();
        if (token.length() == 0)
        {
            throw new ParseException("Empty item at position " + start + " of '" + _line + "'");
        }
        return token;
    }

    private void checkNotEol() throws ParseException
    {
        if (_pos >= _line.length())
        {
            throw new ParseException("Unexpected end of '" + _line + "'");
        }
    }

    private String _line;
    private int _pos = 0;
}
