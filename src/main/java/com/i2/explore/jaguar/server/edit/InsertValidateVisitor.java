/*
 * Validates the base field's direct children before an insert, using checks inherited from
 * EditValidateVisitor. For each field it reads the type, case style, valid-value type and storage
 * length from properties. The required-value check always runs. Type, valid-value and length
 * checks run for non-null values when valid-value checking is on. A property permission check runs
 * for non-null values with an ID when permission checking is on. Links get only a required pointer
 * check, and only for field type 3.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

class InsertValidateVisitor extends EditValidateVisitor {
    InsertValidateVisitor(Field baseField, String baseTable, EJBSessionInfo session,
                          DBBroker broker, EditOptions options)
                          throws XDEditException {
        super(baseField, baseTable, session, broker, options);
    }

    public boolean visitField(Field field) throws XDException {
        if(field.getParent() != _baseField) {
            return true;
        }
        String value;
        // Defaults used when a property is absent: valid-value type N, column type c, case style S
        // and length 0; only the first character of each string is used.
        char validValueType = 'N';
        value = field.getProperty("EDIT_VALUE");
        String colLabel = field.getLabel(_localeInfo);
        String colID = field.getProperty("ID");
        String colName = field.getProperty("NAME");
        String colAlias = field.getProperty("COLUMN_ALIAS");
        String ownerTable = field.getProperty("OWNER_TABLE");
        char colType = 'c';
        String colTypeStr;
        if((colTypeStr = field.getProperty("TYPE")) != null) {
            colType = colTypeStr.charAt(0);
        }
        // objId reads the same ID property as colID.
        String objId = field.getProperty("ID");
        char colCaseStyle = 'S';
        String caseStyleStr;
        if((caseStyleStr = field.getProperty("CASE_STYLE")) != null) {
            colCaseStyle = caseStyleStr.charAt(0);
        }
        String tmp;
        if((tmp = field.getProperty("VALID_VALUE_TYPE")) != null) {
            validValueType = tmp.charAt(0);
        }
        int maxDataLength = 0;
        if((tmp = field.getProperty("STORAGE_LENGTH")) != null) {
            // A non-numeric STORAGE_LENGTH makes parseInt throw NumberFormatException.
            maxDataLength = Integer.parseInt(tmp);
        }
        //####   Required Value Checking    ##############
        checkRequiredDataValue(field, value, colLabel, colAlias);
        if(_options.isValidValueChecking() &&
            !ValueInfo.isNull(value)) {
            //#### Type Checking    ##############
            checkType(colName, colLabel, colAlias, colType, value);
            String compositeColumn;
            // For a subordinate field the valid-value check gets the composite owner's name as the
            // composite column; any other field passes its own name.
            if(field.isSubordinate()) {
                compositeColumn = field.getCompositeOwner().getProperty("NAME");
            }
            else {
                compositeColumn = colName;
            }
            checkValid(field, colName, compositeColumn, colLabel, colAlias, colCaseStyle, ownerTable,
                          validValueType, colType, objId, value);
            //##### Data Length Checking   ######################
            checkDataLength(colLabel, colAlias, colType, maxDataLength, value);
        }
        //#### Permission Checking    ##############
        if(_options.isPermissionChecking()) {
            if(!ValueInfo.isNull(value) &&
                colID != null) {
                checkClassPropertyPermissions(field);
            }
        }

        return true;
    }

    public boolean visitLink(LinkField link) throws XDException {
        if(link.getParent() != _baseField) {
            return true;
        }
        int fieldType = link.getFieldType();
        // Only links of field type 3 are checked for a required pointer value; all other links
        // pass.
        if(fieldType == 3) {
            String value = link.getProperty("EDIT_VALUE");
            String colLabel = link.getLabel(_localeInfo);
            String colAlias = link.getProperty("COLUMN_ALIAS");
            checkRequiredPointerValue(link, value, colLabel, colAlias);
        }
        return true;
    }

    public int visitComposite(CompositeField composite) throws XDException {
        // Returns 3 for composites, as InsertSequenceVisitor does.
        return 3;
    }
}
