package com.i2.explore.xdapi;

/**
 * A property as a form shows it. Its setters set the search values of the
 * form; the values of items are read and set through XDItem.
 */
public interface XDFormProperty extends XDProperty
{
    /** Returns the column name. */
    String getDBName() throws XDException;

    /** Returns the label in the locale of the session. */
    String getLabel() throws XDException;

    /** Returns the object id of the class property. */
    String getObjectID() throws XDException;

    /** Returns the object id of the property in the form's configuration (view specific id). */
    String getObjectIDInXDForm() throws XDException;

    /** Returns the display data type. */
    XDDataTypeENC getDisplayType() throws XDException;

    /** Tells whether the property points at another class. */
    boolean isPointer() throws XDException;

    /** Tells whether the property is a system property. */
    boolean isSystem() throws XDException;

    /** Tells whether the property is composite (has subordinates). */
    boolean isComposite() throws XDException;

    /** Tells whether the property is a subordinate of a composite property. */
    boolean isSubordinate() throws XDException;

    /** Returns the class a pointer points at. */
    XDClass getPointedAtXDClass() throws XDException;

    /** Returns the pointed primary key property with the given column name, or null. */
    XDProperty getPointedPrimaryKeyByDBName(String dbName) throws XDException;

    /** Returns the pointed primary key properties of a pointer. */
    XDProperty[] getPointedPrimaryKeys() throws XDException;

    /** Returns the subordinate properties of a composite. */
    XDProperty[] getSubordinateXDProperties() throws XDException;

    /** Returns the subordinate of the default locale group of a composite. */
    XDProperty getDefaultSubordinateXDProperty() throws XDException;

    /** Returns the composite a subordinate belongs to. */
    XDProperty getCompositeXDProperty() throws XDException;

    /** Returns the locale group of a subordinate. */
    XDLocaleGroup getXDLocaleGroup() throws XDException;

    /** Returns the enumerated valid value in the locale of the session. */
    String getEVVForCurrentLocale(String value) throws XDException;

    /** Returns the enumerated valid value in the default locale. */
    String getEVVForDefaultLocale(String value) throws XDException;

    /** Makes queries return all subordinates of a composite. */
    void setRetrieveAllSubordinates(boolean retrieveAll) throws XDException;

    /** Sets the search value (a search expression). */
    void setStringValue(String value) throws XDException;

    /** Sets a search value that is compared literally. */
    void setLiteralStringValue(String value) throws XDException;

    /** Searches for the items that point at object (null: no pointer). */
    void setPointerValue(XDObject object) throws XDException;

    /** Sets the search value. */
    void setXDValue(XDValue value) throws XDException;

    /** Sorts the query results on this property. */
    void setSort(int priority, XDSortDirectionENC direction) throws XDException;
}
