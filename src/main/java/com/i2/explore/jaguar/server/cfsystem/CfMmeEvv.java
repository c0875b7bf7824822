/*
 * Checks and spreads edits to enumerated valid value rows (S_EVV_TABLE) when they are inserted,
 * modified or deleted. Each before-hook resolves the class that owns the value's property and the
 * class the value is attached to, and requires the second to be the first or one of its
 * descendants. For a bottom class it then checks the value against the property's length and type;
 * for a class with subclasses it cascades the edit. A non-localized database cascades through
 * stored procedures. A localized database cascades by writing EVV items directly to every
 * descendant class, or only to those already holding the same value. The after-hooks mark the
 * property's valid value type as "E", or clear it once no value row is left for that property and
 * class.
 */
package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.server.cfuncs.XDCFConnectionImp;
import com.i2.explore.jaguar.server.db.util.StoredProcArg;
import com.i2.explore.jaguar.server.db.util.StoredProcInput;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDMetamodelTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdcfapi.XDCFConnection;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * Metamodel extension code for Enumerated Valid Values
 * 
 */
public final class CfMmeEvv extends CfMmeSystem {
  /**
   * Code to execute before an Enumerated Valid Value is inserted into the database.
   * 
   * @param thisConnection
   * @param newItem
   * 
   * @throws XDException
   * 
   *           Side-effects: This method can throw an exception. If it throws an
   *           exception, the insert will not take place. For a class that is
   *           not a bottom class the value is cascaded to its subclasses.
   */
  public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)
      throws XDException {
    writeToLog(thisConnection, "//----In beforeDBInsert() for Enumerated Valid Values----");

    if (thisConnection.isInternalOperation()) {
      // Nothing to do when called from a custom function.
  
      writeToLog(thisConnection, "Called from custom function, returning.");
  
      return;
    }
    
    // Checking Validity of Valid Value Type
    checkValidValueType(thisConnection, null, newItem, "E", "S_EVV_CLP_ID");

    // The property row (S_CLP_TABLE) names the class that owns the property; that class bounds
    // where this value may be attached.
    XDObject clpObj = (XDObject) getPropValue(newItem, "S_EVV_CLP_ID");
    XDItem item = getXDItemForObj(thisConnection, "S_CLP_TABLE", clpObj);
    XDObject ownerClpClsObj = (XDObject) getPropValue(item, "S_CLP_CLS_ID");
    
    // The owner class is reached through its class-table row, whose S_CLS_NAME is the DB name the
    // connection uses to find the metamodel class.
    item = getXDItemForObj(thisConnection, "S_CLS_TABLE", ownerClpClsObj);
    String clsName = (String) getPropValue(item, "S_CLS_NAME");

    XDClass ownerClass = thisConnection.getXDClassByDBName(clsName);
    if (ownerClass == null) throw new XDEditException.OwnerClassNullException();
    
    // The class the value is attached to is resolved the same way, through S_CLS_TABLE and its DB
    // name.
    XDObject clsObj = (XDObject) getPropValue(newItem, "S_EVV_CLS_ID");

    item = getXDItemForObj(thisConnection, "S_CLS_TABLE", clsObj);
    clsName = (String) getPropValue(item, "S_CLS_NAME");
    
    XDClass cls = thisConnection.getXDClassByDBName(clsName);
    if (cls == null) throw new XDEditException.OwnerClassNullException();

    // The value's class must be the owner class or a subclass of it. For example, a property owned
    // by Vehicle may carry a value on Vehicle or Car, but not on a sibling or a superclass of
    // Vehicle.
    if (!cls.isSubclassOf(ownerClass) && !cls.getObjectID().equals(ownerClass.getObjectID())) {
      throw new XDEditException.ClassHierarchyException(cls.getLabel(), ownerClass.getLabel());
    }

    // A bottom class has no subclasses to cascade to, so only the value itself is checked.
    if (cls.isBottomClass()) {

      String evvValue = (String) getPropValue(newItem, "S_EVV_VALUE");

      // Throws if the value is longer than the property's data type length or does not parse as
      // the property's display type.
      checkLengthAndType (thisConnection, clpObj, evvValue);     
      return;
    }
    else {
      // The graphic pointer is passed on so that cascaded copies carry the same graphic as this
      // row.
      XDObject grphObj = (XDObject) getPropValue(newItem, "S_EVV_GPH_ID");
      // On the localized path, cascadeEditEnumValue runs the length and type check itself before
      // cascading.
      cascadeEditEnumValue(thisConnection, newItem, null, clsObj, clpObj, grphObj, CfMmeEditModeENC.CREATE);
    }
    
    // Only the cascade path reaches this log line; the bottom-class branch has already returned.
    writeToLog(thisConnection, "//----Out of before insert for Eumerated Valid Values----");
    return;
  }

  /**
   * Code to execute after an Enumerated Valid Value is inserted into the database.
   * Marks the property's valid value type as enumerated.
   * 
   * @param thisConnection
   * @param newItem
   * 
   * @throws XDException
   */
  public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem)
      throws XDException {
    
    writeToLog(thisConnection, "//----In after insert of Enumerated Valid Values----");

    if (thisConnection.isInternalOperation()) {
      // Nothing to do when called from a custom function.
  
      writeToLog(thisConnection, "Called from custom function, returning.");
  
      return;
    }
    
    // Only the property pointer is needed here; the property is marked "E" (enumerated) now that a
    // value row exists for it.
    XDObject clpObj = (XDObject) getPropValue(newItem, "S_EVV_CLP_ID");
    
    setValidValueType (thisConnection, clpObj, "E");
    
    writeToLog(thisConnection, "//----Out of after insert for Enumerated Valid Values----");
    return;
  }

  /**
   * Code to execute before an Enumerated Valid Value is modified in the database.
   * 
   * @param thisConnection
   * @param originalItem
   * @param newItem
   * 
   * @throws XDException
   * 
   *           Side-effects: This method can throw an exception. If it throws an
   *           exception, the modify will not take place. Modifying a primary key
   *           is not allowed.
   */
  public void beforeDBModify(XDCFConnection thisConnection, XDItem originalItem, XDItem newItem) throws XDException {
    writeToLog(thisConnection, "//----In before modify for Enumerated Valid Values----");
    if (thisConnection.isInternalOperation()) {
     
      // Nothing to do when called from a custom function.
  
      writeToLog(thisConnection, "Called from custom function, returning.");
  
      return;
    }
    
    // Check to see if primary Key has been modified, if so throw error
    boolean isValueModified = false;
    // Each form property flagged as a primary key is compared between the original and new item,
    // and the loop stops at the first one that differs.
    XDForm form = newItem.getXDForm();
    XDFormProperty[] properties = form.getXDFormProperties();
    int n = properties.length;
    for (int i=0; i<n; i++) {
      XDFormProperty formProp = properties[i];
      if (formProp.isPrimaryKey()) {
        isValueModified = hasValueChanged(originalItem, newItem, formProp.getDBName());
        if (isValueModified) break;
      }
    }
    // A changed key aborts the modify before any lookups are done.
    if (isValueModified) throw new XDEditException.AttemptToModifyPrimaryKeyException();
    
    // If the new item holds no property pointer, the original's is used, so an edit that leaves
    // the pointer untouched still resolves the owner class.
    XDObject clpObj = (XDObject) getPropValue(newItem, "S_EVV_CLP_ID");
    if (clpObj == null) clpObj = (XDObject) getPropValue(originalItem, "S_EVV_CLP_ID");
    
    XDItem item = getXDItemForObj(thisConnection, "S_CLP_TABLE", clpObj);
    XDObject ownerClpClsObj = (XDObject) getPropValue(item, "S_CLP_CLS_ID");
    
    item = getXDItemForObj(thisConnection, "S_CLS_TABLE", ownerClpClsObj);
    String clsName = (String) getPropValue(item, "S_CLS_NAME");

    XDClass ownerClass = thisConnection.getXDClassByDBName(clsName);
    if (ownerClass == null) throw new XDEditException.OwnerClassNullException();
    
    XDObject clsObj = (XDObject) getPropValue(newItem, "S_EVV_CLS_ID");
    // The same fallback applies to the class pointer.
    if (clsObj == null) clsObj = (XDObject) getPropValue(originalItem, "S_EVV_CLS_ID");

    item = getXDItemForObj(thisConnection, "S_CLS_TABLE", clsObj);
    clsName = (String) getPropValue(item, "S_CLS_NAME");
    
    XDClass cls = thisConnection.getXDClassByDBName(clsName);
    if (cls == null) throw new XDEditException.OwnerClassNullException();

    if (!cls.isSubclassOf(ownerClass) && !cls.getObjectID().equals(ownerClass.getObjectID())) {
      throw new XDEditException.ClassHierarchyException(cls.getLabel(), ownerClass.getLabel());
    }
    
    if (cls.isBottomClass()) {
      XDFormProperty prop = newItem.getXDForm().getXDFormPropertyByDBName("S_EVV_VALUE");
      String evvValue = (String) getPropValue(newItem, "S_EVV_VALUE");
      // The original value is used only when the new value is null and the column was not marked
      // modified; a null the user set on purpose is checked as given.
      if (evvValue == null && !newItem.isValueModified(prop) && originalItem != null) evvValue = (String) getPropValue(originalItem, "S_EVV_VALUE");
      checkLengthAndType (thisConnection, clpObj, evvValue);
      
      return;
    }
    
    else {
      XDObject grphObj = (XDObject) getPropValue(newItem, "S_EVV_GPH_ID");
      // With no graphic on the new item, the original's graphic is kept for the cascade.
      if (grphObj == null) grphObj = (XDObject) getPropValue(originalItem, "S_EVV_GPH_ID");

      // Both items are passed so the cascade can find copies by the old value and write copies
      // with the new one.
      cascadeEditEnumValue(thisConnection, newItem, originalItem, clsObj, clpObj, grphObj, CfMmeEditModeENC.UPDATE);
    }
    
    writeToLog(thisConnection, "//----Out of before modify for Enumerated Valid Value----");
    return;
  }
  
  /**
   * Code to execute after an Enumerated Valid Value is modified in the database.
   * If the property pointer changed, the valid value type is moved to the new property.
   * @param thisConnection
   * @param originalItem
   * @param newItem
   * @throws XDException
   */
  public void afterDBModify(XDCFConnection thisConnection, XDItem originalItem, XDItem newItem) throws XDException {
    writeToLog(thisConnection, "//----In after modify for Enumerated Valid Value----");
    if (thisConnection.isInternalOperation()) {
      
      // Nothing to do when called from a custom function.
  
      writeToLog(thisConnection, "Called from custom function, returning.");
  
      return;
    }
    
    // Only a change of property pointer affects valid value types; any other edit needs no
    // follow-up.
    boolean hasValueChanged = hasValueChanged (originalItem, newItem, "S_EVV_CLP_ID");
    if (!hasValueChanged) return;
    
    // The old property loses its enumerated type only if no other value row is left for it and its
    // class.
    clearValidValueTypeForProp (thisConnection, originalItem);
    
    XDObject clpObj = (XDObject) getPropValue(newItem, "S_EVV_CLP_ID");
    
    // The property the row now points to is marked enumerated.
    setValidValueType (thisConnection, clpObj, "E");
    
    writeToLog(thisConnection, "//----Out of after modify for Enumerated Valid Value----");
    return;
  }

  /**
   * Code to execute before an Enumerated Valid Value is deleted from the database.
   * @param thisConnection
   * @param originalItem
   * @param newItem
   * @throws XDException
   */
  public void beforeDBDelete(XDCFConnection thisConnection, XDItem originalItem, XDItem newItem) throws XDException {
    writeToLog(thisConnection, "//----In before delete for Enumerated Valid Value----");
    if (thisConnection.isInternalOperation()) {
      
      // Nothing to do when called from a custom function.
  
      writeToLog(thisConnection, "Called from custom function, returning.");
  
      return;
    }
    
    // The property's owner class is needed by isValueUsed to search that class's own data.
    XDObject clpObj = (XDObject) getPropValue(originalItem, "S_EVV_CLP_ID");
    XDItem item = getXDItemForObj(thisConnection, "S_CLP_TABLE", clpObj);
    XDObject ownerClpClsObj = (XDObject) getPropValue(item, "S_CLP_CLS_ID");
    
    XDObject clsObj = (XDObject) getPropValue(originalItem, "S_EVV_CLS_ID");
    // The numeric state of the value's class decides below whether the delete is checked, allowed
    // outright or refused.
    int clsState = getClsState(thisConnection, clsObj);

    switch (clsState) {
      // State 4 is the only state in which the delete is checked against data and cascaded.
      case 4 :
          
          // if any item in the cls table has this value for this clp_id, we will not allow delete.
          
          boolean isUsed = isValueUsed (thisConnection, ownerClpClsObj, clpObj, newItem, originalItem);
        
          // A value still stored in data cannot be deleted.
          if (isUsed) throw new XDEditException.AttemptToDeleteEVVForPropertyWithDataException();
          
          item = getXDItemForObj(thisConnection, "S_CLS_TABLE", ownerClpClsObj);
          String clsName = (String) getPropValue(item, "S_CLS_NAME");
          XDClass ownerClass = thisConnection.getXDClassByDBName(clsName);
          if (ownerClass == null) throw new XDEditException.OwnerClassNullException();
          
          item = getXDItemForObj(thisConnection, "S_CLS_TABLE", clsObj);
          clsName = (String) getPropValue(item, "S_CLS_NAME");
          XDClass cls = thisConnection.getXDClassByDBName(clsName);
          if (cls == null) throw new XDEditException.OwnerClassNullException();

          if (!cls.isSubclassOf(ownerClass) && !cls.getObjectID().equals(ownerClass.getObjectID())) {
            throw new XDEditException.ClassHierarchyException(cls.getLabel(), ownerClass.getLabel());
          }
          
          // A bottom class has nothing to cascade, so the delete goes ahead.
          if (cls.isBottomClass()) return;
          
          else {
            XDObject grphObj = (XDObject) getPropValue(originalItem, "S_EVV_GPH_ID");    
            // DELETE mode removes the copies held by subclasses that match this value.
            cascadeEditEnumValue(thisConnection, newItem, originalItem, clsObj, clpObj, grphObj, CfMmeEditModeENC.DELETE);
          }
          
          writeToLog(thisConnection, "//----Out of before delete for Enumerated Valid Value----");
          return;

      // States 2 and 5 refuse the delete, states 1 and 3 let it go ahead with no checks or
      // cascade, and any other state is refused as invalid.
      case 2 :
            
          throw new XDEditException.ClassBusyException();
        
      case 5 :
      
          throw new XDEditException.ClassIsFolderException();
        
      case 1 :
      
          return;
      
      case 3 :
    
          return;
        
      default :
        
          throw new XDEditException.InvalidClassStateException();
  
    }
  }
  
  /**
   * Code to execute after an Enumerated Valid Value is deleted from the database.
   * @param thisConnection
   * @param originalItem
   * @param newItem
   * @throws XDException
   */
  public void afterDBDelete(XDCFConnection thisConnection, XDItem originalItem, XDItem newItem) throws XDException {
    writeToLog(thisConnection, "//----In after delete for Enumerated Valid Value----");
    if (thisConnection.isInternalOperation()) {
      
      // Nothing to do when called from a custom function.
  
      writeToLog(thisConnection, "Called from custom function, returning.");
  
      return;
    }
    
    // The deleted row is gone by now, so the search in clearValidValueTypeForProp counts only the
    // rows that remain.
    clearValidValueTypeForProp (thisConnection, originalItem);
    
    writeToLog(thisConnection, "//----Out of after delete for Enumerated Valid Value----");
    return;
  }

	/**
	 * Cascades an insert, update or delete of an enumerated valid value to the
	 * subclasses of its class. Non-localized databases use the stored procedure
	 * wrapper; localized databases edit the EVV items directly.
	 * 
	 * @param thisConnection The connection to the database and session the
	 *        operations should use
	 * @param newEvvItem
	 * @param origEvvItem
	 * @param clsObj - the class of the EVV
	 * @param clpObj - the class/property of the EVV
	 * @param grphObj - the graphic that goes with the EVV.
	 * @param editMode - CREATE, UPDATE or DELETE from CfMmeEditModeENC.
	 * @throws XDException
	 */
  private void cascadeEditEnumValue(XDCFConnection thisConnection,
                                    XDItem newEvvItem,
																		XDItem origEvvItem,
																		XDObject clsObj,
																		XDObject clpObj,
																		XDObject grphObj,
																		int	editMode) throws XDException {
    writeToLog(thisConnection, 
               new StringBuffer().append("Doing a cascade edit, editMode = ")
                                 .append(editMode)
                                 .toString());

    // The localization flag is read from the implementation class, so any other connection type
    // fails here with a ClassCastException.
    XDCFConnectionImp cfConnImp = (XDCFConnectionImp) thisConnection;
    boolean isLocz = cfConnImp.isEvvLocalized();

    if (!isLocz) {
      // Value, description and cascade flag each come from the new item. Each falls back to the
      // original only when the new field is null and was not marked modified.
      XDFormProperty prop = newEvvItem.getXDForm().getXDFormPropertyByDBName("S_EVV_VALUE");
      String evvValue = (String) getPropValue(newEvvItem, "S_EVV_VALUE");
      if (evvValue == null && !newEvvItem.isValueModified(prop) && origEvvItem != null) {
        evvValue = (String) getPropValue(origEvvItem, "S_EVV_VALUE");
      }
      
      prop = newEvvItem.getXDForm().getXDFormPropertyByDBName("S_EVV_NAME");
      String evvDesc = (String) getPropValue(newEvvItem, "S_EVV_NAME");
      if (evvDesc == null && !newEvvItem.isValueModified(prop) && origEvvItem != null) {
        evvDesc = (String) getPropValue(origEvvItem, "S_EVV_NAME");
      }

      prop = newEvvItem.getXDForm().getXDFormPropertyByDBName("S_EVV_CASCADE_FLAG");
      String evvCasFlag = (String) getPropValue(newEvvItem, "S_EVV_CASCADE_FLAG"); 
      if (evvCasFlag == null && !newEvvItem.isValueModified(prop) && origEvvItem != null) {
        evvCasFlag = (String) getPropValue(origEvvItem, "S_EVV_CASCADE_FLAG");
      }
      
      int iCascade = 0;

      // Only the exact string "1" turns cascading on; null, "0" or any other text leaves it at 0.
      if (evvCasFlag != null && evvCasFlag.equals("1")) iCascade = 1;

      // Run the stored procedure with or without cascading.
  
      if (iCascade == 1)
        cascadeEditEnumValue(thisConnection, clsObj, clpObj, grphObj, evvDesc, evvValue, 1, editMode); 
      else 
        cascadeEditEnumValue(thisConnection, clsObj, clpObj, grphObj, evvDesc, evvValue, 0, editMode);     
    }
    
    // Here we have a different code path for localized databases.
    else {
      // Object IDs are numeric strings; a non-numeric ID throws NumberFormatException.
      long clpObjId = Long.parseLong(clpObj.getObjectID());
      XDFormProperty prop = newEvvItem.getXDForm().getXDFormPropertyByDBName("S_EVV_VALUE");
      String evvValue = (String) getPropValue(newEvvItem, "S_EVV_VALUE");
      if (evvValue == null && !newEvvItem.isValueModified(prop) && origEvvItem != null) {
        evvValue = (String) getPropValue(origEvvItem, "S_EVV_VALUE");
      }
      // This is the only place on the localized path where a non-bottom class value gets its
      // length and type checked.
      checkLengthAndType (thisConnection, clpObj, evvValue);
      
      prop = newEvvItem.getXDForm().getXDFormPropertyByDBName("S_EVV_CASCADE_FLAG");
      String evvCasFlag = (String) getPropValue(newEvvItem, "S_EVV_CASCADE_FLAG"); 
      if (evvCasFlag == null && !newEvvItem.isValueModified(prop) && origEvvItem != null) {
        evvCasFlag = (String) getPropValue(origEvvItem, "S_EVV_CASCADE_FLAG");
      }
      
      int iCascade = 0;

      if (evvCasFlag != null && evvCasFlag.equals("1")) iCascade = 1;
      
      // Without the cascade flag, only this row is edited and no subclass copies are touched.
      if (iCascade == 0) return;
      
      // At this point we know that we need to do some kind of cascading.
      // We need to determine which other clsIds we need to cascade to.

      long grphObjId;

      // With no graphic, 0 is used as the pointer id that setEvvPtrs writes into the copies.
      if (grphObj == null) grphObjId = 0L;
      else grphObjId = Long.parseLong(grphObj.getObjectID());

      XDForm evvForm = newEvvItem.getXDForm();
      // In a localized database these are found by metamodel type and may be composite properties
      // with subordinate columns.
      XDFormProperty evvDescProp = getEvvDescProp(thisConnection, evvForm);
      XDFormProperty evvValProp = getEvvValProp(thisConnection, evvForm);
  
      // Collects every descendant, not only direct children; the class itself is not included.
      long[] cascadeClasses = getSubclasses(clsObj);

      // For update and delete, only subclasses that already hold a row with the same property and
      // value are kept. For example, descendants 11, 12 and 13, where only 12 holds the value,
      // become [12]. A create targets every descendant.
      if (editMode != CfMmeEditModeENC.CREATE)
        cascadeClasses = filterClassesForSameEvv(thisConnection, cascadeClasses, newEvvItem, origEvvItem, clpObjId, evvValProp);

      if (isDebug()) {
        writeToLog(thisConnection,
                   new StringBuffer().append("cascadeClasses = ")
                                     .append(StringUtils.arrayToCommaSepString(cascadeClasses))
                                     .toString());
      }

      // No target class means no cascade; the null check also covers the array returned by the
      // filter.
      if (cascadeClasses == null || cascadeClasses.length == 0) return;

      cascadeEditEnumValue(thisConnection, newEvvItem, origEvvItem, cascadeClasses, clpObjId, grphObjId, evvDescProp, evvValProp, editMode);
    }
  }

	/**
	 * Cascades an insert or delete of an enumerated valid value to the given
	 * classes; an update is done as a delete followed by an insert.
	 * @param thisConnection The connection to the database and session the
	 *        operations should use
	 * @param newEvvItem The new EVV item
	 * @param origEvvItem The original EVV item
	 * @param cascadeClasses - An array of class ids for hierarchy
	 * @param clpObjId - id of the class/property
	 * @param grphObjId - id of the graphic that goes with the EVV.
	 * @param evvDescProp
   * @param evvValueProp
	 * @param editMode - CREATE, UPDATE or DELETE from CfMmeEditModeENC.
	 * @throws XDException
	 */
  private void cascadeEditEnumValue(XDCFConnection thisConnection,
                                    XDItem newEvvItem,
                                    XDItem origEvvItem,
                                    long[] cascadeClasses,
                                    long clpObjId,
                                    long grphObjId,
                                    XDFormProperty evvDescProp,
                                    XDFormProperty evvValueProp,
                                    int editMode) throws XDException {
    // Mode is one of CREATE, UPDATE or DELETE; any other value throws.
    if (editMode == CfMmeEditModeENC.CREATE) {
      cascadeInsertEVV(thisConnection, newEvvItem, origEvvItem, cascadeClasses, clpObjId, grphObjId, evvDescProp, evvValueProp);
    }
    else if (editMode == CfMmeEditModeENC.UPDATE) {
      // An update deletes the copies that match the original value, then inserts fresh copies. The
      // delete must run first, because it matches rows by value and would otherwise also catch new
      // copies that carry an unchanged value.
      cascadeEditEnumValue(thisConnection, newEvvItem, origEvvItem, cascadeClasses, clpObjId, grphObjId, evvDescProp, evvValueProp, CfMmeEditModeENC.DELETE);
      cascadeEditEnumValue(thisConnection, newEvvItem, origEvvItem, cascadeClasses, clpObjId, grphObjId, evvDescProp, evvValueProp, CfMmeEditModeENC.CREATE);
    }
    else if (editMode == CfMmeEditModeENC.DELETE) {
      // Copies are found through the original item, since they still carry the value as it was
      // before this edit.
      cascadeDeleteEVV(thisConnection, origEvvItem, cascadeClasses, clpObjId, evvValueProp);
    }
    else {
      throw new XDEditException.InvalidPendingOperationException();
    }
  }

  @SuppressWarnings("unchecked")
  private long[] getSubclasses(XDObject clsObj)
  throws  XDException {
    // The class object's metamodel form is a class, whose children drive the walk.
    XDClass cls = (XDClass) clsObj.getMetamodelXDObject();

    Vector vec = new Vector();
    getSubclasses(cls, vec);

    // Map the classes in the Vector to their object ids.
    long[] clsArray = new long[vec.size()];

    // Each collected class is turned into its numeric object ID, keeping the walk order.
    for (int vecIdx = 0; vecIdx < clsArray.length; vecIdx++) {
      XDClass vecCls = (XDClass) vec.elementAt(vecIdx);
      clsArray[vecIdx] = Long.parseLong(vecCls.getObjectID());
    }

    return clsArray;
  }

  @SuppressWarnings("unchecked")
  private void getSubclasses(XDClass cls, Vector vec)
  throws  XDException {
    // Depth-first, preorder walk. For example, A with children B and C, where B has child D,
    // yields [B, D, C].
    XDClass[] children = cls.getChildren();

    // A class with no children ends this branch of the recursion.
    if (children == null || children.length == 0) return;

    for (int childIdx = 0; childIdx < children.length; childIdx++) {
      XDClass child = children[childIdx];

      vec.add(child);
      getSubclasses(child, vec);
    }

    return;
  }

  private long[] filterClassesForSameEvv(XDCFConnection thisConnection, long[] cascadeClasses, XDItem newEvvItem, XDItem origEvvItem, long clpObjId, XDFormProperty evvValueProp)
  throws  XDException {
    // The query returns the subset of cascadeClasses that already hold a row with this property
    // and value.
    String sameEvvSql = generateSameEvvFilterSql(cascadeClasses, newEvvItem, origEvvItem, clpObjId, evvValueProp);
    XDStatementItemSet itemSet = executeQuery(thisConnection, sameEvvSql);

    // The result has one entry per returned row; zero rows give an empty array, which the caller
    // treats as nothing to cascade.
    int itemSetRowCount = itemSet.getNumberOfRows();

    long[] sameEvvClasses = new long[itemSetRowCount];

    for (int rowIdx = 0; rowIdx < itemSetRowCount; rowIdx++) {
      // Column 0 is S_EVV_CLS_ID, read as an int and widened into the long array.
      sameEvvClasses[rowIdx] = itemSet.getXDValue(rowIdx, 0).getInt();
    }

    return sameEvvClasses;
  }

  private String generateSameEvvFilterSql(long[] cascadeClasses, XDItem newEvvItem, XDItem origEvvItem, long clpObjId, XDFormProperty evvValueProp)
  throws  XDException {
    // For a composite localized value property, the comparison column is its primary-key
    // subordinate rather than the composite itself.
    XDFormProperty colProp = getEvvPk(evvValueProp);
    String evvValCol = colProp.getDBName();
    // The value to match is taken from the new or the original item by getFromItems.
    String evvValue = getFromItems (newEvvItem, origEvvItem, colProp);

    String cascadeClsList = StringUtils.arrayToCommaSepString(cascadeClasses);

    StringBuffer buf = new StringBuffer();

    // With clpObjId 42, value RED and classes 7 and 8, this selects the class IDs of rows where
    // S_EVV_CLP_ID = 42, the value column equals 'RED', and S_EVV_CLS_ID is one of 7 or 8.
    buf.append("SELECT S_EVV_CLS_ID ")
       .append("FROM S_EVV_TABLE ")
       .append("WHERE S_EVV_CLP_ID = ")
       .append(clpObjId)
       .append(" AND ")
       .append(evvValCol)
       .append(" = '")
       .append(StringUtils.convertStringToSql(evvValue))
       .append("' AND S_EVV_CLS_ID IN (")
       .append(cascadeClsList)
       .append(")");

    return buf.toString();
  }

  private XDFormProperty getEvvPk(XDFormProperty evvValueProp)
  throws  XDException {
    // A simple property is its own key column.
    if (!evvValueProp.isComposite()) return evvValueProp;

    XDProperty[] evvValueSubords = evvValueProp.getSubordinateXDProperties();

    // The first subordinate flagged as primary key is returned.
    for (int i = 0; i < evvValueSubords.length; i++) {
      XDProperty subord = evvValueSubords[i];

      if (subord.isPrimaryKey())
        return (XDFormProperty) subord;
    }

    // A composite property with no key subordinate cannot be matched by value, so the cascade
    // stops with an error.
    throw new XDException(new StringBuffer().append("No primary key found in ").append(evvValueProp).toString());
  }

  private void cascadeInsertEVV(XDCFConnection thisConnection, XDItem newEvvItem, XDItem origEvvItem, long[] cascadeClasses, long clpObjId, long grphObjId, XDFormProperty evvDescProp, XDFormProperty evvValueProp)
  throws  XDException {
    // A single item set from the EVV detail edit form collects all the new rows, so they are
    // written together by one executeEdit.
    XDClass evvCls = thisConnection.getXDClassByDBName("S_EVV_TABLE");
    XDForm evvDetail = evvCls.getDetailEditXDForm(true);
    XDItemSet evvItemSet = evvDetail.getXDItemSet();

    for (int clsIdx = 0; clsIdx < cascadeClasses.length; clsIdx++) {
      long classId = cascadeClasses[clsIdx];

      // One new row is appended per target class and filled in place.
      int itemIdx = evvItemSet.insertRowAtEnd();
      XDItem evvItem = evvItemSet.getXDItem(itemIdx);

      setEvvValues(thisConnection, evvItem, newEvvItem, origEvvItem, classId, clpObjId, grphObjId, evvDescProp, evvValueProp);
    }

    // The edit operation is set only after all rows are filled, then applied to the whole set.
    evvItemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

    boolean success = evvItemSet.executeEdit();

    // A failed edit is turned into an exception, which aborts the triggering operation.
    if (!success)
      throw new XDException("Error inserting cascaded EVVs");
  }

  private void setEvvValues(XDCFConnection thisConnection, XDItem cascadeEvvItem, XDItem newEvvItem, XDItem origEvvItem, long classId, long clpObjId, long grphObjId, XDFormProperty evvDescProp, XDFormProperty evvValueProp)
  throws  XDException {
    // Class, property and graphic pointers are set first, then the cascade flag, then the
    // description and value.
    setEvvPtrs(thisConnection, cascadeEvvItem, classId, clpObjId, grphObjId);

    // Set the cascade flag
    XDForm evvDetailForm = cascadeEvvItem.getXDForm();
    XDFormProperty cascadeProp = evvDetailForm.getXDFormPropertyByDBName("S_EVV_CASCADE_FLAG");
    // Each cascaded copy is written with a true cascade flag.
    cascadeEvvItem.setXDValue(cascadeProp, new XDValue(true));

    setEvvDescAndValue(thisConnection, cascadeEvvItem, newEvvItem, origEvvItem, evvDescProp, evvValueProp);
  }

  private void setEvvPtrs(XDCFConnection thisConnection, XDItem cascadeEvvItem, long classId, long clpObjId, long grphObjId)
  throws  XDException {
    setPointerPropToObjectId(thisConnection, cascadeEvvItem, "S_EVV_CLS_ID", classId);
    setPointerPropToObjectId(thisConnection, cascadeEvvItem, "S_EVV_CLP_ID", clpObjId);
    setPointerPropToObjectId(thisConnection, cascadeEvvItem, "S_EVV_GPH_ID", grphObjId);
  }

  private void setEvvDescAndValue(XDCFConnection thisConnection, XDItem cascadeEvvItem, XDItem newEvvItem, XDItem origEvvItem, XDFormProperty evvDescProp, XDFormProperty evvValueProp) 
  throws  XDException {
    // Target properties are looked up on the copy's own form; the source properties passed in
    // belong to the triggering item's form and are used only to read values.
    XDFormProperty cascadeEvvDescProp = getEvvDescProp(thisConnection, cascadeEvvItem.getXDForm());
    copyLoczValues(thisConnection, cascadeEvvItem, cascadeEvvDescProp, newEvvItem, origEvvItem, evvDescProp);

    XDFormProperty cascadeEvvValProp = getEvvValProp(thisConnection, cascadeEvvItem.getXDForm());
    copyLoczValues(thisConnection, cascadeEvvItem, cascadeEvvValProp, newEvvItem, origEvvItem, evvValueProp);
  }

  private void copyLoczValues(XDCFConnection thisConnection, XDItem cascadeEvvItem, XDFormProperty cascadeEvvProp, XDItem newEvvItem, XDItem origEvvItem, XDFormProperty newOrigProp)
  throws  XDException {
    // Composite properties are copied subordinate by subordinate, pairing them by index. This
    // relies on both forms listing subordinates in the same order, with the target having at least
    // as many.
    if (newOrigProp.isComposite()) {
      XDProperty[] newOrigSubordProps = newOrigProp.getSubordinateXDProperties();
      XDProperty[] cascadeSubordProps = cascadeEvvProp.getSubordinateXDProperties();

      for (int subIdx = 0; subIdx < newOrigSubordProps.length; subIdx++) {
        XDFormProperty newOrigSubord = (XDFormProperty) newOrigSubordProps[subIdx];
        XDFormProperty cascadeSubord = (XDFormProperty) cascadeSubordProps[subIdx];

        copyFromNewOrOrig(thisConnection, cascadeEvvItem, cascadeSubord, newEvvItem, origEvvItem, newOrigSubord);
      }

      return;
    }

    copyFromNewOrOrig(thisConnection, cascadeEvvItem, cascadeEvvProp, newEvvItem, origEvvItem, newOrigProp);
  }

  private void copyFromNewOrOrig(XDCFConnection thisConnection, XDItem cascadeEvvItem, XDFormProperty cascadeEvvProp, XDItem newEvvItem, XDItem origEvvItem, XDFormProperty newOrigProp)
  throws  XDException {
    XDValue newOrigValue = null;

    // The new item is preferred. The original is used when the new item is absent, has no value,
    // or holds a null value.
    if (newEvvItem != null) {
      newOrigValue = newEvvItem.getXDValue(newOrigProp);
    }

    if ((newOrigValue == null || newOrigValue.isNull()) && origEvvItem != null) {
      newOrigValue = origEvvItem.getXDValue(newOrigProp);
    }

    // If neither item yields a value, the target field is left untouched; a null-valued XDValue
    // from the original is still copied.
    if (newOrigValue == null) return;

    cascadeEvvItem.setXDValue(cascadeEvvProp, newOrigValue);
  }

  private void cascadeDeleteEVV(XDCFConnection thisConnection, XDItem evvValueItem, long[] cascadeClasses, long clpObjId, XDFormProperty evvValueProp)
  throws  XDException {
    if (isDebug()) {
      writeToLog(thisConnection,
                 new StringBuffer().append("Cascade delete evvs from the following classes: ")
                                   .append(StringUtils.arrayToCommaSepString(cascadeClasses))
                                   .toString());
    }

    // The value is read from the item passed in (the original item when called from the cascade),
    // so copies are matched by the pre-edit value.
    XDValue evvValue = evvValueItem.getXDValue(evvValueProp);
    XDItemSet deleteItemSet = getEvvsToDelete(thisConnection, evvValueItem, cascadeClasses, clpObjId, evvValueProp, evvValue);

    int rowCount = deleteItemSet.getNumberOfRows();

    // Each found row is marked for deletion, and then the whole set is applied by one executeEdit.
    for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
      XDItem deleteItem = deleteItemSet.getXDItem(rowIdx);
      deleteItem.setEditOperation(XDEditOperationENC.DELETE);
    }

    writeToLog(thisConnection, "About to cascade delete");

    boolean success = deleteItemSet.executeEdit();

    if (!success)
      throw new XDException("Error inserting cascaded EVVs");
  }

  private XDItemSet getEvvsToDelete(XDCFConnection thisConnection, XDItem evvValueItem, long[] cascadeClasses, long clpObjId, XDFormProperty evvValueProp, XDValue evvValue)
  throws  XDException {
    // The triggering item's form doubles as a query form: setting property values on it sets the
    // search criteria.
    XDForm evvForm = evvValueItem.getXDForm();
    XDItemSet itemSet = evvForm.getXDItemSet();

    // Don't need the description

    // Set the class ids
    StringBuffer buf = new StringBuffer();
    // The class IDs are wrapped in brackets and set as a string criterion, so the search matches
    // any of the listed classes.
    buf.append("[ ").append(StringUtils.arrayToCommaSepString(cascadeClasses)).append(" ]");

    XDFormProperty clsProp = evvForm.getXDFormPropertyByDBName("S_EVV_CLS_ID");
    clsProp.setStringValue(buf.toString());

    // Set the clpObjId
    XDFormProperty clpProp = evvForm.getXDFormPropertyByDBName("S_EVV_CLP_ID");
    // Property pointer and value criteria are added, so only rows matching all three criteria are
    // returned.
    clpProp.setXDValue(new XDValue(clpObjId));

    // Set the EVV value
    evvValueProp.setXDValue(evvValue);

    // Execute the query
    itemSet.executeQuery();

    writeToLog(thisConnection, new StringBuffer().append("Search for evvs to delete returned ").append(itemSet.getNumberOfRows()).append(" items.").toString());

    return itemSet;
  }
  
  private void clearValidValueTypeForProp (XDCFConnection thisConnection, XDItem item)
  throws XDException {
    // Both pointers come from the given item, which holds the old pointers when called after a
    // modify or delete.
    XDObject propObj = (XDObject) getPropValue(item, "S_EVV_CLP_ID");
    XDObject clsObj = (XDObject) getPropValue(item, "S_EVV_CLS_ID");
    String[] colArr = new String[2];
    colArr[0] = "S_EVV_CLP_ID";
    colArr[1] = "S_EVV_CLS_ID";
    Object[] data = new Object[2];
    data[0] = propObj;
    data[1] = clsObj;
    // Searches for remaining EVV rows with the same property and class pair.
    XDItemSet itemset = getXDItemSetForCondition(thisConnection, "S_EVV_TABLE", colArr, data);
    int count = itemset.getTotalItemCount();
    // Any remaining row keeps the property enumerated.
    if (count > 0) return;
    XDObject clpObj = (XDObject) getPropValue(item, "S_EVV_CLP_ID");
    clearValidValueType (thisConnection, clpObj, true);
    return;
  }
  
  private boolean isValueUsed (XDCFConnection thisConnection, XDObject clpOwnerClsObj, XDObject clpObj,
                        XDItem newItem, XDItem OriginalItem)
  throws XDException {
    // Object IDs are appended unquoted, as numeric literals, into the lookup queries.
    String szClsId = clpOwnerClsObj.getObjectID();
    String szClpId = clpObj.getObjectID();
    
    // Execute statements
    String sql = null;
    
    String sqlClsName = new StringBuffer().append("SELECT S_CLS_NAME FROM S_CLS_TABLE WHERE OBJ_ID =").append(szClsId).toString();
    String sqlClpName = new StringBuffer().append("SELECT S_CLP_NAME FROM S_CLP_TABLE WHERE OBJ_ID =").append(szClpId).toString();   
    XDStatementItemSet clsItemSet = executeQuery(thisConnection, sqlClsName);
    // Reads row 0 of each result, so the class and property rows are expected to exist.
    String clsName = clsItemSet.getXDValue (0, 0).getString();
    XDStatementItemSet clpItemSet = executeQuery(thisConnection, sqlClpName);   
    String clpName = clpItemSet.getXDValue (0, 0).getString();
    
    // Get EVV Value
    XDForm evvForm = newItem.getXDForm();
    XDFormProperty valProp = getEvvValProp(thisConnection, evvForm);
    // The value is taken from the new or the original item through the same value property used by
    // the cascade.
    String evvVal = getFromItems (newItem, OriginalItem, valProp);
    
    int val = 0;
    
    // The property's DB name is a column on the owner class's detail form, so setting the value
    // there filters that class's data by it.
    XDClass ownerClass = thisConnection.getXDClassByDBName(clsName);
    XDForm ownerFrom = ownerClass.getDetailXDForm();
    XDFormProperty ownerProp = ownerFrom.getXDFormPropertyByDBName(clpName);
    ownerProp.setStringValue(evvVal);
    XDItemSet ownerItemSet = ownerFrom.getXDItemSet(); 
    // For example, two owner-class rows storing RED in the property's column give a count of 2,
    // and the delete is refused.
    val = ownerItemSet.getTotalItemCount();
    if (val > 0) return true;
    return false;
  }
  
  private XDFormProperty getEvvDescProp(XDCFConnection thisConnection, XDForm evvForm)
  throws XDException {
    // A localized database finds the description property by its metamodel type, through the
    // required-property lookup; otherwise the plain S_EVV_NAME column is used.
    if (isLocalizedDatabase (thisConnection)) return getRequiredFormPropByMmType(evvForm, XDMetamodelTypeENC.EVV_NAME);
    else return evvForm.getXDFormPropertyByDBName("S_EVV_NAME");
  } 

  private XDFormProperty getEvvValProp(XDCFConnection thisConnection, XDForm evvForm)
  throws XDException {
    // Same choice as for the description: the metamodel type EVV_VALUE in a localized database,
    // S_EVV_VALUE otherwise.
    if (isLocalizedDatabase (thisConnection)) return getRequiredFormPropByMmType(evvForm, XDMetamodelTypeENC.EVV_VALUE);
    else return evvForm.getXDFormPropertyByDBName("S_EVV_VALUE");
  }

  private void cascadeEditEnumValue (XDCFConnection thisConnection, XDObject clsObj,
                               XDObject clpObj, XDObject grphObj, 
                               String evvDesc, String evvValue, int evvCasFlag,
                               int editMode)
  throws  XDException {   
    // The current user's numeric ID is passed to the add procedure.
    XDObject usrObj = thisConnection.getXDUser();
    long usrId = Long.parseLong(usrObj.getObjectID());
    
    String packageName = CfMmeConst.VV_PACKAGE;
    String procName = null;
    StoredProcArg[] procArg;
    
    // Flag 1 selects the add or delete procedure by edit mode. Any other flag runs only the check
    // procedure, with the property and value, whatever the mode.
    if (evvCasFlag == 1) {
      if (editMode == CfMmeEditModeENC.CREATE) {
        procName = CfMmeConst.ADD_ENUM_VV;
       // Add arguments in order: class ID, property ID, description, value, cascade flag, user ID,
       // graphic ID.
       procArg = new StoredProcArg[7];
       procArg[0] = new StoredProcInput(new Long(clsObj.getObjectID()));
       procArg[1] = new StoredProcInput(new Long(clpObj.getObjectID()));
       procArg[2] = new StoredProcInput(evvDesc);
       procArg[3] = new StoredProcInput(evvValue);
       procArg[4] = new StoredProcInput(new Integer(evvCasFlag));
       procArg[5] = new StoredProcInput(new Long(usrId));
       // With no graphic, or a graphic without an ID, the last argument is the integer 0.
       if (grphObj != null && grphObj.getObjectID() != null) procArg[6] = new StoredProcInput(new Long(grphObj.getObjectID()));
       else procArg[6] = new StoredProcInput(new Integer(0));    
      }
      else if (editMode == CfMmeEditModeENC.UPDATE) {
        // An update is a delete followed by a create.
        cascadeEditEnumValue (thisConnection, clsObj, clpObj, grphObj, evvDesc, evvValue, evvCasFlag, CfMmeEditModeENC.DELETE);
        // An update runs the delete procedure and then the add procedure, with the same arguments.
        cascadeEditEnumValue (thisConnection, clsObj, clpObj, grphObj, evvDesc, evvValue, evvCasFlag, CfMmeEditModeENC.CREATE);
        return;
      }
      else if (editMode == CfMmeEditModeENC.DELETE) {
        procName = CfMmeConst.DELETE_ENUM_VV;
        // Delete arguments in order: class ID, property ID, value, cascade flag.
        procArg = new StoredProcArg[4];
        procArg[0] = new StoredProcInput(new Long(clsObj.getObjectID()));
        procArg[1] = new StoredProcInput(new Long(clpObj.getObjectID()));
        procArg[2] = new StoredProcInput(evvValue);
        procArg[3] = new StoredProcInput(new Integer(evvCasFlag));
      }
      else {
        throw new XDEditException.InvalidPendingOperationException();
      }
    }
    else { 
      procName = CfMmeConst.CHECK_ENUM_VV;
      procArg = new StoredProcArg[2];
     procArg[0] = new StoredProcInput(new Long(clpObj.getObjectID()));
     procArg[1] = new StoredProcInput(evvValue);
    }
    
    // All procedures run in the valid-value package named by CfMmeConst.VV_PACKAGE.
    runStoredProc(thisConnection, packageName, procName, procArg, null);
    return;
  }

  private void checkLengthAndType (XDCFConnection thisConnection, XDObject clpObj, String evvValue) 
  throws  XDException {
    // The property row gives the display type; its data type row (S_LDD_TABLE) gives the length
    // limit.
    XDItem clpItem = getXDItemForObj(thisConnection, "S_CLP_TABLE", clpObj);
  
    XDForm form = clpItem.getXDForm();
    form.getXDFormPropertyByDBName("S_CLP_DISPLAY_LENGTH");
    String clpLabel = (String) getPropValue(clpItem, "S_CLP_LABEL");
    String clpType = (String) getPropValue(clpItem, "S_CLP_DISPLAY_TYPE");
    XDObject lddObj = (XDObject)getPropValue(clpItem, "S_CLP_DATATYPE_ID");
  
    XDItem lddItem = getXDItemForObj(thisConnection, "S_LDD_TABLE", lddObj);
    String lddLen = (String) getPropValue(lddItem, "S_LDD_LEN");
    String lddType = (String) getPropValue(lddItem, "S_LDD_DBMS_DATA_TYPE");
    
    // The length is stored as a string, and a non-numeric length throws NumberFormatException.
    int iLdd = Integer.parseInt(lddLen);
    
    // check for length
    if (evvValue.length() > iLdd) throw new XDEditException.ValidValueLengthException();
    
    try {      
      if (clpType.equals("I"))  Integer.parseInt(evvValue);
      else if (clpType.equals ("N") || clpType.equals ("M")) new BigDecimal (evvValue).doubleValue();

    } catch (Exception e) {
    // In case of any problem during parsing, catch the exception and throw Data Type Exception
    throw new XDEditException.ValidValueDataTypeMismatchException();
    }
    
    if (clpType.equals("I")) {}
    return;
  }
}
