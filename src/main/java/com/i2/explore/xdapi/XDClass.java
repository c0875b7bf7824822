package com.i2.explore.xdapi;

/**
 * A class of the Explore metamodel (one table of the class hierarchy).
 */
public interface XDClass extends XDObject
{
    /** Returns the table name of the class. */
    String getDBName() throws XDException;

    /** Returns the label of the class. */
    String getLabel() throws XDException;

    /** Returns the class type (S_CLS_TYPE, e.g. F for a folder). */
    String getType() throws XDException;

    /** Returns the parent class, or null for the root. */
    XDClass getParent() throws XDException;

    /** Returns the direct subclasses. */
    XDClass[] getChildren() throws XDException;

    /** Tells whether the class has no subclass. */
    boolean isBottomClass() throws XDException;

    /** Tells whether this class is cls or one of its subclasses. */
    boolean isSubclassOf(XDClass cls) throws XDException;

    /** Returns the default query form of the class. */
    XDForm getDefaultXDForm() throws XDException;

    /** Returns the detail form (all properties) of the class. */
    XDForm getDetailXDForm() throws XDException;

    /** Returns the detail edit form of the class. */
    XDForm getDetailEditXDForm() throws XDException;

    /** Returns the detail edit form; exposeHidden lists the hidden properties too. */
    XDForm getDetailEditXDForm(boolean exposeHidden) throws XDException;

    /** Returns the detail edit form built with the given options. */
    XDForm getDetailEditXDForm(XDFormOptions options) throws XDException;

    /** Returns the form the descriptor names. */
    XDForm getXDForm(XDFormDescriptor descriptor) throws XDException;

    /** Returns the query form with the given configuration name. */
    XDForm getXDFormByName(String formName) throws XDException;

    /** Returns the descriptors of the forms of the given type. */
    XDFormDescriptor[] getXDFormDescriptors(XDFormTypeENC formType) throws XDException;

    /** Returns the relation path that starts (and ends) at this class. */
    XDRelationPath getInitialXDRelationPath() throws XDException;

    /** Drops the cached expressions of this class. */
    void invalidateExpressionCache() throws XDException;
}
