/*
 * Runs the scripted expressions defined for a database class, both while an object is edited and
 * on request from service calls. evaluateAllExpressions gathers key and pointer values from the
 * composite field table and the class's ancestor chain, passes them with the object id to SqlUtils
 * and ExpressionSupport, then replays the broker's cached expression list or loads and caches it
 * from the database. Each selected expression runs in order, and its result is logged as an alert,
 * written into the field tables, passed to a copy, or folded into one PDG evaluation.
 * doAfterDBOperations runs after the save to send change-event XML. The per-call state lives in
 * instance fields that each entry point overwrites, and initializeExpressionEngine resets it
 * together with the helpers.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.xdapiimp.XDItemImp;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fields below hold the state of the most recent evaluation call; entry points overwrite them and
 * hand them to the helper objects before running SQL or scripts.
 */
public class ExpressionEngine {

  /**
   * Parallel vectors filled by getPKAndPointerValues: entry i of each gives the property name,
   * edit value and owner table of one primary-key or link field of the edited object.
   */
  private Vector _propName = null;
  private Vector _propValue = null;
  private Vector _classDBNames = null;

  /**
   * The class whose expressions are being run, its label (passed to the script runner and the
   * alert log), and the edited object's id read from the OBJ_ID field.
   */
  private String _currClassDBName = null;
  private String _leafClassLabel = null;
  private String _objid = null;

  private SqlUtils _sqlUtils = null;
  private ExpressionSupport _expressionSupport = null;
  private ExpressionUtils _expressionUtils = null;
  private QueryService _queryService = null;
  private EJBSessionInfo _session = null;
  /**
   * Supplies table metadata and the shared expression cache that holds per-table expression lists
   * and per-expression variable definitions.
   */
  private DBBroker _broker = null;
  /**
   * Operation code from the caller; in the pre-save paths a value of 4 skips script execution, PDG
   * evaluation and all result handling, while the rest of the selection logic still runs.
   */
  private int _editOperation = 0;
  /**
   * Because Java string literals are interned, every instance locks the same object here, so the
   * double-checked fill of the variable cache in executeIndividualExpression is serialized across
   * engines and not just within one.
   */
  private String _cacheLock = "Cache Lock";
  /**
   * Raised when any setPropValue call for newTable returns true and never lowered during
   * evaluation; evaluateAllExpressions returns it.
   */
  private boolean _isValidValueCheckRequired = false;

