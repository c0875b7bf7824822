package com.i2.explore.xdapi;

/**
 * One item (row) of an item set: the values of the properties of its form and
 * the edit to run on it.
 */
public interface XDItem extends XDObject
{
    /** Returns the form of the item. */
    XDForm getXDForm() throws XDException;

    /** Returns the connection of the item. */
    XDConnection getConnection() throws XDException;

    /** Returns the number of properties (columns) of the item. */
    int getNumberOfColumns() throws XDException;

    /** Returns the property of column index. */
    XDFormProperty getXDFormProperty(int index) throws XDException;

    /** Returns the value of prop as a string (pointers: the object id), or null. */
    String getStringValue(XDFormProperty prop) throws XDException;

    /** Returns the canonical (database) form of the value of prop, or null. */
    String getCanonicalStringValue(XDFormProperty prop) throws XDException;

    /** Returns the value of prop. */
    XDValue getXDValue(XDFormProperty prop) throws XDException;

    /** Returns the object a pointer property points at (an object without id when the pointer is unset). */
    XDObject getPointerValue(XDFormProperty prop) throws XDException;

    /** Sets the value of prop. */
    void setStringValue(XDFormProperty prop, String value) throws XDException;

    /** Sets the value of prop. */
    void setXDValue(XDFormProperty prop, XDValue value) throws XDException;

    /** Points prop at object (null clears it). */
    void setPointerValue(XDFormProperty prop, XDObject object) throws XDException;

    /** Points prop at an item that is inserted in the same edit. */
    void setVirtualPointerValue(XDFormProperty prop, XDVirtualPointer pointer) throws XDException;

    /** Tells whether the value of prop was changed since the item was read. */
    boolean isValueModified(XDFormProperty prop) throws XDException;

    /** Restores the values read. */
    void revertAllValues() throws XDException;

    /** Makes the item stand for object (its values are read by fetchValues). */
    void setXDObject(XDObject object) throws XDException;

    /** Reads the values of the item from the database. */
    void fetchValues() throws XDException;

    /** Tells whether the item has no object id. */
    boolean isNullID() throws XDException;

    /** Returns a virtual pointer to this item. */
    XDVirtualPointer getXDVirtualPointer() throws XDException;

    /** Returns the pointers to the items edited with this one. */
    XDVirtualPointer[] getCascadeEditList() throws XDException;

    /** Returns the edit to run on the item. */
    XDEditOperationENC getEditOperation() throws XDException;

    /** Sets the edit to run on the item. */
    void setEditOperation(XDEditOperationENC operation) throws XDException;

    /** Runs the edit of the item (and of the related items that point at it); true when it succeeded. */
    boolean executeEdit() throws XDException;

    /** Returns the result of the last edit, or null before any. */
    XDEditStatusENC getEditStatus() throws XDException;

    /** Returns the error of the last edit, or null. */
    XDException getEditXDException() throws XDException;

    /** Returns the message of the last edit, or null. */
    String getEditMessage() throws XDException;
}
