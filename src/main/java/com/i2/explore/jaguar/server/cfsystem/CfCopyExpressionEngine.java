/*
 * Supplies read, write and comparison helpers for properties of XD items, used by copy expressions
 * over a CF connection. Properties are looked up by database name on the item's form. Pointer
 * properties carry XDObjects and all others carry strings. getPropValue turns blank strings and
 * objects without an ID into null, and hasValueChanged and getPrimaryKeyValue build on it.
 * getPrimaryKeyValue's fallback queries the pointed-at class through getXDItemForObj with the
 * connection stored by setConnectionObject, so setConnectionObject must run before it.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.server.expression.ExpressionSystem;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public class CfCopyExpressionEngine extends CfMmeSystem
{

    /**
     * Reports a change only when the item flags the property as modified and the normalized values
     * differ. Pointers compare by object ID and other properties by string equality, and null on
     * just one side counts as a change. Example: an original of "  " and a new null both normalize
     * to null, so the result is false even when the modified flag is set.
     */
    protected boolean hasValueChanged(XDItem oriItem, XDItem item, String propDBName) throws XDException
    {
        XDFormProperty formProp = (XDFormProperty)oriItem.getXDForm().getXDFormPropertyByDBName(propDBName);

        if (formProp == null)
            throw new XDEditException.PropertyNotFoundException();

	// The flag is checked first, so an unflagged property returns false without reading either
	// value.
	boolean updated = item.isValueModified(formProp);

	if ( updated )
	{
	    if ( formProp.isPointer() )
	    {
        	XDObject newObj = (XDObject)getPropValue(item, propDBName);
        	XDObject oriObj = (XDObject)getPropValue(oriItem, propDBName);

            	if ( oriObj == null && newObj != null )
		    return true;
            	else if ( oriObj != null && newObj == null )
		    return true;
            	else if ( oriObj != null && newObj != null )
            	{
		    // Neither ID is null here, because getPropValue returns null for an object without an
		    // ID.
		    Object oDBN1 = oriObj.getObjectID();
		    Object oDBN2 = newObj.getObjectID();
		    if ( !oDBN1.equals(oDBN2) )
		        return true;
		    else
		        return false;
            	}
            	else
                    return false;
	    }
	    else
	    {
            	String oVal1 = (String)getPropValue(oriItem, propDBName);
            	String oVal2 = (String)getPropValue(item, propDBName);
            	if ( oVal1 == null && oVal2 != null )
		    return true;
            	else if ( oVal1 != null && oVal2 == null )
		    return true;
		else if ( oVal1 == null && oVal2 == null )
            	    return false;
		else if ( oVal1.equals(oVal2) == false )
		    return true;
            	else
            	    return false;
	    }
        }
	else
	{
	    return false;
	}

    } // end hasValueChanged()



    /**
     * Keeps the connection for later class lookups and derives _index from the server's version.
     */
    protected void setConnectionObject ( XDCFConnection conn ) throws XDException
    {
	_CFconnection = conn;

	// Get Database version
	int dbVersionInt = StringUtils.convertVersionToInt(conn.getDBVersion());
	// Versions below DB_VERSION_917 give 0, and all others give 1, which is also the field's
	// default.
	if (dbVersionInt < ExpressionSystem.DB_VERSION_917)
	    _index = 0;
	else 
	    _index = 1; 
    } // end setConnectionObject()


    /**
     * Resolves primKeyProp as seen through the pointer property ptrProp. A pointer key comes
     * straight from the item. A string key is returned if the item holds a non-blank value.
     * Otherwise the pointed-at object is fetched and its own primKeyProp value is read.
     */
    protected Object getPrimaryKeyValue(XDItem item, String ptrProp, String primKeyProp) throws XDException
    {
        XDFormProperty formProp = (XDFormProperty)item.getXDForm().getXDFormPropertyByDBName(ptrProp);
        XDFormProperty pkProp = (XDFormProperty)formProp.getPointedPrimaryKeyByDBName(primKeyProp); 

        if (pkProp == null)
            throw new XDEditException.PropertyNotFoundException();

        if ( pkProp.isPointer() )
        {
            XDObject obj = item.getPointerValue(pkProp);
            // Unlike getPropValue, a null object is returned as is rather than dereferenced.
            if(obj != null && obj.getObjectID() == null)
                return null;
            else
                return obj;
        }
        else
        {
            String val = item.getStringValue(pkProp);
            if (val != null && !val.trim().equals(""))
                return val;
            else
            {
		// Resolve the dependencies.
        	XDObject ownerObj = (XDObject)getPropValue(item, ptrProp);
		// With no pointed-at object there is nothing to query, so the key is null.
		if ( ownerObj == null )
		    return null;

		XDClass cls = formProp.getPointedAtXDClass();
        	String clsDBName = cls.getDBName();
		// Runs a query on the pointed-at class's detail form through the stored connection.
		XDItem xdItem = getXDItemForObj(_CFconnection, clsDBName, ownerObj);
        	XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName(primKeyProp);
		// A value read from the fetched item is returned even when blank.
		val = xdItem.getStringValue(prop);
		if ( val != null )
		    return val;
		else
                    return null;
            }
        }
    } // end getPrimaryKeyValue()


    /**
     * Normalizes reads: an object without an ID and an empty or whitespace-only string both come
     * back as null.
     */
    protected Object getPropValue(XDItem item, String propDBName) throws XDException
    {
        XDFormProperty formProp = (XDFormProperty)item.getXDForm().getXDFormPropertyByDBName(propDBName);
        if (formProp == null)
            throw new XDEditException.PropertyNotFoundException();
        
        if ( formProp.isPointer() )
        {
            XDObject obj = item.getPointerValue(formProp);
            if(obj.getObjectID() == null)
                return null;
            else
                return obj;
        }
        else
        {
            String val = item.getStringValue(formProp);
            if (val != null && !val.trim().equals(""))
                return val;
            else
                return null;
        }
    } // end getPropValue()



    /**
     * Writes the value unconverted. Callers must pass an XDObject for pointer properties and a
     * String otherwise, or the cast fails.
     */
    protected void setPropValue(XDItem item, String propDBName, Object value) throws XDException
    {
        XDFormProperty formProp = (XDFormProperty)item.getXDForm().getXDFormPropertyByDBName(propDBName);

        if (formProp == null)
            throw new XDEditException.PropertyNotFoundException();

        if ( formProp.isPointer() )
            item.setPointerValue(formProp, (XDObject)value);
        else
            item.setStringValue(formProp, (String)value); 
    } // end setPropValue()



    /**
     * Writes to the key property one level behind the pointer. Unlike the two-argument form, it
     * returns silently when either property is missing.
     */
    protected void setPropValue(XDItem item, String propDBName, String primKeyProp, Object value) throws XDException
    {
        XDFormProperty formProp = (XDFormProperty)item.getXDForm().getXDFormPropertyByDBName(propDBName);

        if (formProp == null)
        	return;

        XDFormProperty pkProp = (XDFormProperty)formProp.getPointedPrimaryKeyByDBName(primKeyProp);
        if (pkProp == null)
        	return;

        if ( pkProp.isPointer() )
            item.setPointerValue(pkProp, (XDObject)value);
        else
            item.setStringValue(pkProp, (String)value); 
    } // end setPropValue()


    /**
     * Same as above but two pointer levels deep. A missing property at any level skips the write.
     */
    protected void setPropValue(XDItem item, String propDBName, String primKeyProp, String subPrimKeyProp, Object value) throws XDException
    {
        XDFormProperty formProp = (XDFormProperty)item.getXDForm().getXDFormPropertyByDBName(propDBName);

        if (formProp == null)
        	return;

        XDFormProperty pkProp = (XDFormProperty)formProp.getPointedPrimaryKeyByDBName(primKeyProp);
        if (pkProp == null)
        	return;

        XDFormProperty pkPkProp = (XDFormProperty)pkProp.getPointedPrimaryKeyByDBName(subPrimKeyProp);
        if (pkPkProp == null)
        	return;

        if ( pkPkProp.isPointer() )
            item.setPointerValue(pkPkProp, (XDObject)value);
        else
            item.setStringValue(pkPkProp, (String)value); 
    } // end setPropValue()


    /**
     * Walks up the parent chain from currClsLabel until it meets the associated class (true) or
     * S_ROT_CLASS (false). Example: C under B under S_ROT_CLASS with associated B: C misses, B
     * matches, so the result is true. Since the root check comes first, S_ROT_CLASS as the
     * associated class never matches.
     */
    protected boolean isClassValid(XDCFConnection conn, String currClsLabel, String associatedClsLabel) throws XDException
    {
	boolean found = false;
        XDClass associatedClass = conn.getXDClassByName(associatedClsLabel);
        String associatedDbName = associatedClass.getDBName();
        XDClass currClass = conn.getXDClassByName(currClsLabel);
        String currClsDBName = currClass.getDBName();

	while ( found == false )
	{
	    // A class with no DB name is skipped and climbing continues.
	    if ( currClsDBName != null )
	    {
	        if ( currClsDBName.equals("S_ROT_CLASS") )
	        {
		    found = false;
		    break;
		}

	        if ( currClsDBName.equals(associatedDbName) )
	        {
		    found = true;
	        }
            }
            currClass = currClass.getParent();
            currClsDBName = currClass.getDBName();
	}

	if ( found )
	    return true;

	return false;
    } // end isClassValid()


    /**
     * Filters the class's detail form by the object's ID, runs the query and returns the first
     * row.
     */
    protected XDItem getXDItemForObj ( XDCFConnection conn, String clsDBName, XDObject obj ) throws XDException
    {
    	XDClass clsCls = conn.getXDClassByDBName(clsDBName);
	XDForm clsForm = clsCls.getDetailXDForm();	      
	
	// This check comes after the class and form lookups, so those still run for a null object.
	if ( obj == null )
	    throw new XDException("getXDItemForObj : obj is null");
	clsForm.setObjectIDProperty(obj);
	XDItemSet itemset = clsForm.getXDItemSet();

	itemset.executeQuery();

	return itemset.getXDItem(0);

    } // end getXDItemForObj()



    /**
     * Set only by setConnectionObject, and read by getPrimaryKeyValue's fallback lookup.
     */
    private XDCFConnection _CFconnection = null;
    /**
     * Version-derived selector: 0 for older databases, otherwise 1.
     */
    protected int _index = 1;
			    
} // end class CfCopyExpressionEngine
