package com.i2.explore.jaguar.common.config;

import java.io.Serializable;

/**
 * A text substitution applied to the SQL of one metamodel query, to try a query change without editing
 * the metamodel query file (see DBConfig._mmqChangeHt).
 */
public class MmqChangeForTest implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param from the text to replace
     * @param to   the replacement
     */
    public MmqChangeForTest(String from, String to)
    {
        _from = from;
        _to = to;
    }

    /**
     * @param sql the query text
     * @return the text with every occurrence of the text to replace replaced
     */
    public String substitute(String sql)
    {
        // An empty text to replace would match at every position without advancing, so it returns
        // the SQL unchanged instead of looping forever.
        if (sql == null || _from == null || _from.length() == 0)
        {
            return sql;
        }
        StringBuffer buf = new StringBuffer();
        int from = 0;
        int idx;
        while ((idx = sql.indexOf(_from, from)) >= 0)
        {
            buf.append(sql, from, idx).append(_to);
            // Scanning resumes after the match, so replacement text is never searched again;
            // replacing "a" with "aa" in "aa" gives "aaaa".
            from = idx + _from.length();
        }
        return buf.append(sql.substring(from)).toString();
    }

    public String toString()
    {
        return "'" + _from + "' -> '" + _to + "'";
    }

    private String _from;
    private String _to;
}
