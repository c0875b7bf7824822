/*
 * Enforces consistency rules on a property-mapping item before it is inserted or modified inside
 * the database transaction. Both hooks scan the item's non-system pointer properties and collect
 * three pointers: source property, target property and copy expression. They also collect the
 * label and owner class behind each property pointer, and the source and target class labels of
 * the copy expression. They then hand everything to validatePropertyMapping. That method throws an
 * edit exception to reject the item, and may rewrite the source or target pointer on ItemNow to
 * point at a composite property. Each hook calls setConnectionObject first.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.expression.ExpressionSystem;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

/***************************************************************************
 * Class to implement the business rules on property mappings
 * 
 ***************************************************************************/
public class CfPropertyMapping extends CfCopyExpressionEngine {

	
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
		XDObject sourceProperty = null;
		XDObject targetProperty = null;
		XDObject copyExp = null;
		String sourceProLabel = null;
		String sourceProaperty = null;
		String targetProLabel = null;
		String targetProaperty = null;
		String sourceClass = null;
		String targetClass = null;
		String operation = null;
		int len = props.length;

		// A single pass over the form; each recognised pointer overwrites its variables, so if a
		// DB name matched twice the later property would win, and a pointer matching none of the
		// three names is read and then dropped.
		for (int i = 0; i < len; ++i) {
			// System properties are skipped before any value is read.
			if (props[i].isSystem()) {
				continue;											
			}
			// Only pointer properties can supply the source, target or copy expression;
			// non-pointer properties play no part in a mapping.
			if (props[i].isPointer()) {

				propertyValueObj = (XDObject)getPropValue(ItemNow, props[i].getDBName());

				if (props[i].getDBName().equals(ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index])) {
					sourceProperty = propertyValueObj;

					// The label and owner class of the referenced property record are fetched
					// through this pointer; validatePropertyMapping later looks the label up in
					// the owner class's detail form.
					sourceProLabel = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index], "S_CLP_LABEL");
					sourceProaperty = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index], "S_CLP_OWNER_CLASS");

				}
				if (props[i].getDBName().equals(ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index])) {
					targetProperty = propertyValueObj;

					targetProLabel = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index], "S_CLP_LABEL");
					targetProaperty = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index], "S_CLP_OWNER_CLASS");

				
				}
				
				if (props[i].getDBName().equals(ExpressionSystem.EXP_COPY_EXPRESSION_PRM[_index])) {
					copyExp = propertyValueObj;

					// The copy expression pointer is resolved into a full item of the copy
					// expression class, so that its own source and target class pointers can be
					// followed to their S_CLS_LABEL values.
					XDItem copyExpItem = getXDItemForObj(conn, ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index], copyExp);

					sourceClass = (String)getPrimaryKeyValue(copyExpItem,  ExpressionSystem.EXP_SOURCE_CLASS[_index], "S_CLS_LABEL");
					targetClass = (String)getPrimaryKeyValue(copyExpItem,  ExpressionSystem.EXP_TARGET_CLASS[_index], "S_CLS_LABEL");
					// Read from ItemNow through the copy expression pointer; the result stays in
					// this local and is not passed to the validator.
					operation = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_COPY_EXPRESSION_PRM[_index], ExpressionSystem.EXP_OPERATION[_index]);

				}

			}
		}
		
		// Any collected value may still be null here when its pointer was absent or empty; the
		// validator rejects a missing copy expression, source or target before using them.
		validatePropertyMapping(conn, ItemNow, sourceProperty, targetProperty, sourceProaperty, targetProaperty, sourceClass,  targetClass, sourceProLabel, targetProLabel, copyExp );

	}	// end of beforeDBInsert
	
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
		XDObject sourceProperty = null;
		XDObject targetProperty = null;
		XDObject copyExp = null;
		String sourceProName = null;
		String sourceProaperty = null;
		String targetProName = null;
		String targetProaperty = null;
		String sourceClass = null;
		String targetClass = null;
		String operation = null;
		boolean sourcePropertyChanged = false;
		int len = props.length;

		for (int i = 0; i < len; ++i) {
			
			if (props[i].isSystem()) {
				continue;											
			}

			// Each property is read from ItemNow only if its value changed, otherwise from
			// OriginalItem; for example, when only the target pointer was edited, the source label
			// and owner class still come from OriginalItem, and values from both items feed one
			// validation.
			sourcePropertyChanged = hasValueChanged(OriginalItem, ItemNow, props[i].getDBName());

			if (sourcePropertyChanged) {
              curItem = ItemNow;
			}else {
             curItem =  OriginalItem;
			}
			// Pointer matching below mirrors beforeDBInsert, but reads from the item chosen above.
			if (props[i].isPointer()) {
				propertyValueObj = (XDObject)getPropValue(curItem, props[i].getDBName());
				if (props[i].getDBName().equals(ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index])) {
					sourceProperty = propertyValueObj;

					sourceProName = (String)getPrimaryKeyValue(curItem,  ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index], "S_CLP_LABEL");
					sourceProaperty = (String)getPrimaryKeyValue(curItem,  ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index], "S_CLP_OWNER_CLASS");

				
				}
				if (props[i].getDBName().equals(ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index])) {
					targetProperty = propertyValueObj;

					targetProName = (String)getPrimaryKeyValue(curItem,  ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index], "S_CLP_LABEL");
					targetProaperty = (String)getPrimaryKeyValue(curItem,  ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index], "S_CLP_OWNER_CLASS");

				
				}
				
				if (props[i].getDBName().equals(ExpressionSystem.EXP_COPY_EXPRESSION_PRM[_index])) {
					copyExp = propertyValueObj;

					XDItem copyExpItem = getXDItemForObj(conn, ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index], copyExp);

					sourceClass = (String)getPrimaryKeyValue(copyExpItem,  ExpressionSystem.EXP_SOURCE_CLASS[_index], "S_CLS_LABEL");
					targetClass = (String)getPrimaryKeyValue(copyExpItem,  ExpressionSystem.EXP_TARGET_CLASS[_index], "S_CLS_LABEL");
					// Unlike the other reads, the operation is always taken from ItemNow, whatever
					// curItem is.
					operation = (String)getPrimaryKeyValue(ItemNow,  ExpressionSystem.EXP_COPY_EXPRESSION_PRM[_index], ExpressionSystem.EXP_OPERATION[_index]);

				}

			}
		}

		// Validation and any pointer rewrite act on ItemNow, the version about to be stored.
		validatePropertyMapping(conn, ItemNow, sourceProperty, targetProperty, sourceProaperty, targetProaperty, sourceClass,  targetClass, sourceProName, targetProName, copyExp );

	}	// end of beforeDBModify
	
	
	/***************************************************************************
     *   validatePropertyMapping
     *   
     *       Check CopyExpression against PropA and PropB. If there is a mismatch or
     *       inconsistency, throws exception which forces an abort of the edit.
     *
	 * @param conn
	 * @param ItemNow
	 * @param sourceProperty
	 * @param targetProperty
	 * @param sourceProaperty
	 * @param targetProaperty
	 * @param sourceClass
	 * @param targetClass
	 * @param sourceProName
	 * @param targetProName
	 * @param copyExp
     ***************************************************************************/
	public void validatePropertyMapping(XDCFConnection conn, XDItem ItemNow, XDObject sourceProperty,  XDObject targetProperty, String sourceProaperty, 
			String targetProaperty, String sourceClass, String targetClass,
			String sourceProName, String targetProName,  XDObject copyExp) throws XDException
	{
		
		// The null checks come first because every later step dereferences these values; a missing
		// piece raises RequiredPropertyMissingException.
		if ((copyExp == null) || (sourceProperty == null) || (targetProperty == null))
			throw new XDEditException.RequiredPropertyMissingException();
		
		// An owner class equal to the copy expression's source class passes directly, e.g.
		// "Person" and "Person"; any other pairing passes only when the inherited isClassValid
		// accepts sourceClass against that owner class, and otherwise the edit is rejected.
		if (!sourceProaperty.equals(sourceClass)) {
            if (!isClassValid(conn, sourceClass, sourceProaperty)) {
                    throw new XDEditException.InvalidSourceOwnerClassException();
            }
		}
		
		// The same rule applies to the target side and raises InvalidTargetOwnerClassException.
		if (!targetProaperty.equals(targetClass)) {
            if (!isClassValid(conn, targetClass, targetProaperty)) {
                    throw new XDEditException.InvalidTargetOwnerClassException();
            }
		}

		if (sourceProperty != null && targetProperty != null) {
			
			// Owner class names are turned into class definitions so each property can be found by
			// label in its class's detail edit form.
			XDClass XDSourceCls = conn.getXDClassByName(sourceProaperty);

			XDClass XDTargetCls = conn.getXDClassByName(targetProaperty);

			XDFormOptions formOptions = conn.getXDFormOptions();
			// Hidden properties are exposed so that a label naming a hidden property is still
			// found in both detail forms.
			formOptions.setExposeHiddenProperties(true);
			XDForm XDsrcDetailForm = XDSourceCls.getDetailEditXDForm(formOptions);

			XDForm XDTarDetailForm = XDTargetCls.getDetailEditXDForm(formOptions);

			// The lookup is by label (the S_CLP_LABEL value), not by DB name.
			XDFormProperty XDSourceFormProp = XDsrcDetailForm.getXDFormPropertyByNameInXDForm(sourceProName);
			XDFormProperty XDTargetFormProp = XDTarDetailForm.getXDFormPropertyByNameInXDForm(targetProName);
			
			// When the chosen source is subordinate to a composite property, the source pointer on
			// ItemNow is rewritten to the composite's object ID, so the stored mapping refers to
			// the composite; this happens before the type check, so a later mismatch still throws
			// after the rewrite.
			if (XDSourceFormProp.isSubordinate()) {
				XDFormProperty compFProp = (XDFormProperty)XDSourceFormProp.getCompositeXDProperty();
				String compProObjId = compFProp.getObjectID();
				XDFormProperty sourcePtr = ItemNow.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index]);

				ItemNow.setStringValue(sourcePtr, compProObjId);
			}
			// Same rewrite for the target pointer, using the target's composite property.
			if (XDTargetFormProp.isSubordinate()) {
				XDFormProperty compFProp = (XDFormProperty)XDTargetFormProp.getCompositeXDProperty();
				String compProObjId = compFProp.getObjectID();
				XDFormProperty targetPtr = ItemNow.getXDForm().getXDFormPropertyByDBName(ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index]);
				ItemNow.setStringValue(targetPtr, compProObjId);
			}
			
			// Display types of the looked-up source and target properties must be equal, e.g. a
			// FLOAT source mapped to an INTEGER target is rejected.
			if (!XDSourceFormProp.getDisplayType().equals(XDTargetFormProp.getDisplayType())) {
				throw new XDEditException.SourceTargetTypeMismatchException();
			}
		}
		
	}	//end of validatePropertyMapping

}	// end of class CfPropertyMapping
