package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;

import java.math.BigDecimal;

public class CopySqlUtils {
  private String _dbVendor = null;
  private String _null = null;
  private EJBSessionInfo _session = null;
  private QueryService _queryService = null;
  private int _index = 1;

  /**
   * Reads the schema version once to choose _index, which picks old or new table and column names
   * in ExpressionSystem for every query built here. A failure to get the connection or broker is
   * reported as XDExpressionException.
   */
  public CopySqlUtils(EJBSessionInfo info) throws XDExpressionException {
    _session = info;
    try {
      AppConnection connection = AppServerHook.getAppConnection(_session);
      _queryService = connection.getQueryService();
      DBBroker db = AppServerHook.getBroker(_session);
      String version = db.getDBVersion();
      int dbVersionNumber = StringUtils.convertVersionToInt(version);
      // column/table name arrays in ExpressionSystem: index 0 for old schemas, 1 otherwise
      if (dbVersionNumber < ExpressionSystem.DB_VERSION_917)
        _index = 0;
      else
        _index = 1;
      LoginInfo loginInfo = _session.getLoginInfo();
      _dbVendor = loginInfo.getDBVendor();
      _dbVendor = _dbVendor.toLowerCase();
      // The vendor is compared in lower case. _null is set only for Oracle and DB2; DB2 gets a
      // typed CAST so the placeholder column has a character type.
      if (_dbVendor.equals(DacDefs.DB_VENDOR_ORACLE)) { // for ORACLE
        _null = " NULL ";
      } else if (_dbVendor.equals(DacDefs.DB_VENDOR_DB2)) { // for DB2
        _null = " CAST(NULL AS CHAR) ";
      }
    } catch (XDException e) {
      throw new XDExpressionException(e, "Error while obtaining QueryService");
    }
  }

  /** Doubles single quotes so the value can be placed inside an SQL string literal. */
  private static String escapeQuotes(String value) {
    return value == null ? null : value.replaceAll("'", "''");
  }

  /** Returns the value as a plain numeric SQL literal, or null if it is not a number. */
  private static String numericLiteral(String value) {
    if (value == null)
      return null;
    try {
      // toPlainString keeps exponent notation out of the SQL text.
      return new BigDecimal(value.trim()).toPlainString();
    } catch (NumberFormatException e) {
      ServerLog.errorLog(new StringBuffer().append("BAD OBJECT ID ").append(value).toString());
      return null;
    }
  }

