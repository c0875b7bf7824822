/*
 * Fills the EDIT_VALUE of the base field's direct children from database sequences. A child with a
 * SEQUENCE_NAME gets the next value when it has no value yet. It also gets one when the options do
 * not allow overriding auto-sequence properties, and in that case any user value is replaced.
 * Links are passed over and composites return 3.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.xdapi.XDEditException;

class InsertSequenceVisitor extends FieldVisitorWithoutLocale {
    DBBroker _broker;
    Field _baseField;
    EditOptions _options;

    InsertSequenceVisitor(DBBroker broker, Field baseField, EditOptions options) {
        _broker = broker;
        _baseField = baseField;
        _options = options;
    }

    public boolean visitField(Field field) throws XDEditException {
        // Only direct children of the base field qualify; deeper fields keep whatever they hold.
        if(field.getParent() != _baseField) {
            return true;
        }
        String value = field.getProperty("EDIT_VALUE");
        // For example, a user value "42" survives only when the override option is on, while a
        // null value is filled whenever a sequence name is present.
        if(ValueInfo.isNull(value) || !_options.isOverrideAutoSequenceProperties()) {
            String sequenceName;
            if((sequenceName = field.getProperty("SEQUENCE_NAME")) != null) {
                String nextVal;
                try {
                    nextVal = Long.toString(_broker.getNextSequence(sequenceName));
                }
                catch(DBException e) {
                    // DBException is wrapped so that callers see only XDEditException.
                    throw new XDEditException(e, e.toString());
                }
                field.addProperty("EDIT_VALUE", nextVal);
            }
        }

        return true;
    }

    public boolean visitLink(LinkField link) throws XDEditException {
        return true;
    }

    public int visitComposite(CompositeField composite) throws XDEditException {
        return 3;
    }
}
