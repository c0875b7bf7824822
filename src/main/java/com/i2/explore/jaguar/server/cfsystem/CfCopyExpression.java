/*
 * Checks copy-expression records before they are inserted or modified in the database. Each hook
 * registers the connection, scans the item's non-system pointer properties for the source class,
 * target class and expression, and passes them to validateCopyExpression. The property names come
 * from the ExpressionSystem arrays at position _index. Validation throws a specific
 * XDEditException at the first failed rule: required pointers, a bottom target class, an
 * expression whose associated class is the source class, distinct source and target, an expression
 * of type "Copy", and only one record per expression.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.expression.ExpressionSystem;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public class CfCopyExpression extends CfCopyExpressionEngine
{
    /**
     * Insert hook: every value is read from the new item, and the lifecycle is always
     * BEFORE_INSERT.
     */
    public void beforeDBInsert(XDCFConnection conn, XDItem item) throws XDException
    {        
	// Registered before any inherited lookup such as getPropValue runs.
	setConnectionObject(conn);
	
        XDForm detailForm = (XDForm)item.getXDForm();
        XDFormProperty[] formProp = detailForm.getXDFormProperties();

	XDObject propObj = null;
	String propStr = null;
	XDObject srcClsObj = null;
	XDObject tgtClsObj = null;
	XDObject cexObj = null;
	String srcCls = null;
	String tgtCls = null;
	String cexName = null;

        int arraycnt = formProp.length;
        for ( int i=0; i<arraycnt; i++ )
        {
            if ( !formProp[i].isSystem() )
            {
		// Only pointer properties can hold the source, target or expression; other properties are
		// skipped.
		if ( formProp[i].isPointer() )
		{
		    propObj = (XDObject)getPropValue(item, formProp[i].getDBName());
		    if ( formProp[i].getDBName().equals(ExpressionSystem.EXP_SOURCE_CLASS[_index]) )
		    {
			srcClsObj = propObj;
                    	// The label, not the pointer, is what validateCopyExpression compares
                    	// against the expression's associated class and uses to look up the target
                    	// class.
                    	srcCls = (String)getPrimaryKeyValue(item, ExpressionSystem.EXP_SOURCE_CLASS[_index], "S_CLS_LABEL"); // the source class label
		    }

		    if ( formProp[i].getDBName().equals(ExpressionSystem.EXP_TARGET_CLASS[_index]) )
		    {
			tgtClsObj = propObj;
                    	tgtCls = (String)getPrimaryKeyValue(item, ExpressionSystem.EXP_TARGET_CLASS[_index], "S_CLS_LABEL"); // the target class label
		    }

		    if ( formProp[i].getDBName().equals(ExpressionSystem.EXP_EXPRESSION_CEX[_index]) )
                    {
			cexObj = propObj;
                	cexName = (String)getPrimaryKeyValue(item, ExpressionSystem.EXP_EXPRESSION_CEX[_index], ExpressionSystem.EXP_EXPRESSION_NAME[_index]); // the expression object & expression name
		    }
		}
	    }
	}

	validateCopyExpression(conn, item, srcClsObj, tgtClsObj, srcCls, tgtCls, cexObj, BEFORE_INSERT);
    } // end beforeDBInsert(connection, item)



    /**
     * Modify hook: for each property, the value comes from the new item if it changed and from the
     * original item otherwise.
     */
    public void beforeDBModify(XDCFConnection conn, XDItem oriItem, XDItem item) throws XDException
    {
	setConnectionObject(conn);
	
	XDItem itemNow = null;
	XDObject propObj = null;
	String propStr = null;
	boolean updated = false;
	XDItem cexItemNow = null;
	boolean cexChanged = false;
	XDObject srcClsObj = null;
	XDObject tgtClsObj = null;
	XDObject cexObj = null;
	String srcCls = null;
	String tgtCls = null;
	String cexName = null;

        XDForm detailForm = (XDForm)item.getXDForm();
        XDFormProperty[] formProp = detailForm.getXDFormProperties();

        int arraycnt = formProp.length;
        for ( int i=0; i<arraycnt; i++ )
        {
            if ( !formProp[i].isSystem() )
            {
                // The result also decides the lifecycle when this property is the expression
                // pointer.
                updated = hasValueChanged(oriItem, item, formProp[i].getDBName());

	 	if ( updated )
            	    itemNow = item;
            	else
            	    itemNow = oriItem;

		if ( formProp[i].isPointer() )
		{
		    propObj = (XDObject)getPropValue(itemNow, formProp[i].getDBName());
		    if ( formProp[i].getDBName().equals(ExpressionSystem.EXP_SOURCE_CLASS[_index]) )
		    {
			srcClsObj = propObj;
                    	srcCls = (String)getPrimaryKeyValue(itemNow, ExpressionSystem.EXP_SOURCE_CLASS[_index], "S_CLS_LABEL"); // the source class label
		    }
		    if ( formProp[i].getDBName().equals(ExpressionSystem.EXP_TARGET_CLASS[_index]) )
		    {
			tgtClsObj = propObj;
                    	tgtCls = (String)getPrimaryKeyValue(itemNow, ExpressionSystem.EXP_TARGET_CLASS[_index], "S_CLS_LABEL"); // the target class label
		    }
		    if ( formProp[i].getDBName().equals(ExpressionSystem.EXP_EXPRESSION_CEX[_index]) )
                    {
			cexObj = propObj;
                	cexName = (String)getPrimaryKeyValue(itemNow, ExpressionSystem.EXP_EXPRESSION_CEX[_index], ExpressionSystem.EXP_EXPRESSION_NAME[_index]); // the expression object & expression name
			// Remembered so validation reads the expression name from the same item version that
			// supplied the pointer.
			cexItemNow = itemNow;
			cexChanged = updated;
		    }
		}
	    }

	}

	// A changed expression is checked as if inserted, because the record does not yet use that
	// expression. Example: keeping the expression, the duplicate query also finds this record, so
	// a count of 1 passes and 2 fails; changing it, a count of 1 already fails. If no expression
	// property is found, cexObj is null and validation throws before cexItemNow is used.
	validateCopyExpression(conn, cexItemNow, srcClsObj, tgtClsObj, srcCls, tgtCls, cexObj, cexChanged ? BEFORE_INSERT : BEFORE_MODIFY);
    } // end beforeDBModify()


    /**
     * Runs the checks in a fixed order; the first failure throws and no later check runs.
     */
    public void validateCopyExpression(XDCFConnection conn, XDItem item, XDObject srcClsObj, XDObject tgtClsObj, String srcCls, String tgtCls, XDObject cexObj, String lifecycle) throws XDException
    {

	// src class, tgt class, and cex must not be null.
	if ( srcClsObj == null || tgtClsObj == null || cexObj == null)
	    throw new XDEditException.RequiredPropertyMissingException();

	// tgtCls is the label read by the caller, so the class is looked up by name.
	XDClass tempCls = conn.getXDClassByName(tgtCls);
	if ( !tempCls.isBottomClass() ) 
	    throw new XDEditException.NonLeafTargetClassException();

	// When cex is not null, it should have the source class as its associated class
	if ( cexObj != null )
	{
    	    // Loads the full expression item so its associated-class label can be compared with
    	    // the source label.
    	    XDItem cexItem = getXDItemForObj(conn, ExpressionSystem.EXP_EXPRESSION_CLS[_index], cexObj);
    	    String assocCls = (String)getPrimaryKeyValue(cexItem, ExpressionSystem.EXP_ASSOCIATED_CLASS[_index], "S_CLS_LABEL");
    	    if ( !assocCls.equals(srcCls) )
    	        throw new XDEditException.InvalidExpressionAssociatedClassException();
        }


	// A class cannot copy to itself.
	if (srcClsObj.equals(tgtClsObj))
		throw new XDEditException.SameSourceTargetClassException();

	// When cex is not null, it has to be a Copy type expression
	if ( cexObj != null )
	{
            // Reads the name from the item supplied by the caller, which in the modify path is the
            // item version that held the expression pointer.
            String cexNameStr = (String)getPrimaryKeyValue(item, ExpressionSystem.EXP_EXPRESSION_CEX[_index], ExpressionSystem.EXP_EXPRESSION_NAME[_index]); 
	
            // Uses the first search form of the expression class; the helper form's properties act
            // as query criteria.
            XDClass cls = conn.getXDClassByDBName(ExpressionSystem.EXP_EXPRESSION_CLS[_index]);
            XDFormDescriptor[] formdescriptors = cls.getXDFormDescriptors(XDFormTypeENC.SEARCH);
            XDForm form1 = cls.getXDForm(formdescriptors[0]);
            XDForm helperForm = form1.getHelperXDForm();
            XDFormProperty expression = (XDFormProperty)helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_NAME[_index]);
            XDFormProperty type = (XDFormProperty)helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]);
            helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]);

            expression.setStringValue(cexNameStr);
            type.setStringValue("Copy");
            XDItemSet itemset = form1.getXDItemSet();

            // A result of 0 means no expression has this name with type "Copy".
            int retValue = itemset.executeQuery();
            if ( retValue == 0 )
            	throw new XDEditException.InvalidCopyExpressionException();
	}

	// When you try to update an expression to a "Copy" type, you have to guarantee that
	// there are not multiple occurrence of this expression in Copy Expression Definition
	if ( cexObj != null )
	{
	    // Searches copy-expression records that point to the same expression.
	    XDClass cls = conn.getXDClassByDBName(ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index]);
	    XDFormDescriptor[] formdescriptors = cls.getXDFormDescriptors(XDFormTypeENC.SEARCH);
	    XDForm form1 = cls.getXDForm(formdescriptors[0]);
	    XDForm helperForm = form1.getHelperXDForm();
	    XDFormProperty expression = (XDFormProperty)helperForm.getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_CEX[_index]);

	    expression.setPointerValue(cexObj);
	    XDItemSet itemset = form1.getXDItemSet();

	    int retValue = itemset.executeQuery();
	    // On insert, any existing record already using the expression is a conflict.
	    if ( lifecycle.equals(BEFORE_INSERT) && retValue > 0 )
		throw new XDEditException.MultipleTargetCopyException();
	    
	    // On modify, the record being edited is itself counted, so only a second match is a
	    // conflict.
	    if ( lifecycle.equals(BEFORE_MODIFY) && retValue > 1 )
		throw new XDEditException.MultipleTargetCopyException();
	}
	
    } // end validateCopyExpression(connection, item, srcClsObj, tgtClsObj, srcCls, tgtCls, cexObj, lifecycle)

    /**
     * Lifecycle tags passed to validateCopyExpression and compared with equals.
     */
    private static String BEFORE_INSERT = "beforeInsert";
    private static String BEFORE_MODIFY = "beforeModify";

} // end class CfCopyExpression
