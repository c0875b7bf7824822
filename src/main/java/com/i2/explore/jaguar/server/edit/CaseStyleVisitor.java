package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDEditException;

/**
 * Case style visitor for case conversions upon edit values
 */
class CaseStyleVisitor extends FieldVisitorWithoutLocale {

    /**
     * Converts the field's edit value to lower or upper case according to its
     * case style property.
     */
    public boolean visitField(Field vis) throws XDEditException {
        String value;
        String caseStyleStr;
        char caseStyle;
        if ((value = vis.getProperty("EDIT_VALUE")) != null) {
            if ((caseStyleStr = vis.getProperty("CASE_STYLE")) != null) {
                caseStyle = caseStyleStr.charAt(0);
                switch (caseStyle) {
                    case 'L':
                        vis.addProperty("EDIT_VALUE", value.toLowerCase());
                        break;
                    case 'U':
                        vis.addProperty("EDIT_VALUE", value.toUpperCase());
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    public boolean visitLink(LinkField vis) throws XDEditException {
        return true;
    }

    /**
     * For Composite Fields
     */
    public int visitComposite(CompositeField vis) throws XDEditException {
        visitField(vis);
        // skip the subordinate elements
        return 3;
    }
}
