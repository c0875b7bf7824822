/*
 * Holds a string value with a one-character type code and a flag for whether a value was given,
 * and compares a new value against a stored database value. areDifferent settles null-like cases
 * first, treating null, "" and "@" as null. It then picks a date, timestamp, numeric or plain
 * string comparison from the type code. Date strings are parsed in DateUtils canonical formats,
 * and parse failures become XDException.
 */
package com.i2.explore.jaguar.server.db.data;

import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

public
class ValueInfo
{

    public
    ValueInfo()
    {
    }

    /**
     * Giving a value marks it as specified; the no-argument constructor leaves it unspecified with
     * no type.
     */
    public
    ValueInfo( String value, char type )
    {
        _isValueSpecified = true ;
        _stringValue = value ;
        _type = type ;
    }

    public String
    getString()
    { return _stringValue ; }

    public char
    getType()
    { return _type ; }

    /**
     * Keeps the current type code; only the value and the specified flag change.
     */
    public void
    set( String value )
    {
        _isValueSpecified = true ;
        _stringValue = value ;
    }

    public void
    set( String value, char type )
    {
        _isValueSpecified = true ;
        _stringValue = value ;
        _type = type ;
    }

    /**
     * Example: null, "" and "@" give true, while " " gives false because the value is not trimmed.
     */
    public static boolean
    isNull( String value )
    {
        if( value == null )
            return true ;
        else if( value.equals( "@" ) || value.equals( "" ) )
            return true ;

        return false ;
    }

    public static boolean
    areDifferent( String newValue, String dbValue, char type ) throws XDException
    {
        // A stored "@" against a null-like new value counts as a change, although isNull treats
        // "@" as null too; without this check the next test would report both as equal.
        if(  dbValue != null && isXJSSpecialChar( dbValue ) && isNull( newValue ) )
        { return true ; }

        if( ValueInfo.isNull( dbValue ) && ValueInfo.isNull( newValue ) )
        { return false ; }
        else if( ValueInfo.isNull( dbValue ) && ValueInfo.isNull( newValue ) )
        { return false ; }
        else if( !ValueInfo.isNull( dbValue ) && ValueInfo.isNull( newValue ) )
            return true ;
        else if( ValueInfo.isNull( dbValue ) && !ValueInfo.isNull( newValue ) )
            return true ;

        // Column type codes decide how the two values are compared
        switch( type )
        {
            // Codes 'd', 'm' and 't' compare parsed dates rather than text, so differently written
            // strings for the same instant are equal.
            case 'd':
                return areDatesDifferent( newValue, dbValue ) ;

            case 'm':
            case 't':
                return areTimesDifferent( newValue, dbValue ) ;

            case 'e':
            case 'f':
            case 'g':
            case 'i':
            case 'n':
            case 'r':
            case 's':
            case 'u':
            case 'y':
                return areNumbersDifferent( newValue, dbValue ) ;

            // Any other type code falls back to exact, case-sensitive string equality; both values
            // are non-null here after the null checks.
            default:
                return !dbValue.equals( newValue ) ;
        }

    }

    private static boolean
    isXJSSpecialChar( String dbValue ) throws XDException
    {
        // check for xjs special character
        if( dbValue.equals( "@" ) )
        { return true; }
        return false;

    }

    private static boolean
    areDatesDifferent( String newValue, String dbValue ) throws XDException
    { return areTimestampsDifferent(newValue, dbValue, false); }

    private static boolean
    areTimesDifferent( String newValue, String dbValue ) throws XDException
    { return areTimestampsDifferent(newValue, dbValue, true); }

    /**
     * isTimestamp selects the timestamp or the date canonical format, both for parsing and for the
     * format named in the error message.
     */
    private static boolean
    areTimestampsDifferent( String newValue, String dbValue, boolean isTimestamp ) throws XDException
    {
        Date newDateValue;
        try {
            newDateValue = DateUtils.parseCanonicalDate(newValue,isTimestamp);
        } catch (ParseException e) {
            throw new XDException( e, newValue + " did not match format " + getCanonFormatStr(isTimestamp));
        }
        Date dbDateValue;
        try {
            dbDateValue = DateUtils.parseCanonicalDate(dbValue,isTimestamp);
        } catch (ParseException e) {
            throw new XDException( e, dbValue + " did not match format " + getCanonFormatStr(isTimestamp));
        }
        if( dbDateValue.equals( newDateValue ) )
        { return false ; }

        return true ;
    }

    private static boolean
    areNumbersDifferent( String newValue, String dbValue )
    {
        // Non-numeric text makes the BigDecimal constructor throw NumberFormatException, which
        // propagates to the caller.
        BigDecimal newDoubleValue = new BigDecimal( newValue ) ;
        BigDecimal dbDoubleValue = new BigDecimal( dbValue ) ;

        // compareTo ignores scale, so "1.0" and "1" compare as 0 and are not different, whereas
        // equals would see them as different.
        if( dbDoubleValue.compareTo( newDoubleValue ) == 0 )
        	return false ;

        return true ;
    }

    private static String
    getCanonFormatStr(boolean isTimestamp) {
        if (isTimestamp)
                return com.i2.explore.util.DateUtils.CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA.getFormat();
        else
                return com.i2.explore.util.DateUtils.CANONICAL_SQL_DATE_FORMAT_AS_JAVA.getFormat();
    }

    private boolean _isValueSpecified = false ;
    private String _stringValue ;
    private char _type ;
}
