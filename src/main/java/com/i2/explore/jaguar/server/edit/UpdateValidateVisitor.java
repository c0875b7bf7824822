/*
 * Checks the client-edited properties of an object being updated against that object's original
 * database record. Only direct children of the base field that have EDIT_VALUE_SPECIFIED set are
 * examined. Required-value checks always run for them. Type, valid-value and length checks run
 * only when valid-value checking is on, the new value is not null and it differs from the stored
 * one. Property permission checks run when permission checking is on and the value changed.
 * XDExceptions raised by those checks become localized ErrorInfo entries in _errorInfos instead of
 * stopping the traversal.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.data.RecordInfo;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

class
UpdateValidateVisitor extends EditValidateVisitor {
  /**
   * Original record of the object; each property's stored value is read from it by column alias.
   */
  private RecordInfo _orgDBObject;

  UpdateValidateVisitor(RecordInfo orgDBObject,
                        Field baseField,
                        String baseTable,
                        EJBSessionInfo session,
                        DBBroker broker,
                        EditOptions options) throws XDEditException {
    super(baseField, baseTable, session, broker, options);
    _orgDBObject = orgDBObject;
  }

  public
  boolean visitField(Field field) throws XDException {
    // Fields whose parent is not the base field are skipped without any checks.
    if (field.getParent() != _baseField)
      return true;
    boolean isSpecified = field.isSetTrue("EDIT_VALUE_SPECIFIED");
    if (!isSpecified)
      return true;
    String value = field.getProperty("EDIT_VALUE");
    String colLabel = field.getLabel(_localeInfo);
    String colName = field.getProperty("NAME");
    String colAlias = field.getProperty("COLUMN_ALIAS");
    String objId = field.getProperty("ID");
    String ownerTable = field.getProperty("OWNER_TABLE");
    // Defaults used when a property is absent: type 'c', case style 'S', valid-value type 'N' and
    // storage length 0.
    char colType = 'c';
    char colCaseStyle = 'S';
    char validValueType = 'N';
    int maxDataLength = 0;

    String tmp;
    if ((tmp = field.getProperty("TYPE")) != null) {
      colType = tmp.charAt(0);
    }
    objId = field.getProperty("ID");
    if ((tmp = field.getProperty("CASE_STYLE")) != null)
      colCaseStyle = tmp.charAt(0);
    tmp = field.getProperty("VALID_VALUE_TYPE");
    if (tmp != null)
      validValueType = tmp.charAt(0);
    tmp = field.getProperty("STORAGE_LENGTH");
    if (tmp != null)
      maxDataLength = Integer.parseInt(tmp);

    // This call sits outside the try, so an XDException from the required check propagates instead
    // of being collected as an ErrorInfo.
    checkRequiredDataValue(field, value, colLabel, colAlias);

    try {
      String orgValue = _orgDBObject.getValueGivenAlias(colAlias).getString();
      if ((_options.isValidValueChecking()) && (!ValueInfo.isNull(value))) {

        // only values that differ from the existing value are validated
        if (ValueInfo.areDifferent(value, orgValue, colType)) {
          checkType(colName, colLabel, colAlias, colType, value);

          String compositeColumn;
          // For a subordinate field, the valid-value check is given the composite owner's NAME;
          // otherwise it is given the field's own name.
          if (field.isSubordinate())
            compositeColumn = field.getCompositeOwner().getProperty("NAME");
          else
            compositeColumn = colName;
          checkValid(field, colName, compositeColumn, colLabel, colAlias,
                  colCaseStyle, ownerTable, validValueType,
                  colType, objId, value);

          checkDataLength(colLabel, colAlias, colType, maxDataLength, value);
        }
      }
      // Runs independently of valid-value checking and also for null new values, provided they
      // differ from the stored value.
      if ((_options.isPermissionChecking()) && (ValueInfo.areDifferent(value, orgValue, colType))) {
        checkClassPropertyPermissions(field);
      }
    } catch (XDException e) {
      // The property label is passed as the format argument for the localized message, and the
      // session locale is used; the visit still returns true, so later properties are validated
      // too.
      XDEditException.PropertyException ex = new XDEditException.PropertyException(e,
              "Exception when processing property '" + colLabel + "'",
              colAlias);
      Object[] args = {colLabel};
      ex.setLocalizedErrorWithFormat(args);
      ErrorInfo errorInfo = new ErrorInfo(ex, _session.getLocale());
      _errorInfos.addElement(errorInfo);
    }
    return true;
  }

  public
  boolean visitLink(LinkField link) throws XDException {
    if (link.getParent() != _baseField)
      return true;
    int fieldType = link.getFieldType();
    // Only links of field type 3 get a required-pointer check; other link types pass unchecked.
    if (fieldType == 3) {
      boolean isSpecified = link.isSetTrue("EDIT_VALUE_SPECIFIED");
      if (!isSpecified)
        return true;
      String value = link.getProperty("EDIT_VALUE");
      String colLabel = link.getLabel(_localeInfo);
      String colAlias = link.getProperty("COLUMN_ALIAS");
      checkRequiredPointerValue(link, value, colLabel, colAlias);
    }
    return true;
  }

  public int visitComposite(CompositeField composite) throws XDException {
    // Composites are validated through the same path as ordinary fields.
    visitField(composite);
    return 3;
  }
}
