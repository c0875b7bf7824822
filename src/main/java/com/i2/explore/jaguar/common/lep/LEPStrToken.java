package com.i2.explore.jaguar.common.lep;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;

import java.util.Hashtable;

/**
 * Value token of a search expression (or the column name that the parser puts before each value).
 * <p>
 * setValue reads a value as written in the expression: <code>\</code> takes the next character
 * literally, <code>"..."</code> quotes a literal part, <code>*</code> and <code>?</code> are wildcards,
 * <code>{USER}</code> is the user name and <code>{NAME}</code> the pattern variable NAME. The result is
 * <ul>
 * <li>a plain value (subtype LEPDefs.VALUE), compared with its operator;</li>
 * <li>for a value with wildcards, a LIKE pattern (subtype LEPDefs.CONSTANT) in which <code>%</code>,
 * <code>_</code> and <code>\</code> of the value are escaped with <code>\</code>;</li>
 * <li>for <code>@</code> alone, the null test "IS NULL" (subtype LEPDefs.CONSTANT);</li>
 * <li>for a literal <code>@</code> (<code>\@</code> or <code>"@"</code>), "\@", and for <code>@@</code>,
 * "@@": the forms SearchValue and the tree builder know.</li>
 * </ul>
 */
public class LEPStrToken extends LEPToken
{
    /**
     * @param loginInfo user whose name {USER} stands for
     * @param varTable pattern variables (upper-case name to value), may be null
     * @param entityGroups entity groups of the database (not needed to read a value)
     */
    public LEPStrToken(LoginInfo loginInfo, Hashtable varTable, EntityGroupList entityGroups)
    {
        super(LEPDefs.STRING);
        _loginInfo = loginInfo;
        _varTable = varTable;
        _subType = LEPDefs.VALUE;
    }

    /**
     * Reads the value as written in the expression and sets the token's value and subtype.
     */
    public void setValue(String raw)
    {
        _likeRequiredForDB2 = false;
        _subType = LEPDefs.VALUE;
        if (raw == null)
        {
            _value = "";
            return;
        }
        if (raw.equals("@"))
        {
            _value = "IS NULL";
            _subType = LEPDefs.CONSTANT;
            return;
        }
        if (raw.equals("@@"))
        {
            _value = raw;
            return;
        }

        StringBuffer literal = new StringBuffer();
        StringBuffer pattern = new StringBuffer();
        boolean wildcard = false;
        int len = raw.length();
        for (int i = 0; i < len; i++)
        {
            char c = raw.charAt(i);
            if (c == '\\' && i + 1 < len)
            {
                i++;
                appendLiteral(literal, pattern, raw.charAt(i));
            }
            else if (c == '"')
            {
                int end = i + 1;
                while (end < len && raw.charAt(end) != '"')
                {
                    if (raw.charAt(end) == '\\' && end + 1 < len)
                        end++;
                    appendLiteral(literal, pattern, raw.charAt(end));
                    end++;
                }
                i = end;
            }
            else if (c == '*' || c == '?')
            {
                wildcard = true;
                literal.append(c);
                pattern.append(c == '*' ? '%' : '_');
            }
            else if (c == '{' && raw.indexOf('}', i) > i)
            {
                int end = raw.indexOf('}', i);
                String var = getVariable(raw.substring(i + 1, end));
                if (var == null)
                {
                    appendLiteral(literal, pattern, c);
                }
                else
                {
                    for (int j = 0; j < var.length(); j++)
                        appendLiteral(literal, pattern, var.charAt(j));
                    i = end;
                }
            }
            else
            {
                appendLiteral(literal, pattern, c);
            }
        }

        if (wildcard)
        {
            _value = pattern.toString();
            _subType = LEPDefs.CONSTANT;
            _likeRequiredForDB2 = (_value.indexOf('\\') < 0);
        }
        else if (literal.toString().equals("@"))
        {
            _value = "\\@";
        }
        else
        {
            _value = literal.toString();
        }
    }

    /**
     * @return true for the null test made from <code>@</code>
     */
    boolean isNullTest()
    {
        return _subType == LEPDefs.CONSTANT && _value.equals("IS NULL");
    }

    /**
     * @return true for a wildcard pattern
     */
    boolean isPattern()
    {
        return _subType == LEPDefs.CONSTANT && !_value.equals("IS NULL") && !_value.equals("IS NOT NULL");
    }

    /**
     * Turns the null test into the not-null test (<code>!@</code>).
     */
    void setNotNull()
    {
        _value = "IS NOT NULL";
        _subType = LEPDefs.CONSTANT;
    }

    private static void appendLiteral(StringBuffer literal, StringBuffer pattern, char c)
    {
        literal.append(c);
        if (c == '%' || c == '_' || c == '\\')
            pattern.append('\\');
        pattern.append(c);
    }

    private String getVariable(String name)
    {
        String key = name.trim().toUpperCase();
        if (_varTable != null && _varTable.get(key) != null)
            return _varTable.get(key).toString();
        if (key.equals("USER") && _loginInfo != null)
            return _loginInfo.getUserName();
        return null;
    }

    private LoginInfo _loginInfo;
    private Hashtable _varTable;
}
