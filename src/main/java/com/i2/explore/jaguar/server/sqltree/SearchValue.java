package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.xdapi.XDLEPException;

public class SearchValue extends SQLElement {

    /**
     *    Constructor
     * @param value  search string
     * @param valueType    value type
     * @param caseStyle    for string
     * @param loginInfo
     * @throws com.i2.explore.xdapi.XDLEPException
     */
    public SearchValue(String value,
                       char valueType,
                       char caseStyle,
                       LoginInfo loginInfo)
            throws XDLEPException {

        _value = value;
        _caseStyle = caseStyle;
        _loginInfo = loginInfo;
        _localeInfo = loginInfo.getLocaleInfo();
        _factory = SymbolFactory.getFactory(loginInfo.getDBVendor());
        _type = valueType;
        _sqlString = getSqlString(_value);
    }

    /*
     *    Return the sql string
     */
    public String toString() {
        return _sqlString;
    }

    /*
     *    Return the sql string for a value. For example, if the datatype
     *    is "date", the sql string would be "To_date('10/25/02')". The
     *    returned sql string depends on the database vendor in use
     */
    private String getSqlString(String searchValue)
            throws XDLEPException {
        String value = searchValue;
        // quoted value means literal "@", like \@
        if (value.equals("@"))
            return "null";
        else if (value.equals("\\@"))
            return "'@'";

        switch (_type) {

            case 'c':
            case 'h':
            case 'v':
                if (_loginInfo.getDBVendor().compareTo(DacDefs.DB_VENDOR_DB2) == 0) {
                    if (value.equals(""))
                        return "null";
                }

                if (searchValue.indexOf("'") != -1) {
                    searchValue = addSingleQuotes(searchValue);
                }

                value = "'" + searchValue + "'";
                if (_caseStyle == 'I') {
                    value = _factory.getUpperFunc(value);
                } else if (_caseStyle == 'U') {
                    value = _factory.getUpperFunc(value);
                } else if (_caseStyle == 'L') {
                    value = _factory.getLowerFunc(value);
                }

                break;

            case 'd':
                return getSqlStringForDate(value, false);

            case 'm':
            case 't':
                return getSqlStringForDate(value, true);
            case 'p':
                value = "?";
                break;
            case 'q':
                return getBooleanSqlString(value);
            case 'g':
            case 'i':
            case 's':
            case 'y':
                return getIntegerSqlString(value);

        }

        return value;
    }

    /**
     * Return the sql string of a date or timestamp value according to the database vendor.
     * 
     * @param javaDateStr date value
     * @param isTimestamp whether the value is a timestamp
     * @return the sql string
     */
    protected String getSqlStringForDate(String javaDateStr, boolean isTimestamp) throws XDLEPException {
        String sqlDateStr;
        sqlDateStr = javaDateStr.trim();
        if (isTimestamp) {
            return _factory.getTimestampFunc(sqlDateStr);
        } else {
            return _factory.getDateFunc(sqlDateStr);
        }
    }

    /**
     * Translate the value for boolean to numeric 1/0.
     */
    private String getBooleanSqlString(String value) {

        if (value.equals("1") || value.equals(_localeInfo.getTrueWord())
                || value.equals("true")) {
            return "1";
        } else if (value.equals("0")
                || value.equals(_localeInfo.getFalseWord())
                || value.equals("false")) {
            return "0";
        } else if (value.equals("")) {
            return "NULL";
        } else {
            return "IS NULL";
        }
    }

    /**
     * Drop the fractional part of the value if it consists only of zeros.
     */
    private String getIntegerSqlString(String value) {
        String retval = value;
        int dotIndex = value.indexOf(".");

        if (dotIndex == -1) {
            return retval;
        }

        boolean allZeros = true;
        for (int i = dotIndex + 1; i < value.length(); i++) {
            if (value.charAt(i) != '0') {
                allZeros = false;
                break;
            }
        }
        if (allZeros) {
            retval = value.substring(0, dotIndex);
        }

        return retval;
    }

    /**
     * Add a single quote right before every single quote in the input string
     */
    private String addSingleQuotes(String value) {

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '\'') {
                buf.append("''");
            } else {
                buf.append(_value.charAt(i));
            }
        }

        return buf.toString();
    }

    public void accept(ElementVisitor visitor) throws SQLBuilderException {
        visitor.visitSearchValue(this);
    }

    private String _value;
    private char _type;
    private char _caseStyle;
    private LocaleInfo _localeInfo;
    private LoginInfo _loginInfo;
    protected SymbolFactory _factory = null;
    private String _sqlString;
}
