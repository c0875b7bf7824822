package com.i2.explore.jaguar.server.cfsystem;

public final class CfMmePvv extends CfMmeSystem {

    public void beforeDBInsert(com.i2.explore.xdcfapi.XDCFConnection thisConnection, com.i2.explore.xdapi.XDItem newItem) throws com.i2.explore.xdapi.XDException {
        writeToLog(thisConnection, "//----In before insert for Pattern Valid Values----");
        String patType = (String) this.getPropValue(newItem, "S_PVV_PATTERN_TYPE");
        String patVal = (String) this.getPropValue(newItem, "S_PVV_PATTERN_VALUE");
        String val = null;
        if (patType.equals("U")) {
            val = patVal;
        } else if (patVal != null) {
            val = this.translatePattern(thisConnection, patVal);
        }
        if (val == null) {
            return;
        }
        if (val.equals("\u0000")) {
            throw new com.i2.explore.xdapi.XDEditException.CannotTranslatePatternToExpressionException();
        }
        this.setPropValue(newItem, "S_PVV_UNIX_EXPR", val);
        writeToLog(thisConnection, "//----Out of before insert for Pattern Valid Values----");
    }

    public void beforeDBModify(com.i2.explore.xdcfapi.XDCFConnection thisConnection, com.i2.explore.xdapi.XDItem OriginalItem, com.i2.explore.xdapi.XDItem newItem) throws com.i2.explore.xdapi.XDException {
        String patVal;
        writeToLog(thisConnection, "//----In before modify for Pattern Valid Values----");
        boolean hasValueChanged = this.hasValueChanged(OriginalItem, newItem, "S_PVV_PATTERN_VALUE");
        boolean hasTypeChanged = this.hasValueChanged(OriginalItem, newItem, "S_PVV_PATTERN_TYPE");
        if (hasValueChanged || hasTypeChanged) {
            com.i2.explore.xdapi.XDItemSet itemset = this.getXDItemSetForCondition(thisConnection, "S_PPM_CLASS", new String[]{"S_PPM_PTR_TO_VV"}, new Object[]{newItem});
            if (itemset.getTotalItemCount() > 0) {
                throw new com.i2.explore.xdapi.XDEditException.PropertiesUsingPatternException();
            }
            patVal = (String) this.getPropValue(newItem, "S_PVV_PATTERN_VALUE");
            if (patVal == null) {
                patVal = (String) this.getPropValue(OriginalItem, "S_PVV_PATTERN_VALUE");
            }
            String patType = (String) this.getPropValue(newItem, "S_PVV_PATTERN_TYPE");
            if (patType == null) {
                patType = (String) this.getPropValue(OriginalItem, "S_PVV_PATTERN_TYPE");
            }
            String val = null;
            if (patType.equals("U")) {
                val = patVal;
            } else if (patVal != null) {
                val = this.translatePattern(thisConnection, patVal);
            }
            if (val == null) {
                return;
            }
            if (val.equals("\u0000")) {
                throw new com.i2.explore.xdapi.XDEditException.CannotTranslatePatternToExpressionException();
            }
            this.setPropValue(newItem, "S_PVV_UNIX_EXPR", val);
        }
        writeToLog(thisConnection, "//----Out of before modify for Pattern Valid Values----");
    }

    // Builds the expression by replacing each non-blank pattern character with its alias value, if one exists.
    private String translatePattern(com.i2.explore.xdcfapi.XDCFConnection thisConnection, String pattern) throws com.i2.explore.xdapi.XDException {
        String tmpExp = new String();
        int n = pattern.length();
        for (int i = 0; i < n; ++i) {
            char c = pattern.charAt(i);
            StringBuffer buff = new StringBuffer().append(c);
            if (buff.toString().trim().length() == 0) continue;
            String sz = buff.toString();
            com.i2.explore.xdapi.XDItemSet itemset = this.getXDItemSetForCondition(thisConnection, "S_ALS_CLASS", new String[]{"S_ALS_NAME"}, new Object[]{sz});
            if (itemset.getTotalItemCount() == 1) {
                String value;
                com.i2.explore.xdapi.XDItem item = itemset.getXDItem(0);
                if ((value = (String) this.getPropValue(item, "S_ALS_VALUE")) == null) continue;
                tmpExp = new StringBuffer().append(tmpExp).append(value).toString();
                continue;
            }
            tmpExp = new StringBuffer().append(tmpExp).append(sz).toString();
        }
        return tmpExp;
    }
}
