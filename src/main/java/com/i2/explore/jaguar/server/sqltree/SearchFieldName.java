/*
 * Renders a column reference for a search condition. The reference is qualified with the table
 * alias when one is given. It is wrapped in the vendor's upper-case function for case-insensitive
 * searches on text-like types. The constructor only stores its arguments; toString builds the text
 * on each call.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

public class SearchFieldName extends SQLElement {

    public SearchFieldName(String fieldName,
                           String tableAlias,
                           char caseStyle,
                           LoginInfo loginInfo, char type) {

        initialize(fieldName, tableAlias, caseStyle, type, loginInfo);
    }

    private void initialize(String fieldName,
                            String tableAlias,
                            char caseStyle,
                            char type,
                            LoginInfo loginInfo) {
        _fieldName = fieldName;
        _tableAlias = tableAlias;
        _caseStyle = caseStyle;
        _fieldType = type;
        _loginInfo = loginInfo;
    }

    public String toString() {
        String finalName = "";
        if (_tableAlias != null) {
            finalName = _tableAlias + "." + _fieldName;
        } else {
            finalName = _fieldName;
        }
        // Upper-casing needs caseStyle 'I' and a type outside the listed codes. For example, alias
        // T, name NAME and type 'c' give the upper function applied to T.NAME. Type 'd' or 'i'
        // stays bare as T.NAME.
        if (_caseStyle == 'I' && _fieldType != 'd' && _fieldType != 'm' &&
                _fieldType != 't' && _fieldType != 'g' &&
                _fieldType != 's' && _fieldType != 'u' &&
                _fieldType != 'f' && _fieldType != 'r' &&
                _fieldType != 'i' && _fieldType != 'n' && _fieldType != 'q') {
            finalName = SymbolFactory.getFactory(_loginInfo.getDBVendor()).
                    getUpperFunc(finalName);
        }
        return finalName;
    }

    public void accept(ElementVisitor visitor) throws SQLBuilderException {
        visitor.visitSearchFieldName(this);
    }

    private char _caseStyle;
    private char _fieldType;
    /**
     * Read only in toString, to pick the vendor factory, and only when upper-casing applies.
     */
    private LoginInfo _loginInfo = null;

}
