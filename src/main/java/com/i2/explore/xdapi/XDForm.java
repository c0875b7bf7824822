package com.i2.explore.xdapi;

/**
 * A form of a class: the properties it shows, the search values set on them
 * and the item set that queries and edits the items of the class. A main form
 * may hold related forms (compound form) joined to it by relation paths.
 */
public interface XDForm
{
    /** Returns the class the form belongs to. */
    XDClass getBaseXDClass() throws XDException;

    /** Returns the object id of the configuration of the form, or null for a form without one. */
    String getObjectID() throws XDException;

    /** Returns the properties of the form. */
    XDFormProperty[] getXDFormProperties() throws XDException;

    /** Returns the property whose column is dbName, or null. */
    XDFormProperty getXDFormPropertyByDBName(String dbName) throws XDException;

    /** Returns the property with the given form property name, or null. */
    XDFormProperty getXDFormPropertyByNameInXDForm(String name) throws XDException;

    /** Returns the property that holds the given metamodel value (e.g. a label), or null. */
    XDFormProperty getXDFormPropertyByMetamodelType(XDMetamodelTypeENC type) throws XDException;

    /** Returns the form that also exposes the properties hidden in this one. */
    XDForm getHelperXDForm() throws XDException;

    /** Returns the item set of the form. */
    XDItemSet getXDItemSet() throws XDException;

    /** Clears the search values set on the properties. */
    void clearAllValues() throws XDException;

    /** Sets the object id to search for. */
    void setObjectIDProperty(XDObject object) throws XDException;

    /** Returns a form of the same class whose query results are unioned with this form's. */
    XDForm createXDFormForUnionQuery() throws XDException;

    /** Tells whether the form has related forms. */
    boolean isCompound() throws XDException;

    /** Tells whether the form is a main form (not a related form of another). */
    boolean isMainXDForm() throws XDException;

    /** Returns the related forms. */
    XDForm[] getRelatedXDForms() throws XDException;

    /** Returns the related form with the given view name and relation path, or null. */
    XDForm getRelatedXDForm(String viewName, XDRelationPath path) throws XDException;

    /** Adds form as a related form at index, joined to this form by path, and returns it. */
    XDForm insertRelatedXDFormAt(int index, XDForm form, XDRelationPath path) throws XDException;

    /** Returns the relation path that joins this related form to its main form. */
    XDRelationPath getXDRelationPath() throws XDException;

    /**
     * Makes the queries of this related form return the items related to the
     * given objects, or, when objects is null, to the items of mainForm.
     */
    void setCascadeResultMode(XDObject[] objects, XDForm mainForm) throws XDException;

    /** Edits all items as one batch: all or nothing. */
    void setBatchEditMode(boolean mode) throws XDException;

    /** Reloads the values of the edited items after the edit. */
    void setDataReturnMode(boolean mode) throws XDException;

    /** Returns the object ids of inserted items. */
    void setObjectIDReturnMode(boolean mode) throws XDException;

    /** Sets what an edit does after an item fails. */
    void setEditFailureMode(XDEditFailureModeENC mode) throws XDException;

    /** Runs the expressions of the class on edit. */
    void setEvaluateExpressionMode(boolean mode) throws XDException;

    /** Checks the edit permissions of the user on edit. */
    void setPermissionCheckingMode(boolean mode) throws XDException;

    /** Checks required values on edit. */
    void setRequiredValueCheckingMode(boolean mode) throws XDException;
}
