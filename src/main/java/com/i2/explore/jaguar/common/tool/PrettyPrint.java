package com.i2.explore.jaguar.common.tool;

import com.i2.explore.jaguar.common.core.ServerLogPrintWriter;

/**
 * Readable forms of objects and SQL for the debug log.
 */
public final class PrettyPrint
{
    private PrettyPrint()
    {
    }

    /**
     * @param obj an object
     * @return the name of its class without the package (nested classes keep their outer class)
     */
    public static String getShortClassName(Object obj)
    {
        if (obj == null)
        {
            return "null";
        }
        String name = obj.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Prints SQL text with each main clause (FROM, WHERE, GROUP BY, ORDER BY, UNION...) on a new line.
     *
     * @param out the log writer
     * @param sql the SQL text
     */
    public static void printSql(ServerLogPrintWriter out, String sql)
    {
        if (sql == null)
        {
            out.println("  <no SQL>");
            return;
        }
        StringBuffer line = new StringBuffer();
        String[] words = sql.trim().split("\\s+");
        boolean inQuote = false;
        for (int i = 0; i < words.length; i++)
        {
            String word = words[i];
            if (!inQuote && line.length() > 0 && startsClause(words, i))
            {
                out.println("  " + line);
                line.setLength(0);
            }
            if (line.length() > 0)
            {
                line.append(' ');
            }
            line.append(word);
            if (countQuotes(word) % 2 == 1)
            {
                inQuote = !inQuote;
            }
        }
        if (line.length() > 0)
        {
            out.println("  " + line);
        }
        out.flush();
    }

    private static boolean startsClause(String[] words, int i)
    {
        String word = words[i].toUpperCase();
        for (int k = 0; k < CLAUSES.length; k++)
        {
            if (word.equals(CLAUSES[k]))
            {
                if (word.equals("GROUP") || word.equals("ORDER"))
                {
                    return i + 1 < words.length && words[i + 1].equalsIgnoreCase("BY");
                }
                return true;
            }
        }
        return false;
    }

    private static int countQuotes(String word)
    {
        int count = 0;
        for (int i = 0; i < word.length(); i++)
        {
            if (word.charAt(i) == '\'')
            {
                count++;
            }
        }
        return count;
    }

    private static final String[] CLAUSES = { "SELECT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "UNION",
            "INTERSECT", "EXCEPT", "MINUS", "VALUES", "SET", "CONNECT", "START", "WITH" };
}
