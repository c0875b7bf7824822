package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Callback object for handling the Units of Measurement metamodel class
 * MME_UOM_CLASS.
 *
 */
public final class CfMmeUom extends CfMmeSystem {

    /**
     * Before inserting a new Currency type. Check that no currency with the
     * same name (case-insensitive) already exists. If one does, throw an exception
     *
     * @param thisConnection - The connection object for this object.
     * @param newItem - The current item
     */
    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
    throws XDException {
        writeToLog(thisConnection, "//----In before insert for Units of Measurement Class----");
        validate(thisConnection, newItem, null);
        writeToLog(thisConnection, "//----Out of before insert for Units of Measurement Class----");
    }

    /**
     * Before Modifying a Currency type. If the name or display symbol changed,
     * check that no currency with the same name (case-insensitive) already exists.
     * If one does, throw an exception
     *
     * @param thisConnection - The connection object for this object.
     * @param newItem - The current item
     */
    public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem,
                               XDItem newItem) throws XDException {
        writeToLog(thisConnection, "//----In before modify for Units of Measurement Class----");
        validate(thisConnection, newItem, OriginalItem);
        writeToLog(thisConnection, "//----Out of before modify for Units of Measurement Class----");
    }

    /**
     * Validate the characteristics of money type.
     *
     * @param thisConnection - The connection object for this object.
     * @param newItem - The current item
     */
    private void validate(XDCFConnection thisConnection, XDItem newItem, XDItem OriginalItem)
    throws XDException {

        /* check to see UOM type is money */
        String type = (String) getPropValue(newItem, "S_UOM_TYPE");
        // A type missing from the edit is taken from the stored row. With no type at all, nothing
        // is checked.
        if(type == null && OriginalItem !=null)
            type = (String) getPropValue(OriginalItem, "S_UOM_TYPE");

        if (type == null)
            return;

        /* for modify, makes sense to proceed only if name or symbol is modified */
        if(OriginalItem !=null){
            // On modify, the duplicate check runs only when the name or display symbol changed. A
            // symbol change alone still repeats the name check.
            boolean isUomNameModified = hasValueChanged(OriginalItem, newItem, "S_UOM_NAME");
            boolean isUomDisplSymModified =
                hasValueChanged(OriginalItem, newItem, "S_UOM_DISPL_SYMBOL");

            if(isUomNameModified==false && isUomDisplSymModified == false)
                return;
        }

        String money = "Money";
        // Only units of type "Money" are checked for duplicate names. Other types accept any name.
        if (type.equals(money)) {

            /* check to see name already exists */
            String name = (String) getPropValue(newItem, "S_UOM_NAME");
            if (name == null && OriginalItem != null)
                name = (String) getPropValue(OriginalItem, "S_UOM_NAME");

            // String.valueOf turns a null name into "null", so it is compared as "NULL" against
            // stored names.
            String upperName = String.valueOf(name).toUpperCase();

            /* for modify, the item's own stored row is not a duplicate */
            String ownId = OriginalItem != null ? OriginalItem.getObjectID() : null;

            String[] colArr = new String[]{"S_UOM_TYPE"};
            Object[] data = new Object[]{money};

            // All Money units of this class's table are fetched and compared in memory, page by
            // page.
            XDItemSet itemset = getXDItemSetForCondition(thisConnection,
                    thisConnection.getXDClass().getDBName(), colArr, data);

            for (int nRows = itemset.getNumberOfRows(); nRows > 0;
                    nRows = itemset.getNextPage()) {
                for (int i = 0; i < nRows; i++) {
                    XDItem item = itemset.getXDItem(i);
                    String existingName = (String) getPropValue(item, "S_UOM_NAME");
                    // The comparison ignores case, so an existing "euro" rejects a new "EURO".
                    // Rows with no name never match.
                    if (existingName != null
                            && existingName.toUpperCase().equals(upperName)
                            && !item.getObjectID().equals(ownId)) {
                        throw new XDEditException.CurrencyAlreadyExistsException();
                    }
                }
            }

        }
    }
}
