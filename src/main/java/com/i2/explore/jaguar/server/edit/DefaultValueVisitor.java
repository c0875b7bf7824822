package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.server.db.data.ValueInfo;

import java.util.Enumeration;

/**
 * Visitor class that sets fields' default values
 * 
 * 
 */
public class DefaultValueVisitor extends FieldVisitorWithoutLocale {

    Field _baseField;

    /**
     * Constructor for the DefaultValueVisitor object
     * 
     * @param baseField
     *                the base field whose direct children are visited
     */
    public DefaultValueVisitor(Field baseField) {
        _baseField = baseField;
    }

    /**
     * Sets the default value as edit value of a direct child of the base
     * field that has no edit value yet.
     */
    public boolean visitField(Field vis) throws FieldException {

        if (vis.getParent() != _baseField) {
            return true;
        }
        String value = vis.getProperty("EDIT_VALUE");

        if (!ValueInfo.isNull(value)) {

            return true;
        }

        String defaultVal = vis.getProperty("DEFAULT_VALUE");
        if (defaultVal != null) {
            vis.addProperty("EDIT_VALUE", defaultVal);
            vis.addProperty("EDIT_VALUE_SPECIFIED", "true");
        }

        return true;
    }

    public boolean visitLink(LinkField vis) throws FieldException {
        return true;
    }

    /**
     * Only process the nested class if at least one of its subordinate
     * elements has an edit value.
     */
    public int visitComposite(CompositeField vis) throws FieldException {
        Enumeration e = vis.getSubordinateElems();

        while (e.hasMoreElements()) {
            Field f = (Field) e.nextElement();
            String value = f.getProperty("EDIT_VALUE");
            if (!ValueInfo.isNull(value)) {
                // If one of its elements has been edited,
                // then we need to process the nested class
                return 1;
            }
        }
        // none of its elements was edited, so do not process
        // the nested class
        return 3;

    }
}
