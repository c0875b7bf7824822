package com.i2.explore.jaguar.common.lep;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLEPException;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Parser of search expressions (the LEP language, see LEPDefs) of one property.
 * <p>
 * The steps, in order: init, identifyLexicalTokens (the expression into LEPLexTokens),
 * convertToCanonical (values written in the user's locale into canonical form), createTokens (the
 * lexical tokens into the LEPTokens of _tokenStack, first token at the bottom) and validateExpression
 * (the grammar below). ExpParserForSQL then turns the tokens into reverse polish notation and an SQL tree.
 * <pre>
 *   expr    := and ('|' and)*
 *   and     := not ('&amp;' not)*
 *   not     := '!' not | primary
 *   primary := '(' expr ')' | [comparison] value | value ':' value
 * </pre>
 */
public class ExpParser
{
    /**
     * @param entityGroups entity groups of the database searched
     * @param loginInfo the user searching
     */
    public ExpParser(EntityGroupList entityGroups, LoginInfo loginInfo)
    {
        _entityGroups = entityGroups;
        _loginInfo = loginInfo;
        _ptrnVariables = new Hashtable();
        _tokenStack = new Stack();
        _lexTokens = new Vector();
    }

    /**
     * Starts the parse of a search value of a field; the value is taken as written in the user's locale.
     */
    public void init(Field field, String expr) throws XDException
    {
        String type = field.getProperty("TYPE");
        String label = field.getLabel(_loginInfo.getLocaleInfo());
        if (label == null || label.equals(""))
            label = field.getProperty("NAME");
        init(expr, LEPDefs.getFieldType(type == null || type.equals("") ? 'c' : type.charAt(0)), false, label);
    }

    /**
     * Starts the parse of an expression.
     *
     * @param expr the expression
     * @param fieldType LEPDefs.FIELD_* type of the values
     * @param isCanonical true when the values are already in canonical form
     * @param columnLabel label of the property, for error messages
     */
    public void init(String expr, int fieldType, boolean isCanonical, String columnLabel)
    {
        _curExpr = (expr == null) ? "" : expr;
        _fieldType = fieldType;
        _isCanonical = isCanonical;
        _columnLabel = columnLabel;
        _lexTokens = new Vector();
        _tokenStack = new Stack();
    }

