/*
 * Enforces consistency rules on a property-setting item before it is inserted or modified inside
 * the database transaction. Both hooks scan the item's non-system properties and collect the
 * target property pointer and the copy expression pointer. They also read the target's label and
 * owner class, the copy expression's class labels, and the text of the property value.
 * validatePropertySetting then checks that the required pointers are present and that the owner
 * class fits the copy expression's target class. It may rewrite the target pointer to a composite
 * property, and it rejects a value that does not parse for a FLOAT or INTEGER target.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.expression.ExpressionSystem;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

import java.math.BigDecimal;

/***************************************************************************
 * Class to implement the business rules on property settings
 * 
 ***************************************************************************/
public class CfPropertySetting extends CfCopyExpressionEngine {

	
	 /***************************************************************************
     *   beforeDBInsert
     *   
     *       Just after we enter this function, we are on a DB backend
     *       thread, inside a write lock and inside an active DB transaction.
     *
	 * @param conn
	 * @param ItemNow
     ***************************************************************************/
	@Override
	public void beforeDBInsert(XDCFConnection conn, XDItem ItemNow) throws XDException {

		// Registers the connection with the inherited engine before any of the inherited lookups
		// below run.
		setConnectionObject(conn);

		XDForm form = ItemNow.getXDForm();
		XDFormProperty props[] = form.getXDFormProperties();

		XDObject propertyValueObj = null;
		String propertySettingVal = null;
		XDObject targetProperty = null;
		XDObject copyExp = null;
		String targetProLabel = null;
		String targetProOwnerClass = null;
		String targetClass = null;
		String sourceClass = null;
		String operation = null;
		String propertyValue = null;
		int len = props.length;

		// A single pass over the form; each match overwrites the collected variables, so a later
		// property with the same DB name would win.
		for (int i = 0; i < len; ++i) {
					
			if (props[i].isSystem()) {
				continue;											
			}			

			if (props[i].isPointer()) 
			{

				// Every pointer is read, but only the target and copy expression pointers are
				// kept.
				propertyValueObj = (XDObject)getPropValue(ItemNow, props[i].getDBName());

				if (props[i].getDBName().equals(ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index])) {
					targetProperty = propertyValueObj;

					// Label and owner class of the referenced target property record are fetched
					// through this pointer.
					targetProLabel = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index], "S_CLP_LABEL");
					targetProOwnerClass = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index], "S_CLP_OWNER_CLASS");

				}
				
				if (props[i].getDBName().equals(ExpressionSystem.EXP_COPY_EXPRESSION_PRS[_index])) {
					copyExp = propertyValueObj;

					// The copy expression is resolved into a full item so that its class pointers
					// can be followed; only targetClass reaches the validator.
					XDItem copyExpItem = getXDItemForObj(conn, ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index], copyExp);

					sourceClass = (String)getPrimaryKeyValue(copyExpItem,  ExpressionSystem.EXP_SOURCE_CLASS[_index], "S_CLS_LABEL");
					targetClass = (String)getPrimaryKeyValue(copyExpItem,  ExpressionSystem.EXP_TARGET_CLASS[_index], "S_CLS_LABEL");
					// The operation stays in this local and is not passed on.
					operation = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_COPY_EXPRESSION_PRS[_index], ExpressionSystem.EXP_OPERATION[_index]);

				}

			}else {
				// The value is the only non-pointer property read, and it is cast to String, so
				// its type is only checked later against the target's display type.
				if (props[i].getDBName().equals(ExpressionSystem.EXP_PROPERTY_VALUE[_index])) {
					propertyValue = (String)getPropValue(ItemNow, props[i].getDBName());
					}
			}

		}	

		// propertyValue may be null when the value property is absent.
		validatePropertySetting(conn, ItemNow, targetProperty,  targetProOwnerClass, targetClass,  targetProLabel, copyExp, propertyValue );

	} // end of beforeDBInsert


	 /***************************************************************************
     *   beforeDBModify
     *   
     *       Just after we enter this function, we are on a DB backend
     *       thread, inside a write lock and inside an active DB transaction.
     *
	 * @param conn
	 * @param OriginalItem
	 * @param ItemNow
     ***************************************************************************/
	@Override
	public void beforeDBModify(XDCFConnection conn, XDItem OriginalItem, XDItem ItemNow) throws XDException {

		setConnectionObject(conn);

		XDForm form = ItemNow.getXDForm();
		XDFormProperty props[] = form.getXDFormProperties();

		XDObject propertyValueObj = null;
		String propertySettingVal = null;
		XDItem curItem = null;
		XDObject targetProperty = null;
		XDObject copyExp = null;
		String targetProName = null;
		String targetProaperty = null;
		String sourceClass = null;
		String targetClass = null;
		String operation = null;
		String propertyValue = null;
		boolean sourcePropertyChanged = false;
		int len = props.length;

		for (int i = 0; i < len; ++i) {
					
			if (props[i].isSystem()) {
				continue;											
			}			

			// Each property is read from ItemNow only if its value changed, otherwise from
			// OriginalItem; e.g. if only the value was edited, the target and copy expression come
			// from OriginalItem while the value comes from ItemNow.
			sourcePropertyChanged = hasValueChanged(OriginalItem, ItemNow, props[i].getDBName());
			if (sourcePropertyChanged) {
	              curItem = ItemNow;
				}else {
	             curItem =  OriginalItem;
				}
			if (props[i].isPointer()) 
			{

				propertyValueObj = (XDObject)getPropValue(curItem, props[i].getDBName());

				if (props[i].getDBName().equals(ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index])) {
					targetProperty = propertyValueObj;

					targetProName = (String)getPrimaryKeyValue(curItem,  ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index], "S_CLP_LABEL");
					targetProaperty = (String)getPrimaryKeyValue(curItem,  ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index], "S_CLP_OWNER_CLASS");

				}
				
				if (props[i].getDBName().equals(ExpressionSystem.EXP_COPY_EXPRESSION_PRS[_index])) {
					copyExp = propertyValueObj;

					XDItem copyExpItem = getXDItemForObj(conn, ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index], copyExp);

					sourceClass = (String)getPrimaryKeyValue(copyExpItem,  ExpressionSystem.EXP_SOURCE_CLASS[_index], "S_CLS_LABEL");
					targetClass = (String)getPrimaryKeyValue(copyExpItem,  ExpressionSystem.EXP_TARGET_CLASS[_index], "S_CLS_LABEL");
					// The operation is always read from ItemNow, whatever curItem is.
					operation = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_COPY_EXPRESSION_PRS[_index], ExpressionSystem.EXP_OPERATION[_index]);

				}

			}else {
				if (props[i].getDBName().equals(ExpressionSystem.EXP_PROPERTY_VALUE[_index])) {
					// The value follows the same changed-or-original choice as the pointers.
					propertyValue = (String)getPropValue(curItem, props[i].getDBName());
					}
			}

		}	


		// Validation and any pointer rewrite act on ItemNow, the version about to be stored.
		validatePropertySetting(conn, ItemNow, targetProperty,  targetProaperty, targetClass,  targetProName, copyExp, propertyValue );
		

	} // end of beforeDBModify


	
	/***************************************************************************
     *   validatePropertySetting
     *   
     *       Check CopyExpression against the target property and its value. If there is
     *       a mismatch or inconsistency, throws exception which forces an abort of the edit.
     *
	 * @param conn
	 * @param ItemNow
	 * @param targetProperty
	 * @param targetProOwnerClass
	 * @param targetClass
	 * @param targetProName
	 * @param copyExp
	 * @param propertyValue
     ***************************************************************************/
	public void validatePropertySetting(XDCFConnection conn, XDItem ItemNow, XDObject targetProperty, String targetProOwnerClass, 
			String targetClass, String targetProName, XDObject copyExp, String propertyValue ) throws XDException
	{

		// Only the copy expression and target are required; the property value is not part of this
		// check.
		if ((copyExp == null) || (targetProperty == null))
			throw new XDEditException.RequiredPropertyMissingException();
		
		// An owner class equal to the copy expression's target class passes directly; otherwise
		// the inherited isClassValid must accept it, or InvalidTargetOwnerClassException aborts
		// the edit.
		if (!targetProOwnerClass.equals(targetClass)) {
	            if (!isClassValid(conn, targetClass, targetProOwnerClass)) {
	                    throw new XDEditException.InvalidTargetOwnerClassException();
	            }
			}


				// The owner class is resolved so the target can be found by label in that class's
				// detail edit form.
				XDClass XDTargetCls = conn.getXDClassByName(targetProOwnerClass);

				
			    // Uses the boolean overload of getDetailEditXDForm rather than an XDFormOptions
			    // object.
			    XDForm XDTarDetailForm = XDTargetCls.getDetailEditXDForm(true);

				XDFormProperty XDTargetFormProp = XDTarDetailForm.getXDFormPropertyByNameInXDForm(targetProName);
				// A subordinate target is replaced on ItemNow by its composite's object ID before
				// the value is checked, so a failed parse below still follows the rewrite.
				if (XDTargetFormProp.isSubordinate()) {
					XDFormProperty compFProp = (XDFormProperty)XDTargetFormProp.getCompositeXDProperty();
					String compProObjId = compFProp.getObjectID();
					XDFormProperty targetPtr = ItemNow.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index]);
					ItemNow.setStringValue(targetPtr, compProObjId);
				}
				double dVal = 0.0;
				int iVal = 0;
				
							
				// For FLOAT targets the text must parse as a BigDecimal, e.g. "2.5" and "1E3" pass
				// while "2,5" fails; the parsed number goes only into a local, so this rejects bad
				// text and never changes the stored value.
				if (XDTargetFormProp.getDisplayType() == XDDataTypeENC.FLOAT) {
					try {
						dVal = new BigDecimal(propertyValue).doubleValue();
					} catch (NumberFormatException nfe) {
						throw new XDEditException.InvalidDataTypeException();
					}
				} else if (XDTargetFormProp.getDisplayType() == XDDataTypeENC.INTEGER) {
					// Integer.parseInt takes only whole decimal numbers from -2147483648 to
					// 2147483647, so "42" passes while "4.0" or "2147483648" raise
					// InvalidDataTypeException; other display types get no value check.
					try {
						iVal = Integer.parseInt(propertyValue);
					} catch (NumberFormatException nfe) {
						throw new XDEditException.InvalidDataTypeException();
					}
				}
				
				
	}	//end of validatePropertySetting

} // end of class CfPropertySetting
