/*
 * Reads and writes XD item properties by database column name, follows pointer properties to the
 * primary keys of the objects they point at, checks whether an edited item differs from its
 * original, and queues refresh records. setConnectionObject should be called first. It stores the
 * connection that the key lookups use for their fallback, and it sets _index, which picks one of
 * two parallel names in ExpressionSystem's arrays according to the database version. getPropValue
 * turns blank values into null, and the change check and key lookups rely on that.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.server.expression.ExpressionSystem;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

public class CfExpressionEngine extends CfMmeSystem
{
	/**
	 * Null until setConnectionObject runs; the getPrimaryKeyValue fallbacks load pointed-at items
	 * through it.
	 */
	private XDCFConnection _CFconnection = null;
	/**
	 * Index into ExpressionSystem's class and column name arrays: 0 for databases older than
	 * DB_VERSION_917, otherwise 1. It stays 1 until setConnectionObject runs.
	 */
	protected int _index = 1;

	/**
	 * Returns true only when newItem flags the property as modified and the values really differ.
	 * The form property comes from OriginalItem and is used on both items. Because getPropValue
	 * maps blanks to null, a change from "" to null counts as unchanged.
	 */
	protected boolean hasValueChanged(XDItem OriginalItem, XDItem newItem, String columnName) throws XDException
	{
		XDFormProperty formProp = OriginalItem.getXDForm().getXDFormPropertyByDBName(columnName);
		if (formProp == null)
			throw new XDEditException.PropertyNotFoundException();
		boolean hasValChanged = newItem.isValueModified(formProp);
		if (hasValChanged)
		{
			if (formProp.isPointer())
			{
				XDObject newObj = (XDObject) getPropValue(newItem, columnName);
				XDObject oldObj = (XDObject) getPropValue(OriginalItem, columnName);
				if ((oldObj == null) && (newObj != null))
					return true;
				if ((oldObj != null) && (newObj == null))
					return true;
				if ((oldObj == null) && (newObj == null))
					return false;
				// Both sides are non-null here, and getPropValue never returns an object with a
				// null ID. Pointers therefore match whenever their object IDs are equal, even if
				// they are different instances.
				if (!oldObj.getObjectID().equals(newObj.getObjectID()))
					return true;
				return false;

			}
			else
			{
				// Non-pointer values are handled as strings and compared exactly, with no
				// trimming.
				String oldVal = (String) getPropValue(OriginalItem, columnName);
				String newVal = (String) getPropValue(newItem, columnName);
				if ((oldVal == null) && (newVal != null))
					return true;
				if ((oldVal != null) && (newVal == null))
					return true;
				if ((oldVal == null) && (newVal == null))
					return false;
				if (!oldVal.equals(newVal))
					return true;
				return false;
			}
		}
		else
			return false;
	}

	protected void setConnectionObject(XDCFConnection thisConnection) throws XDException
	{
		_CFconnection = thisConnection;
		// The version string is converted to an int so it can be compared numerically against the
		// threshold.
		int dbVersionInt = StringUtils.convertVersionToInt(thisConnection.getDBVersion());
		if (dbVersionInt < ExpressionSystem.DB_VERSION_917)
			_index = 0;
		else
			_index = 1;
	}

	/**
	 * First reads the key copied onto the item through the pointer. If that is null, it loads the
	 * pointed-at object through the stored connection and reads pkName from that object.
	 */
	protected Object getPrimaryKeyValue(XDItem item, String ptrName, String pkName) throws XDException
	{
		XDFormProperty ptrProp = item.getXDForm().getXDFormPropertyByDBName(ptrName);
		XDFormProperty pkProp = (XDFormProperty) ptrProp.getPointedPrimaryKeyByDBName(pkName);
		if (pkProp == null)
			throw new XDEditException.PropertyNotFoundException();
		String val = item.getStringValue(pkProp);
		if (val == null)
		{
			XDObject ownerObj = (XDObject) getPropValue(item, ptrName);
			if (ownerObj == null)
				return null;
			XDClass cls = ptrProp.getPointedAtXDClass();
			String clsDBName = cls.getDBName();
			XDItem xdItem = getXDItemForObj(_CFconnection, clsDBName, ownerObj);
			XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName(pkName);
			val = xdItem.getStringValue(prop);
			if (val != null)
				return val;
			return null;
		}
		else
			return val;
	}

	/**
	 * Two hops: pkName is a key of the class ptrName points at, and pkPkName is a key of the class
	 * pkName points at. Unlike the three-argument version, a missing property gives null instead
	 * of an exception.
	 */
	protected Object getPrimaryKeyValue(XDItem item, String ptrName, String pkName, String pkPkName) throws XDException
	{
		XDFormProperty ptrProp = item.getXDForm().getXDFormPropertyByDBName(ptrName);
		if (ptrProp == null)
			return null;
		XDFormProperty pkProp = (XDFormProperty) ptrProp.getPointedPrimaryKeyByDBName(pkName);
		if (pkProp == null)
			return null;
		XDFormProperty pkPkProp = (XDFormProperty) pkProp.getPointedPrimaryKeyByDBName(pkPkName);
		if (pkPkProp == null)
			return null;
		// A pointer-valued key is returned as the object itself, and an object with a null ID
		// counts as no value.
		if (pkPkProp.isPointer())
		{
			XDObject obj = item.getPointerValue(pkPkProp);
			if ((obj != null) && (obj.getObjectID() == null))
				return null;
			else
				return obj;
		}
		else
		{
			String val = item.getStringValue(pkPkProp);
			// A blank or whitespace-only copy counts as missing, so the code falls through to
			// loading the objects.
			if ((val != null) && !val.trim().equals(""))
				return val;
			//handle expressions
			XDObject ownerObj = (XDObject) getPropValue(item, ptrName);
			if (ownerObj == null)
				return null;
			XDClass cls = ptrProp.getPointedAtXDClass();
			String clsDBName = cls.getDBName();
			XDItem xdItem = getXDItemForObj(_CFconnection, clsDBName, ownerObj);
			XDFormProperty prop = xdItem.getXDForm().getXDFormPropertyByDBName(pkName);
			val = xdItem.getStringValue(prop);
			// Second hop: reads the pkName pointer from the loaded item, then loads that object to
			// read pkPkName.
			ownerObj = (XDObject) getPropValue(xdItem, pkName);
			if (ownerObj == null)
				return null;
			cls = pkProp.getPointedAtXDClass();
			clsDBName = cls.getDBName();
			xdItem = getXDItemForObj(_CFconnection, clsDBName, ownerObj);
			prop = xdItem.getXDForm().getXDFormPropertyByDBName(pkPkName);
			val = xdItem.getStringValue(prop);
			if (val != null)
				return val;
			return null;
		}
	}

	/**
	 * For a pointer, returns the XDObject, or null when its ID is null. Otherwise returns the
	 * string untrimmed, but null when it is blank: "  " gives null, while " a " gives " a ".
	 */
	protected Object getPropValue(XDItem item, String columnName) throws XDException
	{
		XDFormProperty formProp = item.getXDForm().getXDFormPropertyByDBName(columnName);
		if (formProp == null)
			throw new XDEditException.PropertyNotFoundException();
		if (formProp.isPointer())
		{
			XDObject obj = item.getPointerValue(formProp);
			if (obj.getObjectID() == null)
				return null;
			else
				return obj;		
		}
		else
		{
			String val = item.getStringValue(formProp);
			if (val == null || val.trim().equals(""))
				return null;
			return val;
		}
	}

	/**
	 * value must be an XDObject for pointer columns and a String otherwise; any other type makes
	 * the cast fail.
	 */
	protected void setPropValue(XDItem item, String columnName, Object value) throws XDException
	{
		XDFormProperty formProp = item.getXDForm().getXDFormPropertyByDBName(columnName);
		if (formProp == null)
			throw new XDEditException.PropertyNotFoundException();
		if (formProp.isPointer())
			item.setPointerValue(formProp, (XDObject) value);
		else
			item.setStringValue(formProp, (String) value);
	}

	/**
	 * Writes the key copied through the pointer columnName. It does nothing if either property is
	 * missing.
	 */
	protected void setPropValue(XDItem item, String columnName, String columnProp, Object value) throws XDException
	{
		XDFormProperty formProp = item.getXDForm().getXDFormPropertyByDBName(columnName);
		if (formProp == null)
			return;
		XDFormProperty pkProp = (XDFormProperty) formProp.getPointedPrimaryKeyByDBName(columnProp);
		if (pkProp == null)
			return;
		if (pkProp.isPointer())
			item.setPointerValue(pkProp, (XDObject) value);
		else
			item.setStringValue(pkProp, (String) value);
	}

	/**
	 * Two-hop form of the setter above; it does nothing if any property along the chain is
	 * missing.
	 */
	protected void setPropValue(XDItem item, String columnName, String columnProp, String columnValue, Object value) throws XDException
	{
		XDFormProperty formProp = item.getXDForm().getXDFormPropertyByDBName(columnName);
		if (formProp == null)
			return;
		XDFormProperty pkProp = (XDFormProperty) formProp.getPointedPrimaryKeyByDBName(columnProp);
		if (pkProp == null)
			return;
		XDFormProperty pkPkProp = (XDFormProperty) pkProp.getPointedPrimaryKeyByDBName(columnValue);
		if (pkPkProp == null)
			return;
		if (pkPkProp.isPointer())
			item.setPointerValue(pkPkProp, (XDObject) value);
		else
			item.setStringValue(pkPkProp, (String) value);
	}

	/**
	 * Adds a row to the refresh class for the current version that stores newItem's object ID in
	 * the expression reference column, and runs the edit at once. A failed or cancelled edit
	 * rethrows that edit's exception.
	 */
	protected void addRefreshObject(XDCFConnection thisConnection, XDItem newItem) throws XDException
	{
		String objid = newItem.getObjectID();
		XDClass cls = thisConnection.getXDClassByDBName(ExpressionSystem.EXP_REFRESH_CLASS[_index]);
		XDForm form = cls.getDetailEditXDForm(false);
		// Expression evaluation is switched off on this form before the row is added, so the edit
		// runs without it.
		form.setEvaluateExpressionMode(false);
		XDItemSet itemset = form.getXDItemSet();
		// The new row goes in at position 0, which is why getXDItem(0) returns it.
		itemset.insertRowAtBeginning();
		XDItem item = itemset.getXDItem(0);
		XDFormProperty prop = item.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_EXPRESSION_REF[_index]);
		item.setStringValue(prop, objid);
		item.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		item.executeEdit();
		if (item.getEditStatus() == XDEditStatusENC.FAILED || item.getEditStatus() == XDEditStatusENC.CANCELLED)
			throw item.getEditXDException();
	}
}