    /**
     * Splits the current expression into lexical tokens: operators, parentheses and values.
     * <code>| &amp; : )</code> end a value; <code>! = &lt; &gt; (</code> are operators only where a
     * value may start; a <code>)</code> ends a value only inside parentheses; in date values a
     * <code>:</code> between digits of the time part belongs to the value.
     */
    public void identifyLexicalTokens() throws XDLEPException
    {
        _lexTokens = new Vector();
        String expr = _curExpr;
        int len = expr.length();
        int depth = 0;
        int i = 0;
        while (i < len)
        {
            char c = expr.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
                continue;
            }
            String op = null;
            switch (c)
            {
                case '(':
                    depth++;
                    op = "(";
                    break;
                case ')':
                    depth--;
                    op = ")";
                    break;
                case '|':
                case '&':
                case ':':
                case '=':
                    op = String.valueOf(c);
                    break;
                case '!':
                    op = (i + 1 < len && expr.charAt(i + 1) == '=') ? "!=" : "!";
                    break;
                case '<':
                    op = (i + 1 < len && (expr.charAt(i + 1) == '=' || expr.charAt(i + 1) == '>'))
                        ? expr.substring(i, i + 2) : "<";
                    break;
                case '>':
                    op = (i + 1 < len && expr.charAt(i + 1) == '=') ? ">=" : ">";
                    break;
                default:
                    break;
            }
            if (op != null)
            {
                _lexTokens.addElement(new LEPLexToken(LEPDefs.LEX_OPERATOR, op));
                i += op.length();
                continue;
            }
            i = readValue(expr, i, depth);
        }
    }

    /**
     * Reads the value starting at start, adds its token and returns the index after it.
     */
    private int readValue(String expr, int start, int depth) throws XDLEPException
    {
        int len = expr.length();
        int end = start;          // index after the last character that is kept
        boolean timePart = false;
        int i = start;
        while (i < len)
        {
            char c = expr.charAt(i);
            if (c == '\\')
            {
                if (i + 1 >= len)
                    throw error("'\\' at the end of the expression");
                i += 2;
                end = i;
                continue;
            }
            if (c == '"')
            {
                int close = i + 1;
                while (close < len && expr.charAt(close) != '"')
                    close += (expr.charAt(close) == '\\') ? 2 : 1;
                if (close >= len)
                    throw error("missing closing '\"'");
                i = close + 1;
                end = i;
                continue;
            }
            if (c == '|' || c == '&' || (c == ')' && depth > 0))
                break;
            if (c == ':')
            {
                boolean inTime = _fieldType == LEPDefs.FIELD_DATE && timePart && i > start && i + 1 < len
                    && Character.isDigit(expr.charAt(i - 1)) && Character.isDigit(expr.charAt(i + 1));
                if (!inTime)
                    break;
            }
            if (Character.isWhitespace(c))
            {
                if (end > start)
                    timePart = true;
            }
            else
            {
                end = i + 1;
            }
            i++;
        }
        _lexTokens.addElement(new LEPLexToken(LEPDefs.LEX_VALUE, expr.substring(start, end)));
        return i;
    }

    /**
     * Rewrites the values into canonical form unless they already are: numbers written with the
     * user's number format become plain decimal numbers, the user's words for true and false
     * become 1 and 0. Other values are kept as written; a value of a number property that is no
     * number is refused unless it is <code>@</code>, <code>@@</code> or has wildcards.
     */
    public void convertToCanonical() throws XDLEPException
    {
        if (_isCanonical)
            return;
        LocaleInfo localeInfo = (_loginInfo == null) ? null : _loginInfo.getLocaleInfo();
        if (localeInfo == null)
            return;
        for (int i = 0; i < _lexTokens.size(); i++)
        {
            LEPLexToken lexTok = (LEPLexToken)_lexTokens.elementAt(i);
            if (!lexTok.isValue())
                continue;
            String value = lexTok.getValue();
            if (_fieldType == LEPDefs.FIELD_INTEGER || _fieldType == LEPDefs.FIELD_NUMBER)
            {
                String canon = getCanonicalNumber(value, localeInfo.getNumberFormat());
                if (canon != null)
                    lexTok.setValue(canon);
                else if (!isNumberValue(value))
                    throw error("'" + value + "' is not a number");
            }
            else if (_fieldType == LEPDefs.FIELD_BOOLEAN)
            {
                if (value.equalsIgnoreCase(localeInfo.getTrueWord()))
                    lexTok.setValue("1");
                else if (value.equalsIgnoreCase(localeInfo.getFalseWord()))
                    lexTok.setValue("0");
            }
        }
    }

    /**
     * @return the canonical form of a number written with the given format (the value itself when it is
     *         canonical already), or null when it is no number of that format
     */
    private static String getCanonicalNumber(String value, NumberFormat format)
    {
        try
        {
            new BigDecimal(value);
            return value;
        }
        catch (NumberFormatException nfe)
        {
        }
        if (format == null)
            return null;
        ParsePosition pos = new ParsePosition(0);
        Number num = format.parse(value, pos);
        if (num == null || pos.getIndex() != value.length())
            return null;
        return new BigDecimal(num.toString()).toPlainString();
    }

    /**
     * @return true when the value, read as a value token reads it, is a number, <code>@</code>,
     *         <code>@@</code> or has wildcards
     */
    private boolean isNumberValue(String value)
    {
        LEPStrToken tok = createStrToken(value, null);
        return tok.getSubType() != LEPDefs.VALUE || tok.getValue().equals("@@")
            || getCanonicalNumber(tok.getValue(), null) != null;
    }

    /**
     * @return an iterator over the lexical tokens, in the order written
     */
    public LEPLexTokenIterator getTokenIterator()
    {
        return new LEPLexTokenIterator(_lexTokens);
    }

    /**
     * Builds the LEPTokens of _tokenStack from the lexical tokens (first token at the bottom).
     * A comparison with <code>@</code> becomes a null test (<code>=@</code>: IS NULL, <code>&lt;&gt;@</code>,
     * <code>!=@</code> and <code>!@</code>: IS NOT NULL); <code>=</code> before a wildcard value is dropped and
     * <code>&lt;&gt;</code>/<code>!=</code> becomes a logical not. The automatic wildcard of the property is
     * added to each text value that has no comparison of its own and is no range bound.
     */
    public void createTokens(XDAutoWildCardTypeENC autoWildCard) throws XDLEPException
    {
        _tokenStack = new Stack();
        int count = _lexTokens.size();
        for (int i = 0; i < count; i++)
        {
            LEPLexToken lexTok = (LEPLexToken)_lexTokens.elementAt(i);
            String text = lexTok.getValue();
            if (lexTok.isValue())
            {
                boolean rangeBound = isOperatorAt(i - 1, ":") || isOperatorAt(i + 1, ":");
                _tokenStack.push(createStrToken(text, rangeBound ? null : autoWildCard));
                continue;
            }
            if (text.equals("(") || text.equals(")"))
            {
                _tokenStack.push(createOpToken(text, LEPDefs.BRACKET, LEPDefs.PREC_BRACKET));
            }
            else if (text.equals("|"))
            {
                _tokenStack.push(createOpToken(text, LEPDefs.LOGICAL, LEPDefs.PREC_OR));
            }
            else if (text.equals("&"))
            {
                _tokenStack.push(createOpToken(text, LEPDefs.LOGICAL, LEPDefs.PREC_AND));
            }
            else if (text.equals(":"))
            {
                _tokenStack.push(createOpToken(text, LEPDefs.RANGE, LEPDefs.PREC_COMPARE));
            }
            else if (text.equals("!") && !isNullAt(i + 1))
            {
                _tokenStack.push(createOpToken(text, LEPDefs.LOGICAL, LEPDefs.PREC_NOT));
            }
            else
            {
                // comparison (or ! before @): look at the value it applies to
                String relOp = text.equals("!=") ? "<>" : text;
                boolean notEqual = relOp.equals("<>") || relOp.equals("!");
                boolean ordering = !notEqual && !relOp.equals("=");
                if (i + 1 >= count || !((LEPLexToken)_lexTokens.elementAt(i + 1)).isValue())
                {
                    // no value follows: validateExpression reports it
                    _tokenStack.push(createOpToken(relOp, LEPDefs.RELATIONAL, LEPDefs.PREC_COMPARE));
                    continue;
                }
                i++;
                LEPStrToken value = createStrToken(((LEPLexToken)_lexTokens.elementAt(i)).getValue(), null);
                if (value.isNullTest())
                {
                    if (ordering)
                        throw error("'" + text + "' cannot be used with '@'");
                    if (notEqual)
                        value.setNotNull();
                }
                else if (value.isPattern())
                {
                    if (ordering)
                        throw error("'" + text + "' cannot be used with a wildcard value");
                    if (notEqual)
                        _tokenStack.push(createOpToken("!", LEPDefs.LOGICAL, LEPDefs.PREC_NOT));
                }
                else
                {
                    _tokenStack.push(createOpToken(relOp, LEPDefs.RELATIONAL, LEPDefs.PREC_COMPARE));
                }
                _tokenStack.push(value);
            }
        }
    }

    /**
     * Checks the tokens of _tokenStack against the grammar of the language.
     *
     * @throws XDLEPException.NoTokensException when there are no tokens
     * @throws XDLEPException when the expression is malformed
     */
    public void validateExpression() throws XDLEPException
    {
        if (_tokenStack.isEmpty())
            throw new XDLEPException.NoTokensException(_columnLabel);
        _pos = 0;
        validateOr();
        if (_pos < _tokenStack.size())
            throw error("unexpected '" + tokenAt(_pos).getValue() + "'");
    }

    private void validateOr() throws XDLEPException
    {
        validateAnd();
        while (isTokenAt(_pos, LEPDefs.LOGICAL, "|"))
        {
            _pos++;
            validateAnd();
        }
    }

    private void validateAnd() throws XDLEPException
    {
        validateNot();
        while (isTokenAt(_pos, LEPDefs.LOGICAL, "&"))
        {
            _pos++;
            validateNot();
        }
    }

    private void validateNot() throws XDLEPException
    {
        if (isTokenAt(_pos, LEPDefs.LOGICAL, "!"))
        {
            _pos++;
            validateNot();
            return;
        }
        LEPToken tok = tokenAt(_pos);
        if (tok == null)
            throw error("a value is missing at the end");
        _pos++;
        if (tok.equals("(") && tok.getSubType() == LEPDefs.BRACKET)
        {
            validateOr();
            if (!isTokenAt(_pos, LEPDefs.BRACKET, ")"))
                throw error("missing ')'");
            _pos++;
        }
        else if (tok.getSubType() == LEPDefs.RELATIONAL)
        {
            LEPToken value = tokenAt(_pos);
            if (value == null || value.isOperator())
                throw error("a value is missing after '" + tok.getValue() + "'");
            _pos++;
        }
        else if (!tok.isOperator())
        {
            if (isTokenAt(_pos, LEPDefs.RANGE, ":"))
            {
                LEPToken high = tokenAt(_pos + 1);
                if (high == null || high.isOperator())
                    throw error("a value is missing after ':'");
                if (tok.getSubType() != LEPDefs.VALUE || high.getSubType() != LEPDefs.VALUE
                    || tok.equals("@@") || high.equals("@@"))
                    throw error("a range needs two plain values");
                _pos += 2;
            }
        }
        else
        {
            throw error("a value is missing before '" + tok.getValue() + "'");
        }
    }

    private LEPStrToken createStrToken(String raw, XDAutoWildCardTypeENC autoWildCard)
    {
        LEPStrToken tok = new LEPStrToken(_loginInfo, _ptrnVariables, _entityGroups);
        if (autoWildCard != null && _fieldType == LEPDefs.FIELD_STRING && !raw.startsWith("@")
            && !raw.startsWith("\\@"))
        {
            if ((autoWildCard == XDAutoWildCardTypeENC.LEADING || autoWildCard == XDAutoWildCardTypeENC.BOTH)
                && !raw.startsWith("*"))
                raw = "*" + raw;
            if ((autoWildCard == XDAutoWildCardTypeENC.TRAILING || autoWildCard == XDAutoWildCardTypeENC.BOTH)
                && !(raw.endsWith("*") && !raw.endsWith("\\*")))
                raw = raw + "*";
        }
        tok.setValue(raw);
        return tok;
    }

    private static LEPOpToken createOpToken(String value, int subType, int precedence)
    {
        LEPOpToken tok = new LEPOpToken();
        tok.setTokenAttributes(value, subType, precedence);
        return tok;
    }

    private boolean isOperatorAt(int index, String op)
    {
        if (index < 0 || index >= _lexTokens.size())
            return false;
        LEPLexToken lexTok = (LEPLexToken)_lexTokens.elementAt(index);
        return !lexTok.isValue() && lexTok.getValue().equals(op);
    }

    private boolean isNullAt(int index)
    {
        if (index < 0 || index >= _lexTokens.size())
            return false;
        LEPLexToken lexTok = (LEPLexToken)_lexTokens.elementAt(index);
        return lexTok.isValue() && lexTok.getValue().equals("@");
    }

    private LEPToken tokenAt(int index)
    {
        return (index < _tokenStack.size()) ? (LEPToken)_tokenStack.elementAt(index) : null;
    }

    private boolean isTokenAt(int index, int subType, String value)
    {
        LEPToken tok = tokenAt(index);
        return tok != null && tok.isOperator() && tok.getSubType() == subType && tok.equals(value);
    }

    private XDLEPException error(String reason)
    {
        return new XDLEPException("Invalid search expression '" + _curExpr + "' for '" + _columnLabel
                                  + "': " + reason);
    }

    /* label of the property, for error messages */
    protected String _columnLabel;

    /* the expression being parsed */
    protected String _curExpr;

    /* entity groups of the database */
    protected EntityGroupList _entityGroups;

    /* LEPDefs.FIELD_* type of the values */
    protected int _fieldType = LEPDefs.FIELD_STRING;

    /* true once the values are in canonical form */
    protected boolean _isCanonical = false;

    /* the user searching */
    protected LoginInfo _loginInfo;

    /* pattern variables: upper-case name to value */
    protected Hashtable _ptrnVariables;

    /* the LEPTokens, first token at the bottom */
    protected Stack _tokenStack;

    /* the LEPLexTokens, in the order written */
    protected Vector _lexTokens;

    /* position of validateExpression */
    private int _pos;
}
