/*
 * Maintains a derived count column on a target class, driven by a counter record that names a
 * pointer relation. When a record is inserted or modified, its action field decides what happens.
 * On CREATE, createCounter resolves the pointer property, the class that owns it and the first
 * valid target class. It then reuses the matching property row in S_CLP or inserts a new
 * externally derived NUMBER property, and writes the resolved names back onto the record. Later
 * modify actions switch the status between ON and OFF, or refresh the counts by storing, on each
 * target row, how many owner rows point at it. After a record is deleted, its property row is
 * hidden rather than removed.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/**
 * Overrides the insert, modify and after-delete hooks of CfMmeSystem and uses its helpers for all
 * reads, writes, queries and logging; the fields declared here are all string constants.
 */
public final class CfMmeGrc extends CfMmeSystem {
    /**
     * Class provides the Generic Reference Counter functionality.
     */

    // ******CONSTANTS******

    /** Commands of S_GRC */
    private String COUNTER_CREATE = "CREATE";
    /**
     * Action values are compared with equals, so matching is case-sensitive; CREATE is handled on
     * insert and modify, START, STOP and REFRESH only on modify.
     */
    private String COUNTER_START = "START";
    private String COUNTER_STOP = "STOP";
    private String COUNTER_REFRESH = "REFRESH";

    /** Refresh Options */
    private String COUNTER_FAST = "FAST";

    /** Counter status Values */
    private String COUNTER_STATUS_ON = "ON";
    /**
     * Written to S_GRC_STATUS: OFF after a CREATE that returns normally and on STOP, ON on START.
     */
    private String COUNTER_STATUS_OFF = "OFF";

    /** Data Type for S_GRC Counter Attribute */
    private String LDD_DATA_TYPE = "NUMBER";

    /**
     * Fixed values copied onto each new property row that createCounter inserts into S_CLP; new
     * counters start at "0".
     */
    private String DISPLAY_ORDER = "100";
    private String DISPLAY_TYPE = "I";
    private String DISPLAY_LENGTH = "10";
    private String DISPLAY_POSITION = "N";
    private String RELAT_MEANG = "DS";
    private String DEFAULT_VAL = "0";

    @Override
    public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
            throws XDException {
        writeToLog(thisConnection,
                "//----In before insert for Generic Reference Count----");

        /** Get the command type */
        String actName = (String) getPropValue(newItem, "S_GRC_ACTION");

        // A missing action rejects the insert, whereas modify returns silently on a null action.
        if (actName == null) {
            throw new XDEditException.GenericReferenceCountMissingException();
        }

        /** Create a new counter */
        if (actName.equals(COUNTER_CREATE)) {
            // createCounter returns true at both of its return points and throws otherwise, so on
            // a normal return the action is cleared; other action values leave the inserted item
            // unchanged.
            if (createCounter(thisConnection, newItem)) {
                setPropValue(newItem, "S_GRC_ACTION", "");
            }
            setPropValue(newItem, "S_GRC_STATUS", COUNTER_STATUS_OFF);
        }

        writeToLog(thisConnection,
                "//----Out of before insert for Generic Reference Count ----");
    }

