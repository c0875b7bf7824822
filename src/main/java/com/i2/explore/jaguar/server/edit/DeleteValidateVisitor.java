package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

/**
 * Visitor class for EditValidate purposes
 * 
 * 
 */
class DeleteValidateVisitor extends EditValidateVisitor {

    /**
     * Constructor for the DeleteValidateVisitor object
     * 
     * @param baseField
     *                the base field
     * @param className
     *                the class name
     * @param session
     *                the EJB session
     * @param broker
     *                the database broker
     * @param options
     *                edit options
     */
    DeleteValidateVisitor(Field baseField, String className, EJBSessionInfo session, DBBroker broker,
            EditOptions options) throws XDEditException {
        super(baseField, className, session, broker, options);
    }

    /**
     * For all fields including composite fields: checks the class property
     * permissions of the direct children of the base field.
     */
    public boolean visitField(Field vis) throws XDException {

        if (vis.getParent() != _baseField) {
            return true;
        }
        vis.getLabel(_localeInfo);

        String id = vis.getProperty("ID");
        vis.getProperty("COLUMN_ALIAS");

        if (_options.isPermissionChecking() && id != null) {
            checkClassPropertyPermissions(vis);
        }

        return true;
    }

    public boolean visitLink(LinkField vis) throws XDException {
        return true;
    }

    /**
     * For Composite Fields
     */
    public int visitComposite(CompositeField vis) throws XDException {
        visitField(vis);
        // skip the subordinate elements
        return 3;
    }
}
