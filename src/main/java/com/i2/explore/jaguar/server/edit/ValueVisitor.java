/*
 * Collects, during a field-tree traversal, every field and link that carries a VALUE property.
 * Plain fields and composites go into one list, and links go into the other. getAllValueFields
 * builds a new vector holding the field list followed by the link list, while the other two
 * getters return the internal vectors themselves.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

public class ValueVisitor extends FieldVisitorWithoutLocale {
    Vector _valueFields = new Vector();
    Vector _ptrValueFields = new Vector();

    public boolean visitField(Field field) throws XDEditException {
        String value;
        if ( (value=field.getProperty("VALUE")) != null)
            _valueFields.addElement(field);
        return true ;
    }

    public boolean visitLink(LinkField field) throws XDEditException {
        String value;
        if ( (value=field.getProperty("VALUE")) != null)
            _ptrValueFields.addElement(field);
        return true ;
    }

    /**
     * A composite is recorded through visitField, so it lands in the plain-field list.
     */
    public int visitComposite(CompositeField composite) throws XDException {
        visitField(composite);
        return 3;
    }

    public Vector getValueFields() { return _valueFields; }

    public Vector getPtrValueFields() { return _ptrValueFields; }

    public Vector getAllValueFields() {
        Vector allFields = new Vector(_valueFields);
        allFields.addAll(_ptrValueFields);
        return allFields;
    }
}