    @Override
    public void beforeDBModify(XDCFConnection thisConnection,
            XDItem OriginalItem, XDItem newItem) throws XDException {
        boolean isCounterCreated = false;

        writeToLog(thisConnection,
                "//----In before modify for Generic Reference Count----");

        // The target class comes from the stored original item, so before any CREATE it is null,
        // every lookup below yields null and the action is processed.
        String dbName = (String) getPropValue(OriginalItem,
                "S_GRC_PTRTARGET");
        XDClass targetCls = (dbName == null) ? null : thisConnection.getXDClassByDBName(dbName);
        String clsLabel = (targetCls == null) ? null : targetCls.getLabel();

        /** Now check whether any operation is pending in S_CLS for the target class */
        XDItem item = (targetCls == null) ? null : getXDItemForObj(thisConnection, "S_CLS_TABLE", targetCls);
        String clsOper = (item == null) ? null : (String) getPropValue (item, "S_CLS_OP");
       
        // A null S_CLS_OP on the target class's S_CLS row means no class operation is pending.
        if (clsOper == null) {
            String cntAction = null;
            boolean isCountFast = false;

            /** Get the command type From Edited Item */
            cntAction = (String) getPropValue(newItem, "S_GRC_ACTION");

            /** there is only one field on the form , if we save w/o entering any vlue it *
             * is possible S_GRC_ACTION is null but no other value entered, then dont do anyting     */
            if (cntAction == null) {
                return;
            }

            // Check if counter was created already:
            dbName = (String) getPropValue(newItem, "S_GRC_PTRTARGET");
            if (dbName == null) {
                isCounterCreated = false;
            } else {
                isCounterCreated = true;
            }

            /** CREATE */
            if (cntAction.equals(COUNTER_CREATE)) {
                if (isCounterCreated) {
                    // Counter already exists -- clear the action and report it
                    setPropValue(newItem, "S_GRC_ACTION", "");
                    // The action is cleared on the item before the exception is raised.
                    throw new XDEditException.CounterExistsException();
                } else {
                    if (createCounter(thisConnection, newItem)) {
                        setPropValue(newItem, "S_GRC_ACTION", "");
                    }
                    setPropValue(newItem, "S_GRC_STATUS",
                            COUNTER_STATUS_OFF);
                }
                /** START */
            } else if (cntAction.equals(COUNTER_START)) {
                // START and STOP only change the status and leave S_GRC_ACTION as entered; an
                // unrecognised action changes nothing.
                setPropValue(newItem, "S_GRC_STATUS", COUNTER_STATUS_ON);
                /** STOP */
            } else if (cntAction.equals(COUNTER_STOP)) {
                setPropValue(newItem, "S_GRC_STATUS", COUNTER_STATUS_OFF);
                /** REFRESH */
            } else if (cntAction.equals(COUNTER_REFRESH)) {
                String refMode = (String) getPropValue(newItem,
                        "S_GRC_REFRESH_MODE");
                // Only the exact mode FAST enables fast counting; a null or other mode recounts
                // every target row.
                if (refMode != null) {
                    if (refMode.equals(COUNTER_FAST)) {
                        isCountFast = true;
                    } else {
                        isCountFast = false;
                    }
                }

                /** Update counter values */
                if (counterRefresh(thisConnection, OriginalItem, newItem,
                        isCountFast)) {
                    setPropValue(newItem, "S_GRC_ACTION", "");
                }
            }
        }else {
            // the target class is still being modified or removed
            if (clsOper.equals("M") || clsOper.equals("R")) {
                throw new XDEditException.CounterIncompleteException();
            }
        }

        writeToLog(thisConnection,
                "//----Out of before modify for Generic Reference Count ----");
    }

    // ****** Delete Rules ********************************************************
    @Override
    public void afterDBDelete(XDCFConnection thisConnection,
            XDItem OriginalItem, XDItem newItem) throws XDException {

        XDItemSet itemset;

        writeToLog(thisConnection,
                "//----In after delete for Generic Reference Count ----");

        // hide the counter entry in the S_CLP table
        // S_GRC table contains cntDBName and target Class Name
        String targetLabel = (String) getPropValue(OriginalItem,
                "S_GRC_PTRTARGET");
        String counterDbName = (String) getPropValue(OriginalItem,
        		"S_GRC_CTR_DBNAME");

        // returns the targetClass from the cls table
        XDClass iCls = thisConnection.getXDClassByDBName(targetLabel);
        // If the target class no longer resolves, nothing is hidden and the closing log line is
        // not written.
        if (iCls == null)
            return;
       	String clsLabel = iCls.getLabel();
       	XDClass clpCls = thisConnection.getXDClass();

       	// add a condition and then retrieve the counter propety
	   	String[] colArr = new String[2];
	   	colArr[0] = "S_CLP_NAME";
	   	colArr[1] = "S_CLP_OWNER_CLASS";

	   	Object[] data = new Object[2];
	   	data[0] = counterDbName;
	   	data[1] = clsLabel;

	   	itemset = getXDItemSetForCondition(thisConnection,
        		"S_CLP_TABLE", colArr, data);
    
	   	// check for total number 
        if (itemset.getTotalItemCount() == 1) {
	   		setPropValue(itemset.getXDItem(0),"S_CLP_IS_HIDDEN",
    			thisConnection.getXDLocaleInfo().getTrueWord());
    		itemset.getXDItem(0).setEditOperation(XDEditOperationENC.MODIFY);
    		itemset.getXDItem(0).executeEdit();
       }

        writeToLog(thisConnection,
                "//----Out of after delete for Generic Reference Count ----");
    }