  /**
   * Builds the helpers in dependency order, since ExpressionUtils takes SqlUtils and
   * ExpressionSupport takes both, then looks up the broker and the query service; a lookup failure
   * is rethrown as XDExpressionException carrying the original message.
   */
  public ExpressionEngine(EJBSessionInfo session) throws XDExpressionException {
    _session = session;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), "ExpressionEngine :: constructor..");
    }
    _sqlUtils = new SqlUtils(_session);
    _expressionUtils = new ExpressionUtils(_session, _sqlUtils);
    _expressionSupport = new ExpressionSupport(_session, _sqlUtils, _expressionUtils);
    try {
      _broker = AppServerHook.getBroker(_session);
      AppConnection conn = AppServerHook.getAppConnection(_session);
      _queryService = conn.getQueryService();

    }
    catch (XDException e) {
      throw new XDExpressionException(e, e.getMessage());
    }
  }

  /**
   * Puts every field back to its initializer value and asks each helper to reset its own state, so
   * one instance can be reused for another edit without carrying over object ids, property vectors
   * or the valid-value flag.
   */
  public void initializeExpressionEngine() {
    _propName = null;
    _propValue = null;
    _classDBNames = null;
    _currClassDBName = null;
    _leafClassLabel = null;
    _objid = null;
    _editOperation = 0;
    _cacheLock = "Cache Lock";
    _isValidValueCheckRequired = false;
    _sqlUtils.initializeSqlUtils();
    _expressionUtils.initializeExpressionUtils();
    _expressionSupport.initializeExpressionSupport();
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), "Expression Engine, initializeExpressionEngine");
    }
  }

  /**
   * Runs the pre-save expressions for one edit of an object of class currClassDBName and reports
   * whether any assigned destination value needs a valid-value check. The session's CF-active flag
   * is forced on for the whole run.
   */
  public boolean evaluateAllExpressions(EditOptions editOptions, Hashtable newTable, String currClassDBName, int editOperation, Hashtable compositeTable,
      Field origField, Field baseField)
          throws XDExpressionException {

    boolean isCFActive = false;
    try {
      // The caller's flag is saved first so the finally block restores that value, even when an
      // expression throws.
      isCFActive = _session.isCFActive();
      _session.setCFActive(true);
      _currClassDBName = currClassDBName;
      boolean isInteractive = true;
      _expressionUtils.setOperation(editOperation, isInteractive);

      _editOperation = editOperation;
      // Must run before getExprVector, because the dirty-cache check there walks the owner tables
      // this call collects into _classDBNames.
      getPKAndPointerValues(compositeTable);
      try {
        // The class label is looked up once here and reused for alert entries and script calls; an
        // unknown class aborts the run with the class name in the exception.
        TableInfo currClassTable = _broker.getTableByName(_currClassDBName);
        _leafClassLabel = currClassTable.getLabel();
      }
      catch (XDException e) {
        throw new XDExpressionException(e, currClassDBName);
      }
      String timeStamp = null;
      if (ServerLog._show._edit) {
        timeStamp = _expressionUtils.composeTimestamp();
        ServerLog.info(_session.getSessionId(), new StringBuffer().append("Expression Engine Starts ...").append(timeStamp).toString());
      }
      // The object's id comes from the EDIT_VALUE of the OBJ_ID field and is pushed to both
      // helpers along with the key and pointer vectors, so the SQL they build is scoped to this
      // object.
      Field objField = _expressionUtils.getValueFromScreenObj(compositeTable, "OBJ_ID");
      _objid = objField.getProperty("EDIT_VALUE");
      _expressionSupport.setObjId(_objid);
      _expressionSupport.setPropValues(_classDBNames, _propName, _propValue, _currClassDBName);
      _sqlUtils.setObjId(_objid);
      _sqlUtils.setPropValues(_classDBNames, _propName, _propValue, _currClassDBName);
      // Null means there is no usable cached list (a dirty entry, no entry, or only Sub entries),
      // so the list is loaded from the database and cached; otherwise the cached list is replayed.
      Vector exprVector = getExprVector();

      if (exprVector == null) {
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(), "evaluateAllExpressions if loop");
        }
        getExpressionsFromDB(editOptions, newTable, compositeTable, origField, baseField);
      } else {
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(), "evaluateAllExpressions else loop");
        }
        getExpressionsFromCache(_session.getLocaleInfo(), editOptions, newTable, compositeTable, origField, baseField, exprVector);
      }

      if (ServerLog._show._edit) {
        timeStamp = _expressionUtils.composeTimestamp();
        ServerLog.info(_session.getSessionId(), new StringBuffer().append("Expression Engine Ends here ...").append(timeStamp).toString());
      }

    }

    finally {
      // Restores the caller's CF-active value whether the run completed or threw.
      _session.setCFActive(isCFActive);
    }
    // The flag is not reset by this method, so it can still be true from an earlier call unless
    // initializeExpressionEngine ran in between.
    return _isValidValueCheckRequired;
  }

  /**
   * Loads the current class's expressions through SqlUtils, orders them, lets overrideParentExpr
   * reconcile parent and child definitions, caches the result and evaluates it in the same pass. A
   * non-null editOptions.getCurrentExpression() restricts the run to the named expressions; when
   * it is null, every expression runs except those whose evaluation mode is Off Line or Timer
   * Only.
   */
  private void getExpressionsFromDB(EditOptions editOptions, Hashtable newTable, Hashtable compositeTable, Field origField, Field baseField)
      throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: getExpressionsFromDB :    .. ").append(_currClassDBName).toString());
    }

    String finalValues = null;
    String currExprName = null;
    QueryResult qrSub = null;
    Expression[] exprClass = null;
    Expression[] newExprClass = null;

    String[] vecExprNames = editOptions.getCurrentExpression();

    QueryResult qr = _sqlUtils.makeExpressionSQL();

    if (qr.rowsize() > 0) {
      // Slots of newExprClass can be null, and every loop below skips them while still indexing up
      // to the query's row count.
      exprClass = _expressionSupport.getAllExprClass(qr);
      newExprClass = _expressionSupport.orderExpressions(exprClass);
      newExprClass = _expressionSupport.overrideParentExpr(newExprClass);

      // Every non-null expression is cached, whether or not it runs now, and is wrapped with its
      // position so the cached list keeps this ordering for later replays.
      Vector exprVector = new Vector();

      // First pass sizes the PDG name array. A PDG expression counts if its name is among the
      // requested names, or always when no names were requested; for example, with requested names
      // {A, B} and PDG expressions A and C, the count is 1.
      int pdgExpressionsCount = 0;
      for (int exprNo = 0; exprNo < qr.rowsize(); exprNo++) {
        if (newExprClass[exprNo] == null)
          continue;

        ExprCacheManagement exprMgmt = new ExprCacheManagement(newExprClass[exprNo], exprNo);
        exprVector.addElement(exprMgmt);
        // Only the first match is counted here; the break keeps one expression from being counted
        // twice when the requested names repeat.
        if (newExprClass[exprNo].getExprType().equals("PDG")) {
          if (vecExprNames != null) {
            for (int k = 0; k < vecExprNames.length; k++) {
              if (newExprClass[exprNo].getExprName().equals(vecExprNames[k])) {
                pdgExpressionsCount++;
                break;                    // break from for loop
              }
            }
          } else
            pdgExpressionsCount++;
        }
      }
      // Second pass fills the array in expression order, so evaluatePDG later receives all
      // selected PDG names in one call.
      String[] pdgExpressions = new String[pdgExpressionsCount];
      int j = 0;
      for (int exprNo = 0; exprNo < qr.rowsize(); exprNo++) {
        if (newExprClass[exprNo] == null)
          continue;
        if (newExprClass[exprNo].getExprType().equals("PDG")) {
          if (vecExprNames != null) {
            for (int k = 0; k < vecExprNames.length; k++) {
              if (newExprClass[exprNo].getExprName().equals(vecExprNames[k])) {
                pdgExpressions[j] = newExprClass[exprNo].getExprName();
                j++;
              }
            }
          } else {
            pdgExpressions[j] = newExprClass[exprNo].getExprName();
            j++;
          }
        }
      }
      // PDG evaluation happens at most once per call: the first eligible PDG expression evaluates
      // every name in pdgExpressions, and later PDG entries do not trigger it again.
      boolean isPDGExecuted = false;
      for (int exprNo = 0; exprNo < qr.rowsize(); exprNo++) {
        if (newExprClass[exprNo] == null)
          continue;
        // Item-level expressions take part only when the current object passes
        // checkForValidObject.
        if (checkForValidObject(newExprClass[exprNo])) {
          boolean executeExpression = true;
          currExprName = newExprClass[exprNo].getExprName();

          if (vecExprNames != null) {
            executeExpression = false;
            for (int k = 0; k < vecExprNames.length; k++) {
              if (currExprName.compareTo(vecExprNames[k]) == 0) {
                executeExpression = true;
                break;
              }
            }
          } else {
            // Off Line and Timer Only expressions are excluded only from an unrestricted run; when
            // one is requested by name, it still runs here.
            if (newExprClass[exprNo].getEvaluationMode().equals("Off Line")
                || newExprClass[exprNo].getEvaluationMode().equals("Timer Only"))
              continue;
          }
          if (executeExpression) {
            // The script runs for every type except Change Event and PDG, and its first return
            // value in finalValues becomes the alert text, the destination value or the copy input
            // below.
            if (!newExprClass[exprNo].getExprType().equals("Change Event") && !newExprClass[exprNo].getExprType().equals("PDG")
                && _editOperation != 4) {
              finalValues = executeIndividualExpression(compositeTable, newExprClass[exprNo]);
            }
            // Localized label of the destination property; when it is null, a non-alert expression
            // can only reach the Copy branch and is never assigned to a property.
            String loczDestProp = newExprClass[exprNo].getLoczDestPropSubordLabel(_session.getLocaleInfo(), _broker);
            // PDG evaluation also requires the server configuration entry PDG to equal true,
            // ignoring case.
            String pdgFlag = AppServerHook.getServerConfig().getConfig("PDG");

            if (!isPDGExecuted && newExprClass[exprNo].getExprType().equals("PDG") && _editOperation != 4
                && pdgFlag.equalsIgnoreCase("true")) {
              // need to call evaluatePDG here
              // here we split between PK edits (which ends with those in FieldEdit) or regular scalar property edits
              XDItem origItem = null;
              XDItem newItem = null;
              if (origField != null) {
                // We have an original and an updated field- generate those to XDItems;
                // because it is the persistent graph and the one being edited
                // In a PK edit, the edited fields must have arrived with the request, 
                // and these will mark the changeset in the persistent graph.
                XDItemSet itemSet = _expressionUtils.generateTwoXDItems((LinkField) origField, (LinkField) baseField);
                try {
                  origItem = itemSet.getXDItem(0);
                  newItem = itemSet.getXDItem(1);
                }
                catch (XDException xe) {
                  throw new XDExpressionException(xe);
                }
              } else {
                // This must be a regular edit of scalar property values; there is no persistent graph
                // to compare it to. In this case the baseField which is at hand here comes from the
                // edit request, i.e. that one which has the property values only. 
                newItem = _expressionUtils.generateOneXDItem((LinkField) baseField);
              }
              // In the scalar-edit case origItem is still null when it reaches evaluatePDG.
              _expressionUtils.evaluatePDG(origItem, newItem, pdgExpressions);
              isPDGExecuted = true;
              // The cast relies on the generated item being the XDItemImp implementation, which is
              // the type that provides applyToFieldTree.
              XDItemImp changedItem = (XDItemImp) newItem;
              try {
                // Now write the updated values back into the input, i.e. to the clientside edit
                changedItem.applyToFieldTree(baseField);
              }
              catch (XDException xe) {
                throw new XDExpressionException(xe);
              }
            } else if (!newExprClass[exprNo].getExprType().equals("Change Event")) {
              if (newExprClass[exprNo].getExprType().equals("Alert") && _editOperation != 4) {
                // A script reports that no alert is due by returning the literal noalert; any
                // other value is written to the alert log as the message against the class label.
                if (!finalValues.equals("noalert")) {
                  _expressionSupport.addAnEntryIntoAlertLog(newExprClass[exprNo].getExprName(), finalValues, _leafClassLabel, false);
                }
              } else if (loczDestProp != null && _editOperation != 4) {
                String destClass = newExprClass[exprNo].getDestClass();
                // The value goes into newTable and compositeTable alike, so expressions evaluated
                // later in this loop, which read their variables from compositeTable, see the new
                // value; only the newTable result decides the valid-value flag.
                boolean isValidValue = _expressionUtils.setPropValue(_session.getLocaleInfo(), newTable, loczDestProp, destClass, finalValues);
                _expressionUtils.setPropValue(_session.getLocaleInfo(), compositeTable, loczDestProp, destClass, finalValues);
                // The flag is only raised here, so a single true result anywhere in the run makes
                // the method return true.
                if (isValidValue)
                  _isValidValueCheckRequired = isValidValue;
              } else if (newExprClass[exprNo].getExprType().equals("Copy") && _editOperation != 4) {
                ServerLog.info(_session.getSessionId(), " Calling Copy Constructor..");
                // A new CopyExpEngine is created for each copy expression and receives the
                // composite table, the expression name and the script result.
                CopyExpEngine copyExpression = new CopyExpEngine(_session);
                copyExpression.executeCopyExpression(compositeTable, newExprClass[exprNo].getExprName(), finalValues);
              }
            }
          }
        }
      }
      // The list is saved only after evaluation finishes, so an exception above leaves the table
      // uncached and the next call reloads it from the database.
      _broker.getExpressionCache().saveExpressionsForTable(_currClassDBName, exprVector);
    }
  }

  /**
   * Replays the cached, already ordered list using the same selection, PDG and result-handling
   * rules as getExpressionsFromDB, rebuilding an Expression from each cache entry. Sub entries are
   * skipped explicitly, and property values are written with the localeInfo argument rather than
   * the session's locale.
   */
  private void getExpressionsFromCache(LocaleInfo localeInfo, EditOptions editOptions, Hashtable newTable, Hashtable compositeTable,
      Field origField, Field baseField, Vector exprVector)
          throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: getExpressionsFromCache :    .. ")
      .append(_currClassDBName)
      .toString());
    }
    String finalValues = null;
    String currExprName = null;
    String[] vecExprNames = editOptions.getCurrentExpression();

    // Same two-pass sizing and filling of the PDG name array as on the database path, taken over
    // the cached entries.
    int pdgExpressionsCount = 0;
    for (int exprNo = 0; exprNo < exprVector.size(); exprNo++) {
      ExprCacheManagement exprMgmtClass = (ExprCacheManagement) exprVector.elementAt(exprNo);
      if (exprMgmtClass.getExpressionType().equals("PDG")) {
        if (vecExprNames != null) {
          for (int k = 0; k < vecExprNames.length; k++) {
            if (exprMgmtClass.getExpressionName().equals(vecExprNames[k])) {
              pdgExpressionsCount++;
              break;                      // break from for loop
            }
          }
        } else
          pdgExpressionsCount++;
      }
    }
    String[] pdgExpressions = new String[pdgExpressionsCount];
    int j = 0;
    for (int exprNo = 0; exprNo < exprVector.size(); exprNo++) {
      ExprCacheManagement exprMgmtClass = (ExprCacheManagement) exprVector.elementAt(exprNo);
      if (exprMgmtClass.getExpressionType().equals("PDG")) {
        if (vecExprNames != null) {
          for (int k = 0; k < vecExprNames.length; k++) {
            if (exprMgmtClass.getExpressionName().equals(vecExprNames[k])) {
              pdgExpressions[j] = exprMgmtClass.getExpressionName();
              j++;
            }
          }
        } else {
          pdgExpressions[j] = exprMgmtClass.getExpressionName();
          j++;
        }
      }
    }
    boolean isPDGExecuted = false;
    for (int exprNo = 0; exprNo < exprVector.size(); exprNo++) {
      ExprCacheManagement exprMgmtClass = (ExprCacheManagement) exprVector.elementAt(exprNo);
      // Sub entries stay in the cached list but are never evaluated on their own here.
      if (exprMgmtClass.getExpressionType().compareTo("Sub") == 0) {
        continue;
      }
      // The Expression is rebuilt from the cache entry so checkForValidObject and the type and
      // mode checks below use the same accessors as the database path.
      Expression exprClassFromCache = new Expression(exprMgmtClass);
      if (!checkForValidObject(exprClassFromCache))
      {
        continue;
      }
      currExprName = exprMgmtClass.getExpressionName();
      boolean executeExpression = true;
      if (vecExprNames != null) {
        executeExpression = false;
        for (int k = 0; k < vecExprNames.length; k++) {
          if (currExprName.compareTo(vecExprNames[k]) == 0) {
            executeExpression = true;
            break;
          }
        }
      } else {
        if (exprClassFromCache.getEvaluationMode().equals("Off Line")
            || exprClassFromCache.getEvaluationMode().equals("Timer Only"))
          continue;
      }
      if (executeExpression) {
        // finalValues is produced only for types other than Change Event and PDG, and only when
        // the operation code is not 4.
        if (!exprClassFromCache.getExprType().equals("Change Event") && !exprClassFromCache.getExprType().equals("PDG") && _editOperation != 4) {
          finalValues = executeIndividualExpression(compositeTable, exprClassFromCache);
        }
        String loczDestProp = exprClassFromCache.getLoczDestPropSubordLabel(_session.getLocaleInfo(), _broker);
        String pdgFlag = AppServerHook.getServerConfig().getConfig("PDG"); // config for PDG
        // The first eligible PDG entry evaluates every selected PDG name at once; isPDGExecuted
        // keeps later PDG entries from repeating it.
        if (!isPDGExecuted && exprClassFromCache.getExprType().equals("PDG") && _editOperation != 4 && pdgFlag.equalsIgnoreCase("true")) {
          // need to call evaluatePDG here
          // here we split between PK edits (which ends with those in FieldEdit) or regular scalar property edits
          XDItem origItem = null;
          XDItem newItem = null;
          if (origField != null) {
            // We have an original and an updated field- generate those to XDItems;
            // because it is the persistent graph and the one being edited
            // In a PK edit, the edited fields must have arrived with the request, 
            // and these will mark the changeset in the persistent graph.
            XDItemSet itemSet = _expressionUtils.generateTwoXDItems((LinkField) origField, (LinkField) baseField);
            try {
              origItem = itemSet.getXDItem(0);
              newItem = itemSet.getXDItem(1);
            }
            catch (XDException xe) {
              throw new XDExpressionException(xe);
            }
          } else {
            // This must be a regular edit of scalar property values; there is no persistent graph
            // to compare it to. In this case the baseField which is at hand here comes from the
            // edit request, i.e. that one which has the property values only. 
            newItem = _expressionUtils.generateOneXDItem((LinkField) baseField);
          }
          _expressionUtils.evaluatePDG(origItem, newItem, pdgExpressions);
          isPDGExecuted = true;
          XDItemImp changedItem = (XDItemImp) newItem;
          try {
            // Now write the updated values back into the input, i.e. to the clientside edit
            changedItem.applyToFieldTree(baseField);
          }
          catch (XDException xe) {
            throw new XDExpressionException(xe);
          }
        } else if (!exprClassFromCache.getExprType().equals("Change Event")) {
          if (exprClassFromCache.getExprType().equals("Alert") && _editOperation != 4) {
            // The literal noalert from the script suppresses the alert-log entry.
            if (!finalValues.equals("noalert")) {
              _expressionSupport.addAnEntryIntoAlertLog(exprClassFromCache.getExprName(), finalValues, _leafClassLabel, false);
            }
          } else if (loczDestProp != null && _editOperation != 4) {
            String destClass = exprClassFromCache.getDestClass();
            // Assigning to both tables keeps the edit request and the composite view in step; only
            // the newTable result can raise the valid-value flag.
            boolean isValidValue = _expressionUtils.setPropValue(localeInfo, newTable, loczDestProp, destClass, finalValues);
            _expressionUtils.setPropValue(localeInfo, compositeTable, loczDestProp, destClass, finalValues);
            if (isValidValue)
              _isValidValueCheckRequired = isValidValue;
          } else if (exprClassFromCache.getExprType().equals("Copy") && _editOperation != 4) {
            if (ServerLog._show._edit) {
              ServerLog.info(_session.getSessionId(), "Calling Copy Constructor...");
            }
            CopyExpEngine copyExpression = new CopyExpEngine(_session);
            copyExpression.executeCopyExpression(compositeTable, exprClassFromCache.getExprName(), finalValues);
          }
        }
      }

    }
  }

  /**
   * Runs after the object has been stored. It sends change-event XML for Change Event expressions
   * and, in an unrestricted run, hands Off Line expressions to addExpressionObject instead of
   * executing them. Like evaluateAllExpressions, it forces the CF-active flag on and restores the
   * caller's value in finally.
   */
  public void doAfterDBOperations(EditOptions editOptions, String currClassDBName, int editOperation, Hashtable compositeTable)
      throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), "ExpressionEngine :: doAfterDBOperations");
    }
    boolean isCFActive = false;
    try {
      isCFActive = _session.isCFActive();
      _session.setCFActive(true);
      _currClassDBName = currClassDBName;
      boolean isInteractive = true;
      _expressionUtils.setOperation(editOperation, isInteractive);

      _editOperation = editOperation;
      String[] vecExprNames = editOptions.getCurrentExpression();

      try {
        TableInfo currClassTable = _broker.getTableByName(_currClassDBName);
        _leafClassLabel = currClassTable.getLabel();
      }
      catch (XDException e) {
        throw new XDExpressionException(e, currClassDBName);
      }

      String timeStamp = null;
      if (ServerLog._show._edit) {
        timeStamp = _expressionUtils.composeTimestamp();
        ServerLog.info(_session.getSessionId(), new StringBuffer().append("After DB Expression Starts ...").append(timeStamp).toString());
      }

      // Only the object id is pushed to the helpers at this point; the key and pointer values are
      // gathered further down, and only when the cached list has to be rebuilt.
      Field objField = _expressionUtils.getValueFromScreenObj(compositeTable, "OBJ_ID");
      _objid = objField.getProperty("EDIT_VALUE");
      _expressionSupport.setObjId(_objid);
      _sqlUtils.setObjId(_objid);

      // On a cache miss the list is rebuilt and cached the same way as in getExpressionsFromDB,
      // but no expression is evaluated while rebuilding.
      Vector exprVector = getExprVector();

      if (exprVector == null) {
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(), "doAfterDBOperations Cache Not Available");
        }
        getPKAndPointerValues(compositeTable);
        _expressionSupport.setPropValues(_classDBNames, _propName, _propValue, _currClassDBName);
        _sqlUtils.setPropValues(_classDBNames, _propName, _propValue, _currClassDBName);

        Expression[] exprClass = null;
        Expression[] newExprClass = null;
        QueryResult qr = _sqlUtils.makeExpressionSQL();
        if (qr.rowsize() > 0) {
          exprClass = _expressionSupport.getAllExprClass(qr);
          newExprClass = _expressionSupport.orderExpressions(exprClass);
          newExprClass = _expressionSupport.overrideParentExpr(newExprClass);

          exprVector = new Vector();

          for (int exprNo = 0; exprNo < qr.rowsize(); exprNo++) {
            if (newExprClass[exprNo] == null)
              continue;
            ExprCacheManagement exprMgmt = new ExprCacheManagement(newExprClass[exprNo], exprNo);
            exprVector.addElement(exprMgmt);

          }
          // Saved before the loop below, so the rebuilt list is cached even if sending XML later
          // fails.
          _broker.getExpressionCache().saveExpressionsForTable(_currClassDBName, exprVector);
        }
      }
      // exprVector is still null here only when the rebuild query returned no rows.
      if (exprVector != null) {
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(), "doAfterDBOperations else loop");
        }
        // xmlHolder is built at most once per call, with a placeholder where the expression name
        // goes; each Change Event expression then gets a copy with its own name substituted, so
        // the object XML is not rebuilt for every expression.
        ExprCacheManagement exprMgmtClass;
        String xmlHolder = null;
        for (int exprNo = 0; exprNo < exprVector.size(); exprNo++) {
          exprMgmtClass = (ExprCacheManagement) exprVector.elementAt(exprNo);
          // Only Change Event expressions and Off Line expressions go any further; every other
          // type was already handled before the save.
          if (!(exprMgmtClass.getExpressionType().equals("Change Event") || exprMgmtClass.getEvaluationMode().equals("Off Line")))
            continue;
          Expression expr = new Expression(exprMgmtClass);
          if (!checkForValidObject(expr))
              {
                continue;
              }
          String currExprName = expr.getExprName();
          boolean executeExpression = true;
          if (vecExprNames != null) {
            executeExpression = false;
            for (int k = 0; k < vecExprNames.length; k++) {
              if (currExprName.equals(vecExprNames[k])) {
                executeExpression = true;
                break;
              }
            }
          } else {
            // In an unrestricted run, an Off Line expression is never executed here: it is
            // registered by object id, associated class and name, unless the operation code is 4.
            // A requested Off Line expression passes through but is ignored unless it is also a
            // Change Event.
            if (expr.getEvaluationMode().equals("Off Line")) {
              if (_editOperation != 4) {
                _expressionSupport.addExpressionObject(expr.getExpressionObjId(), expr.getAssociateClass(), expr.getExprName());
              }
              continue;
            }
          }
          if (executeExpression && expr.getExprType().equals("Change Event")) {
            String placeHolderExprName = "&@!!@&ExpressionName&@!!@&";
            if (xmlHolder == null) {
              xmlHolder = _expressionUtils.constructXML(compositeTable, _objid, placeHolderExprName, _currClassDBName);
            }
            // For example, an expression named X gets the template with every occurrence of the
            // placeholder replaced by X.
            String xml = StringUtils.replaceSubstring(xmlHolder, placeHolderExprName, expr.getExprName());
            if (ServerLog._show._edit) {
              ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: Change Event - XML = ").append(xml).toString());
            }
            String pubDriver = expr.getPubDriver();
            // The XML goes to the publisher driver named by the expression itself.
            _expressionUtils.sendXMLtoAlert(xml, pubDriver);
          }
        }
      } else {
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(), "No Expressions available to run");
        }
      }
      if (ServerLog._show._edit) {
        timeStamp = _expressionUtils.composeTimestamp();
        ServerLog.info(_session.getSessionId(), new StringBuffer().append("After DB Expression Ends here ...").append(timeStamp).toString());
      }
    }
    finally {
      _session.setCFActive(isCFActive);
    }
  }

  /**
   * Evaluates one expression's script against the current object and returns the first element of
   * the script result. Variable definitions are cached per expression name in the broker's cache:
   * on a miss they are queried and each variable's value is computed from the query rows, and on a
   * hit the values are computed from the cached VarCacheManagement entries. The helpers are
   * re-scoped to the expression's own class name rather than _currClassDBName.
   */
  private String executeIndividualExpression(Hashtable compositeTable, Expression currExpression) throws XDExpressionException {
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: executeIndividualExpression..")
      .append(currExpression.getExprName()).toString());
    }
    String expressionName = currExpression.getExprName();
    String currClassDBName = currExpression.getClassDBName();
    String expression = currExpression.getExpr();
    Vector vecValues = new Vector();
    String finalRetValue = null;
    _expressionSupport.setObjId(_objid);
    _expressionSupport.setPropValues(_classDBNames, _propName, _propValue, currClassDBName);
    _sqlUtils.setObjId(_objid);
    _sqlUtils.setPropValues(_classDBNames, _propName, _propValue, currClassDBName);
    Vector valueForVariables = null;
    Vector exprVarCache = null;

    // The first unlocked read lets the common cache-hit case skip synchronization entirely.
    exprVarCache = _broker.getExpressionCache().getVariableExpression(expressionName);
    if (exprVarCache == null) {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(), "ExpressionEngine :: executeIndividualExpression : ..if ( exprVarCache == null ) if loop");
      }
      // The cache is checked again under the lock, so when two engines miss together only the
      // first queries and saves; the second finds the entry and computes its values on the
      // cache-hit path below.
      synchronized (_cacheLock) {
        exprVarCache = _broker.getExpressionCache().getVariableExpression(expressionName);

        if (exprVarCache == null) {
          QueryResult qrSingle = _sqlUtils.makeSingleSQL(expressionName);

          // On this path exprVarCache stays null, so the cache-hit block below is skipped and the
          // values computed here go to the script.
          valueForVariables = new Vector();
          Vector vecVarCache = new Vector();
          if (qrSingle.rowsize() > 0) {
            for (int varNo = 0; varNo < qrSingle.rowsize(); varNo++) {
              if (ServerLog._show._edit) {
                ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: executeIndividualExpression :" + " Starts " + " .. ").append(qrSingle.getResult(varNo, 0)).toString());
              }
              // One value vector is added per variable row, in query order, and the script
              // receives them in that order.
              vecValues = _expressionSupport.getValueForEachVariable(compositeTable, expressionName, qrSingle, varNo, "Regular");

              valueForVariables.addElement(vecValues);
              if (ServerLog._show._edit) {
                ServerLog.info(_session.getSessionId(), "ExpressionEngine :: executeIndividualExpression :" + " ..after getValueForVariable");
              }
            }
            // ExpressionSupport builds its variable cache while the values are computed, so it is
            // read only after the loop has covered every row.
            vecVarCache = _expressionSupport.getSavedVarCache();
          }
          // An empty vector is stored when the query returns no variable rows.
          _broker.getExpressionCache().saveVariableExpression(expressionName, vecVarCache);
        }
      }
    }

    VarCacheManagement varCache;
    if (exprVarCache != null && valueForVariables == null) {
      valueForVariables = new Vector();
      for (int i = 0; i < exprVarCache.size(); i++) {
        varCache = (VarCacheManagement) exprVarCache.elementAt(i);
        // Each cached definition is resolved against the current compositeTable, so the values
        // reflect this edit even though the definitions come from the cache.
        vecValues = _expressionSupport.getValueForVariableFromCache(compositeTable, expressionName, varCache, "Regular");
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(), "ExpressionEngine :: executeIndividualExpression: ..after getValueForVariableFromCache");
        }
        valueForVariables.addElement(vecValues);
      }
    }
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), "ExpressionEngine :: executeIndividualExpression :" + "  Calling the final Python Script .. ");
    }
    Vector retVector = null;
    // The label and object id give the script runner its context; the values list holds one entry
    // per variable.
    retVector = _expressionUtils.executePythonScript(expressionName, expression, valueForVariables, _leafClassLabel, _objid);

    // Only the first element of the returned vector is used; any further elements are dropped.
    finalRetValue = (String) retVector.elementAt(0);

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: executeIndividualExpression : Out of" + " Expression " + "  .. ").append(expressionName).append(" return" + " Value ..").append(finalRetValue).toString());
    }
    retVector = null; valueForVariables = null;
    return finalRetValue;
  }

  /**
   * Runs one expression by name for a service call, with the permission and primary-key uniqueness
   * checks on and the other checks off.
   */
  public void executeExpressionFromService(String expressionName) throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: executeExpressionFromService :    .. ").append(expressionName).toString());
    }

    executeExpressionFromService(expressionName, true, true, false);
  }

  /**
   * Runs a named expression for the given object ids and returns ExpressionSupport's result, or
   * null when the name query returns no rows. The checks are fixed: permission and primary-key
   * uniqueness on, other checks off.
   */
  public String[] executeExpressionFromService(String[] objIds, String expressionName, boolean editFlag) throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: executeExpressionFromService :    .. ").append(expressionName).toString());
    }
    // Clears the object id and property scoping left in SqlUtils by an earlier edit, so the lookup
    // SQL is not tied to that object.
    _sqlUtils.setObjId(null);
    _sqlUtils.setPropValues(null, null, null, null);
    QueryResult qr = _sqlUtils.makeIndividualExpressionSQL(expressionName);
    if (qr.rowsize() > 0) {

      return _expressionSupport.executeSingleExpression(qr, objIds, expressionName, editFlag, true, true, false);
    } else {
      return null;
    }
  }

  /**
   * Looks the expression up by name and uses only the first row of the result. If column 4 equals
   * 1, the expression is item-level: its object ids are the rows checkValidObjSQL returns for the
   * expression object id in column 5, and it runs against each of them with editing enabled.
   * Otherwise the class-wide overload of executeSingleExpression runs.
   */
  public void executeExpressionFromService(String expressionName, boolean permissionCheck, boolean primaryKeyUniqueCheck, boolean otherChecks)
      throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: executeExpressionFromService :    .. ").append(expressionName).toString());
    }
    _sqlUtils.setObjId(null);
    _sqlUtils.setPropValues(null, null, null, null);
    QueryResult qr = _sqlUtils.makeIndividualExpressionSQL(expressionName);
    if (qr.rowsize() > 0) {
      boolean isItemLevel = false;
      // For example, a first row with 0 in column 4 takes the class-wide path further down.
      if (qr.getResult(0, 4).equals("1")) {
        isItemLevel = true;
      } else {
        isItemLevel = false;
      }

      // For an item-level expression, each row of checkValidObjSQL for this id supplies one target
      // object id from its column 0.
      String expObjId = qr.getResult(0, 5);
      if (isItemLevel) {
        QueryResult qrItem = _sqlUtils.checkValidObjSQL(expObjId);
        String objIds[] = new String[qrItem.rowsize()];
        for (int i = 0; i < qrItem.rowsize(); i++) {
          objIds[i] = qrItem.getResult(i, 0);
        }
        _expressionSupport.executeSingleExpression(qr, objIds, expressionName, true, permissionCheck, primaryKeyUniqueCheck, otherChecks);
        return;
      }
      _expressionSupport.executeSingleExpression(qr, expressionName, permissionCheck, primaryKeyUniqueCheck, otherChecks);
    }
  }

  /**
   * Runs every expression of a class with the default checks: permission and primary-key
   * uniqueness on, other checks off.
   */
  public void executeExpressionFromServiceByClass(String className) throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: executeExpressionFromServiceByClass :    .. ").append(className).toString());
    }
    executeExpressionFromServiceByClass(className, true, true, false);
  }

  /**
   * Clears the object scoping in SqlUtils, then delegates the whole class run to
   * ExpressionSupport.executeMultipleExpression.
   */
  public void executeExpressionFromServiceByClass(String className, boolean permissionCheck, boolean primaryKeyUniqueCheck, boolean otherChecks)
      throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append("ExpressionEngine :: executeExpressionFromServiceByClass :    .. ").append(className).toString());
    }

    _sqlUtils.setObjId(null);
    _sqlUtils.setPropValues(null, null, null, null);
    _expressionSupport.executeMultipleExpression(className, permissionCheck, primaryKeyUniqueCheck, otherChecks);
  }


  /**
   * Rebuilds the class-to-expression-name map from makeExprListSQL and stores it in the broker
   * cache under TABLE_EXPRESSION_CACHE. A null query result returns null and leaves the cache
   * untouched; an empty result clears the cache and stores an empty map.
   */
  public Hashtable buildExpressionList() throws XDExpressionException {
    Hashtable classExprCache = new Hashtable();
    String className = null;
    String expName = null;
    QueryResult queryResult = _sqlUtils.makeExprListSQL();
    if (queryResult == null)
      return null;

    // The old map is cleared before the new one is saved, so classes that no longer have
    // expressions drop out.
    _broker.getExpressionCache().clearTableExpressionNameCache();

    if (queryResult.rowsize() > 0) {
      classExprCache = new Hashtable();
      for (int i = 0; i < queryResult.rowsize(); i++) {
        expName = queryResult.getResult(i, 0);
        className = queryResult.getResult(i, 1);
        // Rows with a null class name are skipped, and because a Hashtable keeps one value per
        // key, a class listed in several rows keeps only the name from its last row.
        if (className != null)
          classExprCache.put(className, expName);
      }
    }
    _broker.getExpressionCache().saveTableExpressionName("TABLE_EXPRESSION_CACHE", classExprCache);

    return classExprCache;

  }

  /**
   * Returns the cached expression list for the current class, or null when the list must be
   * rebuilt. A cache entry whose first element prints as Dirty marks an invalidated table: the
   * first dirty entry found among the owner tables in _classDBNames, or else for the current
   * class, is removed, and null is returned.
   */
  private Vector getExprVector() throws XDExpressionException
  {
    Vector exprVector = null;
    boolean dirtyflag = false;

    if (_classDBNames != null) {
      for (int i = 0; i < _classDBNames.size(); i++) {
        if (_broker.getExpressionCache().getExpressionsForTable(_classDBNames.elementAt(i).toString()) != null
          && _broker.getExpressionCache().getExpressionsForTable(_classDBNames.elementAt(i).toString()).elementAt(
          0).toString().compareTo("Dirty") == 0) {
          dirtyflag = true;
          _broker.getExpressionCache().removeExpressionsForTable(_classDBNames.elementAt(i).toString());
          break;
        }
      }
    }
    // The current class is checked only when no owner table was dirty; either way, a single
    // removal happens per call.
    if (!dirtyflag && _broker.getExpressionCache().getExpressionsForTable(_currClassDBName) != null
      && _broker.getExpressionCache().getExpressionsForTable(_currClassDBName).elementAt(0).toString().compareTo(
      "Dirty") == 0) {
      _broker.getExpressionCache().removeExpressionsForTable(_currClassDBName);
      dirtyflag = true;
    }

    if (!dirtyflag) {
      // After a clean check the current class's list is returned as it stands, or null if nothing
      // is cached for it.
      exprVector = _broker.getExpressionCache().getExpressionsForTable(_currClassDBName);

      int j = 0;
      if (exprVector != null) {
        // a cache holding only subordinate expressions counts as no cache
        while (j < exprVector.size()) {
          // Counts leading Sub entries; if every entry is Sub, j reaches the size and null is
          // returned, so a list of three Sub entries makes the caller reload from the database.
          if (((ExprCacheManagement) exprVector.elementAt(j)).getExpressionType().compareTo(
            "Sub") == 0)
            j++;
          else
            break;
        }
        if (j == exprVector.size())
          return null;
      }
    }
    return exprVector;
  }
  /**
   * Lists the expression names (column 0 of the expression query) for a class. The owner tables of
   * its primary-key columns, taken from the DETAIL view, are passed to SqlUtils as both class
   * names and parent classes, and that setting stays in SqlUtils afterwards. Returns null when the
   * query result is null or has no rows.
   */
  public Vector getAllExpressions(String currClassDBName) throws XDExpressionException {
    Vector classDBNames = new Vector();
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append(" ExpressionEngine :: " + "getAllExpressions").append(_currClassDBName).toString());
    }
    ViewInfo viewInfo;
    try {
      viewInfo = _queryService.getViewInfo(currClassDBName, currClassDBName, "DETAIL");
      // Every primary-key column adds its owning table, so a class whose keys span several
      // ancestor tables contributes one entry per key column.
      Vector columnInfo = viewInfo.getColumnInfos(_session.getLocaleInfo(), 'S');
      ColumnInfo colInfo;
      for (int oo = 0; oo < columnInfo.size(); oo++) {
        colInfo = (ColumnInfo) columnInfo.elementAt(oo);
        if (colInfo.isPrimaryKey())
          classDBNames.addElement(colInfo.getTableName());
      }
    }
    catch (XDException e) {
      throw new XDExpressionException(e, e.getMessage());
    }
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), " out of getAllExpressions ");
    }
    _sqlUtils.setClassNames(classDBNames, currClassDBName);
    _sqlUtils.setParentClasses(classDBNames);
    QueryResult qr = _sqlUtils.makeExpressionSQL();
    Vector vec = null;
    classDBNames = null;
    if (qr != null && qr.rowsize() > 0) {
      vec = new Vector();
      for (int i = 0; i < qr.rowsize(); i++) {
        vec.addElement(qr.getResult(i, 0));
      }
      return vec;
    }
    return vec;
  }

  //This function based on the current class ( typically a leaf class ),
  //gets all primary key \pointer properties and corresponding values
  //The composite table contains all PKs from all ancestors.
  private void getPKAndPointerValues(Hashtable compositeTable) throws XDExpressionException {
    // Fresh vectors are created on every call, so values from an earlier edit never mix with this
    // one.
    if (_propName != null) {
      _propName = null;
      _propValue = null;
      _classDBNames = null;
    }
    _propName = new Vector();
    _propValue = new Vector();
    _classDBNames = new Vector();
    Vector parentClassDBNames = new Vector();
    try {
      // Walks up through getParent from the current class, adding each class whose type is not F,
      // and stops at the table named S_ROT_CLASS, which is not added. For example, leaf L under a
      // type-F table F1, under class P, under the root gives [L, P].
      AppConnection conn = AppServerHook.getAppConnection(_session);
      TableInfo tableInfo = ExpressionUtils.getKnownTableByDbName(conn, _currClassDBName);
      String tempDBName = tableInfo.getTableName();
      String classType = tableInfo.getType();

      // walk up the class hierarchy, skipping folders, until the root class is reached
      while (true) {
        if (!classType.equalsIgnoreCase("F")) {
          parentClassDBNames.addElement(tempDBName);
        }
        tableInfo = tableInfo.getParent();
        tempDBName = tableInfo.getTableName();
        classType = tableInfo.getType();
        if (classType.equalsIgnoreCase("F"))
          continue;
        if (tempDBName.equals("S_ROT_CLASS"))
          break;
      }
      // Both helpers receive the same ancestor list, so their SQL covers expressions defined on
      // any of these classes.
      _expressionSupport.setParentClasses(parentClassDBNames);
      _sqlUtils.setParentClasses(parentClassDBNames);
    }
    catch (XDException e) {
      throw new XDExpressionException(e, e.getMessage());
    }
    // Hashtable enumeration order is unspecified, so the three vectors share one order with each
    // other but not with the order fields were put into compositeTable.
    Enumeration en = compositeTable.elements();
    Field field;
    while (en.hasMoreElements()) {
      field = (Field) en.nextElement();
      // Fields flagged IS_PPK or IS_SYSTEM are left out even when they are keys or links.
      if (field.isSetTrue("IS_PPK") || field.isSetTrue("IS_SYSTEM")) {
        continue;
      }
      // A field contributes if it is a primary key or a link, adding its name, edit value and
      // owner table at the same index of each vector.
      if ((field.isSetTrue("IS_PRIMARY_KEY")) || (field.isLink())) {
        _propName.addElement(field.getProperty("NAME"));
        _propValue.addElement(field.getProperty("EDIT_VALUE"));
        _classDBNames.addElement(field.getProperty("OWNER_TABLE"));
      }
    }
  }
  /**
   * Expressions that are not item-level apply to every object. An item-level one applies only when
   * checkValidObjSQL returns at least one row for its expression object id and the current _objid,
   * so _objid has to be set before this is called.
   */
  public boolean checkForValidObject(Expression expr) {
    if (!expr.isItemLevel())
      return true;
    else {
      QueryResult qrItem = _sqlUtils.checkValidObjSQL(expr.getExpressionObjId(), _objid);
      if (qrItem.rowsize() > 0) {
        return true;
      }

      return false;
    }
  }
  /**
   * Sets the object id that checkForValidObject uses; evaluateAllExpressions and
   * doAfterDBOperations overwrite it from the OBJ_ID field.
   */
  public void setObjId(String objid) {
    _objid = objid;
  }

  public String getObjId() {
    return _objid;
  }
}