  public QueryResult makeCopyExpressionSQL(String copyExpName) {
    // S_CLS_TABLE is joined twice, as TAB1 for the source class name and TAB2 for the target class
    // name. The expression name is the only value inlined here, and it is quoted and escaped.
    String sql =
      new StringBuffer().append(" SELECT TAB1.S_CLS_NAME , TAB2.S_CLS_NAME, COPY.OBJ_ID, COPY.").append( ExpressionSystem.EXP_OPERATION[_index
]).append(", ").append("COPY.").append( ExpressionSystem.EXP_EXPRESSION_RETURN_VALUE[_index
]).append(", ").append("EXP.").append( ExpressionSystem.EXP_EXPRESSION_EXN[_index
]).append(" FROM ").append( ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index
]).append(" COPY, ").append( ExpressionSystem.EXP_EXPRESSION_CLS[_index
]).append(" EXP, S_CLS_TABLE TAB1, ").append("S_CLS_TABLE TAB2 WHERE COPY.").append( ExpressionSystem.EXP_SOURCE_CLASS[_index
]).append(" = TAB1.OBJ_ID AND COPY.").append( ExpressionSystem.EXP_TARGET_CLASS[_index
]).append(" = TAB2.OBJ_ID AND COPY.").append( ExpressionSystem.EXP_EXPRESSION_CEX[_index
]).append(" = EXP.OBJ_ID AND EXP.").append( ExpressionSystem.EXP_EXPRESSION_NAME[_index
]).append(" = '").append(escapeQuotes(copyExpName)).append("'").
                    toString();
    QueryResult queryResult = executeSQL(sql);
    return queryResult;
  }

  /**
   * This function issues an appropriate SQL statement to retrieve the rows
   * from PROPERTY MAPPING table based on a specific copy definition.
   * First note that, in the case of locz, the S_CLP_COMPOSITE_TYPE columns are
   * retrieved; otherwise a null value is selected in their place.
   * <p>
   * It should be understood that the issued SQL has to return something as follows:
   * <ul>
   * <li>Fetch the source property ID
   * <li>Fetch the source property name
   * <li>Fetch the 'owner class'
   * <li>Fetch the source property composite type
   * <li>Fetch the destination property ID
   * <li>Fetch the destination property name 
   * <li>Fetch the 'owner class' for the destination property
   * <li>Fetch the destination property composite type
   * <li>Fetch the mapping's use-for-search column value also for later use
   * </ul>
   * Also note that we refer to S_CLP_TABLE table twice in the FROM clause with names TAB1 for the
   * source property and TAB3 for destination property. S_CLS_TABLE is also using same strategy.
   * </p>
   *
   * @throws XDExpressionException when the database broker cannot be obtained
   */
  public QueryResult makePropertyMapSQL(String copyObjId, String CopyExpName) throws XDExpressionException {
    String sql = null;
    // Parses the id as a number and writes it back in plain form, e.g. " 42 " becomes "42" and
    // "1E3" becomes "1000", so only a numeric literal goes unquoted into the SQL. An id that does
    // not parse returns null without querying.
    copyObjId = numericLiteral(copyObjId);
    if (copyObjId == null)
      return null;

    try {
      // Asks the broker on every call, so a failure to get it is reported as
      // XDExpressionException.
      if (AppServerHook.getBroker(_session).isDbVersionLocz()) {

        sql =
          new StringBuffer().append("SELECT TAB1.OBJ_ID, TAB1.S_CLP_NAME, TAB2.S_CLS_NAME, TAB1.S_CLP_COMPOSITE_TYPE, TAB3.OBJ_ID, TAB3.S_CLP_NAME, TAB4.S_CLS_NAME, TAB3.S_CLP_COMPOSITE_TYPE, PMAP.").append( ExpressionSystem.EXP_USE_FOR_SEARCH_PRM[_index
]).append(" FROM ").append( ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index
]).append(" COPY, S_CLP_TABLE TAB1, S_CLS_TABLE TAB2, S_CLP_TABLE TAB3, S_CLS_TABLE TAB4, ").append( ExpressionSystem.EXP_PROPERTY_MAPPING[_index
]).append(" PMAP WHERE PMAP.").append( ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index
]).append(" = TAB1.OBJ_ID AND PMAP.").append( ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index
]).append(" = TAB3.OBJ_ID AND ").append("TAB1.S_CLP_OWNER_CLASS = TAB2.S_CLS_LABEL AND TAB3.S_CLP_OWNER_CLASS = TAB4.S_CLS_LABEL AND ").append("PMAP.").append( ExpressionSystem.EXP_COPY_EXPRESSION_PRM[_index
]).append(" = COPY.OBJ_ID AND COPY.OBJ_ID = ").append(copyObjId).
                        toString();
      } else {
        // The non-locz query selects _null in place of the two composite type columns, so both
        // branches return the same 9 columns in the same order and callers can read them by
        // position. The second alias carries a suffix so the two columns get different names.
        sql =
          new StringBuffer().append("SELECT TAB1.OBJ_ID, TAB1.S_CLP_NAME, TAB2.S_CLS_NAME, ").append(
          _null ).append(
          " S_CLP_COMPOSITE_TYPE,").append(" TAB3.OBJ_ID, TAB3.S_CLP_NAME, TAB4.S_CLS_NAME, ").append(
          _null ).append(
          " S_CLP_COMPOSITE_TYPE3, PMAP.").append( ExpressionSystem.EXP_USE_FOR_SEARCH_PRM[_index
                 ]).append(" FROM ").append( ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index
                                            ]).append(" COPY, S_CLP_TABLE TAB1, S_CLS_TABLE TAB2, S_CLP_TABLE TAB3, S_CLS_TABLE TAB4, ").append( ExpressionSystem.EXP_PROPERTY_MAPPING[_index
]).append(" PMAP WHERE PMAP.").append( ExpressionSystem.EXP_SOURCE_PROPERTY_PRM[_index
]).append(" = TAB1.OBJ_ID AND PMAP.").append( ExpressionSystem.EXP_TARGET_PROPERTY_PRM[_index
]).append(" = TAB3.OBJ_ID AND ").append("TAB1.S_CLP_OWNER_CLASS = TAB2.S_CLS_LABEL AND TAB3.S_CLP_OWNER_CLASS = TAB4.S_CLS_LABEL AND ").append("PMAP.").append( ExpressionSystem.EXP_COPY_EXPRESSION_PRM[_index
]).append(" = COPY.OBJ_ID AND COPY.OBJ_ID = ").append(copyObjId).
                        toString();
      }
    } catch (XDException e) {
      throw new XDExpressionException(e);
    }
    // The finished SQL text is logged only when edit logging is on.
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append(" CopySqlUtils :: makePropertyMapSQL ...").append(sql).
                     toString());
    }
    QueryResult queryResult = executeSQL(sql);
    return queryResult;
  }

  /**
   * This SQL is issued to retrieve rows from the PROPERTY SETTING
   Refer {@link #makePropertyMapSQL makePropertyMapSQL}
   The SQL has to return the following:
   * <ul>
   * <li>TAB1.OBJ_ID indicating the destination property
   * <li>TAB1.S_CLP_NAME indicating the destination property name.
   * <li>TAB2.S_CLS_NAME indicating the owner class of property
   * <li>S_CLP_COMPOSITE_TYPE -- note that null is returned in case of non-locz DBs.
   * <li>the property value to be used or override.
   * <li>whether this property is used for search
   * <li>whether this property is used for override
   * </ul>
   *
   * Also note that the S_CLP_TABLE and the S_CLS_TABLE are used with names
   * TAB1 and TAB2 respectively.
   * @param copyObjId ID of the specific copy expression.
   * @param CopyExpName The name of the copy expression
   * @throws XDExpressionException when the database broker cannot be obtained
   */
  public QueryResult makePropertySetSQL(String copyObjId, String CopyExpName) throws
    XDExpressionException {
    String sql = null;
    copyObjId = numericLiteral(copyObjId);
    if (copyObjId == null)
      return null;

    try {
      if (AppServerHook.getBroker(_session).isDbVersionLocz()) {
        sql =
          new StringBuffer().append("SELECT TAB1.OBJ_ID, TAB1.S_CLP_NAME, TAB2.S_CLS_NAME, TAB1.S_CLP_COMPOSITE_TYPE, PSET.").append( ExpressionSystem.EXP_PROPERTY_VALUE[_index
]).append(", PSET.").append( ExpressionSystem.EXP_USE_FOR_SEARCH_PRS[_index
]).append(", PSET.").append( ExpressionSystem.EXP_USE_FOR_OVERRIDE[_index
]).append(" FROM ").append( ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index
]).append(" COPY, S_CLP_TABLE TAB1, S_CLS_TABLE TAB2, ").append( ExpressionSystem.EXP_PROPERTY_SETTING[_index
]).append(" PSET WHERE PSET.").append( ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index
]).append(" = TAB1.OBJ_ID AND PSET.").append( ExpressionSystem.EXP_COPY_EXPRESSION_PRS[_index
]).append(" = COPY.OBJ_ID AND ").append("TAB1.S_CLP_OWNER_CLASS = TAB2.S_CLS_LABEL AND COPY.OBJ_ID = ").append(copyObjId).
                        toString();
      } else {
        // Same as the locz query but with _null as the composite type, keeping the 7 columns in
        // the same positions.
        sql =
          new StringBuffer().append("SELECT TAB1.OBJ_ID, TAB1.S_CLP_NAME, TAB2.S_CLS_NAME, ").append(
          _null ).append(
          " S_CLP_COMPOSITE_TYPE, ").append("PSET.").append( ExpressionSystem.EXP_PROPERTY_VALUE[_index
                   ]).append(",PSET.").append( ExpressionSystem.EXP_USE_FOR_SEARCH_PRS[_index
                              ]).append(", PSET.").append( ExpressionSystem.EXP_USE_FOR_OVERRIDE[_index
                                         ]).append(" FROM ").append( ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index
                                                                    ]).append(
          " COPY,  S_CLP_TABLE TAB1, S_CLS_TABLE TAB2, ").
          append( ExpressionSystem.EXP_PROPERTY_SETTING[_index]).append(" PSET WHERE PSET.").append( ExpressionSystem.EXP_TARGET_PROPERTY_PRS[_index
                                                                                                                                                  ]).append(" = TAB1.OBJ_ID AND PSET.").append( ExpressionSystem .EXP_COPY_EXPRESSION_PRS[_index]).append(" = COPY.OBJ_ID AND ").append("TAB1.S_CLP_OWNER_CLASS = TAB2.S_CLS_LABEL AND COPY.OBJ_ID = ").append(copyObjId).
                        toString();
      }
    } catch (XDException e) {
      throw new XDExpressionException(e);
    }
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append(" CopySqlUtils :: makePropertySetSQL ...").append(sql).
                     toString());
    }

    QueryResult queryResult = executeSQL(sql);
    return queryResult;
  }

  /**
   * This SQL is issued to retrieve pointer mapping from the POINTER MAPPING or PMAP table.
   * The SQL returns entries such as:
   * <pre>
    * Source pointer -- the source pointer name
    * Source class -- the owner class of the source pointer
    * Destination pointer -- the destination pointer name
    * Destination class -- the owner class of destination pointer
    * Pointer mapping use for search
   * </pre>
    *
    Refer {@link #makePropertyMapSQL makePropertyMapSQL} for more info.
   *
   */
  public QueryResult makePointerMapSQL(String copyObjId, String CopyExpName) {
    copyObjId = numericLiteral(copyObjId);
    if (copyObjId == null)
      return null;

    String sql =
      new StringBuffer().append(" SELECT TAB1.S_PCP_NAME, TAB2.S_CLS_NAME, TAB3.S_PCP_NAME, TAB4.S_CLS_NAME, PMAP.").append( ExpressionSystem.EXP_USE_FOR_SEARCH_PTM[_index
        ]).append(" FROM ").append( ExpressionSystem.EXP_COPY_EXPRESSION_CLS[_index
                                   ]).append(
      " COPY, S_PCP_TABLE TAB1, S_CLS_TABLE TAB2, S_PCP_TABLE TAB3, S_CLS_TABLE TAB4, ").
        append( ExpressionSystem.EXP_POINTER_MAPPING[_index]).append(" PMAP WHERE PMAP.").append( ExpressionSystem.EXP_SOURCE_POINTER_PTM[_index
        ]).append(" = TAB1.OBJ_ID AND PMAP.").append( ExpressionSystem.EXP_TARGET_POINTER_PTM[_index
        ]).append(" = TAB3.OBJ_ID AND TAB1.S_PCP_OWNER_CLASS = TAB2.S_CLS_LABEL AND ").append("TAB3.S_PCP_OWNER_CLASS = TAB4.S_CLS_LABEL AND PMAP.").append( ExpressionSystem.EXP_COPY_EXPRESSION_PTM[_index
        ]).append(" = COPY.OBJ_ID AND COPY.OBJ_ID = ").append(copyObjId).
                    toString();

    QueryResult queryResult = executeSQL(sql);
    return queryResult;
  }

  public QueryResult getSubordinateProps(String propObjId, String groupCode) {
    propObjId = numericLiteral(propObjId);
    if (propObjId == null)
      return null;

    // The locale code is quoted and escaped. The composite property id is inlined as a number,
    // after numericLiteral has checked it.
    String sql =
      new StringBuffer().append("SELECT TAB_1.S_CLP_NAME, TAB_3.S_LGR_LOCALE_CODE, TAB_1.S_CLP_LABEL FROM S_CLP_TABLE TAB_1, S_CPL_TABLE TAB_2, S_LGR_CLASS TAB_3 WHERE TAB_1.OBJ_ID = TAB_2.S_CPL_CLP_ID_SUBORDINATE AND TAB_1.S_CLP_LGR_ID = TAB_3.OBJ_ID AND TAB_3.S_LGR_LOCALE_CODE = '").append(escapeQuotes(groupCode)).append("' ").
      append("AND TAB_2.S_CPL_CLP_ID_COMPOSITE = ").append(propObjId).
      toString();
    if (ServerLog._show._edit) {
      ServerLog.info(_session.getSessionId(), new StringBuffer().append(" CopySqlUtils :: getSubordinateProps ...").
                     append(sql).toString());
    }

    QueryResult queryResult = executeSQL(sql);
    return queryResult;
  }

  /**
   * This function builds and runs a query that searches the target classes for
   * existing rows whose search or primary key properties already hold the given
   * source values. The query is only run if at least one such condition exists;
   * otherwise null is returned.
   *@param targetVar Names of properties in target
   *@param property CopyProperty array with the property details
   *@param copyExp CopyExpression
   * @exception XDExpressionException if the database vendor is unknown
   */
  public QueryResult searchTargetClassSQL(String[] targetVar, CopyProperty[] property,
                                              CopyExpression copyExp) throws
    XDExpressionException {

    QueryService queryService = null;
    QueryResult qResult = null;
    /* QueryResult returned from DAC */

    boolean searchReq = false;
    /* Define a search request -found ,if any property refers to searching */
    boolean found = false;
    /* True once a table has been added to the fromPart */
    boolean primaryKey = false;
    /* True if property is primary key */
    String useForSearch = "";
    /* Whether property is used for search or not */
    String option = null;
    String targetProperty = null;
    String sourceProperty = null; /* Source property */
    String sourceValue = null; /* Source property value  */
    String sourceClass = null;
    String targetClass = null;
    String fromPart = null; /* From part of query */
    String wherePart = ""; /* Where part of query */
    String sql = "";
    String[] targetClasses = new String[property.length];
    boolean[] fromClass = new boolean[property.length];
    boolean[] isClassPresent = new boolean[property.length];


    //check if class name are same, if yes then dont consider them as source
    //for fromPart for query
    for (int count = 0;count < property.length;count++) {
       targetClasses[count] = property[count].getTargetOwnerClass();
       isClassPresent[count] = false;
       fromClass[count] = false;
    }

    // Marks every later property that shares a target class with the first unmarked one, so each
    // class is listed once in FROM. That first property keeps isClassPresent false and gets
    // fromClass set when any duplicate is searched or a primary key. Example: classes [A, B, A]
    // with only index 2 searched: index 0 marks index 2 and gets fromClass, so A is listed once,
    // through index 0.
    for (int i =0;i < property.length;i++) {
       for (int j = 0;j < property.length;j++) {
           if (i != j)
             if(isClassPresent[i] == false) {
               if (targetClasses[i].compareTo(targetClasses[j]) == 0) {
                  isClassPresent[j] = true;
                  if (property[j].getSearchOption().equals("1") ||
                      property[j].getTargetPrimaryKey())
                     fromClass[i] = true;

               }
             }
        }
    }


    // Forming 'FROM' part with TABLES on which conditions will be set
    fromPart = "SELECT * FROM ";

    for (int i = 0; i < property.length; i++) {
      /*
           * Get the target class name & check if it would be used for search
           *and if it is needed for fromPart or not
       */
       useForSearch = property[i].getSearchOption();
       primaryKey = property[i].getTargetPrimaryKey();
       // A class enters FROM only through its first property: either that property is searched or
       // a primary key itself, or a duplicate of it is (fromClass). Marked duplicates never add a
       // table, so no table name repeats.
       if ( (isClassPresent[i] == false && (primaryKey || useForSearch.equals("1"))) ||
           fromClass[i]) {
        sourceClass = property[i].getSourceOwnerClass();
        targetClass = property[i].getTargetOwnerClass();

        if (found) {
          fromPart = new StringBuffer().append(fromPart).append(" , ").toString();
        }
        fromPart = new StringBuffer().append(fromPart).append(targetClasses[i]).append(" ").toString();
        found = true;
      }
     }

    wherePart = new StringBuffer().append(wherePart).append(" WHERE ").toString();
    // Forming WHERE part to compare existing value with the new value
    for (int i = 0; i < targetVar.length; i++) {

      useForSearch = property[i].getSearchOption();
      targetProperty = targetVar[i];
      sourceProperty = property[i].getPropertyName();
      sourceValue = property[i].getPropertyValue();
      primaryKey = property[i].getTargetPrimaryKey();
      option = property[i].getPropertyType();

      if ((useForSearch.compareTo("1") == 0 || primaryKey)) {
        // A null source value or the exact value "@" adds no condition, even for a search or
        // primary key property.
        if ( (sourceValue != null) && (sourceValue.compareTo("@") != 0)) {
          if (searchReq)
            wherePart = new StringBuffer().append(wherePart).append(" AND ").toString();


          searchReq = true;
          LoginInfo loginInfo = _session.getLoginInfo();
          _dbVendor = loginInfo.getDBVendor();
          _dbVendor = _dbVendor.toLowerCase();

          try {
            // The column is cast to text (TO_CHAR on Oracle, CHAR on DB2) so every condition can
            // compare against a quoted, escaped string whatever the column type. The vendor is
            // checked only when a condition is added, so an unknown vendor with no conditions
            // returns null instead of throwing.
            if (_dbVendor.equals(DacDefs.DB_VENDOR_ORACLE)) { // for ORACLE
              wherePart = new StringBuffer().append(wherePart).append(" TO_CHAR(").
                          append(targetClasses[i]).append(".").append(targetProperty).append(") = '").
                          append(escapeQuotes(sourceValue)).append("' ").toString();

            } else if (_dbVendor.equals(DacDefs.DB_VENDOR_DB2)) { // for DB2
              wherePart = new StringBuffer().append(wherePart).append(" CHAR(").
                          append(targetClasses[i]).append(".").append(targetProperty).append(") = '").
                          append(escapeQuotes(sourceValue)).append("' ").toString();

            } else { // Nor for DB2 nor for ORACLE
              // Any other vendor ends up, after a stack trace is logged, as
              // UnknownDatabaseVendorException naming the lower-cased vendor.
              throw new XDException();
            }
          } catch (XDException e) {
            ServerLog.dumpStackTrace(e) ;
            throw new XDExpressionException.UnknownDatabaseVendorException(_dbVendor);
          }
        }
      }
    }

    // sql to be issued for getting query result from DAC
    sql = new StringBuffer().append(fromPart).append(" ").append(wherePart).toString();
    // With no condition the WHERE clause would be empty, so the query is run only when at least
    // one condition was added; otherwise null is returned.
    if (searchReq) {
      qResult = executeSQL(sql);
    }
    return qResult;
  }

  public QueryResult executeSQL(String sql) {
    QueryResult queryResult = null;

    try {
      // Any failure from the query service is logged along with the SQL text and rethrown
      // unchecked. Callers therefore see RuntimeException, not XDExpressionException.
      queryResult = _queryService.executeSql("Expression", sql, 0, 10000);

    } catch (Exception e) {
      ServerLog.errorLog(new StringBuffer().append("BAD SQL ").append(sql).toString());
      throw new RuntimeException("Error while executing SQL", e);
    }

    return queryResult;
  }
}
