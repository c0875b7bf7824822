/*
 * Collects the script texts attached to a given item, in sequence order, by querying the
 * S_STC_CLASS detail form through the connection and paging through its results. The insert and
 * modify hooks have empty bodies and leave the item untouched.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdcfapi.XDCFConnection;

import java.util.Vector;

public final class CfMmeScript extends CfMmeSystem {

    /**
     * Returns a Vector of String script texts, ordered by S_STC_SEQ ascending; it is empty when no
     * row matches.
     */
    private Vector getJPythonScripts(XDCFConnection thisConnection, XDItem item)
            throws XDException {
        // construct query for finding the script related to this listener
        XDClass scptCls = thisConnection.getXDClassByDBName(
                "S_STC_CLASS");
        XDForm scptForm = scptCls.getDetailXDForm();
        XDFormProperty scriptProp = scptForm.getXDFormPropertyByDBName(
                                        "S_STC_SCR_ID");
        // Filtering on the S_STC_SCR_ID pointer limits the query to scripts belonging to this
        // item.
        scriptProp.setPointerValue(item);
        XDFormProperty seqProp = scptForm.getXDFormPropertyByDBName(
                                     "S_STC_SEQ");
        seqProp.setSort(1, XDSortDirectionENC.ASCENDING);

        // find the list of scripts to be executed
        XDItemSet itemset = scptForm.getXDItemSet();
        itemset.executeQuery();
        String scriptText;
        Vector v = new Vector();
        // Each pass handles one page: getNextPage supplies the next page's row count, and a count
        // of zero ends the loop.
        for (int nRows = itemset.getNumberOfRows(); nRows > 0;
                nRows = itemset.getNextPage()) {
            for (int i = 0; i < nRows; i++) {
                XDItem XDitem = itemset.getXDItem(i);
                scriptText = (String) getPropValue(XDitem,
                                                   "S_STC_TEXT");
                // Rows without text are skipped, so indexes in the Vector need not match query row
                // positions.
                if (scriptText != null) {
                    v.addElement(scriptText);
                }
            }
        }
        return v;
    }
    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
    throws XDException {

    }
    public void beforeDBModify(XDCFConnection thisConnection,
                               XDItem OriginalItem, XDItem newItem) throws XDException {

    }
    private String JSCRIPT 	= "JScript";
    private String PYSCRIPT = "PyScript";
    private String JPYTHON  = "JPython";
    private String VBSCRIPT = "VBScript";

}
