/*
 * Evaluates the expressions (rules) attached to database classes. Expression definitions and
 * variables are read through SqlUtils, each variable's value comes from the database or from the
 * caller's field table, scripts run through ExpressionUtils, and results are written back through
 * EditService. Bulk runs go executeMultipleExpression, then executeAllExpressionsForBottomClass,
 * then getAllExprClass, orderExpressions, overrideParentExpr and prepareSQLForPDG; when an
 * expression cannot become one SQL statement they fall back to executeNormalExpression. "Change
 * Event" and "PDG" expressions go through processObjIdsWithPaging in batches of 250. Instance
 * fields such as _classDBNames, _currClassDBName, _objid, _propName, _parentClasses and _varCache
 * are shared between calls, so setters must run before value lookups and
 * initializeExpressionSupport resets them.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides methods to manipulate various expressions.
 */
public class ExpressionSupport {
  /**
   * This is the ExpressionSupport constructor.
   * 
   * @param session The communication session.
   * @param sqlUtil The sql utilities.
   * @param expnUtil The expression utilities.
   */
  public ExpressionSupport(EJBSessionInfo session, SqlUtils sqlUtil,
    ExpressionUtils expnUtil) throws XDExpressionException {
    // The property vectors start empty rather than null. Until setPropValues supplies names, the
    // value lookups therefore call setObjId on SqlUtils instead of setPropValues.
    _session = session;
    _propName = new Vector();
    _propValue = new Vector();
    _classDBNames = new Vector();
    _sqlUtils = sqlUtil;
    _expressionUtils = expnUtil;
    // The broker and query service are resolved once per instance. Any XDException here becomes an
    // XDExpressionException with the same message, so construction fails instead of leaving
    // _broker or _queryService null.
    try {
      _broker = AppServerHook.getBroker(_session);
      _queryService = getConnection(_session).getQueryService();
      // The DB version string is turned into an int and compared with
      // ExpressionSystem.DB_VERSION_917. The resulting _index (0 below it, 1 otherwise) picks
      // which entry of the ExpressionSystem name arrays addExpressionObject uses.
      int dbVersionNumber = StringUtils.convertVersionToInt(_broker
        .getDBVersion());
      if (dbVersionNumber < ExpressionSystem.DB_VERSION_917) {
        _index = 0;// Db version before 9.1.7
      } else {
        _index = 1;// Db version from 9.1.7 and later
      }
    } catch (XDException e) {
      throw new XDExpressionException(e, e.getMessage());
    }
  }

  /**
   * This method initializes the expression support.
   */
  public void initializeExpressionSupport() {
    // Clears the object id, property values, parent classes and variable caches of the previous
    // evaluation so the next one cannot read them. The property vectors become empty, not null,
    // which puts the value lookups back into object-id mode. Both helper utilities are reset as
    // well.
    _propName = new Vector();
    _propValue = new Vector();
    _classDBNames = new Vector();
    _parentClasses = null;
    _currClassDBName = null;
    _objid = null;
    _varCache = null;
    _exprCache = null;
    _vecVarCache = null;
    _sqlUtils.initializeSqlUtils();
    _expressionUtils.initializeExpressionUtils();
  }

  /**
   * This method is used to order expressions based on their source props.
   * 
   * @param exprClass The expression.
   * @return Expression[] The ordered expression.
   */
  public Expression[] orderExpressions(Expression[] exprClass) {
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: orderExpressions");
    }
    // Reorders the given array in place and returns that same array. Expressions whose destination
    // property feeds another expression's source properties are moved before it; then all PDG
    // expressions and finally all Copy, Alert and Change Event expressions are moved to the tail.
    int arraySize = exprClass.length;
    Vector firstSourceProp = new Vector();
    int replacementExprClass = 0;
    // The dependency pass stops at the first null slot. The last slot is never a starting position
    // because it has nothing after it to swap with.
    for (int i = 0; i < arraySize - 1;) {
      if (exprClass[i] == null) {
        break;
      }
      Expression firstExprClass = exprClass[i].getExpression();
      firstSourceProp = firstExprClass.getSourceProps();
      replacementExprClass = i;
      // Every later expression j is tested against expression i; if several qualify, the last one
      // found wins, because the break below only leaves the k loop and j keeps advancing.
      for (int j = i + 1; j < arraySize; j++) {
        if (exprClass[j] == null) {
          break;
        }
        Expression secondExprClass = exprClass[j].getExpression();
        String secondTargetProp = secondExprClass.getDestPropDBName();
        int sourcePropCount = firstSourceProp.size();
        for (int k = 0; k < sourcePropCount;) {
          if (firstSourceProp.elementAt(k) == null) {
            break;
          }
          Vector secondSourceProp = null;
          String firstTargetProp = null;
          // Expression j writes a property that expression i reads, so j is a candidate to run
          // before i.
          if ((((String) firstSourceProp.elementAt(k))
            .equals(secondTargetProp))) {
            secondSourceProp = secondExprClass.getSourceProps();
            firstTargetProp = firstExprClass.getDestPropDBName();
            int sourcePropCount2 = secondSourceProp.size();
            // The swap is vetoed ('N') when j also reads i's destination property. This keeps a
            // mutual pair A reads B / B reads A from being swapped back and forth forever.
            char replace = 'Y';
            for (int k2 = 0; k2 < sourcePropCount2;) {
              if (secondSourceProp.elementAt(k2) == null) {
                break;
              } else if ((((String) secondSourceProp.elementAt(k2))
                .equals(firstTargetProp))) {
                replace = 'N';
                break;
              }
              k2++;
            }
            if (replace == 'Y') {
              replacementExprClass = j;
              break;
            }
          }
          secondSourceProp = null;
          k++;
        }
      }
      // After a swap, position i holds the moved-up expression and i-- makes the loop re-examine
      // the same position. Example: [A reads X, B writes X] becomes [B, A] and B is then checked
      // for its own inputs.
      if (replacementExprClass > i) {
        Expression tempExprClass = exprClass[replacementExprClass];
        exprClass[replacementExprClass] = exprClass[i];
        exprClass[i] = tempExprClass;
        i--;
      }
      firstSourceProp = null;
      i++;
    }
    int endCount = exprClass.length;

    /**
     * The following loop takes care of all the PDG expressions in the expression
     * Vector. It pulls PDG expressions to the end of the Vector.
     */
    for (int i = 0; i < endCount; i++) {
      // Each PDG expression found is shifted to the current end and endCount shrinks so it is not
      // revisited, while the others keep their relative order. Because each one lands before the
      // previously moved one, PDGs end reversed: [P1, R, P2] becomes [R, P2, P1].
      if (exprClass[i].getExprType().equals("PDG")) {
        Expression tempExp = new Expression();
        tempExp = exprClass[i];
        endCount--;
        for (int j = i; j < endCount; j++) {
          exprClass[j] = exprClass[j + 1];
        }
        exprClass[endCount] = tempExp;
        i--;
      }
    }

    // endCount is reset to the full length, so this second pass also scans the PDG tail; Copy,
    // Alert and Change Event expressions are moved behind the PDGs, in reverse of their found
    // order.
    endCount = exprClass.length;

