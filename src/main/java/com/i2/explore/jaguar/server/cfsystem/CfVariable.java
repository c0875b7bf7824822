/*
 * Validates and normalizes a variable record before it is inserted or modified, and clears the
 * connection's expression caches after any insert, modify or delete. Each before-hook first
 * registers the connection, then settles which source property, source expression and
 * null-replacement value the record will hold, and writes the first two back into the new item. A
 * subordinate source property is swapped for its composite property. The display type of the
 * source property then drives checks on the replacement value, which is classified by trying date,
 * integer and decimal parsing in turn. A record may name a source property or a source expression
 * but not both, and a named expression must be found by a query on the expression class with type
 * "Sub".
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.expression.ExpressionSystem;
import com.i2.explore.pyexecapi.InterpreterUtil;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Lifecycle hooks for variable records; every field lookup takes its field name from an
 * ExpressionSystem array at position _index.
 */
public class CfVariable extends CfExpressionEngine {
    @Override
    public void beforeDBInsert(XDCFConnection thisConnection,
            XDItem newItem) throws XDException {
        // Registers the connection with the inherited engine state before any lookup below runs.
        setConnectionObject(thisConnection);
        String variableName = (String) getPropValue(newItem, ExpressionSystem.EXP_VARIABLE_NAME[_index]);
        // A name such as "my var" is rejected, because the check looks for a space at any position
        // after the first character.
        if (variableName.indexOf(" ") > 0) {
            throw new XDEditException.InvalidVariableContentException();
        }
        XDObject screenSourceProp = (XDObject) getPropValue(newItem, ExpressionSystem.EXP_SOURCE_PROPERTY[_index]);
        // The resolved property is written back, so a subordinate choice is stored as its
        // composite property, and the type check below reads the type of that composite one.
        screenSourceProp = getCompositeProperty(thisConnection, newItem, screenSourceProp);
        setPropValue(newItem, ExpressionSystem.EXP_SOURCE_PROPERTY[_index], screenSourceProp);

        // Null when no source property is set; in that case every replacement-value check below is
        // skipped.
        XDDataTypeENC sourcePropDataType = getPropertyDataType(thisConnection, newItem, screenSourceProp);

        // Name key of the referenced expression, read through the source-expression pointer.
        String screenExpressionName = (String) getPrimaryKeyValue(newItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index], ExpressionSystem.EXP_EXPRESSION_NAME[_index]);

        String replaceNullWith = (String) getPropValue(newItem, ExpressionSystem.EXP_REPLACE_NULL_WITH[_index]);
        // Null only when the raw value is null; any other text is classified as DATE, INTEGER,
        // FLOAT or STRING.
        XDDataTypeENC replaceNullDataType = getReplaceNullDataType(replaceNullWith);

        // Numeric and boolean sources need a replacement value, and since the classification is
        // null only for a null value, the blank error fires only when the field is unset.
        if (sourcePropDataType != null) {
            if (sourcePropDataType.toString().equals(XDDataTypeENC.INTEGER.toString()) ||
                    sourcePropDataType.toString().equals(XDDataTypeENC.FLOAT.toString()) ||
                    sourcePropDataType.toString().equals(XDDataTypeENC.BOOLEAN.toString())) {
                if (replaceNullDataType == null) {
                    throw new XDEditException.ReplaceNullValueBlankException();
                } else {
                    // Boolean sources accept only the literal text "0" or "1"; integer sources
                    // need an INTEGER classification; float sources accept INTEGER or FLOAT, so
                    // for a FLOAT source both "3" and "2.5" pass as long as neither parses as a
                    // date.
                    if (sourcePropDataType.toString().equals(XDDataTypeENC.BOOLEAN.toString()) &&
                            !replaceNullWith.equals("0") && !replaceNullWith.equals("1")) {
                        throw new XDEditException.InvalidReplaceNullValueBooleanException("('0' or '1')");
                    } else if (sourcePropDataType.toString().equals(XDDataTypeENC.INTEGER.toString()) &&
                            !replaceNullDataType.toString().equals(XDDataTypeENC.INTEGER.toString())) {
                        throw new XDEditException.InvalidReplaceNullValueIntegerException();
                    } else if (sourcePropDataType.toString().equals(XDDataTypeENC.FLOAT.toString()) &&
                            !replaceNullDataType.toString().equals(XDDataTypeENC.INTEGER.toString()) &&
                            !replaceNullDataType.toString().equals(XDDataTypeENC.FLOAT.toString())) {
                        throw new XDEditException.InvalidReplaceNullValueNumberException();
                    }
                }
            }
            // A date source needs a value that the date parser accepts; the quoted string passed
            // to the exception is a format hint.
            if (sourcePropDataType.toString().equals(XDDataTypeENC.DATE.toString()) &&
                    (replaceNullDataType == null || !replaceNullDataType.toString().equals(XDDataTypeENC.DATE.toString()))) {
                throw new XDEditException.InvalidReplaceNullValueDateException("'DD-MON-YYYY'");
            }
        }

