/*
 * Builds one edit form that pairs pattern values with their pattern header by joining the header's
 * detail edit form into the value's detail edit form. The joined form is attached at position 0 of
 * the value form, along the relation path that leaves the value through its header-pointer
 * property. The public fields then expose both forms, their item sets, and three value-form
 * properties: the header pointer, the other pointer and the value.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbmmeditservice;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDInternalConnection;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDRelationPath;

class PatternCascadeEdit
{
   public XDInternalConnection _conn;
   public XDForm _headerEditForm;
   public XDForm _valueEditForm;
   public XDItemSet _headerItemSet;
   public XDItemSet _valueItemSet;

   public XDFormProperty _toSthPtrProp;
   public XDFormProperty _toSchPtrProp;
   public XDFormProperty _valueProp;

   //S_STH
   private static final String PATTERN_HEADER_CLASS = "S_STH_CLASS";
   //S_STV
   private static final String PATTERN_VALUES_CLASS = "S_STV_CLASS";
   private static final String STV_STH_ID           = "S_STV_STH_ID";
   private static final String STV_SCH_ID           = "S_STV_SCH_ID";
   private static final String STV_VALUE            = "S_STV_VALUE";

   PatternCascadeEdit (XDInternalConnection conn) throws XDException
   {
      _conn = conn;
      XDClass patternHeaderClass = conn.getXDClassByDBName(PATTERN_HEADER_CLASS);
      // The argument true is passed to both getDetailEditXDForm calls, so the header and value
      // forms are built the same way.
      XDForm patternHeaderEditForm = patternHeaderClass.getDetailEditXDForm(true);
      XDClass patternValueClass = conn.getXDClassByDBName(PATTERN_VALUES_CLASS);
      XDForm patternValueEditForm = patternValueClass.getDetailEditXDForm(true);
      XDRelationPath relPath = patternValueClass.getInitialXDRelationPath();
      XDFormProperty valueToHeaderPtrProp = patternValueEditForm.getXDFormPropertyByDBName(STV_STH_ID);
      // The join path starts at the value class's initial relation path and follows the
      // header-pointer property outward to the header class.
      XDRelationPath valueToHeaderPath = relPath.getXDRelationPathOut(valueToHeaderPtrProp);
      // The header form kept in the field is the one insertRelatedXDFormAt returns, not
      // patternHeaderEditForm, so its item set comes from the joined form.
      _headerEditForm = patternValueEditForm.insertRelatedXDFormAt(0, patternHeaderEditForm, valueToHeaderPath);
      _valueEditForm = patternValueEditForm;

      _headerItemSet = _headerEditForm.getXDItemSet();
      _valueItemSet = _valueEditForm.getXDItemSet();

      // The header-pointer property was already looked up to build the join path, so it is reused
      // here.
      _toSthPtrProp = valueToHeaderPtrProp;
      _toSchPtrProp = patternValueEditForm.getXDFormPropertyByDBName(STV_SCH_ID);
      _valueProp = patternValueEditForm.getXDFormPropertyByDBName(STV_VALUE);
   }
}
