package com.i2.explore.jaguar.common.lep;

import com.i2.explore.xdapi.XDDataTypeENC;

/**
 * Constants of the search expression language (LEP): token types and subtypes, operator
 * precedences, the kinds of lexical tokens and the field types that decide how values are read.
 * <p>
 * The language: values joined by <code>|</code> (or) and <code>&amp;</code> (and), negated by
 * <code>!</code>, grouped by parentheses; a value may be preceded by a comparison
 * (<code>= &lt; &gt; &lt;= &gt;= &lt;&gt; !=</code>) or be a range <code>low:high</code>.
 * In a value <code>*</code> and <code>?</code> are wildcards, <code>@</code> alone means null,
 * <code>\</code> takes the next character literally and <code>"..."</code> quotes a literal part.
 */
public final class LEPDefs
{
    private LEPDefs()
    {
    }

    /** token type of operators (LEPOpToken) */
    public static final int OPERATOR = 1;

    /** token type of values and column names (LEPStrToken) */
    public static final int STRING = 2;

    /** operator subtype: parenthesis */
    public static final int BRACKET = 10;

    /** operator subtype: logical operator ! &amp; | */
    public static final int LOGICAL = 11;

    /** operator subtype: comparison applied to the next value */
    public static final int RELATIONAL = 12;

    /** operator subtype: range low:high */
    public static final int RANGE = 13;

    /** string subtype: plain value, compared with its operator */
    public static final int VALUE = 30;

    /** string subtype: wildcard pattern or null test, matched without a comparison operator */
    public static final int CONSTANT = 31;

    /** precedence of parentheses (lowest, they are never moved over) */
    public static final int PREC_BRACKET = 0;

    /** precedence of | */
    public static final int PREC_OR = 2;

    /** precedence of &amp; */
    public static final int PREC_AND = 3;

    /** precedence of the logical ! */
    public static final int PREC_NOT = 4;

    /** precedence of comparisons and ranges */
    public static final int PREC_COMPARE = 21;

    /** lexical token holding a value as written */
    public static final int LEX_VALUE = 1;

    /** lexical token holding an operator or a parenthesis */
    public static final int LEX_OPERATOR = 2;

    /** field type: text and anything not listed below */
    public static final int FIELD_STRING = 0;

    /** field type: integer number */
    public static final int FIELD_INTEGER = 1;

    /** field type: decimal number */
    public static final int FIELD_NUMBER = 2;

    /** field type: date or timestamp */
    public static final int FIELD_DATE = 3;

    /** field type: boolean */
    public static final int FIELD_BOOLEAN = 4;

    /**
     * @return the LEP field type of a property display type
     */
    public static int getFieldType(XDDataTypeENC dataType)
    {
        if (dataType == XDDataTypeENC.INTEGER)
            return FIELD_INTEGER;
        if (dataType == XDDataTypeENC.FLOAT)
            return FIELD_NUMBER;
        if (dataType == XDDataTypeENC.DATE || dataType == XDDataTypeENC.DATETIME)
            return FIELD_DATE;
        if (dataType == XDDataTypeENC.BOOLEAN)
            return FIELD_BOOLEAN;
        return FIELD_STRING;
    }

    /**
     * @return the LEP field type of a column type code (the TYPE property of a field)
     */
    public static int getFieldType(char columnType)
    {
        switch (columnType)
        {
            case 'g':
            case 'i':
            case 's':
            case 'y':
                return FIELD_INTEGER;
            case 'e':
            case 'f':
            case 'n':
            case 'r':
            case 'u':
                return FIELD_NUMBER;
            case 'd':
            case 'm':
            case 't':
                return FIELD_DATE;
            case 'q':
                return FIELD_BOOLEAN;
            default:
                return FIELD_STRING;
        }
    }
}
