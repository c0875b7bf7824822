package com.i2.explore.pyexecapi;

import com.i2.explore.util.DateUtils;

import java.text.ParseException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.python.util.PythonInterpreter;

/**
 * Helpers for running expression scripts on the python engine: dates as numbers, the system
 * variables and the preparation of script texts.
 */
public class InterpreterUtil
{
    private InterpreterUtil()
    {
    }

    /** the current date and time (type d: number SYSDATE and text SYSDATE_str in the script) */
    public static final String SYS_DATE = "SYSDATE";

    /** database name of the class of the item being evaluated */
    public static final String SYS_CLASS = "SYSCLASS";

    /** object id of the item being evaluated */
    public static final String SYS_OBJ_ID = "SYSOBJID";

    /** "Interactive" or "Non-Interactive" */
    public static final String SYS_MODE = "SYSMODE";

    /** edit operation: Insert, Modify, Delete, Move or NoOperation */
    public static final String SYS_OPERATION = "SYSOPERATION";

    /**
     * @param date a canonical timestamp or date
     * @return the date in milliseconds since 1970-01-01 00:00:00 GMT
     * @throws ParseException when the text is no canonical date
     */
    public static long getDateAsLong(String date) throws ParseException
    {
        return DateUtils.parseCanonicalDate(date, true).getTime();
    }

    /**
     * Adds the current date and time as SYSDATE.
     */
    public static void applySysDate(Hashtable nameValuePair)
    {
        nameValuePair.put(SYS_DATE, new VariableValue(DateUtils.getCurrentDateAsCanonical(true), 'd'));
    }

    /**
     * Adds the system variables: SYSDATE, SYSCLASS, SYSOBJID, SYSMODE and SYSOPERATION ("@" for a
     * missing value).
     */
    public static void applySysVariables(Hashtable nameValuePair, String sysClass, String sysObjId, String mode,
                                         String operation)
    {
        applySysDate(nameValuePair);
        nameValuePair.put(SYS_CLASS, new VariableValue(orNull(sysClass), 'c'));
        nameValuePair.put(SYS_OBJ_ID, new VariableValue(orNull(sysObjId), 'c'));
        nameValuePair.put(SYS_MODE, new VariableValue(orNull(mode), 'c'));
        nameValuePair.put(SYS_OPERATION, new VariableValue(orNull(operation), 'c'));
    }

    /**
     * Prepares a script text for execution: line ends become "\n" and the indentation that all lines
     * share is removed (scripts kept in the database are often indented as a whole).
     *
     * @param script the script text
     * @param interpreter the interpreter that will run it (not needed for the text)
     * @return the text to execute
     */
    public static String parseScript(String script, PythonInterpreter interpreter)
    {
        if (script == null)
            return "";
        String text = script.replace("\r\n", "\n").replace('\r', '\n');

        int indent = -1;
        StringTokenizer lines = new StringTokenizer(text, "\n");
        while (lines.hasMoreTokens())
        {
            String line = lines.nextToken();
            if (line.trim().length() == 0)
                continue;
            int lead = 0;
            while (lead < line.length() && (line.charAt(lead) == ' ' || line.charAt(lead) == '\t'))
                lead++;
            if (indent < 0 || lead < indent)
                indent = lead;
        }
        if (indent <= 0)
            return text.endsWith("\n") ? text : text + "\n";

        StringBuffer buf = new StringBuffer();
        int start = 0;
        while (start <= text.length())
        {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            String line = text.substring(start, end);
            buf.append(line.length() >= indent ? line.substring(indent) : line.trim()).append('\n');
            start = end + 1;
        }
        return buf.toString();
    }

    private static String orNull(String value)
    {
        return (value == null) ? "@" : value;
    }
}
