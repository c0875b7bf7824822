/*
 * Builds the SQL text for one select-list column from a field description. The constructor copies
 * the field's properties and works out the two security flags. toString then assembles the text on
 * every call, in a fixed order. It starts with a column reference or a typed placeholder, then
 * applies the vendor's date or timestamp to-character conversion, any aggregate, property-level
 * secure decoding, class-level read security and finally the column alias. accept hands the
 * element to a visitor.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;

import java.util.Vector;

public class ResultFieldName extends SQLElement {

    /**
     * Matched case-insensitively against the user's group names in toString; membership in this
     * group skips property-level secure decoding.
     */
    private static final String SECURE_READ_OVERRIDE_GROUP = "SECURE READ OVERRIDE";
    private String _fieldAlias;
    private char _type;
    private String _aggregateFunc;
    private LoginInfo _loginInfo;

    public ResultFieldName(Field field, EntityGroupList entityGroups, LoginInfo loginInfo)
            throws DataLoadException, FieldException {
        _field = field;
        _loginInfo = loginInfo;
        _entityGroups = entityGroups;
        _fieldName = field.getProperty("NAME");
        _tableAlias = field.getParent().getProperty("TABLE_ALIAS");
        _fieldAlias = field.getProperty("COLUMN_ALIAS");

        // Only the first character of TYPE is kept. When TYPE is absent, 'c' is used, so toString
        // gives a NULL placeholder and applies no date conversion.
        _type = 'c';
        String tmpStr;
        if ((tmpStr = field.getProperty("TYPE")) != null) {
            _type = tmpStr.charAt(0);
        }
        _aggregateFunc = field.getProperty("AGGREGATE_FUNC");

        _isPropertyLevelSecured = field.isSetTrue("IS_SECURE_READ");

        // Class-level security needs three things: the parent defines ITEM_OWNERSHIP_TYPE, the
        // field is not marked INHERITED_FROM_BASE, and the parent's field type is not 1. Only the
        // first character of the ownership type is kept.
        _isClassLevelSecured = false;
        Field parent = field.getParent();
        tmpStr = parent.getProperty("ITEM_OWNERSHIP_TYPE");
        if (tmpStr != null && !field.isSetTrue("INHERITED_FROM_BASE") && parent.getFieldType() != 1) {
            _isClassLevelSecured = true;
            _itemOwnershipType = tmpStr.charAt(0);
        }
    }

    public String toString() {
        String fieldExp = null;

        // A field without NAME gets a placeholder so the select list keeps its shape. Numeric-like
        // codes give 0 and character-like codes give a null. Codes in neither list leave fieldExp
        // null.
        if (_fieldName == null) {
            if (_type == 'g' || _type == 'a' || _type == 'b' || _type == 'q' || _type == 'e' || _type == 'u' || _type == 'f' ||
                    _type == 'i' || _type == 'l' || _type == 'n' || _type == 'r' || _type == 's' || _type == 'y' || _type == 'k' ||
                    _type == 'k') {
                fieldExp = "0 ";
            }
            if (_type == 'h' || _type == 'c' || _type == 'd' || _type == 'z' || _type == 't' || _type == 'm' || _type == 'v') {
                // On DB2 the null is written as NULLIF('a','a'), which evaluates to null with a
                // character type, instead of a bare NULL.
                if (_loginInfo.getDBVendor().equalsIgnoreCase("DB2")) {
                    fieldExp = "NULLIF('a','a')";
                } else {
                    fieldExp = "NULL ";
                }
            }
        } else if (_tableAlias != null) {
            fieldExp = _tableAlias + "." + _fieldName;
        } else {
            fieldExp = _fieldName;
        }

        // The owner column comes from the bare expression, before any conversion or aggregate. For
        // example, alias T1 and name ADDR give T1.ADDR_OWNER, which the secure decode uses.
        String accessField = fieldExp + "_OWNER";

        String fmt = null;

        SymbolFactory factory;
        // Conversion runs before the aggregate, so MAX on a 'd' field wraps the converted text:
        // MAX(<date char func>(T1.D)).
        switch (_type) {
            case 'd':
                factory = SymbolFactory.getFactory(_loginInfo.getDBVendor());
                fieldExp = factory.getDateCharFunc(fieldExp);
                break;
            case 'm':
                factory = SymbolFactory.getFactory(_loginInfo.getDBVendor());
                fieldExp = factory.getTimestampCharFunc(fieldExp);
                break;
        }

        if (_aggregateFunc != null) {
            fieldExp = _aggregateFunc + "(" + fieldExp + ")";
        }

        if (_isPropertyLevelSecured) {
            Vector accessList = new Vector();
            boolean needPropertyLevelSecureChecking = true;
            // Collects the user's group ids in order. Finding the override group stops the scan,
            // and the ids gathered so far go unused.
            if (null != _loginInfo) {
                Vector grps = _loginInfo.getUserGroups();
                for (int i = 0; i < grps.size(); i++) {
                    UserGroupInfo grp = (UserGroupInfo) grps.elementAt(i);
                    String name = grp.getName();
                    if (name.equalsIgnoreCase(SECURE_READ_OVERRIDE_GROUP)) {
                        needPropertyLevelSecureChecking = false;
                        break;
                    } else
                        accessList.addElement(String.valueOf(grp.getGroupId()));
                }
            }
            if (needPropertyLevelSecureChecking) {
                fieldExp = SymbolFactory.getFactory(_loginInfo.getDBVendor()).
                        getSecureDecodeFunc(fieldExp, _type, accessField, accessList);
            }
        }

        // Runs last, so the read-security wrapper encloses the already aggregated and
        // secure-decoded expression.
        if (_isClassLevelSecured) {
            ReadSecurityFactory readSecurityFactory = ReadSecurityFactory.getReadSecurityFactory(_itemOwnershipType, 'O', _loginInfo, _entityGroups);
            fieldExp = readSecurityFactory.getResultField(_field, fieldExp);
        }

        if (_fieldAlias != null) {
            return (fieldExp + " " + _fieldAlias);
        } else {
            return (fieldExp);
        }
    }

    public void accept(ElementVisitor visitor) throws SQLBuilderException {
        visitor.visitResultFieldName(this);
    }

    /**
     * Walks up the parent chain until it reaches null or a type-1 link. It returns false at the
     * first link on the way that is not type 7. A null argument, or a chain of only type-7 links,
     * returns true.
     */
    public static boolean isInheritedFromBase(LinkField field) {
        boolean inherited = true;
        LinkField tmp = field;
        while (tmp != null && tmp.getFieldType() != 1) {
            if (tmp.getFieldType() != 7) {
                inherited = false;
                break;
            }
            tmp = tmp.getParent();
        }
        return inherited;
    }

    private boolean _isPropertyLevelSecured = false;
    private boolean _isClassLevelSecured = false;
    private char _itemOwnershipType;
    private Field _field;
    EntityGroupList _entityGroups;

}
