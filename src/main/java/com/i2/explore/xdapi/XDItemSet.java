package com.i2.explore.xdapi;

/**
 * The items of a form: the result of a query (one page at a time) and the
 * items inserted for an edit.
 */
public interface XDItemSet
{
    /** Returns the form of the item set. */
    XDForm getXDForm() throws XDException;

    /** Sets the number of rows fetched per page (-1: all). */
    void setBatchSize(int batchSize) throws XDException;

    /** Runs the query of the form and returns the number of rows of the first page. */
    int executeQuery() throws XDException;

    /** Replaces the rows by the next page and returns its number of rows (0 at the end). */
    int getNextPage() throws XDException;

    /** Fetches the remaining pages into the item set. */
    void allItems() throws XDException;

    /** Returns the number of items matching the query of the form. */
    int getTotalItemCount() throws XDException;

    /** Returns the number of rows in the item set. */
    int getNumberOfRows() throws XDException;

    /** Returns the item of row. */
    XDItem getXDItem(int row) throws XDException;

    /** Returns a virtual pointer to the item of row. */
    XDVirtualPointer getXDVirtualPointer(int row) throws XDException;

    /** Returns the value of prop in row. */
    XDValue getXDValue(int row, XDFormProperty prop) throws XDException;

    /** Sets the value of prop in row. */
    void setXDValue(int row, XDFormProperty prop, XDValue value) throws XDException;

    /** Sets the value of prop in row. */
    void setStringValue(int row, XDFormProperty prop, String value) throws XDException;

    /** Sets the value of prop in every row. */
    void setStringValue(XDFormProperty prop, String value) throws XDException;

    /** Inserts a new item at row. */
    void insertRow(int row) throws XDException;

    /** Inserts a new item as the first row. */
    void insertRowAtBeginning() throws XDException;

    /** Inserts a new item as the last row and returns its row. */
    int insertRowAtEnd() throws XDException;

    /** Removes row. */
    void removeRow(int row) throws XDException;

    /** Removes all rows. */
    void removeAllRows() throws XDException;

    /** Removes the rows whose items were deleted. */
    void removeDeletedRows() throws XDException;

    /** Restores the values read in every row and drops their pending edits. */
    void revertRow() throws XDException;

    /** Sets the edit of every row. */
    void setEditOperation(XDEditOperationENC operation) throws XDException;

    /** Runs the edits of the rows; true when all succeeded. */
    boolean executeEdit() throws XDException;

    /** Runs the edits of the rows and of the rows of all related forms; true when all succeeded. */
    boolean executeCompoundEdit() throws XDException;

    /** Returns the result of the last edit of row. */
    XDEditStatusENC getEditStatus(int row) throws XDException;

    /** Returns the error of the last edit of row, or null. */
    XDException getEditXDException(int row) throws XDException;

    /** Returns the message of the last edit of row, or null. */
    String getEditMessage(int row) throws XDException;
}