    /** Create an asociated counter attribute to a selected class*/
    private boolean createCounter(XDCFConnection thisConnection, XDItem item)
            throws XDException {

        // The pointer property's S_PCP_NAME becomes S_GRC_PTR_DBNAME, the column counterRefresh
        // uses to match owner rows to targets.
        XDObject ptrToRel = (XDObject) getPropValue(item,
                "S_GRC_PTR_TO_RELATION");
        XDItem xdItem = getXDItemForObj(thisConnection,
                "S_PCP_TABLE", ptrToRel);
        String pcpName = (String) getPropValue(xdItem, "S_PCP_NAME");
        setPropValue(item, "S_GRC_PTR_DBNAME", pcpName);

        // The class owning the pointer is the class whose rows get counted; its label forms the
        // counter label, e.g. "Number of Work Order".
        XDObject pcpOwnClsObj = (XDObject) getPropValue(xdItem,
                "S_PCP_CLS_ID");
        xdItem = getXDItemForObj(thisConnection, "S_CLS_TABLE",
                pcpOwnClsObj);
        String ownClsLabel = (String) getPropValue(xdItem, "S_CLS_LABEL");
        String ownClsName = (String) getPropValue(xdItem, "S_CLS_NAME");
        setPropValue(item, "S_GRC_PTROWNER", ownClsName);
        String counterLabel = "Number of " + ownClsLabel;

        // Build the counter db name from the owner class label
        StringBuffer tmpStrBuffer = new StringBuffer();
        // Every character is copied except spaces, which become underscores, before uppercasing;
        // e.g. "Work Order" gives "CNT_OF_WORK_ORDER_0".
        int len = ownClsLabel.length();
        for (int i = 0; i < len; i++) {
            char c = ownClsLabel.charAt(i);
            if(c != '\0' && (c != '_' && c != ' '))
            	tmpStrBuffer.append(c);
            else
                if(c == ' '){
                	tmpStrBuffer.append('_');
                } else
                	tmpStrBuffer.append(c);
        }
        String tempStr = new String(tmpStrBuffer);
        String counterDbName = "CNT_OF_" + tempStr.toUpperCase() + "_" + "0";

        int nCnt;
        XDItemSet itemset;

        XDItem pcpItem = getXDItemForObj(thisConnection,
                "S_PCP_TABLE", ptrToRel);
        String[] colArr = new String[1];
        colArr[0] = "S_PVC_PCP_ID";

        Object[] data = new Object[1];
        data[0] = pcpItem;

        itemset = getXDItemSetForCondition(thisConnection,
                "S_PVC_TABLE", colArr, data);
        nCnt = itemset.getTotalItemCount();

        // Without a valid-class row in S_PVC the pointer has no target class, so creation fails.
        if (nCnt == 0) {
            throw new XDEditException.NoValidClassEntryFoundException();
        }

        // Only the first valid class is used as the target, the class that carries the counter
        // column.
        xdItem = getXDItemForObj(thisConnection, "S_PVC_TABLE",
                itemset.getXDItem(0));
        XDObject pvcValidClsObj = (XDObject) getPropValue(xdItem,
                "S_PVC_VALID_CLS_ID");
        xdItem = getXDItemForObj(thisConnection, "S_CLS_TABLE",
                pvcValidClsObj);

        String clsName = (String) getPropValue(xdItem, "S_CLS_NAME");

        XDClass targetCls = thisConnection.getXDClassByDBName(clsName);   
        String targetClsLabel = targetCls.getLabel();
        String targetClsName = targetCls.getDBName();

        XDClass cls = thisConnection.getXDClass();

        colArr = new String[2];
        colArr[0] = "S_CLP_LABEL";
        colArr[1] = "S_CLP_OWNER_CLASS";

        data = new Object[2];
        data[0] = counterLabel;
        data[1] = targetClsLabel;

        // An existing property is matched by counter label and target class label, not by DB name,
        // so its stored S_CLP_NAME, which may differ from the generated name, is what gets
        // recorded.
        itemset = getXDItemSetForCondition(thisConnection,
        		"S_CLP_TABLE", colArr, data);

        //---+ If the CLP exists -- ensure that it is not hidden ---- +
        if (itemset.getTotalItemCount() == 1) {
        	String isHidden = (String)getPropValue (itemset.getXDItem (0),"S_CLP_IS_HIDDEN");
        	// Only the string "1" is treated as hidden here.
        	if(isHidden != null && isHidden.equals("1")){
        		setPropValue(itemset.getXDItem(0), "S_CLP_IS_HIDDEN", "0");
        		itemset.getXDItem(0).setEditOperation(XDEditOperationENC.MODIFY);
        		itemset.getXDItem(0).executeEdit();
        	}
        	setPropValue(item, "S_GRC_PTRTARGET", targetClsName);
        	setPropValue(item, "S_GRC_CTR_DBNAME",
        			(String) getPropValue(itemset.getXDItem(0), "S_CLP_NAME"));
        	return true;
        } 
        // Reached when the label search finds no row or several rows; a new property row is
        // inserted in either case.
        setPropValue(item, "S_GRC_PTRTARGET", targetClsName);

        /** Look up the NUMBER logical data definition */
        String dataType = "NUMBER";
        cls = thisConnection.getXDClass();

        colArr = new String[2];
        colArr[0] = "S_LDD_NAME";
        colArr[1] = "S_LDD_DBMS_DATA_TYPE";
        data = new Object[2];
        data[0] = dataType;
        data[1] = dataType;

        // The counter's data type is the first S_LDD row whose name and DBMS type are both NUMBER.
        itemset = getXDItemSetForCondition(thisConnection, "S_LDD_TABLE",
                colArr, data);

        if (itemset.getTotalItemCount() == 0) {
            throw new XDEditException.NoLogicalDataDefinitionFoundException();
        }

        XDObject lddObj = itemset.getXDItem(0);

        setPropValue(item, "S_GRC_CTR_DBNAME", counterDbName);

        XDClass clpCls = thisConnection.getXDClassByDBName("S_CLP_TABLE");
        XDForm clpForm = clpCls.getDetailEditXDForm(false);
        itemset = clpForm.getXDItemSet();
        // The inserted blank row sits at index 0 of the form's item set, which is why item 0 is
        // filled in next.
        itemset.insertRowAtBeginning();

        xdItem = itemset.getXDItem(0);

        setPropValue(xdItem, "S_CLP_LABEL", counterLabel);
        setPropValue(xdItem, "S_CLP_NAME", counterDbName);
        setPropValue(xdItem, "S_CLP_DISPLAY_ORDER", DISPLAY_ORDER);
        setPropValue(xdItem, "S_CLP_DISPLAY_TYPE", DISPLAY_TYPE);
        setPropValue(xdItem, "S_CLP_DISPLAY_LENGTH", DISPLAY_LENGTH);
        setPropValue(xdItem, "S_CLP_UNIT_DISPLAY_POSITION",
                DISPLAY_POSITION);
        setPropValue(xdItem, "S_CLP_RELAT_MEANING", RELAT_MEANG);
        setPropValue(xdItem, "S_CLP_DEFAULT_VALUE", DEFAULT_VAL);
        /** Having the counter value derivedExternally guarentees that the value will never be updated
         * from the client	 */
        setPropValue(xdItem, "S_CLP_DERIVED_EXTERNALLY", thisConnection.getXDLocaleInfo().getTrueWord());

        setPropValue(xdItem, "S_CLP_CLS_ID", targetCls);

        /** Need to set properly the nested label */
        XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName("S_CLP_CLS_ID");
        XDFormProperty p = (XDFormProperty) prop
                .getPointedPrimaryKeyByDBName("S_CLS_LABEL");
        xdItem.setStringValue(p, targetCls.getLabel());

        setPropValue(xdItem, "S_CLP_DATATYPE_ID", lddObj);

        xdItem.setEditOperation(XDEditOperationENC.INSERT);
        xdItem.executeEdit();

        return true;
    }

