package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.data.RecordInfo;
import com.i2.explore.jaguar.server.db.data.ValueInfo;
import com.i2.explore.jaguar.server.db.util.PermissionDeniedException;
import com.i2.explore.jaguar.server.db.util.UpdatePermissionDeniedException;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilder;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public
class UpdateExecutor extends EditExecutor {
  RecordInfo _orgDBObject; // original DB values for the object being edited.

  public UpdateExecutor(EJBSessionInfo session, QueryService queryService, DBBroker broker) throws XDEditException {
    super(session, queryService, broker);
  }

  public
  ReturnStruct execute(EditData editData, int row, EditOptions options) {
    if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), "Entering updateExecutor.execute()");
    super.init(options);
    _orgDBObject = null;
    String baseTable = null;
    ReturnStruct retStruct = null;
    try {
      startTimer();
      showElapsedTime(baseTable, "Begin Update");
      /* ------------------------------------------------------------------
      If a new Pkey value is specified, we need to check for uniqueness of
      existing values. There is no existing PK assertion of uniqueness.
      *  ------------------------------------------------------------------- */

      boolean hasAnyPKeyChanged = false;
      String objId = editData.getObjectId(row);
      String clsId = editData.getClassId(row);
      if (clsId == null)
              clsId = editData.getSrcClassId(row);
      // get the bottom class to update if it does not match the specified class.
      baseTable = getActualBottomClass(clsId, objId);
      // patch for metamodel table classID
      TableInfo baseTableInfo = _broker.getTableByName(baseTable);
      if ((clsId != null) && (baseTableInfo.getId() != Long.parseLong(clsId)))
        editData.setClassId(row, baseTableInfo.getId() + "");
      showElapsedTime(baseTable, "Fetch the actual bottom class");
      // metamodel updates are rejected
      if (_broker.isMetaModelClass(baseTable)) {
        return new ReturnStruct(new XDEditException.MetaClassEditException(), _session);
      }

            if (ServerLog._show._edit)
                ServerLog.info(_session.getSessionId(), "Bottom Table to Update :" + baseTable);
      if (!_broker.isBottomTable(baseTable)) {
        // can only add an edit to a bottom table
        XDEditException.BottomClassRequiredException ex = new XDEditException.BottomClassRequiredException(baseTable);
        return new ReturnStruct(ex, _session);
      }

      boolean isRootlessOrFactTable = false;
      // check for update permissions
      TableInfo tableInfo = _broker.getTableByName(baseTable);
      if (tableInfo.isInRootlessNonFactHierarchy() || tableInfo.isInFactHierarchy()) {
        isRootlessOrFactTable = true;
      }

      // if permission checking is on
      if ((!_session.isCFActive())
              && (_editOptions.isPermissionChecking())
              && (!_session.getLoginInfo().getUserInfo().isSuperUser())) {
        if (isRootlessOrFactTable) {
          String userID = _session.getLoginInfo().getUserId() + "";
          Vector groups = _session.getLoginInfo().getUserGroups();
          // get the groups that this user can manage
          groups = _broker.getManagedGroups(groups);
          // check for permissions based on rule
          if (!tableInfo.hasUpdatePermissions(userID, groups)) {
            throw new UpdatePermissionDeniedException(tableInfo.getDisplayLabel(),
                    _session.getLoginInfo().getUserName());
          }
        } else {
          // update/delete permission on a specific record owned by the user in a normal table
          try {
            _broker.checkPermissions("UPDATE", _session.getLoginInfo().getUserName(), baseTable, Long.parseLong(objId));
          } catch (PermissionDeniedException e) {
            throw new UpdatePermissionDeniedException(tableInfo.getDisplayLabel(),
                    _session.getLoginInfo().getUserName());
          }
          showElapsedTime(baseTable, "Permissions Checking");
        }
      }

      LinkField baseField = generateEditFieldTree(_userId, _broker, baseTable);
      showElapsedTime(baseTable, "Get Edit Field Tree");
            if (ServerLog._show._edit)
                ServerLog.info(_session.getSessionId(), "Full Detail Field Tree\n:" + baseField.toString());
      Field origField = null; // keeps track of fields that have before records

      boolean hasModifyCustomFunctions = _cfManager.hasModifyCustomFunctions(baseTable);
      RecordInfo orgDBObject;
      // read the current record
      if (hasModifyCustomFunctions) {
        orgDBObject = getOriginalDBObjectWrapper(baseTable, baseField, objId);
        showElapsedTime(baseTable, "Get Original DB Object");
        origField = orgDBObject.getBaseField();
      }

      copyClientData(editData, row, baseField);
      showElapsedTime(baseTable, "Copy Client Data");
      insertAutoManagedVVs(baseField);

      // Attribute level read security :
      baseField.accept(new SecureValueVisitor(_session.getLoginInfo()));
      showElapsedTime(baseTable, "Read Security Checking");

      if (hasModifyCustomFunctions) {
        try {
          _cfManager.beforeModify(baseTable, origField, baseField);
          showElapsedTime(baseTable, "Before Modify Trigger");
        } catch (XDException e) {
          return new ReturnStruct(e, _session);
        }
      }

      // convert client data to the specified case
      baseField.accept(new CaseStyleVisitor());
      showElapsedTime(baseTable, "Case Style Conversion");

      /* --------------------------------------------------------------------
       Fetch the pointer ids associated with the PKeys specified.
        --------------------------------------------------------------------- */
      Vector errorInfos = getPtrIdsGivenPKeys(baseField);
      if ((errorInfos != null) && (errorInfos.size() > 0)) {
        return new ReturnStruct(errorInfos);
      }
      showElapsedTime(baseTable, "Get Pointer Ids");
      // Set the values for the properties of that root hierarchy.
      baseField.accept(new RootValueSetVisitor(baseField, _broker, _preferredGroup, _userId, false, options));
      showElapsedTime(baseTable, "Set Values For Root Class Properties");
      // set the appropriate time stamp properties
      baseField.accept(new TimeStampVisitor(_session, _broker));
      showElapsedTime(baseTable, "Time Stamp Processing");
      // fetch valid values for pull down lists and EVV properties
      fetchValidValues(baseField, baseTable);
      retStruct = translateEvvs(baseTable, baseField);
      if (retStruct != null)
              return retStruct;
      // validate required, type, and max values as appropriate
      retStruct = performValidations(baseField, baseTable, objId);
      if (retStruct != null)
              return retStruct;
      /* -------------------------------------------------------------------
        If a new Pkey value is specified, we need to check for uniqueness of
        existing values. There is no existing PK assertion of uniqueness
        ------------------------------------------------------------------- */
      hasAnyPKeyChanged = performUniquePKeyValidation(baseTable, baseField, objId);

      if (hasModifyCustomFunctions) {
        try {
          CFManager.ReturnValue proxyRet = _cfManager.beforeDBModify(baseTable, origField, baseField);
          showElapsedTime(baseTable, "Before DB Modify Trigger");
          if ((proxyRet != null) && proxyRet.didAnyPropertyValuesChange()) {
            retStruct = handleBeforeDBPropertyValueChange(baseField, baseTable, objId, proxyRet);
            if (retStruct != null)
                    return retStruct;
          }
        } catch (XDException e) {
          return new ReturnStruct(e, _session);
        }
      } // end of if (hasModifyCustomFunctions)
      String flag = AppServerHook.getServerConfig().getConfig("EXPRESSION_ENGINE");
      boolean isAfterDB = false ;
      if (flag == null ) {
        flag = "false";
      }
      if ( _editOptions.isExecuteExpression() && flag.equals("true")) {
        orgDBObject = getOriginalDBObjectWrapper(baseTable, baseField, objId);
        boolean isVVCheckRequired = false;
        try {
            isVVCheckRequired = executeExpression(options, baseField, baseTable, orgDBObject, 2, isAfterDB) ;
        } catch (XDEditException e) {
          return new ReturnStruct(e, _session);
        }
        showElapsedTime(baseTable, "Execute Expression");
        if ( isVVCheckRequired ){
          if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), "Valid Value Check after Expression Execution.");
          fetchValidValues(baseField, baseTable);
          retStruct = performValidations(baseField, baseTable, objId);
          if (retStruct != null)
                  return retStruct;
        }
        // convert client data to the specified case
        baseField.accept(new CaseStyleVisitor());
        showElapsedTime(baseTable, "Case Style Conversion");
      }

      // add support for special property @SYSDATE
      baseField.accept(new EscapedAtSysdateVisitor());
      showElapsedTime(baseTable, "Escaped @SYSDATE Processing");

      // check for edit values in the field tree and set the Update flag
      // appropriately
      setPdForEdit(baseField);

      showElapsedTime(baseTable, "Prepare for SQL builder");
      // At this point generate the SQLs for property update using the SQL
      // builder
            if (ServerLog._show._edit)
                ServerLog.info(_session.getSessionId(), "Field Tree For Update:\n" + baseField.toString());
      SQLBuilder builder = new SQLBuilder(_broker.getEntityGroups(), _session.getLoginInfo());
      Vector updateSqls = builder.generateUpdates(baseField);

       hasAnyPKeyChanged = performUniquePKeyValidation(baseTable, baseField, objId);

          update(baseTable, updateSqls);

      if (hasModifyCustomFunctions) {
        try {
          _cfManager.afterDBModify(baseTable, origField, baseField);
          // not really applicable to update.
          _cfManager.recordModifiedTable(baseTable);
          showElapsedTime(baseTable, "After DB Update Trigger");
        } catch (XDException e) {
          return new ReturnStruct(e, _session);
        }
      }

      if ( _editOptions.isExecuteExpression() && flag.equals("true")) {
        isAfterDB = true;
        orgDBObject = getOriginalDBObjectWrapper(baseTable, baseField, objId);

        try {
            executeExpression(options, baseField, baseTable, orgDBObject, 2, isAfterDB) ;
        } catch (XDEditException e) {
          return new ReturnStruct(e, _session);
        }
        showElapsedTime(baseTable, "Execute Expression - After DB");
      }

      getDataToReturn(editData, options, row, baseTable, baseField, objId);
      showElapsedTime(baseTable, "Get Data to return");
      editData.setStatus(row, 2);
      if (hasAnyPKeyChanged) {
        // if the OBJ ID of the object updated is cached, delete it.
        _broker.getEditCache().deleteObjID(objId);
        showElapsedTime(baseTable, "Clear OBJ_ID cache");
      }
      showTotalTime(baseTable, "End Update");
    } catch (XDException e) {
      return new ReturnStruct(e, _session);
    }

    return null;
  } // End of execute

  protected
  ReturnStruct performValidations(Field baseField, String baseTable, String objId) {
    try {
      if (_editOptions.isPermissionChecking() || _editOptions.isRequiredValueChecking()
              || _editOptions.isValidValueChecking()) {
        RecordInfo orgDBObject = getOriginalDBObjectWrapper(baseTable, baseField, objId);
        UpdateValidateVisitor validateVisitor =
                new UpdateValidateVisitor(orgDBObject, baseField, baseTable, _session, _broker, _editOptions);
        baseField.accept(validateVisitor);
        if (validateVisitor.isInError()) {
          return new ReturnStruct(validateVisitor.getErrorInfos());
        }
      }
      showElapsedTime(baseTable, "Validations (Required, Enum etc.)");
    } catch (XDException e) {
      return new ReturnStruct(e, _session);
    }
    return null;
  }

  private
  void setPdForEdit(Field baseField) throws XDException {
    HashVisitor hashVisitor1 = new HashVisitor(baseField);
    baseField.accept(hashVisitor1);
    Hashtable fieldTable1 = hashVisitor1.getResultHashTable();
    Enumeration en = fieldTable1.elements();
    while (en.hasMoreElements()) {
      Field field = (Field) en.nextElement();
      String alias = field.getProperty("COLUMN_ALIAS");
      char type = 'c';
      String tmp = field.getProperty("TYPE");
      if (tmp != null)
              type = tmp.charAt(0);
      boolean isSecure = field.isSetTrue("IS_SECURE_READ");
      String newValue = field.getProperty("EDIT_VALUE");
      if ((!isSecure) && ((newValue == null) || (!newValue.equals("?*?*?")))) {
        if (newValue != null) {
          if (_orgDBObject != null) {
            String orgDBValue = _orgDBObject.getValueGivenAlias(alias).getString();
            if (ValueInfo.areDifferent(newValue, orgDBValue, type)) {
              field.addProperty("FOR_EDIT", "true");
            }
          } else {
            // initial update case .. there are no before records
            if (field.isSetTrue("EDIT_VALUE_SPECIFIED")) {
              field.addProperty("FOR_EDIT", "true");
            }
          }
        }
      } else {
        /// will come here, if FOR_EDIT is already set to true, in such scenario, reset it back to NULL
        // as it should be set to NULL for secure properties.
        field.removeProperty("FOR_EDIT");
      }
    }
  } // end setPdForEdit

  private
  RecordInfo getOriginalDBObjectWrapper(String baseTable, Field baseField, String objId) throws XDException {
    if (_orgDBObject == null) {
      _orgDBObject = getOriginalDBObject(baseTable, baseField, objId);
      showElapsedTime(baseTable, "Get Original DB Object");
    }
    return _orgDBObject;
  }

  /* -------------------------------------------------------------------
  If a new Pkey value is specified, we need to check for uniqueness of
  existing values. There is no existing PK assertion of uniqueness
  ------------------------------------------------------------------- */
  protected
  boolean performUniquePKeyValidation(String baseTable, Field baseField, String objId) throws XDException {
    boolean hasPkeyChanged = false; // keeps track of whether PKey is changed or not
    EditPKeyVisitor pkv = new EditPKeyVisitor(baseField);
    baseField.accept(pkv);
    Vector pkeys = pkv.getPKeys();

    if (atLeastOnePKeySpecified(pkeys) == false) {
      return false;
    }

    RecordInfo orgDBObject = getOriginalDBObjectWrapper(baseTable, baseField, objId);

    Field pkey;
    for (int i = 0; i < pkeys.size(); i++) {
      pkey = (Field) pkeys.elementAt(i);
      // get the old value of this pkey
      String alias = pkey.getProperty("COLUMN_ALIAS");
      ValueInfo value = orgDBObject.getValueGivenAlias(alias);
      String newValue = pkey.getProperty("EDIT_VALUE");
      char type = 'c';
      String tmpStr;
      if ((tmpStr = pkey.getProperty("TYPE")) != null) {
        type = tmpStr.charAt(0);
      }
      boolean isSecure = pkey.isSetTrue("IS_SECURE_READ");
      // Note that if the newValue is user sends null for Primary Key then the
      // primary key value should be compared with the @ symbol and that value
      // should be set to @ in the flag __EDIT_VALUE.
      if (newValue == null) {
        if (value.getString() != null) {
          if (ValueInfo.isNull(value.getString()))
            pkey.addProperty("EDIT_VALUE", "@");
          else
            pkey.addProperty("EDIT_VALUE", value.getString());
        } else {
          pkey.addProperty("EDIT_VALUE", "@");
        }
      }
      newValue = pkey.getProperty("EDIT_VALUE");

      // secure or masked values are not compared
      if ((!isSecure) && ((newValue == null) || (!newValue.equals("?*?*?")))) {
              if (ServerLog._show._edit)
                  ServerLog.info(_session.getSessionId(),
                      "Value :" + newValue + " for PKey: " + pkey.getLabel(_localeInfo)
                      + "; Old Value (" + alias + ") : " + value.getString() +
                      " for type:" + type);
        if (ValueInfo.areDifferent(newValue, value.getString(), type)) {
                    if (ServerLog._show._edit)
                        ServerLog.info(_session.getSessionId(),
                                "Value :" + newValue + " changed for PKey: " +
                                        pkey.getLabel(_localeInfo)
                                        + "; Old Value : " + value.getString());
          hasPkeyChanged = true;
        }
      }
    }

    if (hasPkeyChanged) {
      verifyPKeyUniqueness(baseTable, baseField, null);
    }
    showElapsedTime(baseTable, "Primary Key Uniqueness Verification");
    return hasPkeyChanged;
  }

  private boolean atLeastOnePKeySpecified(Vector pkeys) throws XDException {
    Field pkey;

    for (int i = 0; i < pkeys.size(); i++) {
      pkey = (Field) pkeys.elementAt(i);
      if (pkey.isSetTrue("EDIT_VALUE_SPECIFIED")==true) {
        return true;
      }
    }
    return false;
  }

}