    /**
     * The following loop takes care of all the copy, alert and change event
     * expressions in the expression Vector. It pulls these expressions to the
     * end of the Vector.
     */
    for (int i = 0; i < endCount; i++) {
      if (exprClass[i].getExprType().equals("Copy")
        || exprClass[i].getExprType().equals("Alert")
        || exprClass[i].getExprType().equals("Change Event")) {
        Expression tempExp = new Expression();
        tempExp = exprClass[i];
        endCount--;
        for (int j = i; j < endCount; j++) {
          exprClass[j] = exprClass[j + 1];
        }
        exprClass[endCount] = tempExp;
        i--;
      }
    }
    return exprClass;
  }

  /**
   * This method is used to override expression evaluations based on the tree
   * hierarchy.
   * 
   * @param newExprClass The expression which requires overriding.
   * @return Expression[] The overridden valid expressions.
   */
  public Expression[] overrideParentExpr(Expression[] newExprClass) {
    String assocClassI = null;
    String destClassI = null;
    String destPropDBNameI = null;
    String assocClassJ = null;
    String destClassJ = null;
    String destPropDBNameJ = null;
    // Removes (nulls) expression i when another expression j targets the same destination class
    // and property and j's associated class is i's associated class or a descendant of it. The
    // more specific class's expression overrides the inherited one. The array is changed in place.
    for (int i = 0; i < newExprClass.length; i++) {
      if (newExprClass[i] != null) {
        assocClassI = newExprClass[i].getAssociateClass();
        destClassI = newExprClass[i].getDestClass();
        destPropDBNameI = newExprClass[i].getDestPropDBName();
        for (int j = 0; j < newExprClass.length; j++) {
          if (j != i && newExprClass[j] != null) {
            assocClassJ = newExprClass[j].getAssociateClass();
            destClassJ = newExprClass[j].getDestClass();
            destPropDBNameJ = newExprClass[j].getDestPropDBName();
            if (destClassJ != null) {
              if (destPropDBNameJ != null) {
                if (destPropDBNameJ.equals(destPropDBNameI)) {
                  if (destClassJ.equals(destClassI)) {
                    long assocClassJInt = 0;
                    try {
                      // Associated classes are compared through numeric table ids; a j whose id
                      // does not parse as a long is skipped rather than failing the whole pass.
                      assocClassJInt = Long.parseLong(assocClassJ);
                    } catch (NumberFormatException nfe) {
                      continue;
                    }
                    try {
                      // Walks from j's class up through getParent, comparing each id as a string
                      // with i's associated class. Example: if j is on class 42 whose parent is 7
                      // and i is on 7, i is dropped. When both are on the same class, the earlier
                      // i is dropped and the later one survives, because i is already null when
                      // the later entry is examined.
                      TableInfo tableInfo =
                        _broker.getTableById(assocClassJInt);
                      String parent = null;
                      do {
                        parent = tableInfo.getId() + "";
                        if (parent.equals(assocClassI)) {
                          newExprClass[i] = null;
                          break;
                        } else {
                          tableInfo = tableInfo.getParent();
                        }
                      } while (tableInfo != null);
                    } catch (XDException e) {
                      // A lookup failure is only printed, and i is kept for that comparison.
                      e.printStackTrace();
                    }
                    if (newExprClass[i] == null) {
                      break;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return newExprClass;
  }

  /**
   * This method creates an Expression array from the given query result.
   * 
   * @param qr The QueryResult.
   * @return Expression[] The array of valid expressions.
   */
  public Expression[] getAllExprClass(QueryResult qr) {
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: getAllExprClass");
    }
    String currExprName = null;
    int iVariableCount = 0;
    Vector sourceProp = new Vector();
    // One Expression is built per result row, in row order, so the array length equals
    // qr.rowsize(). Columns read are 0 for the name, 1 for the class DB name and 3 for the type.
    Expression[] exprClass = new Expression[qr.rowsize()];
    for (int exprNo = 0; exprNo < qr.rowsize(); exprNo++) {
      currExprName = qr.getResult(exprNo, 0);
      sourceProp = new Vector();
      // This overwrites the shared _currClassDBName on every row, so after the loop it holds the
      // class of the last row.
      _currClassDBName = qr.getResult(exprNo, 1);
      String destClass = _currClassDBName;
      QueryResult qrTargetProp = null;
      QueryResult qrSubordTargetProp = null;
      // Only "Regular" expressions have a target property. Its destination class is read from
      // column colSize-4, and subordinate properties are fetched by the key in the last column
      // when column colSize-2 is non-null.
      if (qr.getResult(exprNo, 3).equals("Regular")) {
        qrTargetProp = _sqlUtils.makeTargetPropSQL(currExprName);
        int colSize = qrTargetProp.columnsize();
        destClass = qrTargetProp.getResult(0, colSize - 4);
        if (qrTargetProp.getResult(0, colSize - 2) != null) {
          qrSubordTargetProp =
            _sqlUtils.getSubordinateProps(qrTargetProp
              .getResult(0, colSize - 1));
        }
      }
      QueryResult qrSingle = _sqlUtils.makeSingleSQL(currExprName);
      if (qrSingle.rowsize() > 0) {
        // Source properties come from the expression's variables ordered by makeOrderSQL against
        // the destination class. orderExpressions later matches them against other expressions'
        // destination property names.
        QueryResult qrOrder = _sqlUtils.makeOrderSQL(destClass, qrSingle);
        iVariableCount = 0;
        for (int i = 0; i < qrOrder.rowsize();) {
          sourceProp.addElement(qrOrder.getResult(i, 0));
          i++;
          iVariableCount++;
        }
      }

      // Handle Contention with sub-expressions...
      String[] subExprVariables =
        _sqlUtils.getSubExprVariables(destClass, qrSingle);
      // Variables fed by sub-expressions are appended as extra source properties, so
      // orderExpressions also accounts for dependencies that pass through sub-expressions.
      if (subExprVariables != null) {
        for (int i = 0; i < subExprVariables.length; i++) {
          sourceProp.addElement(subExprVariables[i]);
        }
      }

      if (qr.getResult(exprNo, 3).equals("Regular")) {
        exprClass[exprNo] =
          new Expression(qr, exprNo, sourceProp, qrTargetProp,
            qrSubordTargetProp);
      } else {
        exprClass[exprNo] = new Expression(qr, exprNo, sourceProp);
      }
    }
    sourceProp = null;
    return exprClass;
  }

  /**
   * This method calls various functions to retrieve value for a variable from
   * the database.
   * 
   * @param compositeTable The composite hashtable.
   * @param expressionName Expression name.
   * @param qrSingle The QueryResult
   * @param varNo Variable number.
   * @param exprType The expression type.
   * @return Vector The vector of values to be used.
   */
  public Vector getValueForEachVariable(Hashtable compositeTable,
    String expressionName, QueryResult qrSingle, int varNo, String exprType)
    throws XDExpressionException {
    Variable variables = null;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: getValueForEachVariable "
          + qrSingle.getResult(varNo, 0));
    }
    // Pushes the current object context into SqlUtils before any SQL is built: named property
    // values when setPropValues supplied some, otherwise the single _objid.
    if (_propName != null && _propName.size() != 0) {
      _sqlUtils.setPropValues(_classDBNames, _propName, _propValue,
        _currClassDBName);
    } else {
      _sqlUtils.setObjId(_objid, _classDBNames, _currClassDBName);
    }
    int k = 0;
    String sourceExp = null;
    // A fresh cache object is started for this variable; saveVarCache later appends it to
    // _vecVarCache for replay through getValueForVariableFromCache.
    createVarCacheObject();
    String sourceExpression = null;
    String sourceExpObjId = null;
    String sourcePropObjId = null;
    Vector vecValues = null;
    String retValueFromSubExpression = null;
    // -- send query to find the source prop that generates the
    // corresponding value for this var --//
    QueryResult qrSourceProp =
      _sqlUtils.makeSourcePropSQL(qrSingle.getResult(varNo, 0));
    // When no source-property row exists for the variable, nothing else runs and the method
    // returns null.
    if (qrSourceProp.rowsize() > 0) {
      // Column 0 holds the source property's obj id and the last column the sub-expression's obj
      // id. The sub-expression wins when both are set, because it is tested first below.
      sourcePropObjId = qrSourceProp.getResult(0, 0);
      sourceExpObjId = qrSourceProp.getResult(0, qrSourceProp.columnsize() - 1);
      QueryResult qrSubExpProp = null;
      QueryResult qrSource = null;
      QueryResult qrSubordinate = null;
      if (sourceExpObjId != null) {
        // -- send query to find the sub expression -- //
        qrSubExpProp = _sqlUtils.makeSubSQL(sourceExpObjId);
      } else if (sourcePropObjId != null) {
        // -- send query to find the source property -- //
        qrSource = _sqlUtils.makeSourceSQL(sourcePropObjId);
        // Subordinate properties are loaded only when column 2 of the source row is non-null.
        if (qrSource.getResult(0, 2) != null) {
          qrSubordinate = _sqlUtils.getSubordinateProps(sourcePropObjId);
        }
      }
      variables =
        new Variable(qrSingle, varNo, qrSource, qrSourceProp, qrSubExpProp,
          qrSubordinate);
      // The Variable is recorded in the cache under the expression name before its value is
      // computed.
      _varCache.setExpVariable(expressionName, variables);
      // -- search for the value for a given variable -- //
      QueryResult qrVarPath =
        _sqlUtils.makeVarPathSQL(expressionName, qrSingle.getResult(varNo, 0));
      // Any var-path rows mean the value is reached through pointer hops (multiVariablePath); none
      // means the value is read directly (singleVariablePath). Both append the Variable as the
      // last element of the returned vector.
      if (qrVarPath.rowsize() > 0) {
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(),
            " Multiple items in ExpVarPath");
        }
        vecValues =
          multiVariablePath(expressionName, variables, qrVarPath,
            sourceExpObjId, compositeTable, exprType);

      } else {
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(),
            " Single item in ExpVarPath");
        }
        vecValues =
          singleVariablePath(expressionName, variables, qrVarPath,
            sourceExpObjId, sourcePropObjId, compositeTable, exprType);
      }

    }
    return vecValues;
  }

  /**
   * This method inserts an entry into a system class.
   * 
   * @param expression Expression name.
   * @param classDBName Expression associated class DB name.
   * @param expressionName Expression name.
   */
  public void addExpressionObject(String expression, String classDBName,
    String expressionName) throws XDExpressionException {
    EditData tempData;
    Vector columns;
    try {
      AppConnection conn = getConnection(_session);
      EditService es = conn.getEditService();
      // The view name is chosen by _index, which the constructor sets from the DB version; the
      // three ExpressionSystem column names below are chosen the same way.
      ViewInfo evi =
        es.getEditViewInfo(ExpressionSystem.EXP_REFRESH_CLASS[_index],
          "DETAIL");
      columns = evi.getColumnInfos(_session.getLocaleInfo(), 'R');
      int noOfColumns = columns.size();
      tempData = new EditData(columns, 1, 3, true);
      TableInfo eviTableInfo =
        ExpressionUtils.getKnownTableByDbName(conn, evi.getTableName());
      long classId = eviTableInfo.getId();
      tempData.setClassId(0, Long.toString(classId));
      tempData.setQueryClassId(0, Long.toString(classId));
      EditOptions editOptions = setEditOptions();
      // Only three columns get values: the expression class, the expression text and the affected
      // object (_objid). Each is set both as the value and as the query value of row 0.
      for (int yy = 0; yy < noOfColumns; yy++) {
        ColumnInfo colInfo = (ColumnInfo) columns.elementAt(yy);
        String columnName = colInfo.getColumnName();
        if (columnName.equals(ExpressionSystem.EXP_EXPRESSION_CLASS[_index])) {
          tempData.setValue(0, yy, classDBName);
          tempData.setQueryValue(0, yy, classDBName);
        } else if (columnName
          .equals(ExpressionSystem.EXP_EXPRESSION_REF[_index])) {
          tempData.setValue(0, yy, expression);
          tempData.setQueryValue(0, yy, expression);
        } else if (columnName
          .equals(ExpressionSystem.EXP_AFFECTED_OBJECT[_index])) {
          tempData.setValue(0, yy, _objid);
          tempData.setQueryValue(0, yy, _objid);
        }
      }
      EditData editRetData = es.executeEdit(tempData, editOptions);
      // A row status of 4 after the edit is treated as failure and reported as a
      // RefreshClassException for the expression and object.
      if (4 == editRetData.getStatus(0)) {
        // error in edit Operation.
        throw new XDExpressionException.RefreshClassException(expressionName,
          _objid);
      }
      tempData = null;
    } catch (XDException e) {
      // XDEditException.PKeyUsedException is swallowed without logging, so an entry whose key is
      // already used does not fail the call. Any other XDException is logged and rethrown.
      if (!(e instanceof XDEditException.PKeyUsedException)) {
        ServerLog.dumpStackTrace(e);
        throw new XDExpressionException.RefreshClassException(expressionName,
          _objid);
      }
    }
  }

  /**
   * This method gets input for the current variable from the variable cache.
   * Variable cache contains the source properties and formulas required for
   * calculating a value for that variable.
   * 
   * @param compositeTable Composite Hashtable.
   * @param expressionName Expression name.
   * @param varCache VarCacheManagement.
   * @param exprType Expression type.
   * @return Vector The vector of values.
   */
  public Vector getValueForVariableFromCache(Hashtable compositeTable,
    String expressionName, VarCacheManagement varCache, String exprType)
    throws XDExpressionException {
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: getValueForVariableFromCache " + expressionName);
    }
    // Same context setup as in getValueForEachVariable: property-value mode when names exist,
    // otherwise object-id mode.
    if (_propName != null && _propName.size() != 0) {
      _sqlUtils.setPropValues(_classDBNames, _propName, _propValue,
        _currClassDBName);
    } else {
      _sqlUtils.setObjId(_objid, _classDBNames, _currClassDBName);
    }
    // -- get variable properties from the cache for faster execution --//
    _varCache = varCache;
    String variableName = _varCache.getVariableName();
    String sourceClass = _varCache.getSourceClass();
    String sourceProp = _varCache.getSourceProp();
    String subExpressionName = _varCache.getSubExpressionName();
    String subExpression = _varCache.getSubExpression();
    String replaceNullWith = _varCache.getReplaceNullWith();
    LocaleText loczReplaceNullWith =
      _varCache.getLoczReplaceNullWithLocaleText();
    String sourcePropLabel = _varCache.getSourcePropLabel();
    LocaleText loczSourcePropLabel =
      _varCache.getLoczSourcePropLabelLocaleText();
    Hashtable sourcePropSubordHash = _varCache.getSubordinateHash();
    Hashtable sourcePropSubordLabelHash = _varCache.getSubordinateLabelHash();
    boolean isPreEditValue = _varCache.isPreEditValue();
    String groupCode = null;
    try {
      // A locale group code is resolved only on localized databases. getLoczFinalSql picks the SQL
      // variant for that code; on other databases the code stays null.
      if (_broker.isDbVersionLocz()) {
        long groupId = _session.getLocaleInfo().getLocaleGroupId();
        groupCode = _broker.getCache().getLocGroupCode(groupId);
      }
    } catch (XDException e) {
      e.printStackTrace();
      throw new XDExpressionException(e);
    }
    String finalSQL = _varCache.getLoczFinalSql(groupCode);

    String multiValueParserScript = _varCache.getMultiValueParserScript();
    String subClassDBName = _varCache.getSubClassDBName();
    boolean isVarFromSameClass = _varCache.getIsVarFromSameClass();

    Vector vecValues = new Vector();
    Variable variables =
      new Variable(variableName, sourceClass, sourceProp, subExpressionName,
        subExpression, subClassDBName, replaceNullWith, loczReplaceNullWith,
        sourcePropLabel, loczSourcePropLabel, sourcePropSubordHash,
        sourcePropSubordLabelHash, isPreEditValue, isVarFromSameClass);
    if (finalSQL != null) {
      // -- replace the dummy string with replrow -- //
      if (finalSQL.indexOf("@REPLACE@") > -1) {
        finalSQL =
          StringUtils.replaceSubstring(finalSQL, "@REPLACE@",
            variables.getLoczReplaceNullWith(_session.getLocaleInfo()));
      }
    }
    // -- get values for multiple source SQLS -- //
    if (multiValueParserScript != null) {
      // A cached multi-value parser script means the variable was multi-valued when cached, so the
      // multi-path replay is used; otherwise the single-path replay runs.
      vecValues =
        multiVariablePathFromCache(variables, compositeTable, finalSQL,
          multiValueParserScript);
    } else {
      // -- get values for a single source SQL -- //
      vecValues =
        singleVariablePathFromCache(variables, compositeTable, finalSQL,
          exprType);
    }
    // As on the uncached path, the Variable is appended as the last element for the caller.
    vecValues.addElement(variables);
    return vecValues;
  }

  /**
   * This method is used to execute sub-expressions.
   * 
   * @param compositeTable The composite hashtable.
   * @param qrFinal The QueryResult.
   * @param variable The variable.
   * @return Vector A vector of the values and dataType.
   */
  private Vector createSubExpression(Hashtable compositeTable,
    QueryResult qrFinal, Variable variable) throws XDExpressionException {
    SubExpression subExpr = new SubExpression(_session);
    TableInfo tableInfo;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: createSubExpression" + qrFinal.rowsize());
    }
    String dataType = null;
    Vector multiValueParserInput = null;
    String objid = null;
    // Column 0 of each row is an obj id of the sub-expression's class; the sub-expression runs
    // once per row. The returned vector is [values, dataType], with values null when qrFinal is
    // empty and dataType taken from the last row.
    if (qrFinal.rowsize() > 0) {
      multiValueParserInput = new Vector();
      for (int uu = 0; uu < qrFinal.rowsize(); uu++) {
        Vector classLabels = new Vector();

        try {
          // Builds the sub-class's ancestor list: the class itself plus each parent, skipping
          // those whose type is "F" (any case). The walk stops at the first parent named
          // "S_ROT_CLASS" that is not type "F", and that class is not added.
          tableInfo =
            ExpressionUtils.getKnownTableByDbName(getConnection(_session),
              variable.getSubClassDBName());
          String tempLabel = tableInfo.getTableName();
          String classType = tableInfo.getType();
          do {
            if (!classType.equalsIgnoreCase("F")) {
              classLabels.addElement(tempLabel);
            }
            tableInfo = tableInfo.getParent();
            tempLabel = tableInfo.getTableName();
            classType = tableInfo.getType();
          } while (classType.equalsIgnoreCase("F")
            || tempLabel.equals("S_ROT_CLASS") == false);
          int pp = 0;
          objid = qrFinal.getResult(uu, 0);
          // The class list and sub-class name must be set on the SubExpression before
          // executeSubExpression, which runs against them.
          subExpr.setClassDBNames(classLabels, variable.getSubClassDBName());
          Vector vec =
            subExpr.executeSubExpression(compositeTable, variable, objid);
          multiValueParserInput.addElement((String) vec.elementAt(0));
          dataType = (String) vec.elementAt(1);
        } catch (XDException e) {
          ServerLog.dumpStackTrace(e);
          // Any XDException in a row aborts the whole batch as a SubExpressionException naming the
          // sub-expression and variable.
          throw new XDExpressionException.SubExpressionException(variable
            .getSubExpressionName(), variable.getVariableName());
        }
      }
    }
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), " out of CreateSubExpression ..  ");
    }
    Vector retVector = new Vector();
    retVector.addElement(multiValueParserInput);
    retVector.addElement(dataType);
    subExpr = null;
    return retVector;
  }

  /**
   * This method executes a MultiValue parser script.
   * 
   * @param sql Source SQL.
   * @param multiValueParserInput The multi value variable path.
   * @param expressionName Expression name.
   * @param variableName Variable name.
   * @param replaceNullWith Value to replace null with.
   * @param dataType The data type.
   * @return Vector The new vector containing values.
   */
  private Vector executeMultiValueParserScript(String sql,
    Vector multiValueParserInput, String expressionName, String variableName,
    String replaceNullWith, String dataType) throws XDExpressionException {
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: executeMultiValueParserScript");
    }
    Vector vecValues = null;
    QueryResult qrMulti =
      _sqlUtils.makeMultiValueSQL(expressionName, variableName);
    // A parser-script row makes the script run; the script is also stored in _varCache so cached
    // replays can run it without this query.
    if (qrMulti.rowsize() > 0) {
      String multiValueParserScript = qrMulti.getResult(0, 0);
      _varCache.setMultiValueParserScript(multiValueParserScript);
      if (multiValueParserInput != null) {
        vecValues =
          _expressionUtils.executeMultiValue(multiValueParserInput,
            multiValueParserScript, dataType, replaceNullWith, expressionName,
            variableName);
      }
      // A missing or empty result, or a first element of "\0" or "@", is treated as no value, and
      // the first element becomes replaceNullWith. Example: ["@", "n"] becomes [replaceNullWith,
      // "n"].
      if (vecValues == null || vecValues.size() == 0
        || ((String) vecValues.elementAt(0)).equals("\0")
        || ((String) vecValues.elementAt(0)).equals("@")) {
        if (vecValues == null) {
          vecValues = new Vector();
        }
        if (vecValues.size() > 0) {
          vecValues.setElementAt(replaceNullWith, 0);
        } else {
          vecValues.addElement(replaceNullWith);
        }
      }
    } else {
      // Without a script, only a single input value passes through, as [value, dataType]; with
      // zero or several inputs the result is null.
      if (multiValueParserInput.size() == 1) {
        vecValues = new Vector();
        vecValues.addElement(multiValueParserInput.elementAt(0));
        vecValues.addElement(dataType);
      }
    }
    return vecValues;
  }

  /**
   * This method builds a single variable path.
   * 
   * @param compositeTable The composite hashtable.
   * @param expVarPath A vector of ExpVarPath objects.
   * @param variables The variable.
   * @param exprType The expression type.
   * @return Vector The vector of values and sql.
   */
  private Vector buildSimpleVarPath(Hashtable compositeTable, ExpVarPath expVarPath,
    Variable variables, String exprType) throws XDExpressionException {
    int rowsize;
    String dataType = null;
    int fromRange = 0;
    Vector retVector = new Vector();
    Variable listOfVariables[];
    Vector vecValues = null;
    Vector vec = null;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: buildSimpleVarPath");
    }
    listOfVariables = new Variable[1];
    listOfVariables[0] = variables;
    // The variable is wrapped in a one-element array because makeFinalSQL takes a variable list.
    String sql =
      _sqlUtils.makeFinalSQL(expVarPath, listOfVariables, exprType);
    // Two forms of the SQL are made: storageSql is what gets cached and returned at element 0, and
    // loczSql is the localized text actually executed.
    String storageSql =
      _expressionUtils.changeReplaceValue(sql, variables);
    String loczSql =
      _expressionUtils.getLoczFinalSql(sql, variables);
    String replaceNullWith =
      variables.getLoczReplaceNullWith(_session.getLocaleInfo());
    QueryResult qrFinal = _sqlUtils.executeSQL(fromRange, loczSql);
    retVector.addElement(storageSql);
    if (qrFinal.rowsize() > 0) {
      vecValues = new Vector();
      rowsize = qrFinal.rowsize();
      // Results are fetched in pages of RESULTRANGE (1000). A full page triggers the next one, so
      // 2500 matches are read as 1000, 1000 and 500. With exactly 2000 matches the third query
      // returns nothing and the loop ends.
      while (rowsize > 0) {
        if (ServerLog._show._edit) {
          ServerLog.info(_session.getSessionId(),
            " buildSimpleVarPath : do loop ..");
        }
        vec = _expressionUtils.getValuesFromQR(qrFinal, replaceNullWith);
        vecValues = addAll(vecValues, (Vector) vec.elementAt(0));
        dataType = (String) vec.elementAt(1);
        rowsize = 0;
        if (qrFinal.rowsize() == RESULTRANGE) {
          fromRange = fromRange + RESULTRANGE;
          qrFinal = _sqlUtils.executeSQL(fromRange, loczSql);
          rowsize = qrFinal.rowsize();
        }
      }
      // On the query path the result is [storageSql, all values, dataType].
      retVector.addElement(vecValues);
      retVector.addElement(dataType);
    } else {
      boolean varAndExprAreFromSameClass = false;
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " buildSimpleVarPath : else loop ..");
      }
      // With no database rows, the value may still come from the caller's fields. That needs the
      // variable flagged as from the same class, a type other than "Sub", and its source class
      // among _parentClasses, which must already be set or this loop fails.
      if (variables.getIsVarFromSameClass()
        && exprType.compareTo("Sub") != 0) {
        for (int i = 0; i < _parentClasses.size(); i++) {
          if (_parentClasses.elementAt(i).toString().compareTo(
            variables.getSourceClass()) == 0) {
            varAndExprAreFromSameClass = true;
            break;
          }
        }
      }

      if (varAndExprAreFromSameClass) {
        Field field =
          _expressionUtils.getValueFromScreenObj(compositeTable, variables);
        vecValues = _expressionUtils.getValues(field, replaceNullWith, variables.isPreEditValue());
      }
      // The screen path returns [storageSql, value, dataType]. If neither path yields anything,
      // the vector holds only storageSql, and multiVariablePath relies on its size to tell these
      // cases apart.
      if (vecValues != null) {
        retVector.addElement(vecValues.elementAt(0));
        retVector.addElement(vecValues.elementAt(1));
      }
    }
    vecValues = null;
    return retVector;
  }

  /**
   * This method builds a single variable path.
   * 
   * @param compositeTable Composite Hashtable.
   * @param variables The variables.
   * @param sourceExpObjId The source expression ObjId.
   * @return Vector The vector of values.
   */
  private Vector buildSingleVarPath(Hashtable compositeTable,Variable variables, String sourceExpObjId)
    throws XDExpressionException{
    Vector vecValues;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " buildSingleVarPath  with variableCache .... ");
    }
    QueryResult qrSubExpProp = _sqlUtils.makeSubSQL(sourceExpObjId);
    // Row 0, column 0 of the sub-expression query is the obj id the sub-expression is run for,
    // using the current class list and class name.
    String objid = qrSubExpProp.getResult(0, 0);
    SubExpression subExpr = new SubExpression(_session);
    subExpr.setClassDBNames(_classDBNames, _currClassDBName);
    vecValues = subExpr.executeSubExpression(compositeTable, variables, objid);
    // A null sub-expression result is turned into the pair ["null", "c"], so callers always get a
    // value and a type.
    if (vecValues == null) {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " buildSingleVarPath : if vecValues == null loop  .... ");
      }
      vecValues = new Vector();
      vecValues.addElement("null");
      vecValues.addElement("c");
    }
    subExpr = null;
    return vecValues;
  }

  /**
   * This method builds a single variable path using the part SQL.
   * 
   * @param compositeTable Composite Hashtable.
   * @param variables The variables.
   * @param currentSQL The current SQL.
   * @return Vector The vector of values and dataType.
   */
  private Vector buildSingleVarPathWithSQL(Hashtable compositeTable, Variable variables, String currentSQL)
    throws XDExpressionException{
    Vector vecValues;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " buildSingleVarPath  with SQL .... " + currentSQL);
    }
    // Same as buildSingleVarPath except that the obj id comes from running the cached SQL, so no
    // definition query is needed.
    QueryResult qrSubExpProp = _sqlUtils.executeSQL(currentSQL);
    String objid = qrSubExpProp.getResult(0, 0);
    SubExpression subExpr = new SubExpression(_session);
    subExpr.setClassDBNames(_classDBNames, _currClassDBName);
    vecValues = subExpr.executeSubExpression(compositeTable, variables, objid);
    if (vecValues == null) {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " buildSingleVarPath : if vecValues == null loop  .... ");
      }
      vecValues = new Vector();
      vecValues.addElement("null");
      vecValues.addElement("c");
    }
    subExpr = null;
    return vecValues;
  }

  /**
   * Wrapper function to get the values from the database.
   * 
   * @param compositeTable Composite Hashtable.
   * @param variables The variables.
   * @param currentSQL The SQL.
   * @param exprType The expression type.
   * @return Vector The vector of values and dataType.
   */
  private Vector buildSimpleSource(Hashtable compositeTable, Variable variables,
    String currentSQL, String exprType)
    throws XDExpressionException {
    QueryResult qrFinal;
    Vector vecValues = null;
    Vector vec = null;
    String replaceNullWith =
      variables.getLoczReplaceNullWith(_session.getLocaleInfo());
    boolean varAndExprAreFromSameClass = false;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " buildSimpleSource with SQL  .... ");
    }
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " buildSimpleVarPath : else loop ..");
    }
    // The field table is used instead of the database when there is no cached SQL, or when the
    // variable is from the same class and the type is not "Sub". Either way, the source class must
    // also appear in _parentClasses.
    if (currentSQL == null
      || (variables.getIsVarFromSameClass() && exprType.compareTo("Sub") != 0)) {
      for (int i = 0; i < _parentClasses.size(); i++) {
        if (_parentClasses.elementAt(i).toString().compareTo(
          variables.getSourceClass()) == 0) {
          varAndExprAreFromSameClass = true;
          break;
        }
      }
    }
    if (varAndExprAreFromSameClass) {
      Field field =
        _expressionUtils.getValueFromScreenObj(compositeTable, variables);
      vecValues = _expressionUtils.getValues(field, replaceNullWith, variables.isPreEditValue());
    } else {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " buildSimpleSource : else loop .... ");
      }
      qrFinal = _sqlUtils.executeSQL(currentSQL);
      if (qrFinal.rowsize() > 0) {
        vecValues = new Vector();
        vec = _expressionUtils.getValuesFromQR(qrFinal, replaceNullWith);
        // getValuesFromQR returns either a plain string or a vector of values. For a vector only
        // its first value and the data type are kept, so a single source yields one value.
        if (vec.elementAt(0) instanceof String) {
          vecValues.addElement(vec.elementAt(0));
        } else {
          vecValues.addElement((String) ((Vector) vec.elementAt(0))
            .elementAt(0));
          vecValues.addElement((String) vec.elementAt(1));
        }
      }
    }
    // The fallback here is ["null", ""], unlike the "c" type used by the other builders.
    if (vecValues == null) {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " buildSimpleSource : if vecValues == null loop  .... ");
      }
      vecValues = new Vector();
      vecValues.addElement("null");
      vecValues.addElement("");
    }
    return vecValues;
  }

  /**
   * Wrapper function to get the values from the database using cache.
   * 
   * @param compositeTable Composite Hashtable.
   * @param variables The variables.
   * @param exprType The expression type.
   * @return Vector The vector of values and dataType.
   */
  private Vector buildSimpleSource(Hashtable compositeTable, Variable variables,
    String exprType)
    throws XDExpressionException{
    boolean varAndExprAreFromSameClass = false;
    String replaceNullWith =
      variables.getLoczReplaceNullWith(_session.getLocaleInfo());
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " buildSimpleSource with varCache :  .... ");
    }
    Vector vecValues = null;
    Vector vec = null;
    // The same-class test applies only when the variable is flagged and the type is not "Sub"; the
    // source class must also be in _parentClasses.
    if (variables.getIsVarFromSameClass() && exprType.compareTo("Sub") != 0) {
      for (int i = 0; i < _parentClasses.size(); i++) {
        if (_parentClasses.elementAt(i).toString().compareTo(
          variables.getSourceClass()) == 0) {
          varAndExprAreFromSameClass = true;
          break;
        }
      }
    }
    if (varAndExprAreFromSameClass) {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " buildSimpleSource : if loop .... ");
      }
      Field field =
        _expressionUtils.getValueFromScreenObj(compositeTable, variables);
      vecValues = _expressionUtils.getValues(field, replaceNullWith, variables.isPreEditValue());
    } else {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " buildSimpleSource  : else loop .... ");
      }
      // Only the object id is set before makeSimpleSQL. Both the SQL and its localized variants
      // are stored in _varCache so a later getValueForVariableFromCache can rerun the query
      // without rebuilding it.
      _sqlUtils.setObjId(_objid);
      QueryResult qrFinal = _sqlUtils.makeSimpleSQL(variables);
      Hashtable loczFinalSqlHash =
        _expressionUtils.getLoczFinalSqlHash(qrFinal.getSql(), variables);
      _varCache.setFinalSQL(qrFinal.getSql());
      _varCache.setLoczFinalSQLHash(loczFinalSqlHash);
      if (qrFinal.rowsize() > 0) {
        vecValues = new Vector();
        vec = _expressionUtils.getValuesFromQR(qrFinal, replaceNullWith);
        if (vec.elementAt(0) instanceof String) {
          vecValues.addElement(vec.elementAt(0));
        } else {
          vecValues.addElement((String) ((Vector) vec.elementAt(0))
            .elementAt(0));
          vecValues.addElement((String) vec.elementAt(1));
        }
      }
    }
    // A missing value becomes ["null", "c"].
    if (vecValues == null) {
      vecValues = new Vector();
      vecValues.addElement("null");
      vecValues.addElement("c");
    }
    return vecValues;
  }

  /**
   * This method adds an entry to the Alert Log system class.
   * 
   * @param expressionName Expression name.
   * @param description Description of the action performed.
   * @param sysClass The actual system class table name to be accessed for
   *            inserting the entry.
   * @param commitImmediate Whether commit within the same call or a different
   *            edit manager.
   */
  public void addAnEntryIntoAlertLog(String expressionName,
    String description, String sysClass, boolean commitImmediate,
    boolean permissionCheck, boolean primaryKeyUniqueCheck, boolean otherChecks)
    throws XDExpressionException {
    EditData tempData;
    Vector columns;
    try {
      AppConnection conn = getConnection(_session);
      EditService es = conn.getEditService();
      // The edit goes to "U_SRM_ALERT_LOG_ENTRY" whatever the arguments say; flattened columns are
      // used so the ALERT_TYPE reference columns are reachable by alias.
      ViewInfo evi =
        es.getEditViewInfo("U_SRM_ALERT_LOG_ENTRY",
          "DETAIL");
      columns = evi.getFlattenedColumnInfos(_session.getLocaleInfo(), 'R');
      int noOfColumns = columns.size();
      EditOptions editOptions =
        setEditOptions(permissionCheck, primaryKeyUniqueCheck, otherChecks);
      // Batch mode is switched off here, overriding the true that setEditOptions sets.
      editOptions.setBatchEditMode(false);
      tempData = new EditData(columns, 1, 1, true);
      // The class id is looked up by the view's table name through the class browser service and
      // stamped on the single row.
      long classId =
        conn.getClassBrowserService().getTableParentsByName(evi.getTableName())
          .getId();
      tempData.setClassId(0, Long.toString(classId));
      for (int colIdx = 0; colIdx < noOfColumns; colIdx++) {
        ColumnInfo colInfo = (ColumnInfo) columns.elementAt(colIdx);
        String columnName = colInfo.getColumnName();
        // ALERT_TYPE is set through its pointed primary key NAME, using that key's alias, to the
        // expression name. LOG_DESCRIPTION gets the description and ALERT_LOG_TIMESTAMP gets the
        // literal "@SYSDATE".
        if (columnName.equals("ALERT_TYPE")) {
          Vector pointedPKs = colInfo.getPointedPrimaryKeys();
          for (int j = 0; j < pointedPKs.size(); j++) {
            ColumnInfo pkInfo = (ColumnInfo) pointedPKs.elementAt(j);
            String pkName = pkInfo.getColumnName();
            String alias = pkInfo.getColumnAlias();
            if (pkName.equals("NAME")) {
              tempData.setValue(0, alias, expressionName);
            }
          }
        } else if (columnName.equals("LOG_DESCRIPTION")) {
          tempData.setValue(0, colIdx, description);
        } else if (columnName.equals("ALERT_LOG_TIMESTAMP")) {
          tempData.setValue(0, colIdx, "@SYSDATE");
        }
      }
      es.executeEdit(tempData, editOptions);
    } catch (XDException xe) {
      xe.printStackTrace();
      throw new XDExpressionException.AlertExpressionException(expressionName);
    }
  }

  public void addAnEntryIntoAlertLog(String expressionName,
    String description, String sysClass, boolean commitImmediate)
    throws XDExpressionException {
    // Defaults: permission checking and primary-key uniqueness on, other checks off.
    addAnEntryIntoAlertLog(expressionName, description, sysClass,
      commitImmediate, true, true, false);
  }

  /**
   * This method executes a single expression for all objects of its
   * associated class.
   * 
   * @param qr The QueryResult.
   * @param expressionName Expression name.
   * @param permissionCheck Whether permission checking necessary or not.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary
   *            or not.
   * @param otherChecks Whether other checks need to be done.
   */
  public void executeSingleExpression(QueryResult qr, String expressionName,
    boolean permissionCheck, boolean primaryKeyUniqueCheck, boolean otherChecks)
    throws XDExpressionException {
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: executeSingleExpression");
    }
    String expression = null;
    _classDBNames = new Vector();
    EditData tempData = null;
    // Column 1 of row 0 is the script text; column 0 is the associated class DB name; column 3
    // (read later) is the type.
    expression = qr.getResult(0, 1);
    try {
      TableInfo tableInfo =
        ExpressionUtils.getKnownTableByDbName(getConnection(_session), qr
          .getResult(0, 0).toString());
      String tempLabel = tableInfo.getTableName();
      String classType = tableInfo.getType();
      // Rebuilds _classDBNames from the associated class upward, using the same "F" and
      // "S_ROT_CLASS" rules as in createSubExpression. prepareSQLForPDG reads this list through
      // SqlUtils.setClassNames, so the walk must come first.
      do {
        if (!classType.equalsIgnoreCase("F")) {
          _classDBNames.addElement(tempLabel);
        }
        tableInfo = tableInfo.getParent();
        tempLabel = tableInfo.getTableName();
        classType = tableInfo.getType();
      } while (classType.equalsIgnoreCase("F")
        || tempLabel.equals("S_ROT_CLASS") == false);
      _currClassDBName = qr.getResult(0, 0).toString();
      AppConnection conn = getConnection(_session);
      EditService es = conn.getEditService();
      ViewInfo evi =
        es.getEditViewInfo(qr.getResult(0, 0).toString(),
          "DETAIL");
      Vector columns = evi.getColumnInfos(_session.getLocaleInfo(), 'R');
      int noOfColumns = columns.size();
      EditOptions editOptions =
        setEditOptions(permissionCheck, primaryKeyUniqueCheck, otherChecks);
      String objIdAlias = null;
      String clsIdAlias = null;
      String destAlias = null;
      // A null result means no single SQL can be built, because a variable comes from a
      // sub-expression or a multi-value script exists; the whole class is then handed to the edit
      // service instead.
      Vector vecResult = prepareSQLForPDG(qr, expressionName);
      if (vecResult == null) {
        executeNormalExpression(qr, expressionName, permissionCheck,
          primaryKeyUniqueCheck, otherChecks);
        return;
      }
      String sql = (String) vecResult.elementAt(0);
      int objFromRange = 0;
      String currClassAlias = _currClassDBName;
      /**
       * The following block of code attempts to extract the currItem alias from
       * the sql statement
       */
      String fromClause =
        sql.substring(sql.indexOf(" FROM "), sql.indexOf(" WHERE "));
      // Finds the table alias used for the current class in the FROM clause. Example: " FROM CLS
      // TAB_1, OTHER TAB_2" gives "CLS TAB_1, OTHER TAB_2"; the token after the space starts with
      // "TAB_" and a comma follows, so the alias becomes "TAB_1". Without a "TAB_" token the class
      // name itself is used.
      if (fromClause.indexOf(currClassAlias) > 0) {
        String alias1 =
          fromClause.substring(fromClause.indexOf(currClassAlias)).trim();
        if (alias1.indexOf(" ") > 0) {
          String alias2 = alias1.substring(alias1.indexOf(" ")).trim();
          if (alias2.startsWith("TAB_")) {
            // table alias exists.
            if (alias1.indexOf(",") > 0) {
              currClassAlias =
                alias1.substring(alias1.indexOf(" "), alias1.indexOf(","))
                  .trim();
            } else {
              currClassAlias = alias1.substring(alias1.indexOf(" ")).trim();
            }
            if (currClassAlias.indexOf(" ") > 0) {
              currClassAlias =
                currClassAlias.substring(0, currClassAlias.indexOf(" "));
            }
          }
        }
      }
      QueryResult objQueryResult;
      String objSql = null;
      // The object-id query reuses the FROM and WHERE of the expression SQL, dropping a trailing
      // bare " WHERE". It orders by OBJ_ID so that pages are stable and each page is in ascending
      // id order, which the BETWEEN ranges below depend on.
      if (sql.trim().endsWith(" WHERE")) {
        String sql2 = sql.substring(0, sql.trim().lastIndexOf(" "));
        objSql =
          "SELECT " + currClassAlias + ".OBJ_ID "
            + sql2.substring(sql.indexOf(" FROM ")) + " ORDER BY "
            + currClassAlias + ".OBJ_ID";
      } else {
        objSql =
          "SELECT " + currClassAlias + ".OBJ_ID "
            + sql.substring(sql.indexOf(" FROM ")) + " ORDER BY "
            + currClassAlias + ".OBJ_ID";
      }
      // Object ids are read in pages of OBJ_RESULT_RANGE (10000); the loops below stop at the
      // first empty page.
      objQueryResult =
        _sqlUtils.executeSQL(objFromRange, objSql, OBJ_RESULT_RANGE);
      String expressionType = qr.getResult(0, 3);
      if (expressionType.equals("Change Event")
        || expressionType.equals("PDG")) {
        // Change Event and PDG expressions do not write a destination column. Each page of ids
        // becomes ValuePairs and is processed with the publish driver from column 6.
        String pubDriver = qr.getResult(0, 6);

        while (objQueryResult.rowsize() > 0) {
          Vector objIdsVec = new Vector();
          for (int i = 0; i < objQueryResult.rowsize(); i++) {
            String objId = objQueryResult.getResult(i, 0);

            ValuePair valuePair = new ValuePair("OBJ_ID", objId);
            objIdsVec.addElement(valuePair);

          }
          processObjIdsWithPaging(objIdsVec, expressionName, expressionType,
            pubDriver);
          objFromRange += OBJ_RESULT_RANGE;
          objQueryResult =
            _sqlUtils.executeSQL(objFromRange, objSql, OBJ_RESULT_RANGE);
          objIdsVec = null;
        }
      } else {
        while (objQueryResult.rowsize() > 0) {
          long objIds[] = new long[objQueryResult.rowsize()];
          for (int i = 0; i < objQueryResult.rowsize(); i++) {
            objIds[i] = Long.parseLong(objQueryResult.getResult(i, 0));
          }
          int fromRange = 0;
          // Within a page, ids are processed in slices: objIds[0..1000], then [1001..2000], and so
          // on, each clamped to the last index. Example: 2500 ids give slices 0-1000, 1001-2000
          // and 2001-2499. Because the ids are sorted, a BETWEEN on the slice's first and last
          // values selects exactly that slice.
          int tillRange = fromRange + RESULTRANGE;
          if (tillRange >= objIds.length) {
            tillRange = objIds.length - 1;
          }
          String rangeSql = null;
          if (sql.trim().endsWith(" WHERE")) {
            rangeSql =
              sql + currClassAlias + ".OBJ_ID " + "BETWEEN " + objIds[fromRange]
                + " AND " + objIds[tillRange];
          } else {
            rangeSql =
              sql + " AND " + currClassAlias + ".OBJ_ID " + "BETWEEN "
                + objIds[fromRange] + " AND " + objIds[tillRange];
          }
          QueryResult qrResult = _sqlUtils.executeSQL(rangeSql);
          String destProp = (String) vecResult.elementAt(1);
          Variable variables[] = (Variable[]) vecResult.elementAt(2);
          // heading views the values of columns that would go as DB parameters.
          for (int colIdx = 0; colIdx < noOfColumns; colIdx++) {
            // Finds the edit-view aliases of OBJ_ID, CLASS_ID and the destination property; rows
            // of the result query are read by these aliases.
            ColumnInfo colInfo = (ColumnInfo) columns.elementAt(colIdx);
            String columnName = colInfo.getColumnName();
            String alias = colInfo.getColumnAlias();
            if (alias != null) {
              if (columnName.equals("OBJ_ID")) {
                objIdAlias = alias;
              } else if (columnName.equals("CLASS_ID")) {
                clsIdAlias = alias;
              } else if (columnName.equals(destProp)) {
                destAlias = alias;
              }
            }
          }
          int rows = qrResult.rowsize();
          while (rows > 0) {
            if (tempData != null) {
              tempData = null;
            }
            Vector objIdsVec = qrResult.getColumn(objIdAlias);
            Vector clsIds = qrResult.getColumn(clsIdAlias);
            tempData = new EditData(columns, rows, 2, true);
            for (int rowNo = 0; rowNo < rows; rowNo++) {
              // Each row's leaf class label is resolved from its class id and passed to the script
              // together with the row's variable values and obj id. Element 0 of the script's
              // result is the computed value.
              String leafClassLabel =
                _broker.getTableById(
                  Long.parseLong((String) clsIds.elementAt(rowNo))).getLabel();
              Vector retVector =
                _expressionUtils.executePythonScript(expressionName, expression,
                  variables, qrResult, rowNo, leafClassLabel, (String) objIdsVec
                    .elementAt(rowNo));
              tempData.setValue(rowNo, objIdAlias, (String) objIdsVec
                .elementAt(rowNo));
              tempData.setValue(rowNo, clsIdAlias, (String) clsIds
                .elementAt(rowNo));
              // Non-Alert expressions write the computed value to the destination column. Alert
              // expressions instead log an entry unless the result is exactly "noalert", and never
              // write the row.
              if (!qr.getResult(0, 3).toString().equals("Alert")) {
                tempData.setValue(rowNo, destAlias, (String) retVector
                  .elementAt(0));
              } else {
                if ((((String) retVector.elementAt(0)).equals("noalert")
                  == false)) {
                  addAnEntryIntoAlertLog(expressionName, (String) retVector
                    .elementAt(0), leafClassLabel, true, permissionCheck,
                    primaryKeyUniqueCheck, otherChecks);
                }
              }
            }
            // One edit call is made per slice; Alert expressions skip it because they changed no
            // columns.
            if (!qr.getResult(0, 3).toString().equals("Alert")) {
              es.executeEdit(tempData, editOptions);
            }
            rows = 0;
            // The next slice starts one past the previous end. When the last index has been
            // covered, rows stays 0 and the loop moves to the next id page.
            if (tillRange < objIds.length - 1) {
              fromRange = tillRange + 1;
              tillRange = tillRange + RESULTRANGE;
              if (tillRange >= objIds.length) {
                tillRange = objIds.length - 1;
              }
              if (sql.trim().endsWith(" WHERE")) {
                rangeSql =
                  sql + currClassAlias + ".OBJ_ID " + "BETWEEN "
                    + objIds[fromRange] + " AND " + objIds[tillRange];
              } else {
                rangeSql =
                  sql + " AND " + currClassAlias + ".OBJ_ID " + "BETWEEN "
                    + objIds[fromRange] + " AND " + objIds[tillRange];
              }
              qrResult = _sqlUtils.executeSQL(rangeSql);
              rows = qrResult.rowsize();
            }
          }
          objFromRange += OBJ_RESULT_RANGE;
          objQueryResult =
            _sqlUtils.executeSQL(objFromRange, objSql, OBJ_RESULT_RANGE);
        }
      }
    } catch (XDException e) {
      ServerLog.dumpStackTrace(e);
      throw new XDExpressionException.ExpressionExecutionException(
        expressionName);
    }
  }

  /**
   * This method executes a single rule for several items.
   * 
   * @param qr The QueryResult.
   * @param objIds The OBJ_IDs of the items.
   * @param expressionName Expression name.
   * @param editFlag editFlag.
   * @param permissionCheck Whether permission checking necessary or not.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary
   *            or not.
   * @param otherChecks Whether other checks need to be done.
   */
  public String[] executeSingleExpression(QueryResult qr, String[] objIds,
    String expressionName, boolean editFlag, boolean permissionCheck,
    boolean primaryKeyUniqueCheck, boolean otherChecks)
    throws XDExpressionException {
    String[] retValues;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: executeSingleExpression");
    }

    // A null or empty id list is returned as is, with no queries.
    if (objIds == null || objIds.length == 0) {
      return objIds;
    }

    String expressionType = qr.getResult(0, 3);
    // For Change Event and PDG expressions nothing is computed per row; the ids are published or
    // evaluated and then returned unchanged.
    if (expressionType.equals("Change Event")
      || expressionType.equals("PDG")) {

      _currClassDBName = qr.getResult(0, 0);
      String pubDriver = qr.getResult(0, 6);
      Vector objIdsVec = new Vector();
      for (int i = 0; i < objIds.length; i++) {
        ValuePair valuePair = new ValuePair("OBJ_ID", objIds[i]);
        objIdsVec.addElement(valuePair);
      }
      processObjIdsWithPaging(objIdsVec, expressionName, expressionType,
        pubDriver);
      objIdsVec = null;
      return objIds;
    }

    String expression = null;
    _classDBNames = new Vector();
    EditData tempData = null;
    expression = qr.getResult(0, 1);
    try {
      TableInfo tableInfo =
        ExpressionUtils.getKnownTableByDbName(getConnection(_session), qr
          .getResult(0, 0).toString());
      String tempLabel = tableInfo.getTableName();
      String classType = tableInfo.getType();
      do {
        if (!classType.equalsIgnoreCase("F")) {
          _classDBNames.addElement(tempLabel);
        }
        tableInfo = tableInfo.getParent();
        tempLabel = tableInfo.getTableName();
        classType = tableInfo.getType();
      } while (classType.equalsIgnoreCase("F")
        || tempLabel.equals("S_ROT_CLASS") == false);
      _currClassDBName = qr.getResult(0, 0).toString();
      AppConnection conn = getConnection(_session);
      EditService es = conn.getEditService();
      ViewInfo evi =
        es.getEditViewInfo(qr.getResult(0, 0).toString(),
          "DETAIL");
      Vector columns = evi.getColumnInfos(_session.getLocaleInfo(), 'R');
      int noOfColumns = columns.size();
      EditOptions editOptions =
        setEditOptions(permissionCheck, primaryKeyUniqueCheck, otherChecks);
      String objIdAlias = null;
      String clsIdAlias = null;
      String destAlias = null;
      // A null result delegates to the edit service for exactly these ids, and the method returns
      // null instead of computed values.
      Vector vecResult = prepareSQLForPDG(qr, expressionName);
      if (vecResult == null) {
        executeNormalExpression(qr, objIds, expressionName, editFlag,
          permissionCheck, primaryKeyUniqueCheck, otherChecks);
        return null;
      }
      String sql = (String) vecResult.elementAt(0);
      int objFromRange = 0;
      String currClassAlias = _currClassDBName;
      /**
       * The following block of code attempts to extract the currItem alias from
       * the sql statement
       */
      String fromClause =
        sql.substring(sql.indexOf(" FROM "), sql.indexOf(" WHERE "));
      if (fromClause.indexOf(currClassAlias) > 0) {
        String alias1 =
          fromClause.substring(fromClause.indexOf(currClassAlias)).trim();
        if (alias1.indexOf(" ") > 0) {
          String alias2 = alias1.substring(alias1.indexOf(" ")).trim();
          if (alias2.startsWith("TAB_")) {
            // table alias exists.
            if (alias1.indexOf(",") > 0) {
              currClassAlias =
                alias1.substring(alias1.indexOf(" "), alias1.indexOf(","))
                  .trim();
            } else {
              currClassAlias = alias1.substring(alias1.indexOf(" ")).trim();
            }
            if (currClassAlias.indexOf(" ") > 0) {
              currClassAlias =
                currClassAlias.substring(0, currClassAlias.indexOf(" "));
            }
          }
        }
      }
      QueryResult objQueryResult;
      String objSql = null;
      // Restricts the expression SQL to the given ids. Example: ids {"5", "9"} add "TAB_1.OBJ_ID
      // IN (5, 9" plus ", ", then the last two characters are cut and ")" is appended.
      if (sql.trim().endsWith(" WHERE")) {
        objSql =
          sql + currClassAlias + ".OBJ_ID IN (";
      } else {
        objSql =
          sql + " AND " + currClassAlias + ".OBJ_ID IN (";
      }
      for (int i = 0; i < objIds.length; i++) {
        objSql += objIds[i] + ", ";
      }
      objSql = objSql.substring(0, objSql.length() - 2) + ")";
      QueryResult qrResult = _sqlUtils.executeSQL(objSql);
      String destProp = (String) vecResult.elementAt(1);
      Variable variables[] = (Variable[]) vecResult.elementAt(2);
      // heading views the values of columns that would go as DB parameters.
      for (int colIdx = 0; colIdx < noOfColumns; colIdx++) {
        ColumnInfo colInfo = (ColumnInfo) columns.elementAt(colIdx);
        String columnName = colInfo.getColumnName();
        String alias = colInfo.getColumnAlias();
        if (alias != null) {
          if (columnName.compareTo("OBJ_ID") == 0) {
            objIdAlias = alias;
          } else if (columnName.compareTo("CLASS_ID") == 0) {
            clsIdAlias = alias;
          } else if (columnName.equals(destProp)) {
            destAlias = alias;
          }
        }
      }
      int rows = qrResult.rowsize();
      Vector retVector = null;
      // One computed value per result row, indexed by the row order of qrResult, which is not
      // necessarily the order of objIds.
      retValues = new String[rows];
      if (rows > 0) {
        if (tempData != null) {
          tempData = null;
        }
        Vector objIdsVec = qrResult.getColumn(objIdAlias);
        Vector clsIds = qrResult.getColumn(clsIdAlias);
        tempData = new EditData(columns, rows, 2, true);
        for (int rowNo = 0; rowNo < rows; rowNo++) {
          String leafClassLabel =
            _broker.getTableById(Long.parseLong((String) clsIds.elementAt(rowNo)))
              .getLabel();
          retVector =
            _expressionUtils.executePythonScript(expressionName, expression,
              variables, qrResult, rowNo, leafClassLabel, (String) objIdsVec
                .elementAt(rowNo));
          // With editFlag false the script still runs and values are returned, but no columns are
          // set and no alert entries are written.
          if (editFlag) {
            tempData.setValue(rowNo, objIdAlias, (String) objIdsVec
              .elementAt(rowNo));
            tempData
              .setValue(rowNo, clsIdAlias, (String) clsIds.elementAt(rowNo));
            if (!qr.getResult(0, 3).toString().equals("Alert")) {
              tempData.setValue(rowNo, destAlias, (String) retVector
                .elementAt(0));
            } else {
              if ((((String) retVector.elementAt(0)).equals("noalert")
                == false)) {
                addAnEntryIntoAlertLog(expressionName, (String) retVector
                  .elementAt(0), leafClassLabel, true, permissionCheck,
                  primaryKeyUniqueCheck, otherChecks);
              }
            }
          }
          retValues[rowNo] = (String) retVector.elementAt(0);
          retVector = null;
        }
        // The single edit call covers all rows and is skipped for Alert expressions and when
        // editFlag is false.
        if (editFlag && !qr.getResult(0, 3).toString().equals("Alert")) {
          es.executeEdit(tempData, editOptions);
        }
      }
      return retValues;
    } catch (XDException e) {
      ServerLog.dumpStackTrace(e);
      throw new XDExpressionException.ExpressionExecutionException(
        expressionName);
    }
  }

  /**
   * This method executes all the expressions related to a system class.
   * 
   * @param rootClassName The class DB name from which it starts looking for
   *            expressions in the hierarchy.
   * @param permissionCheck Whether permission checking necessary or not.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary
   *            or not.
   * @param otherChecks Whether other checks need to be done.
   */
  public void executeMultipleExpression(String rootClassName,
    boolean permissionCheck, boolean primaryKeyUniqueCheck, boolean otherChecks)
    throws XDExpressionException {
    // A null root falls back to the class named "Explore"; if no class DB name is found for the
    // root, nothing runs.
    if (rootClassName == null) {
      rootClassName = "Explore";
    }

    // find out the class-db-name of the root class
    QueryResult qrClassDB = _sqlUtils.makeClassSQL(rootClassName);
    String rootClassDBName = qrClassDB.getResult(0, 0);
    if (rootClassDBName == null) {
      return;
    }

    Vector expressionAssociatedClasses = new Vector();
    // get the list of all classes that have expressions associated
    QueryResult qr = _sqlUtils.getExpressionAssociatedClasses();
    // Each class that has expressions is mapped to the leaf classes those expressions should run
    // on, collected without duplicates across all classes.
    for (int i = 0; i < qr.rowsize(); i++) {
      String className = qr.getResult(i, 0);
      Vector tempVec = new Vector();
      // find out if this class can be a child of the class "rootClassName"
      try {
        TableInfo tableInfo = getConnection(_session).getClassBrowserService().getTableHierarchy(className);
        // If the class's hierarchy reports the root's DB name through isParent, or the class is
        // the root itself, the class's own leaves are collected.
        if (tableInfo.isParent(rootClassDBName) || className.equals(rootClassName)) {
          tempVec = getChildrenVector(tableInfo, tempVec); // find the leaf nodes

          for (int j = 0; j < tempVec.size(); j++) {
            if (!expressionAssociatedClasses.contains((String) tempVec.elementAt(j))) {
              expressionAssociatedClasses.addElement((String) tempVec.elementAt(j));
            }
          }

        } else {
          // Now see if this class is a child of class "rootClassName"
          // the rootClass Name can be any class in class hierarchy.
          String classDBName = tableInfo.getTableName();
          tableInfo = null;
          // Otherwise the root's hierarchy is asked the same question about the class; if true,
          // the root's leaves are collected, and if false the class is skipped.
          tableInfo = getConnection(_session).getClassBrowserService().getTableHierarchy(rootClassName);
          if (!tableInfo.isParent(classDBName)) {
            continue;
          } else {
            tempVec = getChildrenVector(tableInfo, tempVec); // find the leaf nodes

            for (int j = 0; j < tempVec.size(); j++) {
              if (!expressionAssociatedClasses.contains((String) tempVec.elementAt(j))) {
                expressionAssociatedClasses.addElement((String) tempVec.elementAt(j));
              }
            }
          }

        }
       tempVec = null; 
      } catch (XDException xe) {
        // A hierarchy lookup failure is printed and only that class is skipped.
        xe.printStackTrace();
      }
    }


    // execute the relevant expressions for each class
    for (int i = 0; i < expressionAssociatedClasses.size(); i++) {
      // Expressions run per leaf class, in the order the leaves were first collected.
      executeAllExpressionsForBottomClass((String) expressionAssociatedClasses.elementAt(i),
                                          permissionCheck,
                                          primaryKeyUniqueCheck, otherChecks);
    }
  }

  /**
   * Recursively gathers the table names of all leaf descendants into the given vector and returns
   * it; a table without children adds itself. The same vector is mutated, and duplicates are not
   * filtered here.
   */
  private Vector getChildrenVector(TableInfo tableInfo, Vector expressionAssociatedClasses) {
    if (tableInfo.hasChildren()) {
      Vector childrenTableInfo = tableInfo.getChildren();
      for (int i = 0; i < childrenTableInfo.size(); i++) {
        // if this child has children then call this method recursively
        if (((TableInfo) childrenTableInfo.elementAt(i)).hasChildren()) {
          expressionAssociatedClasses =
              getChildrenVector((TableInfo) childrenTableInfo.elementAt(i),
                                expressionAssociatedClasses);
        } else // if this child does not have children then add it to the vector
        {
          expressionAssociatedClasses.addElement(((TableInfo) childrenTableInfo.elementAt(i)).getTableName());
        }
      } // end of for loop


      return expressionAssociatedClasses;

    } else {
      expressionAssociatedClasses.addElement(tableInfo.getTableName());
      return expressionAssociatedClasses;
    }

  }

  /**
   * This method executes all the expressions associated with a specific
   * bottom-class (can be any class given in the argument)
   *  
   * @param bottomClassDBName The name of the bottom class.
   * @param permissionCheck Whether permission checking necessary or not.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary
   *            or not.
   * @param otherChecks Whether other checks need to be done.
   */
  public void executeAllExpressionsForBottomClass(String bottomClassDBName,
    boolean permissionCheck, boolean primaryKeyUniqueCheck, boolean otherChecks)
    throws XDExpressionException {
    if (ServerLog._show._edit) {
      ServerLog.info(" ExpressionSupport :: executeMultipleExpression");
    }
    QueryResult qrExpressions = _sqlUtils.getExpressionsInClass(bottomClassDBName);

    // A class with no expressions is left untouched.
    if (qrExpressions.rowsize() <= 0) {
      return;
    }
    
    // Builds the expressions, orders them by dependency and type, then drops those overridden by a
    // more specific class. The survivors keep that order for execution.
    Expression[] expressionObjects = getAllExprClass(qrExpressions);
    Expression[] orderedExpObjs = orderExpressions(expressionObjects);
    orderedExpObjs = overrideParentExpr(orderedExpObjs);
    int validExpCount = 0;

    // go through all valid expressions and extract the details.
    for (int i = 0; i < orderedExpObjs.length; i++) {
      if (orderedExpObjs[i] != null) {
        validExpCount++;
      }
    }

    String[] expressionNames = new String[validExpCount];
    String[] expressions = new String[validExpCount];
    int pdgExpressionsCount = 0;
    int j = 0;
    // Copies names and script texts of the non-null expressions into dense arrays, counting PDGs
    // so their names can be grouped later.
    for (int i = 0; i < orderedExpObjs.length && j < validExpCount; i++) {
      if (orderedExpObjs[i] != null) {
        expressionNames[j] = orderedExpObjs[i].getExprName();
        expressions[j] = orderedExpObjs[i].getExpr();
        j++;
        if (orderedExpObjs[i].getExprType().equals("PDG")) {
          pdgExpressionsCount++;
        }
      }
    }
    
    QueryResult[] qr = new QueryResult[expressionNames.length];
    QueryResult[] qrItem = new QueryResult[expressionNames.length];

    // get all expression details from the database.
    for (int i = 0; i < expressionNames.length; i++) {
      qr[i] = _sqlUtils.makeIndividualExpressionSQL(expressionNames[i]);
      boolean isItemLevel = false;
      // Column 4 equal to "1" marks an item-level expression. Its valid objects are fetched by the
      // obj id in column 5 and later limit which rows it runs for; other expressions run for every
      // row.
      if (qr[i].getResult(0, 4).equals("1")) {
        isItemLevel = true;
      } else {
        isItemLevel = false;
      }
      String expObjId = qr[i].getResult(0, 5);

      if (isItemLevel == true) {
        qrItem[i] = _sqlUtils.checkValidObjSQL(expObjId);
      } else {
        qrItem[i] = null;
      }
    }

    TableInfo tableInfo;
    Vector vecResult[];
    Vector variables;
    // The shared class context is switched to the bottom class and its ancestor list is rebuilt
    // before any prepareSQLForPDG call reads it.
    _currClassDBName = bottomClassDBName;
    _classDBNames = new Vector();
    try {
      tableInfo =
        ExpressionUtils.getKnownTableByDbName(getConnection(_session),
          _currClassDBName);
      String tempLabel = tableInfo.getTableName();
      String classType = tableInfo.getType();
      do {
        if (!classType.equalsIgnoreCase("F")) {
          _classDBNames.addElement(tempLabel);
        }
        tableInfo = tableInfo.getParent();
        tempLabel = tableInfo.getTableName();
        classType = tableInfo.getType();
      } while (classType.equalsIgnoreCase("F")
        || tempLabel.equals("S_ROT_CLASS") == false);
      AppConnection conn = getConnection(_session);
      EditService es = conn.getEditService();
      ViewInfo evi =
        es.getEditViewInfo(_currClassDBName, "DETAIL");
      Vector columns = evi.getColumnInfos(_session.getLocaleInfo(), 'R');
      int noOfColumns = columns.size();
      EditOptions editOptions =
        setEditOptions(permissionCheck, primaryKeyUniqueCheck, otherChecks);
      EditData tempData = null;
      String objIdAlias = null;
      String clsIdAlias = null;
      Vector objIdsVec = null;
      Vector clsIdsVec = null;
      String destAlias[] = new String[expressionNames.length];
      vecResult = new Vector[expressionNames.length];
      String sql[] = new String[expressionNames.length];
      String destProp[] = new String[expressionNames.length];
      variables = new Vector();

      QueryResult objQueryResult;
      String objSql = null;
      String currClassAlias = _currClassDBName;

      // do a prepareSQLForPDG() for each expression
      for (int i = 0; i < expressionNames.length; i++) {
        // If even one expression cannot become a single SQL statement, the whole class goes to the
        // edit service instead, and none of the prepared statements are used.
        vecResult[i] = prepareSQLForPDG(qr[i], expressionNames[i]);
        if (vecResult[i] == null) // if an expression can't be prepared as a
                                  // single SQL then execute normal
                                  // expressions for this class.
        {
          executeNormalExpression(bottomClassDBName, permissionCheck,
            primaryKeyUniqueCheck, otherChecks);
          return;
        }

      }

      // get the details from vecResult[i]
      for (int i = 0; i < expressionNames.length; i++) {
        sql[i] = (String) vecResult[i].elementAt(0);
        destProp[i] = (String) vecResult[i].elementAt(1);
        // variables.elementAt(i) holds expression i's Variable array, kept aligned with the other
        // per-expression arrays.
        variables.insertElementAt((Variable[]) vecResult[i].elementAt(2), i);

        // heading views the values of columns that would go as DB parameters.
        for (int colIdx = 0; colIdx < noOfColumns; colIdx++) {
          ColumnInfo colInfo = (ColumnInfo) columns.elementAt(colIdx);
          String columnName = colInfo.getColumnName();
          String alias = colInfo.getColumnAlias();
          if (alias != null) {
            if (columnName.compareTo("OBJ_ID") == 0) {
              objIdAlias = alias;
            } else if (columnName.compareTo("CLASS_ID") == 0) {
              clsIdAlias = alias;
            } else if (columnName.equals(destProp[i])) {
              destAlias[i] = alias;
            }
          }
        }
        /**
         * The following block of code attempts to extract the currItem alias
         * from the sql statement
         */
        String fromClause =
          sql[i].substring(sql[i].indexOf(" FROM "), sql[i].indexOf(" WHERE "));
        if (fromClause.indexOf(currClassAlias) > 0) {
          String alias1 =
            fromClause.substring(fromClause.indexOf(currClassAlias)).trim();
          if (alias1.indexOf(" ") > 0) {
            String alias2 = alias1.substring(alias1.indexOf(" ")).trim();
            if (alias2.startsWith("TAB_")) {
              // table alias exists.
              if (alias1.indexOf(",") > 0) {
                currClassAlias =
                  alias1.substring(alias1.indexOf(" "), alias1.indexOf(","))
                    .trim();
              } else {
                currClassAlias = alias1.substring(alias1.indexOf(" ")).trim();
              }
              if (currClassAlias.indexOf(" ") > 0) {
                currClassAlias =
                  currClassAlias.substring(0, currClassAlias.indexOf(" "));
              }
            }
          }
        }

        // objSql is rebuilt on each pass, so the object pages are driven by the last expression's
        // FROM and WHERE.
        if (sql[i].trim().endsWith(" WHERE")) {
          String sql2 = sql[i].substring(0, sql[i].trim().lastIndexOf(" "));
          objSql =
            "SELECT " + currClassAlias + ".OBJ_ID "
              + sql2.substring(sql[i].indexOf(" FROM ")) + " ORDER BY "
              + currClassAlias + ".OBJ_ID";
        } else {
          objSql =
            "SELECT " + currClassAlias + ".OBJ_ID "
              + sql[i].substring(sql[i].indexOf(" FROM ")) + " ORDER BY "
              + currClassAlias + ".OBJ_ID";
        }
      } // end of for loop

      // objSql stays null only when there are no expressions.
      if (objSql == null){
        return;
      }
      int objFromRange = 0;
      objQueryResult =
        _sqlUtils.executeSQL(objFromRange, objSql, OBJ_RESULT_RANGE);

      while (objQueryResult.rowsize() > 0) {
        long objIds[] = new long[objQueryResult.rowsize()];
        for (int i = 0; i < objQueryResult.rowsize(); i++) {
          objIds[i] = Long.parseLong(objQueryResult.getResult(i, 0));
        }
        int fromRange = 0;
        int tillRange = fromRange + RESULTRANGE;
        if (tillRange >= objIds.length) {
          tillRange = objIds.length - 1;
        }

        // execute the SQL for each expression
        String rangeSql = null;
        // Every expression's SQL is run over the same id slice; rows ends as the row count of the
        // last one executed.
        QueryResult qrResult[] = new QueryResult[expressionNames.length];
        int rows = 0;
        for (int i = 0; i < expressionNames.length; i++) {
          if (sql[i] != null) {
            rangeSql = null;
            if (sql[i].trim().endsWith(" WHERE")) {
              rangeSql =
                sql[i] + currClassAlias + ".OBJ_ID " + "BETWEEN "
                  + objIds[fromRange] + " AND " + objIds[tillRange];
            } else {
              rangeSql =
                sql[i] + " AND " + currClassAlias + ".OBJ_ID " + "BETWEEN "
                  + objIds[fromRange] + " AND " + objIds[tillRange];
            }
            qrResult[i] = _sqlUtils.executeSQL(rangeSql);
            rows = qrResult[i].rowsize();
          }
        }

        // get the values for objIdsVec and clsIdsVec
        for (int i = 0; i < expressionNames.length; i++) {
          if (sql[i] != null) {
            // Object and class ids are taken from the first expression's result. Row rowNo of
            // every expression's result is treated as the same object, so the results are expected
            // to return the same objects in the same order.
            if ((objIdsVec == null || clsIdsVec == null)) {
              objIdsVec = qrResult[i].getColumn(objIdAlias);
              clsIdsVec = qrResult[i].getColumn(clsIdAlias);
              break;
            }
          }
        }

        while (rows > 0) {
          tempData = new EditData(columns, rows, 2, true);
          for (int rowNo = 0; rowNo < rows; rowNo++) {
            String leafClassLabel =
              _broker.getTableById(
                Long.parseLong((String) clsIdsVec.elementAt(rowNo))).getLabel();
            Vector[] retVector = new Vector[expressionNames.length];
            Hashtable[] propValuePair =
              new Hashtable[expressionNames.length]; 
            // Values computed earlier in this row are passed to later scripts under their
            // destination property names. Together with orderExpressions this lets an expression
            // read a value another expression has just computed for the same object.
            Hashtable expComputedValues = new Hashtable();
            for (int i = 0; i < expressionNames.length; i++) {
              if (sql[i] != null) {
                // An item-level expression is skipped for objects missing from its valid-object
                // list, leaving retVector[i] null.
                if (qrItem[i] != null) {
                  boolean found = false;
                  String currObj = (String) objIdsVec.elementAt(rowNo);
                  for (int z = 0; z < qrItem[i].rowsize(); z++) {
                    if (qrItem[i].getResult(z, 0).equals(currObj)) {
                      found = true;
                      break;
                    }
                  }
                  if (!found) {
                    continue;
                  }
                }
                retVector[i] =
                  _expressionUtils.executePythonScript(expressionNames[i],
                    expressions[i], (Variable[]) variables.elementAt(i),
                    qrResult[i], rowNo, leafClassLabel,
                    (String) objIdsVec.elementAt(rowNo), expComputedValues);
                propValuePair[i] =
                  _expressionUtils.getPropDBNameValuePair();
                // Destination values are recorded for later expressions of the same row; the table
                // is dropped once all expressions of the row have run.
                if (destProp[i] != null) {
                  expComputedValues.put(destProp[i], (String) retVector[i]
                    .elementAt(0));
                }
              }
            }
            expComputedValues = null;
            tempData.setValue(rowNo, objIdAlias, (String) objIdsVec
              .elementAt(rowNo));
            tempData
              .setValue(rowNo, clsIdAlias, (String) clsIdsVec.elementAt(rowNo));
            for (int i = 0; i < expressionNames.length; i++) {
              if (sql[i] != null) {
                // Only expressions other than Change Event, PDG and Alert, with a result, write
                // their destination column; Alert results other than "noalert" go to the alert log
                // instead.
                if (!qr[i].getResult(0, 3).equals("Change Event")
                  && !qr[i].getResult(0, 3).equals("PDG")
                  && !qr[i].getResult(0, 3).equals("Alert") 
                  && retVector[i] != null) {
                    tempData.setValue(rowNo, destAlias[i], (String) retVector[i].elementAt(0));
                }
                if (qr[i].getResult(0, 3).equals("Alert")
                  && retVector[i] != null) {
                  if ((((String) retVector[i].elementAt(0))
                    .equals("noalert") == false)) {
                    addAnEntryIntoAlertLog(expressionNames[i], (String) retVector[i].elementAt(0),
                      leafClassLabel, true, permissionCheck, primaryKeyUniqueCheck, otherChecks);
                  }
                }
              }

            }
          }
          // One edit call writes all expressions' values for the slice. Clearing the id vectors
          // makes the next slice reload them from its own results.
          es.executeEdit(tempData, editOptions);
          objIdsVec = null;
          clsIdsVec = null;

          rows = 0;
          if (tillRange < objIds.length - 1) {
            fromRange = tillRange + 1;
            tillRange = tillRange + RESULTRANGE;
            if (tillRange >= objIds.length) {
              tillRange = objIds.length - 1;
            }
            for (int i = 0; i < expressionNames.length; i++) {
              if (sql[i] != null) {
                rangeSql = null;
                if (sql[i].trim().endsWith(" WHERE")) {
                  rangeSql =
                    sql[i] + currClassAlias + ".OBJ_ID " + "BETWEEN "
                      + objIds[fromRange] + " AND " + objIds[tillRange];
                } else {
                  rangeSql =
                    sql[i] + " AND " + currClassAlias + ".OBJ_ID "
                      + "BETWEEN " + objIds[fromRange] + " AND "
                      + objIds[tillRange];
                }
                qrResult[i] = _sqlUtils.executeSQL(rangeSql);
                rows = qrResult[i].rowsize();
              }
            }
            // Ids are reloaded only when the next slice returned rows.
            if (rows > 0) {
              for (int i = 0; i < expressionNames.length; i++) {
                if (sql[i] != null) {
                  if ((objIdsVec == null || clsIdsVec == null)) {
                    objIdsVec = qrResult[i].getColumn(objIdAlias);
                    clsIdsVec = qrResult[i].getColumn(clsIdAlias);
                    break;
                  }
                }
              }
            }
          }
        }
        
        // if some expression is of type Change Event or PDG do the extra processing.
        String pdgExpressions[] = new String[pdgExpressionsCount];
        
        int pdgCount=0;
        // All PDG expression names are gathered so they can be evaluated together in one pass per
        // page.
        for (int i = 0; i < qr.length; i++) {
          if (qr[i].getResult(0, 3).equals("PDG")) {
             pdgExpressions[pdgCount] = expressionNames[i];
             pdgCount++;
          }
         }
        
        boolean isPDGExecuted = false;
        objIdsVec = null;
        // For the current object page, PDG expressions are processed once with all PDG names,
        // while each Change Event expression is processed separately with its own publish driver.
        for (int i = 0; i < qr.length; i++) {
          String expressionType = qr[i].getResult(0, 3);
          if (expressionType.equals("Change Event")
            || expressionType.equals("PDG")) {
            String pubDriver = qr[i].getResult(0, 6);

            if (objIdsVec == null) {
              objIdsVec = new Vector();
              for (int objNo = 0; objNo < objQueryResult.rowsize(); objNo++) {
                String objId = objQueryResult.getResult(objNo, 0);
                ValuePair valuePair = new ValuePair("OBJ_ID", objId);
                objIdsVec.addElement(valuePair);
              }
            }

            if (isPDGExecuted == false && expressionType.equals("PDG")) {
              processObjIdsWithPaging(objIdsVec, pdgExpressions, expressionType,
                pubDriver);
              isPDGExecuted = true;
            } else if (!expressionType.equals("PDG")) {
              processObjIdsWithPaging(objIdsVec, expressionNames[i], expressionType,
                pubDriver);
            }

          }

        }
        objIdsVec = null;


        // The next page of objects repeats every step above; an empty page ends the run.
        objFromRange += OBJ_RESULT_RANGE;
        objQueryResult =
          _sqlUtils.executeSQL(objFromRange, objSql, OBJ_RESULT_RANGE);
      }
    } catch (XDException e) {
      // Any XDException here is rethrown as a plain XDExpressionException carrying its message.
      throw new XDExpressionException(e, e.getMessage());
    }
    variables = null;
    vecResult = null;
  }

  /**
   * This method calls overloaded method executeNormalExpression which fetches
   * the details of the expression.
   * 
   * @param qr The QueryResult.
   * @param expressionName Expression name.
   * @param permissionCheck Whether permission checking necessary or not.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary
   *            or not.
   * @param otherChecks Whether other checks need to be done.
   */
  public void executeNormalExpression(QueryResult qr, String expressionName,
    boolean permissionCheck, boolean primaryKeyUniqueCheck, boolean otherCheck)
    throws XDExpressionException {
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: executeNormalExpression");
    }
    // Column 0 of row 0 is the class whose objects are re-edited so that the named expression
    // runs.
    String currClassDBName = qr.getResult(0, 0);
    executeNormalExpression(currClassDBName, expressionName, permissionCheck,
      primaryKeyUniqueCheck, otherCheck);
  }

  /**
   * This method overloads the executeNormalExpression method
   * 
   * @param classDBName DB name of the class whose expressions need to be
   *            executed.
   * @param permissionCheck Whether permission checking necessary or not.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary
   *            or not.
   * @param otherChecks Whether other checks need to be done.
   */
  public void executeNormalExpression(String classDBName,
    boolean permissionCheck, boolean primaryKeyUniqueCheck, boolean otherCheck)
    throws XDExpressionException {
    // A null expression name leaves the current expression unset, so the edit runs with no single
    // expression selected.
    executeNormalExpression(classDBName, null, permissionCheck,
      primaryKeyUniqueCheck, otherCheck);
  }

  /**
   * This method executes Normal expressions like copy, alert.
   * 
   * @param classDBName DB name of the class whose expression needs to be
   *            executed.
   * @param expressionName Expression name.
   * @param permissionCheck Whether permission checking necessary or not.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary
   *            or not.
   * @param otherChecks Whether other checks need to be done.
   */
  public void executeNormalExpression(String classDBName,
    String expressionName, boolean permissionCheck,
    boolean primaryKeyUniqueCheck, boolean otherCheck)
    throws XDExpressionException {

    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: executeNormalExpression");
    }
    int fromRange = 0;
    EditOptions editOptions = null;
    EditData tempData = null;
    String sql = _sqlUtils.makeAllSQL(classDBName);
    // Every object of the class is read in pages of RESULTRANGE (1000); a class with no objects
    // causes no edit at all.
    QueryResult qrResult = _sqlUtils.executeSQL(fromRange, sql);
    if (qrResult.rowsize() > 0) {
      int rows;
      try {
        AppConnection conn = getConnection(_session);
        EditService es = conn.getEditService();
        ViewInfo evi =
          es.getEditViewInfo(classDBName, "DETAIL");
        Vector columns = evi.getColumnInfos(_session.getLocaleInfo(), 'R');
        int noOfColumns = columns.size();
        editOptions =
          setEditOptions(permissionCheck, primaryKeyUniqueCheck, otherCheck);
        // Turning expression execution on makes the edit service evaluate expressions while
        // saving; with a name given, setCurrentExpression also passes that expression to the edit
        // options.
        editOptions.setExecuteExpression(true);
        if (expressionName != null) {
          editOptions.setCurrentExpression(expressionName);
        }
        // heading views the values of columns that would go as DB parameters.
        String objIdAlias = null;
        String clsIdAlias = null;
        for (int yy = 0; yy < noOfColumns; yy++) {
          ColumnInfo colInfo = (ColumnInfo) columns.elementAt(yy);
          String columnName = colInfo.getColumnName();
          String alias = colInfo.getColumnAlias();
          if (alias != null) {
            if (columnName.compareTo("OBJ_ID") == 0) {
              objIdAlias = alias;
            } else if (columnName.compareTo("CLASS_ID") == 0) {
              clsIdAlias = alias;
            }
          }
        }
        rows = qrResult.rowsize();
        while (rows > 0) {
          if (tempData != null) {
            tempData = null;
          }
          tempData = new EditData(columns, rows, 2, true);
          Vector objIds = qrResult.getColumn(objIdAlias);
          Vector clsIds = qrResult.getColumn(clsIdAlias);
          for (int rowNo = 0; rowNo < rows; rowNo++) {
            // Rows carry only object and class ids; the expressions are computed by the edit
            // service, not here.
            tempData.setObjectId(rowNo, (String) objIds.elementAt(rowNo));
            tempData.setClassId(rowNo, (String) clsIds.elementAt(rowNo));
          }
          tempData = es.executeEdit(tempData, editOptions);
          rows = 0;
          // Only a full page of 1000 rows triggers the next page, as in buildSimpleVarPath.
          if (qrResult.rowsize() == RESULTRANGE) {
            fromRange = fromRange + RESULTRANGE;
            qrResult = _sqlUtils.executeSQL(fromRange, sql);
            rows = qrResult.rowsize();
          }
        }
      } catch (XDException e) {
        ServerLog.dumpStackTrace(e);
        throw new XDExpressionException.ExpressionExecutionException(
          expressionName);
      }
    }
    tempData = null;
  }

  /**
   * This method executes Normal expressions for a list of objIds. If the editFlag is
   * false nothing is executed.
   * 
   * @param qr The QueryResult.
   * @param objIds List of OBJ_IDs.
   * @param expressionName Expression name.
   * @param editFlag Whether set immediately if calculated or only value needs
   *            to be retrieved.
   * @param permissionCheck Whether permission checking necessary or not.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary
   *            or not.
   * @param otherChecks Whether other checks need to be done.
   */
  public void executeNormalExpression(QueryResult qr, String[] objIds,
    String expressionName, boolean editFlag, boolean permissionCheck,
    boolean primaryKeyUniqueCheck, boolean otherCheck)
    throws XDExpressionException {
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(),
        " ExpressionSupport :: executeNormalExpression for list of objects");
    }
    // Returns at once when editFlag is false, since this path computes nothing itself and only an
    // edit would act.
    if (editFlag == false) {
      // in this case we don't need to execute the python script as there is
      // no action to be taken...
      return;
    }
    String currClassDBName = qr.getResult(0, 0);
    EditOptions editOptions = null;
    EditData tempData = null;
    long clsId = 0;
    try {
      // The class id is looked up once, and every row gets that same id.
      TableInfo currClassTable = _broker.getTableByName(currClassDBName);
      clsId = currClassTable.getId();
    } catch (XDException i) {
      throw new XDExpressionException(i, currClassDBName);
    }
    try {
      AppConnection conn = getConnection(_session);
      EditService es = conn.getEditService();
      ViewInfo evi =
        es.getEditViewInfo(currClassDBName, "DETAIL");
      Vector columns = evi.getColumnInfos(_session.getLocaleInfo(), 'R');
      int noOfColumns = columns.size();
      editOptions =
        setEditOptions(permissionCheck, primaryKeyUniqueCheck, otherCheck);
      editOptions.setExecuteExpression(true);
      if (expressionName != null) {
        editOptions.setCurrentExpression(expressionName);
      }
      int rows = objIds.length;
      if (rows > 0) {
        // All ids go into one EditData and a single edit call, with no paging.
        tempData = new EditData(columns, rows, 2);
        for (int rowNo = 0; rowNo < rows; rowNo++) {
          tempData.setObjectId(rowNo, objIds[rowNo]);
          tempData.setClassId(rowNo, clsId + "");
        }
        tempData = es.executeEdit(tempData, editOptions);
      }
    } catch (XDException e) {
      ServerLog.dumpStackTrace(e);
      throw new XDExpressionException.ExpressionExecutionException(
        expressionName);
    }
    tempData = null;
  }

  /**
   * This method sets the various edit options of the edit data.
   */
  private EditOptions setEditOptions() {
    // Fixed options for system-class inserts: batch mode, no permission, required-value or
    // valid-value checks, stop on the first error, and no expression evaluation.
    EditOptions editOptions = new EditOptions();
    editOptions.setBatchEditMode(true);
    editOptions.setPermissionChecking(false);
    editOptions.setRequiredValueChecking(false);
    editOptions.setValidValueChecking(false);
    editOptions.setContinueOnError(false);
    editOptions.setExecuteExpression(false);
    editOptions.setReturnFullData(false);
    return editOptions;
  }

  /**
   * This method sets the various edit options of the edit data.
   * 
   * @param permissionCheck Whether permission checking necessary.
   * @param primaryKeyUniqueCheck Whether unique primary key checking necessary.
   * @param otherChecks Whether other checks need to be done.
   */
  private EditOptions setEditOptions(boolean permissionCheck,
    boolean primaryKeyUniqueCheck, boolean otherChecks) {
    EditOptions editOptions = new EditOptions();
    editOptions.setBatchEditMode(true);
    editOptions.setPermissionChecking(permissionCheck);
    editOptions.setUniquePrimaryKeyCheckingMode(primaryKeyUniqueCheck);
    // otherChecks drives required-value checking, valid-value checking and continue-on-error
    // together; expression evaluation stays off unless a caller enables it.
    editOptions.setRequiredValueChecking(otherChecks);
    editOptions.setValidValueChecking(otherChecks);
    editOptions.setContinueOnError(otherChecks);
    editOptions.setReturnFullData(false);
    editOptions.setExecuteExpression(false);
    return editOptions;
  }

  /**
   * This method creates a made SQL statement for multiple-variable path.
   * 
   * @param expressionName Expression name.
   * @param variables The variable.
   * @param qrVarPath The QueryResult containing the variable path.
   * @param sourceExpObjId The sub expression's objId (if the variable is
   *            linked to one).
   * @param compositeTable Composite hashtable.
   * @param exprType Expression Type.
   * @return Vector The vector of values.
   */
  private Vector multiVariablePath(String expressionName, Variable variables,
    QueryResult qrVarPath, String sourceExpObjId, Hashtable compositeTable, String exprType)
    throws XDExpressionException {
    int rowsize;
    Vector vecValues = null;
    Vector vecValuesFromMulti = null;
    boolean boolMultiValuePresent = false;
    QueryResult qrFinal = null;
    Vector multiValueParserInput = null;
    String dataType = null;
    String replaceNullWith =
      variables.getLoczReplaceNullWith(_session.getLocaleInfo());
    String sql = null;
    String storageSql = null;
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), " MultiPle Varaiables....");
    }
    // -- getting all the variable path details for the given source
    // properties --//
    ExpVarPath expVarPath =
      new ExpVarPath(expressionName, variables.getVariableName(), qrVarPath
        .rowsize());
    // Each var-path row is one pointer hop: column 1 is the pointer type, column 4 the head flag,
    // and columns 2 and 3 select the pointer class and valid class; the owner comes from column 3.
    for (int k = 0; k < qrVarPath.rowsize(); k++) {
      expVarPath.addPointerType(qrVarPath.getResult(k, 1), k);
      expVarPath.addIsHead(qrVarPath.getResult(k, 4), k);
      // Any "Incoming" hop can yield several values, so a multi-value parser script must later
      // reduce them.
      if (qrVarPath.getResult(k, 1).compareTo("Incoming") == 0) {
        // This indicates that a multi-value parser script
        // needs to be executed for this.
        boolMultiValuePresent = true;
      }
      // -- find the valid pointer class and the pointer class --- //
      QueryResult qrClass =
        _sqlUtils.makeValidClassSQL(qrVarPath.getResult(k, 2),
          qrVarPath.getResult(k, 3));
      if (qrClass.rowsize() > 0) {
        expVarPath.addPointerClass(qrClass.getResult(0, 0), k);
        expVarPath.addPointerValidClass(qrClass.getResult(0, 1), k);
        QueryResult qrOwner =
          _sqlUtils.makeClassSQL(qrVarPath.getResult(k, 3));
        if (qrOwner.rowsize() > 0) {
          expVarPath.addOwnerClass(qrOwner.getResult(0, 0), k);
        }
      }
    } // end of for loop
    // With a sub-expression source, the path SQL lists objects of the sub-expression's class; each
    // page of 1000 runs the sub-expression per object and the outputs are collected as parser
    // input.
    if (sourceExpObjId != null) {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " Variable derives from a sub Expression ..");
      }

      int fromRange = 0;
      Variable listOfVariables[] = new Variable[1];
      listOfVariables[0] = variables;
      sql = _sqlUtils.makeFinalSQL(expVarPath, listOfVariables, exprType);
      storageSql = _expressionUtils.changeReplaceValue(sql, variables);
      String loczSql = _expressionUtils.getLoczFinalSql(sql, variables);
      qrFinal = _sqlUtils.executeSQL(fromRange, loczSql);
      Vector vec = null;
      multiValueParserInput = new Vector();
      rowsize = qrFinal.rowsize();
      while (rowsize > 0) {
        // -- execute the sub expression for the value for this variable
        // item --//
        vec = createSubExpression(compositeTable,qrFinal, variables);
        multiValueParserInput =
          addAll(multiValueParserInput, (Vector) vec.elementAt(0));
        dataType = (String) vec.elementAt(1);
        rowsize = 0;
        if (qrFinal.rowsize() == RESULTRANGE) {
          fromRange = fromRange + RESULTRANGE;
          qrFinal = _sqlUtils.executeSQL(fromRange, loczSql);
          rowsize = qrFinal.rowsize();
        }
      }
    } else {
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " Variable derives from a property ..");
      }
      // -- get the vector of values after running the generated marked sql --
      // //
      Vector tempVec = buildSimpleVarPath(compositeTable,expVarPath, variables, exprType);
      storageSql = (String) tempVec.elementAt(0);
      // buildSimpleVarPath returns [storageSql, values, dataType] or [storageSql, value,
      // dataType]. With an Incoming hop, element 1 becomes parser input; otherwise element 1 is
      // returned with element 2 appended.
      if (tempVec.size() > 1 && boolMultiValuePresent) {
        dataType = (String) tempVec.elementAt(2);
        multiValueParserInput = (Vector) tempVec.elementAt(1);
      } else if (tempVec.size() > 1) {
        vecValuesFromMulti = (Vector) tempVec.elementAt(1);
        vecValuesFromMulti.addElement(tempVec.elementAt(2));
      }
    }

    // The SQL and its localized variants are cached whichever branch ran, so
    // getValueForVariableFromCache can replay the path.
    Hashtable loczFinalSqlHash =
      _expressionUtils.getLoczFinalSqlHash(storageSql, variables);
    _varCache.setFinalSQL(storageSql);
    _varCache.setLoczFinalSQLHash(loczFinalSqlHash);

    if (boolMultiValuePresent) {
      // only execute the script if there is some input from previous steps
      if (multiValueParserInput != null) {
        vecValues =
          executeMultiValueParserScript(sql, multiValueParserInput,
            expressionName, variables.getVariableName(), replaceNullWith,
            dataType);
      } else {
        // With no input at all, the result is replaceNullWith, and the script is still cached if
        // one exists, so cached replays take the multi-value path.
        vecValues = new Vector();
        vecValues.addElement(replaceNullWith);
        QueryResult qrMulti =
          _sqlUtils.makeMultiValueSQL(expressionName, variables.getVariableName());
        if (qrMulti.rowsize() > 0) {
          _varCache.setMultiValueParserScript(qrMulti.getResult(0, 0));
        }
      }
    } else {
      // just return the list of values
      if (vecValuesFromMulti != null) {
        vecValues = vecValuesFromMulti;
      } else if (multiValueParserInput != null) {
        vecValues = multiValueParserInput;
      } else if (vecValues == null) {
        vecValues = new Vector();
        vecValues.addElement(replaceNullWith);
      }
    }
    expVarPath = null;
    // The Variable goes last, then the current cache object is stored in _vecVarCache.
    vecValues.addElement(variables);
    saveVarCache(expressionName);
    return vecValues;
  }

  /**
   * This method creates a made SQL statement.
   * 
   * @param expressionName Expression name.
   * @param variables The variable.
   * @param qrVarPath The QueryResult containing the variable path.
   * @param sourceExpObjId The sub expression's objId (if the variable is
   *            linked to one).
   * @param sourcePropObjId The source property objId.
   * @param compositeTable Composite hashtable.
   * @param exprType Expression Type.
   * @return Vector The vector of values.
   */
  private Vector singleVariablePath(String expressionName, Variable variables,
    QueryResult qrVarPath, String sourceExpObjId, String sourcePropObjId,
    Hashtable compositeTable, String exprType)
    throws XDExpressionException {
    String dataType = null;
    Vector vecValues = null;
    QueryResult qrFinal = null;
    String sql = null;
    String replaceNullWith =
      variables.getLoczReplaceNullWith(_session.getLocaleInfo());
    // Marking the variable as same-class lets buildSimpleSource read the value from the field
    // table when the source class is a parent class.
    variables.setIsVarFromSameClass(true);
    // A sub-expression source has priority over a source property; with neither, the value becomes
    // replaceNullWith.
    if (sourceExpObjId != null) {
      vecValues =
        buildSingleVarPath(compositeTable, variables, sourceExpObjId);
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " Out of buildSingleVarPath ..." + vecValues.elementAt(0));
      }
    } else if (sourcePropObjId != null) {
      vecValues = buildSimpleSource(compositeTable, variables, exprType);
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(),
          " Out of buildSimpleSource ..." + vecValues.elementAt(0));
      }
    }
    if (vecValues == null) {
      vecValues = new Vector();
      vecValues.addElement(replaceNullWith);
    }
    vecValues.addElement(variables);
    saveVarCache(expressionName);
    return vecValues;
  }

  private Vector multiVariablePathFromCache(Variable variables,
    Hashtable compositeTable, String multiValueSQL, String multiValueParserScript)
    throws XDExpressionException {
    QueryResult qrFinal = null;
    Vector vecValuesFromMulti = new Vector();
    String dataType = null;
    Vector multiValueParserInput = null;
    Vector vec = null;
    String currentSQL = null;
    String replaceNullWith =
      variables.getLoczReplaceNullWith(_session.getLocaleInfo());
    int fromRange = 0;
    int rowsize;
    String subExpressionName = variables.getSubExpressionName();
    Vector vecValues = null;
    // - temporarily replace the value in the final SQl before executing -- //
    if (_propName != null && _propName.size() != 0) {
      // In property-value mode, placeholders in the cached SQL are filled from the names and
      // values, guided by the cache's prop-present flags; otherwise only _objid is substituted.
      currentSQL =
        _expressionUtils.replaceValueInTheString(multiValueSQL, _propName,
          _propValue, _varCache.getPropPresent(), _objid);
    } else {
      currentSQL = _expressionUtils.replaceValueInTheString(multiValueSQL, _objid);
    }

    // execute the single sub-expression.
    if (subExpressionName != null) {
      // Replays the sub-expression path in pages of 1000, running the sub-expression for each
      // listed object.
      qrFinal = _sqlUtils.executeSQL(fromRange, currentSQL);
      multiValueParserInput = new Vector();
      rowsize = qrFinal.rowsize();
      while (rowsize > 0) {
        vec = createSubExpression(compositeTable,qrFinal, variables);
        multiValueParserInput =
          addAll(multiValueParserInput, (Vector) vec.elementAt(0));
        dataType = (String) vec.elementAt(1);
        rowsize = 0;
        if (qrFinal.rowsize() == RESULTRANGE) {
          fromRange = fromRange + RESULTRANGE;
          qrFinal = _sqlUtils.executeSQL(fromRange, currentSQL);
          rowsize = qrFinal.rowsize();
        }
      }
    } else {
      // not a sub-expression so just execute a simple source
      qrFinal = _sqlUtils.executeSQL(fromRange, currentSQL);
      // For a plain source the values are gathered page by page; the data type of the last page is
      // kept.
      rowsize = qrFinal.rowsize();
      multiValueParserInput = new Vector();
      while (rowsize > 0) {
        vecValuesFromMulti = _expressionUtils.getValuesFromQR(qrFinal, replaceNullWith);
        dataType = (String) vecValuesFromMulti.elementAt(1);
        multiValueParserInput =
          addAll(multiValueParserInput, (Vector) vecValuesFromMulti
            .elementAt(0));
        rowsize = 0;
        if (qrFinal.rowsize() == RESULTRANGE) {
          fromRange = fromRange + RESULTRANGE;
          qrFinal = _sqlUtils.executeSQL(fromRange, currentSQL);
          rowsize = qrFinal.rowsize();
        }
      }
    }

    // Execute the script if there is a set of values, else
    // pass this on to the next step.
    if (multiValueParserInput != null && multiValueParserScript != null) {
      // The cached script reduces all gathered values to the result.
      vecValues =
        _expressionUtils.executeMultiValue(multiValueParserInput,
          multiValueParserScript, dataType, replaceNullWith,
          subExpressionName, variables.getVariableName());
    } else if (multiValueParserInput != null && multiValueParserScript == null) {
      vecValues.addElement(multiValueParserInput.elementAt(0));
    } else {
      vecValues = new Vector();
      vecValues.addElement(replaceNullWith);
    }
    return vecValues;
  }

  private Vector singleVariablePathFromCache(Variable variables,
    Hashtable compositeTable, String finalSQL, String exprType) throws XDExpressionException {

    String dataType = null;
    String currentSQL = null;
    Vector vecValues = null;
    String subExpressionName = variables.getSubExpressionName();
    String sourceProp = variables.getSourceProp();
    // Placeholders are filled only when SQL was cached; with none, currentSQL stays null, which
    // buildSimpleSource treats as a reason to use the field table.
    if (finalSQL != null) {
      // - temporarily replace the value in the final SQl before executing -- //
      if (_propName != null && _propName.size() != 0) {
        currentSQL =
          _expressionUtils.replaceValueInTheString(finalSQL, _propName,
            _propValue, _varCache.getPropPresent(), _objid);
      } else {
        currentSQL = _expressionUtils.replaceValueInTheString(finalSQL, _objid);
      }
    }
    if (subExpressionName != null) {
      // The source is a sub-expression.
      vecValues = buildSingleVarPathWithSQL(compositeTable,variables, currentSQL);
    } else if (sourceProp != null) {
      // The source is a source-prop.
      if (ServerLog._show._edit) {
        ServerLog.info(_session.getSessionId(), " Before source .." + currentSQL);
      }
      vecValues = buildSimpleSource(compositeTable, variables, currentSQL, exprType);
    } else {
      // A variable with neither source yields just the replace-null text.
      vecValues = new Vector();
      vecValues
        .addElement(variables.getLoczReplaceNullWith(_session.getLocaleInfo()));
    }
    return vecValues;
  }

  /**
   * Appends vec2's elements to vec1 in place and returns vec1; vec1 must not be null.
   */
  private Vector addAll(Vector vec1, Vector vec2) {
    for (int i = 0; i < vec2.size(); i++) {
      vec1.addElement(vec2.elementAt(i));
    }
    return vec1;
  }

  /**
   * Tries to build one SQL statement that fetches every variable of the expression for all objects
   * of the current class. It returns [sql, destination property, Variable[]], or null when the
   * expression needs per-object handling.
   */
  public Vector prepareSQLForPDG(QueryResult qr, String expressionName)
    throws XDExpressionException {
    String sql = null;
    String expression = null;
    String associatedClass = null;
    String destProp = null;
    String variableName[] = null;

    Vector vecPointerType = new Vector();
    Vector vecPointerClass = new Vector();
    Vector vecOwnerClass = new Vector();
    Vector vecPointerValidClass = new Vector();
    Vector vecHead = new Vector();

    QueryResult qrVarPath = null;
    QueryResult qrClass;
    QueryResult qrOwner;
    boolean isAnyPointerPresent = false;

    // SqlUtils reads the shared class list and current class name, so callers must have rebuilt
    // them for the associated class first.
    _sqlUtils.setClassNames(_classDBNames, _currClassDBName);
    if (qr.rowsize() > 0) {
      associatedClass = qr.getResult(0, 0);
      expression = qr.getResult(0, 1);
      // The destination property is resolved only for "Regular" expressions, so it stays null for
      // the other types.
      if (qr.getResult(0, 3).equals("Regular")) {
        QueryResult qrTargetProp =
          _sqlUtils.makeTargetPropSQL(expressionName);
        int colSize = qrTargetProp.columnsize();
        // With a subordinate target, the subordinate property for the locale group is the
        // destination; otherwise column colSize-3 of the target row names the destination column.
        if (qrTargetProp.getResult(0, colSize - 2) != null) {
          String groupCode = null;
          try {
            if (_broker.isDbVersionLocz()) {
              long groupId =
                _session.getLocaleInfo().getLocaleGroupId();
              groupCode = _broker.getCache().getLocGroupCode(groupId);
            }
          } catch (XDException e) {
            e.printStackTrace();
            throw new XDExpressionException(e);
          }
          QueryResult qrSubordTargetProp =
            _sqlUtils.getSubordinateProps(qrTargetProp.getResult(0,
              colSize - 1), groupCode);
          destProp = qrSubordTargetProp.getResult(0, 0);
        } else {
          destProp = qrTargetProp.getResult(0, colSize - 3);
        }
      }
    }

    QueryResult qrSingle = _sqlUtils.makeSingleSQL(expressionName);

    variableName = new String[qrSingle.rowsize()];
    Variable variables[] = new Variable[qrSingle.rowsize()];

    for (int mm = 0; mm < qrSingle.rowsize(); mm++) {
      variables[mm] = new Variable();
      QueryResult qrSourceProps =
        _sqlUtils.makeSourcePropSQL(qrSingle.getResult(mm, 0));

      // A variable fed by a sub-expression (last column set) cannot be joined into one statement,
      // so null is returned at once.
      if (qrSourceProps.getResult(0, qrSourceProps.columnsize() - 1) != null) {
        return null;
      }
      
      variableName[mm] = qrSingle.getResult(mm, 0);
      
      QueryResult qrSource = null;
      QueryResult qrSubordinate = null;

      if (qrSourceProps.getResult(0, 0) != null) {
        qrSource =
          _sqlUtils.makeSourceSQL(qrSourceProps.getResult(0, 0));
        if (qrSource.getResult(0, 2) != null) {
          qrSubordinate =
            _sqlUtils.getSubordinateProps(qrSourceProps.getResult(0, 0));
        }
      }
      qrVarPath =
        _sqlUtils.makeVarPathSQL(expressionName, qrSingle.getResult(mm, 0));
      // Hops of all variables are collected into the same vectors, and any hop with a valid
      // pointer class marks the expression as needing the path SQL.
      for (int nn = 0; nn < qrVarPath.rowsize(); nn++) {
        qrClass =
          _sqlUtils.makeValidClassSQL(qrVarPath.getResult(nn, 2),
           qrVarPath.getResult(nn, 3));
        if (qrClass.rowsize() > 0) {
          vecPointerClass.addElement(qrClass.getResult(0, 0));
          vecPointerValidClass.addElement(qrClass.getResult(0, 1));
          isAnyPointerPresent = true;
          qrOwner =
            _sqlUtils.makeClassSQL(qrVarPath.getResult(nn, 3));
          if (qrOwner.rowsize() > 0) {
            vecOwnerClass.addElement(qrOwner.getResult(0, 0));
          }
        }
        vecPointerType.addElement(qrVarPath.getResult(nn, 1));
        vecHead.addElement(qrVarPath.getResult(nn, 4));
      }
      variables[mm].addVariable(qrSingle, mm, qrSource, qrSourceProps,
        qrSubordinate);
    }
    ExpVarPath expVarPath = null;
    // The path object is named after the first variable but carries the hops of every variable;
    // with no variables it stays null.
    if (variableName.length > 0) {
      expVarPath =
        new ExpVarPath(expressionName, variableName[0], vecPointerType,
          vecPointerClass, vecPointerValidClass, vecOwnerClass, vecHead);
    }

    QueryResult qrMulti = _sqlUtils.makeMultiValueSQL(expressionName);
    // An expression with a multi-value parser script also returns null, because its values must be
    // reduced per object.
    if (qrMulti.rowsize() > 0) {
      return null;
    }

    _sqlUtils.setCurrClassDBName(_currClassDBName);
    // The path SQL is used when any pointer exists, otherwise the simple SQL built from the
    // variables alone.
    if (isAnyPointerPresent) {
      sql = _sqlUtils.makeFinalSQL(expVarPath, variables, "Regular");
    } else {
      sql = _sqlUtils.makeSimpleFinalSQL(variables);
    }

    Vector retVector = new Vector();
    retVector.addElement(sql);
    retVector.addElement(destProp);
    // With pointers, SqlUtils supplies the variables in the column order it used while building
    // the SQL, so script inputs line up with result columns.
    if (isAnyPointerPresent) {
      retVector.addElement(_sqlUtils.getOrderVariables());
    } else {
      retVector.addElement(variables);
    }
    // The order list lives in SqlUtils and is cleared here so the next call starts empty.
    _sqlUtils.resetOrderVariables();

    vecPointerType = null;
    vecPointerClass = null;
    vecOwnerClass = null;
    vecPointerValidClass = null;
    vecHead = null;
    expVarPath = null;

    return retVector;
  }

  /**
   * Loads the given objects of the current class, copies each row's values onto the fields of the
   * DETAIL edit form, and then either publishes a Change Event XML per object or evaluates the PDG
   * expressions and saves all items in one batch edit.
   */
  public void processObjIds(Vector objIds, String[] expressionName, String expressionType, String pubDriver)
    throws XDExpressionException {
  
    QueryResult qrItem = null;
    Hashtable fieldTable = new Hashtable();
    QueryOptions qOptions = new QueryOptions();
    qOptions.setReturnNoteCountMode(false);
    // Pseudo primary keys and merged base-class properties are not requested, so the field tree
    // holds only the class's own DETAIL fields.
    FormOptions fOptions = new FormOptions();
    fOptions._fetchPseudoPKs = false;
    fOptions._mergeBaseClassProps = false;
    try {
      LinkField baseField =
        _queryService.getEditFieldTree(_currClassDBName,
          "DETAIL", fOptions);
      // The visitor maps keys to Field objects gathered from baseField; a deep clone is passed to
      // the row query.
      HashVisitor visitor = new HashVisitor(baseField);
      baseField.accept(visitor);
      fieldTable = visitor.getResultHashTable();
      LinkField clonedBaseField =
        (LinkField) baseField.deepClone();
      qrItem = _queryService.getIndividualRows(_currClassDBName, clonedBaseField, objIds, qOptions);

      Vector items = new Vector();

      for (int row = 0; row < qrItem.rowsize(); row++) {
        for (int i = 0; i < qrItem.columnsize(); i++) {
          String columnAlias = qrItem.getBasicColumnInfo(i).getColumnAlias();
          Enumeration keys = fieldTable.keys();
          Enumeration en = fieldTable.elements();
          while (en.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Field field = (Field) en.nextElement();

            // Each result column is matched to the field whose COLUMN_ALIAS equals it; unmatched
            // columns are ignored.
            if (!(field.getProperty("COLUMN_ALIAS")
              .equals(columnAlias))) {
              continue;
            }

            String value = qrItem.getValue(columnAlias, row);
            // A null database value is stored as "@", the same marker that
            // executeMultiValueParserScript treats as no value.
            if (value == null) {
              value = "@";
            }
            // Add properties to the field
            if (expressionType.equals("Change Event")) {
              // For Change Event both the edit value and the pre-edit value get the current value,
              // so the published XML shows no change; for PDG only the edit value is set.
              field.addProperty("EDIT_VALUE", value);
              field.addProperty("EXP_PRE_EDIT_VALUE", value);
            } else if (expressionType.equals("PDG")) {
              field.addProperty("EDIT_VALUE", value);
            }
            fieldTable.put(key, field);
            break;
          }
        }
        // Each Change Event row is sent as XML built with the first expression name only, to the
        // given publish driver.
        if (expressionType.equals("Change Event")) {

          String objId = qrItem.getValue("OBJ_ID", row);
          String xml =
            _expressionUtils.constructXML(fieldTable, objId, expressionName[0],
              _currClassDBName);
          if (ServerLog._show._edit) {
            ServerLog.info(_session.getSessionId(),
              "ExpressionSupport :: Change Event - XML = " + xml);
          }
          _expressionUtils.sendXMLtoAlert(xml, pubDriver);
        } else if (expressionType.equals("PDG")) {
          // Create an XDItem for this row and evaluate the PDG expressions on it.
          XDItem origItem =
            _expressionUtils.generateOneXDItem(baseField);
          // Each PDG row becomes an XDItem built from the field tree holding that row's values.
          // The item's values are reverted and an operation is set before all given PDG
          // expressions are evaluated on it, and it is then marked MODIFY for the batch save.
          items.addElement(origItem);
          origItem.revertAllValues();
          boolean isInteractive = false;
          _expressionUtils.setOperation(0,
            isInteractive);
          _expressionUtils.evaluatePDG(origItem, null, expressionName);
          origItem.setEditOperation(XDEditOperationENC.MODIFY);
        }
      }
      if (expressionType.equals("PDG")) {
        // An empty batch returns without an edit call.
        if (items.size() == 0) {
          return;
        }
        XDItem item = (XDItem) items.elementAt(0);
        XDForm form = item.getXDForm();
        // The batch save runs without re-evaluating expressions and continues past failures; after
        // it, the first failed or cancelled item's exception is thrown and rewrapped by the catch
        // below.
        form.setEvaluateExpressionMode(false);
        form.setEditFailureMode(XDEditFailureModeENC.CONTINUE);
        form.setBatchEditMode(true);
        item.getConnection().executeEdit(form, items);
        XDItem tempItem;
        for (int k = 0; k < items.size(); k++) {
          tempItem = (XDItem) items.elementAt(k);
          if (tempItem.getEditStatus() == XDEditStatusENC.FAILED
            || tempItem.getEditStatus() == XDEditStatusENC.CANCELLED) {
            throw tempItem.getEditXDException();
          }
        }
      }
    } catch (XDException xe) {
      throw new XDExpressionException(xe);
    }
  }

  public void processObjIdsWithPaging(Vector objIds, String[] expressionName, String expressionType, String pubDriver)
    throws XDExpressionException {
    int count;
    // Batches hold at most 250 objects. Example: 600 ids give calls with 250, 250 and 100; 250 or
    // fewer go in a single call.
    int LIMIT = 250;
    Vector partObjIds;

    if (objIds.size() <= LIMIT) {
      processObjIds(objIds, expressionName, expressionType, pubDriver);
    } else {
      count = 0;
      while (count < objIds.size()) {
        partObjIds = new Vector();
        for (int i = 0; ((i < LIMIT) & ((count + i) < objIds.size())); i++) {
          partObjIds.addElement(objIds.elementAt(count + i));
        }
        processObjIds(partObjIds, expressionName, expressionType, pubDriver);
        partObjIds = null;
        count += LIMIT;
      }
    }
  }

  /**
   * Wraps a single expression name in a one-element array for the batched overload.
   */
  public void processObjIdsWithPaging(Vector objIds, String expressionName,
    String expressionType, String pubDriver) throws XDExpressionException {
    String expressionNameArray[] = new String[1];
    expressionNameArray[0] = expressionName;
    processObjIdsWithPaging(objIds, expressionNameArray, expressionType, pubDriver);
  }

  /**
   * Sets only the object id, leaving class names and property values as they were.
   */
  public void setObjId(String objid) {
    _objid = objid;
  }

  /**
   * Used to set the details of variables of the current object instance.
   * 
   * @param objid OBJ_ID of the current object instance.
   * @param classDBNames A vector containing the hierarchy of classes starting
   *            from the topmost class.
   * @param currClassDBName The name of the current class.
   */
  public void setObjId(String objid, Vector classDBNames, String currClassDBName) {
    // Sets the full object context read by the value lookups; the vector is stored as given.
    _objid = objid;
    _classDBNames = classDBNames;
    _currClassDBName = currClassDBName;
  }

  public String getObjId() {
    return _objid;
  }

  /**
   * Gives each variable lookup its own cache object before any of its values are recorded.
   */
  private void createVarCacheObject() {
    _varCache = new VarCacheManagement();
  }

  private void saveVarCache(String expressionName)
    throws XDExpressionException {
    if (_vecVarCache == null) {
      _vecVarCache = new Vector();
    }
    // Records SqlUtils' prop-present flags into the current cache, then appends it, so
    // createVarCacheObject must have run before.
    _varCache.addPropIsPresent(_sqlUtils.getIsPropPresent());
    _vecVarCache.addElement(_varCache);
  }

  /**
   * Returns the caches saved since the last initializeExpressionSupport, or null if none was
   * saved.
   */
  protected Vector getSavedVarCache() throws XDExpressionException {
    return _vecVarCache;
  }

  public void setPropValues(Vector classDBNames, Vector propName,
    Vector propValue, String currClassDBName) {
    // A non-empty propName switches the value lookups from object-id mode to property-value mode.
    _classDBNames = classDBNames;
    _propName = propName;
    _propValue = propValue;
    _currClassDBName = currClassDBName;
  }

  public void setParentClasses(Vector parentClasses) {
    // Used by the same-class checks in buildSimpleVarPath and buildSimpleSource; it must be set
    // before those run.
    _parentClasses = parentClasses;
  }

  public void setClassNames(Vector _classDBNames, String currClassDBName) {
    // The parameter shadows the field, hence the this qualifier.
    this._classDBNames = _classDBNames;
    _currClassDBName = currClassDBName;
  }

  /**
   * Returns the connection object.
   */
  private AppConnection getConnection(EJBSessionInfo ejbSessionInfo) {
    return AppServerHook.getAppConnection(ejbSessionInfo);
  }

  /**
   * Current class followed by its ancestors, without "F" type classes; rebuilt by the execute
   * methods and read by SqlUtils and SubExpression.
   */
  private Vector _classDBNames = null;
  /**
   * Classes whose values can be read from the caller's field table instead of the database.
   */
  private Vector _parentClasses = null;
  /**
   * DB name of the class whose objects are being evaluated; getAllExprClass leaves it at its last
   * row's class.
   */
  private String _currClassDBName = null;
  /**
   * Property names for property-value mode, matched by position with _propValue; empty means
   * object-id mode.
   */
  private Vector _propName = null;
  private Vector _propValue = null;
  private SqlUtils _sqlUtils = null;
  private ExpressionUtils _expressionUtils = null;
  /**
   * Page size for value and object SQL paging; a page of exactly this size triggers the next one.
   */
  private int RESULTRANGE = 1000;
  /**
   * Page size for object-id queries in the bulk execution methods.
   */
  private int OBJ_RESULT_RANGE = 10000;
  private EJBSessionInfo _session = null;
  private QueryService _queryService = null;
  private DBBroker _broker = null;
  private String _objid = null;
  /**
   * Cache object for the variable being resolved; it is replaced per variable and filled with SQL,
   * script and flags.
   */
  private VarCacheManagement _varCache = null;
  private ExprCacheManagement _exprCache = null;

  /**
   * All variable caches saved during the current evaluation, in order.
   */
  private Vector _vecVarCache = null;
  
  /**
   * Selects the system-class names in ExpressionSystem arrays; the constructor sets it from the DB
   * version.
   */
  private int _index = 1;
}