        // The two sources are exclusive, and this check runs after type validation, so a type
        // error is reported first when both apply.
        if (screenSourceProp != null && screenExpressionName != null) {
            throw new XDEditException.InvalidSourceInfoException();
        }
        // Fills the helper form's name and type fields as query criteria on the expression class's
        // detail form, so only an expression with this name and type "Sub" counts as a match.
        if (screenExpressionName != null) {
            XDClass cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_EXPRESSION_CLS[_index]);
            XDForm form = cls.getDetailXDForm();
            XDForm helperForm = form.getHelperXDForm();
            XDFormProperty property = helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
            XDFormProperty type = helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]);
            property.setStringValue(screenExpressionName);
            type.setStringValue("Sub");
            XDItemSet itemset = form.getXDItemSet();
            // A result of 0 is treated as no matching expression and rejects the record.
            int retValue = itemset.executeQuery();
            if (retValue == 0) {
                throw new XDEditException.InvalidExpressionInfoException();
            }
        }
    }


    @Override
    public void afterDBInsert(XDCFConnection thisConnection,
            XDItem newItem) throws XDException {
        // Drops every expression cache on the connection, not just entries tied to this variable.
        thisConnection.invalidateAllExpressionCaches();
    }


    @Override
    public void beforeDBModify(XDCFConnection thisConnection,
            XDItem OriginalItem, XDItem newItem) throws XDException {
        setConnectionObject(thisConnection);

        boolean hasBeenMappedPhysically = true;
        String variableName = null;
        // Each field below follows one pattern: take the new value if it changed, otherwise the
        // original one, then write the result into newItem, so newItem holds a complete record for
        // the checks to read.
        boolean hasVarNameChanged = hasValueChanged(OriginalItem, newItem, ExpressionSystem.EXP_VARIABLE_NAME[_index]);
        if (hasVarNameChanged) {
            variableName = (String) getPropValue(newItem, ExpressionSystem.EXP_VARIABLE_NAME[_index]);
        } else {
            variableName = (String) getPropValue(OriginalItem, ExpressionSystem.EXP_VARIABLE_NAME[_index]);
        }

        // Same space rule as on insert, applied to the effective name.
        if (variableName.indexOf(" ") > 0) {
            throw new XDEditException.InvalidVariableContentException();
        }
        setPropValue(newItem, ExpressionSystem.EXP_VARIABLE_NAME[_index], variableName);


        boolean hasSourcePropertyChanged = hasValueChanged(OriginalItem, newItem, ExpressionSystem.EXP_SOURCE_PROPERTY[_index]);
        XDObject sourceProperty = null;
        if (hasSourcePropertyChanged) {
            sourceProperty = (XDObject) getPropValue(newItem, ExpressionSystem.EXP_SOURCE_PROPERTY[_index]);
        } else {
            sourceProperty = (XDObject) getPropValue(OriginalItem, ExpressionSystem.EXP_SOURCE_PROPERTY[_index]);
        }

        // As on insert, a subordinate property is replaced by its composite one before the type
        // lookup.
        sourceProperty = getCompositeProperty(thisConnection, newItem, sourceProperty);
        setPropValue(newItem, ExpressionSystem.EXP_SOURCE_PROPERTY[_index], sourceProperty);

        XDDataTypeENC sourcePropDataType = getPropertyDataType(thisConnection, newItem, sourceProperty);

        boolean hasExpressionNameChanged = hasValueChanged(OriginalItem, newItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index]);
        XDObject expName = null;
        if (hasExpressionNameChanged) {
            expName = (XDObject) getPropValue(newItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index]);
        } else {
            expName = (XDObject) getPropValue(OriginalItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index]);
        }
        // The effective pointer is written back first, so the name key read next from newItem
        // reflects that pointer.
        setPropValue(newItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index], expName);

        String expressionName = (String) getPrimaryKeyValue(newItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index], ExpressionSystem.EXP_EXPRESSION_NAME[_index]);


        // Resolves the effective expression name through the source-expression pointer of the
        // chosen item and stores it in newItem under the expression-name key.
        boolean hasSourceExpressionChanged = hasValueChanged(OriginalItem, newItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index]);
        String sourceExpression = null;
        if (hasSourceExpressionChanged) {
            sourceExpression = (String) getPrimaryKeyValue(newItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index], ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
        } else {
            sourceExpression = (String) getPrimaryKeyValue(OriginalItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index], ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
        }
        setPropValue(newItem, ExpressionSystem.EXP_SOURCE_EXPRESSION[_index], ExpressionSystem.EXP_EXPRESSION_NAME[_index], sourceExpression);


        // An unchanged replacement value comes from the original item; it is only validated, not
        // written back.
        boolean hasReplaceNullChanged = hasValueChanged(OriginalItem, newItem, ExpressionSystem.EXP_REPLACE_NULL_WITH[_index]);
        String replaceNullWith = null;
        if (hasReplaceNullChanged) {
            replaceNullWith = (String) getPropValue(newItem, ExpressionSystem.EXP_REPLACE_NULL_WITH[_index]);
        } else {
            replaceNullWith = (String) getPropValue(OriginalItem, ExpressionSystem.EXP_REPLACE_NULL_WITH[_index]);
        }
        XDDataTypeENC replaceNullDataType = getReplaceNullDataType(replaceNullWith);

        // Same rules as on insert: numeric and boolean sources need a replacement of matching
        // classification, and date sources need a date.
        if (sourcePropDataType != null) {
            if (sourcePropDataType.toString().equals(XDDataTypeENC.INTEGER.toString()) ||
                    sourcePropDataType.toString().equals(XDDataTypeENC.FLOAT.toString()) ||
                    sourcePropDataType.toString().equals(XDDataTypeENC.BOOLEAN.toString())) {
                if (replaceNullDataType == null) {
                    throw new XDEditException.ReplaceNullValueBlankException();
                } else {
                    if (sourcePropDataType.toString().equals(XDDataTypeENC.BOOLEAN.toString()) &&
                            !replaceNullWith.equals("0") && !replaceNullWith.equals("1")) {
                        throw new XDEditException.InvalidReplaceNullValueBooleanException("('0' or '1')");
                    } else if (sourcePropDataType.toString().equals(XDDataTypeENC.INTEGER.toString()) &&
                            !replaceNullDataType.toString().equals(XDDataTypeENC.INTEGER.toString())) {
                        throw new XDEditException.InvalidReplaceNullValueIntegerException();
                    } else if (sourcePropDataType.toString().equals(XDDataTypeENC.FLOAT.toString()) &&
                            !replaceNullDataType.toString().equals(XDDataTypeENC.INTEGER.toString()) &&
                            !replaceNullDataType.toString().equals(XDDataTypeENC.FLOAT.toString())) {
                        throw new XDEditException.InvalidReplaceNullValueNumberException();
                    }
                }
            }
            if (sourcePropDataType.toString().equals(XDDataTypeENC.DATE.toString()) &&
                    (replaceNullDataType == null || !replaceNullDataType.toString().equals(XDDataTypeENC.DATE.toString()))) {
                throw new XDEditException.InvalidReplaceNullValueDateException("'DD-MON-YYYY'");
            }
        }


        // Checked on the effective values, so a modify that sets one source while the other is
        // still stored is rejected.
        if (sourceProperty != null && sourceExpression != null) {
            throw new XDEditException.InvalidSourceInfoException();
        }
        // Verified the same way as on insert, against expressions of type "Sub".
        if (sourceExpression != null) {
            XDClass cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_EXPRESSION_CLS[_index]);
            XDForm form = cls.getDetailXDForm();
            XDForm helperForm = form.getHelperXDForm();
            XDFormProperty property = helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
            XDFormProperty type = helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]);
            property.setStringValue(sourceExpression);
            type.setStringValue("Sub");
            XDItemSet itemset = form.getXDItemSet();

            // 0 means no expression matched the name and type criteria.
            int retValue = itemset.executeQuery();
            if (retValue == 0) {
                throw new XDEditException.InvalidExpressionInfoException();
            }

        }

    }


    @Override
    public void afterDBModify(XDCFConnection thisConnection, XDItem originalItem,
            XDItem newItem) throws XDException {
        // Caches are cleared after every modify, whatever fields changed.
        thisConnection.invalidateAllExpressionCaches();
    }


    @Override
    public void afterDBDelete(XDCFConnection thisConnection,
            XDItem OriginalItem, XDItem newItem) throws XDException {
        // Deleting a variable also clears every expression cache on the connection.
        thisConnection.invalidateAllExpressionCaches();
    }

    /**
     * Returns the input unchanged when it is null, when the source-property field is not a
     * pointer, when the referenced property is not subordinate, or when its composite has no
     * object ID. Otherwise it points newItem's source-property field at the composite's object ID
     * and returns the pointer read back, so it also changes newItem.
     */
    public XDObject getCompositeProperty (XDCFConnection connection, XDItem newItem, XDObject sourceProperty) throws XDException {
        if (sourceProperty == null)
            return sourceProperty;
        XDFormProperty ptrProp = newItem.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_SOURCE_PROPERTY[_index]);
        if (! ptrProp.isPointer())
            return sourceProperty;
        XDClass cls = ptrProp.getPointedAtXDClass();
        String clsDBName = cls.getDBName();
        // Loads the record the pointer refers to; its label and owner-class fields name the actual
        // property and the class that defines it.
        XDItem xdItem = getXDItemForObj(connection, clsDBName, sourceProperty);
        XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLP_LABEL");
        XDFormProperty propClassOwner = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLP_OWNER_CLASS");
        String valProp = xdItem.getStringValue(prop);
        String valPropClassOwner = xdItem.getStringValue(propClassOwner);
        // The owner class is looked up by name, and the property by its name within that class's
        // detail edit form.
        XDClass ownerCls = connection.getXDClassByName(valPropClassOwner);
        XDForm form = ownerCls.getDetailEditXDForm(true);
        XDFormProperty prop1 = form.getXDFormPropertyByNameInXDForm(valProp);
        // Only a subordinate property is redirected: setStringValue stores the composite's object
        // ID in the pointer field, and getPointerValue reads it back as the returned object.
        if (prop1.isSubordinate()) {
            XDFormProperty compProp = (XDFormProperty) prop1.getCompositeXDProperty();
            String propObjId = compProp.getObjectID();
            if (propObjId == null)
                return sourceProperty;
            newItem.setStringValue(ptrProp, propObjId);
            XDObject propObj = newItem.getPointerValue(ptrProp);
            return propObj;
        } else {
            return sourceProperty;
        }
    }

    /**
     * Follows the same path as getCompositeProperty to reach the property named by the record's
     * label and owner class, then returns its display type. Returns null when no source property
     * is given or the source field is not a pointer.
     */
    public XDDataTypeENC getPropertyDataType(XDCFConnection connection, XDItem newItem, XDObject sourceProperty) throws XDException {
        if (sourceProperty == null)
            return null;
        XDFormProperty ptrProp = newItem.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_SOURCE_PROPERTY[_index]);
        if (!ptrProp.isPointer())
            return null;
        XDClass cls = ptrProp.getPointedAtXDClass();
        String clsDBName = cls.getDBName();
        XDItem xdItem = getXDItemForObj(connection, clsDBName, sourceProperty);
        XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLP_LABEL");
        XDFormProperty propClassOwner = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLP_OWNER_CLASS");
        String valProp = xdItem.getStringValue(prop);
        String valPropClassOwner = xdItem.getStringValue(propClassOwner);
        XDClass ownerCls = connection.getXDClassByName(valPropClassOwner);
        XDForm form = ownerCls.getDetailEditXDForm(true);
        XDFormProperty prop1 = form.getXDFormPropertyByNameInXDForm(valProp);
        XDDataTypeENC dataType = prop1.getDisplayType();
        return dataType;
    }


    /**
     * Classifies the text by the first parse that succeeds, in the order date, int, decimal; any
     * value the date parser accepts is reported as DATE without trying the numeric parses.
     */
    private XDDataTypeENC getReplaceNullDataType(String replaceNullWith) {
        if (replaceNullWith == null)
            return null;
        try {
            InterpreterUtil.getDateAsLong(replaceNullWith);
            return XDDataTypeENC.DATE;
        } catch (ParseException pe) {
            try {
                // Integer.parseInt fails outside the int range, so "3000000000" falls through to
                // the decimal test and becomes FLOAT, which an INTEGER source rejects.
                Integer.parseInt(replaceNullWith);
                return XDDataTypeENC.INTEGER;
            } catch (NumberFormatException ie) {
                try {
                    // BigDecimal accepts forms that parseInt refuses, such as "2.5" or "1e3", and
                    // these are classified FLOAT.
                    new BigDecimal(replaceNullWith).doubleValue();
                    return XDDataTypeENC.FLOAT;
                } catch (NumberFormatException de) {
                    // Text that no parser accepts, such as "abc", is STRING, which fails every
                    // numeric, boolean and date check in the before-hooks.
                    return XDDataTypeENC.STRING;
                }
            }
        }
    }
}