    /** Update Counter Values */
    private boolean counterRefresh(XDCFConnection thisConnection,
            XDItem OriginalItem, XDItem newItem, boolean isCountFast)
            throws XDException {

        int nRows = 0;
        int nCnt;

        /** Get the new value for target, owner, ptr, counter */
        String ptrTargetDBName = (String) getPropValue(newItem,
                "S_GRC_PTRTARGET");
        // Each name comes from the edited item and falls back to the stored original when the edit
        // leaves it null.
        if (ptrTargetDBName == null) {
            ptrTargetDBName = (String) getPropValue(OriginalItem,
                    "S_GRC_PTRTARGET");
        }
        XDClass targetCls = thisConnection.getXDClassByDBName(ptrTargetDBName);
        if (targetCls == null)
            return false;

        String ownerDBName = (String) getPropValue(newItem,
                "S_GRC_PTROWNER");
        if (ownerDBName == null) {
            ownerDBName = (String) getPropValue(OriginalItem,
                    "S_GRC_PTROWNER");
        }
        XDClass ownerCls = thisConnection.getXDClassByDBName(ownerDBName);

        String ptrDBName = (String) getPropValue(newItem, "S_GRC_PTR_DBNAME");
        if(ptrDBName == null ) {
        	ptrDBName = (String) getPropValue(OriginalItem, "S_GRC_PTR_DBNAME" );  
        }
        
        String cntDBName = (String) getPropValue(newItem, "S_GRC_CTR_DBNAME");
        if(cntDBName == null ) {
        	cntDBName = (String) getPropValue(OriginalItem, "S_GRC_CTR_DBNAME" );  
        }

        // Null columns and values fetch all target class rows without a filter, one page at a
        // time.
        XDItemSet targetItemset = getXDItemSetForCondition(thisConnection,
                targetCls.getDBName(), null, null);
        XDForm targetResultForm = targetItemset.getXDForm();
        XDFormProperty targetFrmProp = targetResultForm
                .getXDFormPropertyByDBName(cntDBName);

        String countVal = null;
        String tempCountVal = "";

        nRows = targetItemset.getNumberOfRows();
        String[] colArr = null;
        Object[] data = null;

        nCnt = 0;
        // Pages are processed until getNextPage returns zero rows; revertRow runs on each page
        // after its rows have been written.
        while (nRows > 0) {
            for (int i = 0; i < nRows; i++) {
                int addObjects = 0;

                XDItem targetItem = targetItemset.getXDItem(i);

                countVal = (String) getPropValue(targetItem,
                        targetFrmProp.getDBName());
                // tempCountVal gains one character per row, '?' for a null counter and '0'
                // otherwise, so its last character describes the current row.
                if (countVal == null) {
                    tempCountVal = new StringBuffer().append(tempCountVal)
                            .append("?").toString();
                } else {
                    tempCountVal = new StringBuffer().append(tempCountVal)
                            .append("0").toString();
                }

                // In fast mode only rows whose counter is null are recounted; e.g. for counters 4,
                // null, 2 only the second row is queried and written.
                if (isCountFast && (tempCountVal.charAt(tempCountVal.length() - 1) != '?')) {
                    continue;
                }

                colArr = new String[1];
                colArr[0] = ptrDBName;
                data = new Object[1];
                data[0] = targetItem;

                // Owner rows are matched where the pointer column references the current target
                // item.
                XDItemSet itemset = getXDItemSetForCondition(thisConnection,
                        ownerCls.getDBName(), colArr, data);

                /**then set this value in the counter */
                nCnt = itemset.getTotalItemCount();
                // addObjects restarts at zero for each row, so the stored value is that row's own
                // count; e.g. three referencing owner rows store "3".
                addObjects += nCnt;
                setPropValue(targetItem, cntDBName,
                        Integer.toString(addObjects));
                targetItem.setEditOperation(XDEditOperationENC.MODIFY);
                targetItem.executeEdit();
            }
            targetItemset.revertRow();
            nRows = targetItemset.getNextPage();
        }

        return true;
    }

}
