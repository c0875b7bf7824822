/*
 * Checks a formula item before insert, requiring at least one conversion method and recording
 * which one applies. Both insert hooks log entry and exit around the same validate call. validate
 * reads the operation, the add/multiply rule and the function pointer, falling back to
 * getFuncPtrItem when the pointer object is absent. It then writes one code into
 * S_FML_WHICH_CONV_METHOD or throws NoFormulaConversionMethodException.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdcfapi.XDCFConnection;

public final class CfMmeFml extends CfMmeSystem {

    @Override
    public void beforeInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException {
        String cmd = "//----In before insert for Formulae----";
        writeToLog(thisConnection, cmd);

        validate(newItem);

        cmd = "//----Out of before insert for Formulae----";
        writeToLog(thisConnection, cmd);
    }
    @Override
    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException {
        String cmd = "//----In before DB insert for Formulae----";
        writeToLog(thisConnection, cmd);

        validate(newItem);

        cmd = "//----Out of before DB insert for Formulae----";
        writeToLog(thisConnection, cmd);
    }
    private void validate(XDItem newItem) throws XDException {
        String fmlOper = (String) getPropValue(newItem, "S_FML_OPS");
        String fmlRulAddMul = (String) getPropValue(newItem, "S_FML_RULE_ADD_MULT");
        boolean isFunctPtrFieldsSet = false;
        // A pointer counts as set when its object resolves here, or failing that, when any of its
        // primary key fields already holds a value.
        XDObject fmlFuncObj = (XDObject) getPropValue(newItem, "S_FML_FUNC_PTR");
        if (fmlFuncObj != null) {
            isFunctPtrFieldsSet = true;
        }
        if (!isFunctPtrFieldsSet)
            isFunctPtrFieldsSet = getFuncPtrItem(newItem);

        if (fmlOper == null && fmlRulAddMul == null && !isFunctPtrFieldsSet) {
            throw new XDEditException.NoFormulaConversionMethodException();
        }
        // Precedence is operation, then rule, then function pointer, so an item with both
        // S_FML_OPS and S_FML_RULE_ADD_MULT set gets "1", not "3".
        if (fmlOper != null) {
            setPropValue(newItem, "S_FML_WHICH_CONV_METHOD", CONV_METHOD_ADD);
        }
        else if (fmlRulAddMul != null) {
            setPropValue(newItem, "S_FML_WHICH_CONV_METHOD", CONV_METHOD_MULT);
        }
        else if (isFunctPtrFieldsSet) {
            setPropValue(newItem, "S_FML_WHICH_CONV_METHOD", CONV_METHOD_FUNC);
        }
        else {
            throw new XDEditException.NoFormulaConversionMethodException();
        }
    }
    private boolean getFuncPtrItem(XDItem newItem) throws XDException {

        // Walks the key fields the pointer property refers to. An empty key list yields false, and
        // the first non-null string value yields true without checking the rest.
        XDFormProperty prop = newItem.getXDForm().getXDFormPropertyByDBName("S_FML_FUNC_PTR");
        XDProperty[] pkeys = prop.getPointedPrimaryKeys();
        for (int i = 0; i < pkeys.length; i++) {
            XDFormProperty pkey = (XDFormProperty) pkeys[i];

            // We need not check for type of fields
            if (newItem.getStringValue(pkey) != null) {
                return true;
            }
        }
        return false;
    }
    /**
     * These are the codes written to S_FML_WHICH_CONV_METHOD; their numbering does not follow the
     * order in which validate tests the methods.
     */
    private String CONV_METHOD_ADD = "1";
    private String CONV_METHOD_FUNC = "2";
    private String CONV_METHOD_MULT = "3";
}
