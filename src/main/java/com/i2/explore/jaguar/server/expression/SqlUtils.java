package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains all the sql statements required for expression evaluation
 * 
 */
public class SqlUtils {

    /**
     * Leaves the session, query service, vendor fragments and database version unset, with _index
     * at its field default of 1. Every builder that executes SQL, logs by session id or splices
     * _nvlFunc, _toCharFunc or _null needs the session constructor instead.
     */
    public SqlUtils() {
    }

    /**
     * Resolves everything that depends on the session once, so the builders can splice fixed
     * fragments later. That covers the query service used by all executeSQL overloads, the
     * database version that picks _index, and the vendor-specific function prefixes and null
     * literal.
     */
    public SqlUtils(EJBSessionInfo session) throws XDExpressionException {
        _session = session;
        try {
            _broker = AppServerHook.getBroker(_session);

            _queryService = getConnection(_session).getQueryService();
            LoginInfo loginInfo = _session.getLoginInfo();
            _dbVendor = loginInfo.getDBVendor();
            // Lowercased before the equals checks below, which compare against the DacDefs vendor
            // constants. A vendor matching neither constant leaves _toCharFunc, _nvlFunc and _null
            // null.
            _dbVendor = _dbVendor.toLowerCase();
            String dbVersion = _broker.getDBVersion();
            // The version string becomes an int so it can be compared with
            // ExpressionSystem.DB_VERSION_917 here and again in the builders that choose between
            // constant columns and NVL-style columns.
            _dbVersionNumber = StringUtils.convertVersionToInt(dbVersion);
            // _index picks the entry of every ExpressionSystem name array: 0 below the version
            // threshold and 1 at or above it. As a result all generated SQL names the schema
            // variant of the connected database; with _index 0 the expression name column is
            // ExpressionSystem.EXP_EXPRESSION_NAME[0].
            if(_dbVersionNumber < ExpressionSystem.DB_VERSION_917) {
                _index = 0;
            }
            else {
                _index = 1;
            }
            // The fragments are open-ended. _toCharFunc and _nvlFunc end with '(' and callers
            // append the arguments and closing parenthesis; _null is padded with spaces so it can
            // sit directly before a column alias. Under DB_VENDOR_DB2 the null literal is cast to
            // CHAR.
            if (_dbVendor.equals(DacDefs.DB_VENDOR_ORACLE)) {
                _toCharFunc = "TO_CHAR(";
                _nvlFunc = "NVL(";
                _null = " NULL ";
            } else if (_dbVendor.equals(DacDefs.DB_VENDOR_DB2)) {
                _toCharFunc = "CHAR(";
                _nvlFunc = "COALESCE(";
                _null = " CAST(NULL AS CHAR) ";
            }
        } catch (XDException xe) {
            // Keeps the original exception as cause and reuses its message, so callers only need
            // to handle XDExpressionException.
            throw new XDExpressionException(xe, xe.getMessage());
        }
    }

    /**
     * Clears the per-evaluation state set through the setters or built up by makeFinalSQL: order
     * variables, parent-alias map and property flags. After this the instance can evaluate another
     * object; the session, query service, vendor fragments, version and _index are kept.
     */
    public void initializeSqlUtils() {
        _objid = null;
        _propName = null;
        _propValue = null;
        _classDBNames = null;
        _isPropPresent = null;
        _parentClasses = null;
        _currClassDBName = null;
        _variables = null;
        _orderVarNames = null;
        _ptrParentHolder = null;
    }

    /**
     * This function executes sql query to associated expressions with all the
     * possible parent classes.
     */
    public QueryResult makeExpressionSQL() {
        /* older database versions select constants instead of NVL */
        String itemLevelProp = null;
        // Both extra columns are selected in every version so the result always has nine columns
        // in the same positions. Below the threshold they are constants aliased with the column
        // name: '0 ' followed by EXP_IS_ITEM_LEVEL[0] for the item-level column, and the vendor
        // null literal followed by EXP_PUB_DRIVER[0] for the EXP_PUB_DRIVER column.
        String pubDriverProp = null;
        if(_dbVersionNumber < ExpressionSystem.DB_VERSION_917) {
            itemLevelProp = new StringBuffer().append("0 ").append(ExpressionSystem.EXP_IS_ITEM_LEVEL[_index]).toString();
            pubDriverProp = new StringBuffer().append(_null).append(ExpressionSystem.EXP_PUB_DRIVER[_index]).toString();
        }
        else {
            // From the threshold on, a null item-level flag reads as 0 through _nvlFunc, for
            // example NVL( + column + , 0), while the EXP_PUB_DRIVER column is read as stored from
            // TAB_1.
            itemLevelProp = new StringBuffer().append(_nvlFunc).append(ExpressionSystem.EXP_IS_ITEM_LEVEL[_index]).append(", 0)").toString();
            pubDriverProp = new StringBuffer().append("TAB_1.").append(ExpressionSystem.EXP_PUB_DRIVER[_index]).toString();
        }

        int classPresent = 0;
        // The column order is fixed and callers read by position: expression name, class DB name,
        // EXN, type, evaluation mode, associated class id, expression OBJ_ID, item-level flag,
        // EXP_PUB_DRIVER value.
        String sql = new StringBuffer().append("SELECT ").append(" TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append(", ").append(
                "TAB_2.S_CLS_NAME,").append("TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_EXN[_index]).append(", ").append("TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]).append(", ").append("TAB_1.").append(
                ExpressionSystem.EXP_EVALUATION_MODE[_index]).append(", ").append("TAB_1.").append(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]).append(", ").append("TAB_1.OBJ_ID, ").append(itemLevelProp).append(", ").append(
                pubDriverProp).toString();

        // Restricts the rows to active expressions (flag = 1) of the five listed types whose
        // associated class is the current class or one of its parents. The IN list is left open
        // after the current class so the loop can append more literals.
        sql = new StringBuffer().append(sql).append(" FROM ").append(ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append(" TAB_1, ").append("S_CLS_TABLE TAB_2 ").append("WHERE ").append("TAB_1.").append(
                ExpressionSystem.EXP_IS_ACTIVE[_index]).append(" = 1 AND ").append(" TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]).append(" IN ").append("('Regular', 'Copy', 'Change Event', 'Alert', 'PDG' ) AND ").append(
                "TAB_1.").append(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]).append(" = TAB_2.OBJ_ID ").append("AND TAB_2.S_CLS_NAME IN (").append("'").append(_currClassDBName).toString();

        /* also include the parent classes */
        for (int i = 0; i < _parentClasses.size(); i++) {
            // Each parent other than the current class closes the previous literal and opens the
            // next. With current CLS_A and parents [CLS_A, CLS_B], the text grows from ('CLS_A to
            // ('CLS_A', 'CLS_B, and the closing append gives ('CLS_A', 'CLS_B'). setParentClasses
            // and a current class must be set before this call.
            if (!((String) _parentClasses.elementAt(i)).equals(_currClassDBName)) {
                sql = new StringBuffer().append(sql).append("', ").append("'").append((String) _parentClasses.elementAt(i)).toString();
            }
        }

        /* adds closing parenthesis */
        sql = new StringBuffer().append(sql).append("')").toString();

        // The generated text is traced only while ServerLog._show._edit is on; the flag has no
        // effect on the query itself.
        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeExpressionSQL ...").append(sql).toString());

        /* executes SQL query */
        QueryResult queryResult = executeSQL(sql);

        // Null when executeSQL caught an XDException, so callers must test for null before reading
        // rows.
        return queryResult;
    }

    /**
     * This method executes the sql to the QueryService and return the resulted
     * QueryResult.
     */
    public QueryResult checkValidObjSQL(String exprObjId, String exploreObjId) {
        // Both ids are appended without quotes, so they must be numeric text. Any returned row
        // means this expression/explore-item pair exists in the item table.
        String sql = new StringBuffer().append("SELECT * FROM ").append(ExpressionSystem.EXP_EXPRESSION_ITEM[_index]).append(" WHERE ").append(ExpressionSystem.EXP_EXPRESSION_EXI[_index]).append(" = ").append(exprObjId).append(
                " AND ").append(ExpressionSystem.EXP_EXPLORE_ITEM[_index]).append(" = ").append(exploreObjId).toString();

        // Runs before the trace is written, so a failing query shows up as BAD SQL ahead of the
        // trace line.
        QueryResult queryResult = executeSQL(sql);

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: checkValidObjSQL ...").append(sql).toString());

        return queryResult;
    }

    /**
     * This method executes the sql for validating the expressionObjId
     */
    public QueryResult checkValidObjSQL(String exprObjId) {
        // Lists the EXP_EXPLORE_ITEM values linked to one expression object id; an empty result
        // means no item rows reference it.
        String sql = new StringBuffer().append("SELECT ").append(ExpressionSystem.EXP_EXPLORE_ITEM[_index]).append(" FROM ").append(ExpressionSystem.EXP_EXPRESSION_ITEM[_index]).append(" WHERE ").append(
                ExpressionSystem.EXP_EXPRESSION_EXI[_index]).append(" = ").append(exprObjId).toString();

        QueryResult queryResult = executeSQL(sql);

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: checkValidObjSQL ...").append(sql).toString());

        return queryResult;
    }

    /**
     * This function executes the sql query for getting the Target property
     * according to the expression
     */
    public QueryResult makeTargetPropSQL(String expName) {
        // The MetamodelLocaleMap is fetched from the broker on each call. Its CLASS_PROPERTY_LABEL
        // column names decide which label columns the query selects.
        MetamodelLocaleMap localeMap = null;
        String colArray[] = null;
        try {
            localeMap = (MetamodelLocaleMap) AppServerHook.getBroker(_session).getEntityGroups().getMetamodelLocaleMapAdjunct().getData();
            colArray = localeMap.getColumnNameArray(MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL);
        }
        catch (XDException ex) {
            // A lookup failure only prints the stack trace; colArray then stays null and the
            // fallback query below is built instead.
            ex.printStackTrace();
        }

        String sql = null;

        // With locale label columns the query starts with one TAB_3 column per entry, so every
        // later column shifts by colArray.length. With two label columns the labels sit at 0 and
        // 1, the class label at 2, the property name at 3, the composite type at 4 and the
        // property OBJ_ID at 5. The expression's target property joins S_CLP_TABLE by OBJ_ID, and
        // the property's owner class joins S_CLS_TABLE by label.
        if (colArray != null && colArray.length > 0) {
            sql = "SELECT ";

            for (int i = 0; i < colArray.length; i++) {
                sql = new StringBuffer().append(sql).append("TAB_3.").append(colArray[i]).append(", ").toString();
            }

            sql = new StringBuffer().append(sql).append("TAB_4.S_CLS_LABEL, ").append("TAB_3.S_CLP_NAME, TAB_3.S_CLP_COMPOSITE_TYPE, TAB_3.OBJ_ID FROM ").append(ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append(
                    " TAB_1, ").append("S_CLS_TABLE TAB_4, ").append("S_CLP_TABLE TAB_3 ").append("WHERE TAB_1.").append(ExpressionSystem.EXP_TARGET_PROPERTY[_index]).append("= TAB_3.OBJ_ID AND ").append(
                    "TAB_3.S_CLP_OWNER_CLASS = TAB_4.S_CLS_LABEL AND TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append(" = '").append(expName).append("'").toString();
        }
        else {
            // Without locale columns, a single S_CLP_LABEL stands in for the labels and the
            // composite type is the vendor null literal under the S_CLP_COMPOSITE_TYPE alias. This
            // gives the same five-column layout as one locale column.
            sql = new StringBuffer().append("SELECT ").append("TAB_3.S_CLP_LABEL, TAB_4.S_CLS_LABEL, TAB_3.S_CLP_NAME, ").append(_null).append("S_CLP_COMPOSITE_TYPE, TAB_3.OBJ_ID FROM ").append(
                    ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append(" TAB_1, ").append("S_CLS_TABLE TAB_4, ").append("S_CLP_TABLE TAB_3 ").append("WHERE TAB_1.").append(ExpressionSystem.EXP_TARGET_PROPERTY[_index]).append(
                    "= TAB_3.OBJ_ID AND ").append("TAB_3.S_CLP_OWNER_CLASS = TAB_4.S_CLS_LABEL AND TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append(" = '").append(expName).append("'").toString();
        }

        QueryResult queryResult = executeSQL(sql);

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeTargetPropSQL  ...").append(sql).toString());

        return queryResult;
    }

    /**
     * This function generates the sql query the get individual expression
     */
    public QueryResult makeIndividualExpressionSQL(String expName) {
        /* older database versions select constants instead of NVL */
        String itemLevelProp = null;
        // Uses the same version split as makeExpressionSQL: constants aliased by column name below
        // the threshold, and from the threshold on an NVL-style item level and the stored
        // EXP_PUB_DRIVER value.
        String pubDriverProp = null;
        if(_dbVersionNumber < ExpressionSystem.DB_VERSION_917) {
            itemLevelProp = new StringBuffer().append("0 ").append(ExpressionSystem.EXP_IS_ITEM_LEVEL[_index]).toString();
            pubDriverProp = new StringBuffer().append(_null).append(ExpressionSystem.EXP_PUB_DRIVER[_index]).toString();
        }
        else {
            itemLevelProp = new StringBuffer().append(_nvlFunc).append(ExpressionSystem.EXP_IS_ITEM_LEVEL[_index]).append(", 0)").toString();
            pubDriverProp = new StringBuffer().append("TAB_1.").append(ExpressionSystem.EXP_PUB_DRIVER[_index]).toString();
        }

        // This layout differs from makeExpressionSQL: class DB name, EXN, class label, expression
        // type, item-level flag, expression OBJ_ID, EXP_PUB_DRIVER value. The type and item-level
        // columns carry no TAB_1 prefix, and only an active expression with the exact quoted name
        // matches.
        String sql = new StringBuffer().append("SELECT ").append("TAB_2.S_CLS_NAME, ").append("TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_EXN[_index]).append(", ").append("TAB_2.S_CLS_LABEL, ").append(
                ExpressionSystem.EXP_EXPRESSION_TYPE[_index]).append(", ").append(itemLevelProp).append(", ").append("TAB_1.OBJ_ID, ").append(pubDriverProp).toString();

        sql = new StringBuffer().append(sql).append(" FROM ").append(ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append(" TAB_1, ").append("S_CLS_TABLE TAB_2").append(" WHERE ").append(" TAB_1.").append(
                ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]).append(" = TAB_2.OBJ_ID ").append("AND TAB_1.").append(ExpressionSystem.EXP_IS_ACTIVE[_index]).append(" = 1 AND ").append("TAB_1.").append(
                ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append(" ='").append(expName).append("'").toString();

        QueryResult queryResult = executeSQL(sql);

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeIndividualExpressionSQL ...").append(sql).toString());

        return queryResult;
    }

    /**
     * This function executes the sql query to get the order of the
     * variable-expressions
     */
    public QueryResult makeOrderSQL(String targetClass, QueryResult qrSingle) {
        // Column 0 of each row of qrSingle is taken as a variable name, for example the rows
        // returned by makeSingleSQL.
        int size = qrSingle.rowsize();

        // Selects the property DB names (S_CLP_NAME) of those variables' source properties,
        // keeping only properties whose S_CLP_OWNER_CLASS equals targetClass. There is no ORDER
        // BY, so rows come back in database order.
        String sql = new StringBuffer().append("SELECT ").append("TAB_2.S_CLP_NAME ").append("FROM ").append(" ").append(ExpressionSystem.EXP_VARIABLE_CLS[_index]).append("  TAB_1, ").append("S_CLP_TABLE TAB_2 ").append(
                "WHERE ").append("TAB_1.").append(ExpressionSystem.EXP_SOURCE_PROPERTY[_index]).append("  = TAB_2.OBJ_ID AND ").append("TAB_2.S_CLP_OWNER_CLASS = '").append(targetClass).append("' AND ").append(
                " TAB_1.").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append("  IN ('").toString();

        // The separator goes before every name except the first, so rows 'A' and 'B' give IN ('A',
        // 'B'). With no rows the list is a single empty literal ('').
        for (int i = 0; i < size; i++) {
            if (i != 0)
                sql = new StringBuffer().append(sql).append("', '").toString();

            sql = new StringBuffer().append(sql).append(qrSingle.getResult(i, 0)).toString();
        }

        sql = new StringBuffer().append(sql).append("')").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeOrderSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * Lists the name and class DB name of every active expression of the five listed types across
     * all classes. Nothing here depends on the per-evaluation setters.
     */
    public QueryResult makeExprListSQL() {
        String sql = new StringBuffer().append("SELECT ").append(" TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append(" , ").append("TAB_2.S_CLS_NAME FROM ").append(
                ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append(" TAB_1, ").append("S_CLS_TABLE TAB_2 ").append("WHERE ").append("TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]).append(" IN ").append(
                "('Regular', 'Copy', 'Change Event', 'Alert', 'PDG') AND ").append("TAB_1.").append(ExpressionSystem.EXP_IS_ACTIVE[_index]).append(" = 1 AND ").append("TAB_1.").append(
                ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]).append(" = TAB_2.OBJ_ID").toString();

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes the sql query to get the order of the
     * variable-expressions
     */
    public QueryResult makeOrderSQL(String targetClass, String[] variableName) {
        // Same query as the QueryResult overload, with the names taken from an array.
        // getSubExprVariables passes sub-expression variable names here to map them onto the
        // destination class.
        String sql = new StringBuffer().append("SELECT ").append("TAB_2.S_CLP_NAME ").append("FROM ").append(" ").append(ExpressionSystem.EXP_VARIABLE_CLS[_index]).append("  TAB_1, ").append("S_CLP_TABLE TAB_2 ").append(
                "WHERE ").append("TAB_1.").append(ExpressionSystem.EXP_SOURCE_PROPERTY[_index]).append("  = TAB_2.OBJ_ID AND ").append("TAB_2.S_CLP_OWNER_CLASS = '").append(targetClass).append("' AND ").append(
                " TAB_1.").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append("  IN ('").toString();

        for (int i = 0; i < variableName.length; i++) {
            if (i != 0)
                sql = new StringBuffer().append(sql).append("', '").toString();

            sql = new StringBuffer().append(sql).append(variableName[i]).toString();
        }

        sql = new StringBuffer().append(sql).append("')").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeOrderSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes the sql query for the root
     * variable-expressionPath object
     */
    public QueryResult makeSingleSQL(String expressionName) {
        // Joins variables to the expression through the variable-path table: a path row links an
        // expression (EXP_EXPRESSION_EVP) to a variable (EXP_VARIABLE_EVP). DISTINCT collapses a
        // variable reached by several path rows to one name.
        String sql = new StringBuffer().append("SELECT DISTINCT ").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append("  FROM ").append(ExpressionSystem.EXP_VARIABLE_CLS[_index]).append(
                "  TAB_1, ").append(ExpressionSystem.EXP_VARIABLE_PATH[_index]).append("  TAB_2, ").append(ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append("  TAB_3 ").append("WHERE TAB_2.")
                .append(ExpressionSystem.EXP_EXPRESSION_EVP[_index]).append("  = TAB_3.OBJ_ID AND ").append("TAB_2.").append(ExpressionSystem.EXP_VARIABLE_EVP[_index]).append("  = TAB_1.OBJ_ID AND ").append(
                        "TAB_3.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append("  ='").append(expressionName).append("'").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeSingleSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes the sql query for the tail of the
     * variable-expressionPath
     */
    public QueryResult makeSingleVariablesSQL(String[] expressionName) {
        // Same join as makeSingleSQL for several expressions at once. DISTINCT also removes a
        // variable shared by two of the named expressions, and ['E1','E2'] gives IN ('E1', 'E2').
        String sql = new StringBuffer().append("SELECT DISTINCT ").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append("  FROM ").append(ExpressionSystem.EXP_VARIABLE_CLS[_index]).append(
                "  TAB_1, ").append(ExpressionSystem.EXP_VARIABLE_PATH[_index]).append("  TAB_2, ").append(ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append("  TAB_3 ").append("WHERE TAB_2.")
                .append(ExpressionSystem.EXP_EXPRESSION_EVP[_index]).append("  = TAB_3.OBJ_ID AND ").append("TAB_2.").append(ExpressionSystem.EXP_VARIABLE_EVP[_index]).append("  = TAB_1.OBJ_ID AND ").append(
                        "TAB_3.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append("  IN ('").toString();

        for (int i = 0; i < expressionName.length; i++) {
            if (i != 0)
                sql = new StringBuffer().append(sql).append("', '").toString();

            sql = new StringBuffer().append(sql).append(expressionName[i]).toString();
        }

        sql = new StringBuffer().append(sql).append("')").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeSingleVariablesSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes the sql for the variable-expressionPath objects
     */
    public QueryResult makeVarPathSQL(String expressionName, String variableName) {
        // Returns one row per path step of the variable in the expression: variable name, pointer
        // type, pointer property name, label of the class referenced by S_PCP_CLS_ID, head flag,
        // next link and path-row OBJ_ID. The ORDER BY on the path-row OBJ_ID returns the steps in
        // id order.
        String sql = new StringBuffer().append("SELECT ").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append(" , ").append(ExpressionSystem.EXP_POINTER_TYPE[_index]).append(" , ").append("S_PCP_NAME, ").append(
                "S_CLS_LABEL, ").append(ExpressionSystem.EXP_IS_HEAD[_index]).append(", ").append("TAB_3.").append(ExpressionSystem.EXP_NEXT[_index]).append(", TAB_3.OBJ_ID FROM ").append(" ").append(
                ExpressionSystem.EXP_VARIABLE_CLS[_index]).append("  TAB_1, ").append("S_PCP_TABLE TAB_2, ").append(ExpressionSystem.EXP_VARIABLE_PATH[_index]).append("  TAB_3, ").append(
                ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append("  TAB_4, ").append("S_CLS_TABLE TAB_5 ").append("WHERE TAB_3.").append(ExpressionSystem.EXP_EXPRESSION_EVP[_index]).append("  = TAB_4.OBJ_ID AND ")
                .append("TAB_3.").append(ExpressionSystem.EXP_VARIABLE_EVP[_index]).append("  = TAB_1.OBJ_ID AND ").append("TAB_2.OBJ_ID = TAB_3.").append(ExpressionSystem.EXP_POINTER[_index]).append(
                        "  AND ").append("TAB_2.S_PCP_CLS_ID = TAB_5.OBJ_ID AND ").append("TAB_4.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append("  ='").append(expressionName).append("' AND ").append(
                        "TAB_1.").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append("  = '").append(variableName).append("' ORDER BY TAB_3.OBJ_ID").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeVarPathSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function generates a sql query to get the objects for a given class
     * name
     */
    /* only the rotated tables will have the OBJ_ID and the CLASS_ID columns. */
    /* that's why S_ROT_CLASS table is joined with other tables */
    public String makeAllSQL(String className) {
        // Only builds the text; nothing is executed here. className is used as a table name, and
        // the OBJ_ID join with S_ROT_CLASS keeps only objects that also have a row there.
        String sql = new StringBuffer().append("SELECT TAB_1.OBJ_ID, TAB_1.CLASS_ID ").append("FROM S_ROT_CLASS TAB_0, ").append(
                className).append(" TAB_1 WHERE TAB_0.OBJ_ID = TAB_1.OBJ_ID ").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeAllSQL ...").append(sql).toString());

        return sql;
    }

    /**
     * This function executes the sql for the source property of the tail of the
     * variable-expressionPath
     */
    public QueryResult makeSourcePropSQL(String variableName) {
        // Column names come from the locale map's EXP_REPLACE_NULL_WITH entries. A lookup failure
        // is printed and leads to the single-column fallback.
        MetamodelLocaleMap localeMap = null;
        String colArray[] = null;
        try {
            localeMap = (MetamodelLocaleMap) AppServerHook.getBroker(_session).getEntityGroups().getMetamodelLocaleMapAdjunct().getData();
            colArray = localeMap.getColumnNameArray(MetamodelColumnInfo.Type.EXP_REPLACE_NULL_WITH);
        }
        catch (XDException ex) {
            ex.printStackTrace();
        }

        String sql = null;
        String preEditProp = null;
        // Below the threshold the pre-edit flag is the constant 0 aliased by column name; from the
        // threshold on, a null flag reads as 0 through _nvlFunc.
        if(_dbVersionNumber < ExpressionSystem.DB_VERSION_917) {
            preEditProp = new StringBuffer().append("0 ").append(ExpressionSystem.EXP_IS_PRE_EDIT_VALUE[_index]).toString();
        }
        else {
            preEditProp = new StringBuffer().append(_nvlFunc).append(ExpressionSystem.EXP_IS_PRE_EDIT_VALUE[_index]).append(", 0)").toString();
        }

        // With locale columns the layout is: source property, pre-edit flag, each locale
        // replace-null column, source expression. With three locale columns the source expression
        // lands at index 5, so readers must allow for the shift.
        if (colArray != null && colArray.length > 0) {
            sql = new StringBuffer().append("SELECT ").append(ExpressionSystem.EXP_SOURCE_PROPERTY[_index]).append(" , ").append(preEditProp).append(
                    " , ").toString();

            for (int i = 0; i < colArray.length; i++) {
                sql = new StringBuffer().append(sql).append(colArray[i]).append(", ").toString();
            }

            sql = new StringBuffer().append(sql).append(ExpressionSystem.EXP_SOURCE_EXPRESSION[_index]).append(" FROM ").append(" ").append(
                    ExpressionSystem.EXP_VARIABLE_CLS[_index]).append("  TAB_1 ").append("WHERE TAB_1.").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append("  = '").append(variableName).append(
                    "'").toString();
        }
        else {
            // The fallback has four columns, with the single EXP_REPLACE_NULL_WITH column in the
            // place the locale columns would take.
            sql = new StringBuffer().append("SELECT ").append(ExpressionSystem.EXP_SOURCE_PROPERTY[_index]).append(" , ").append(preEditProp).append(
                    " , ").append(ExpressionSystem.EXP_REPLACE_NULL_WITH[_index]).append(", ").append(ExpressionSystem.EXP_SOURCE_EXPRESSION[_index]).append(
                    " FROM ").append(" ").append(ExpressionSystem.EXP_VARIABLE_CLS[_index]).append("  TAB_1 ").append("WHERE TAB_1.").append(
                    ExpressionSystem.EXP_VARIABLE_NAME[_index]).append("  = '").append(variableName).append("'").toString();
        }

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeSourcePropSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes the sql query to get the information of a source
     * object <S_CLP_NAME, S_CLS_NAME, S_CLP_COMPOSITE_TYPE>
     */
    public QueryResult makeSourceSQL(String sourcePropObjId) {
        // Looks up CLASS_PROPERTY_LABEL columns the same way as makeTargetPropSQL; a failure falls
        // back to the plain S_CLP_LABEL query.
        MetamodelLocaleMap localeMap = null;
        String colArray[] = null;
        try {
            localeMap = (MetamodelLocaleMap) AppServerHook.getBroker(_session).getEntityGroups().getMetamodelLocaleMapAdjunct().getData();
            colArray = localeMap.getColumnNameArray(MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL);
        }
        catch (XDException ex) {
            ex.printStackTrace();
        }

        String sql = null;

        if (colArray != null && colArray.length > 0) {
            // Property name, class DB name and composite type come first, then one label column
            // per locale entry. sourcePropObjId is appended unquoted, so it must be numeric text.
            sql = "SELECT S_CLP_NAME, S_CLS_NAME, S_CLP_COMPOSITE_TYPE";

            for (int i = 0; i < colArray.length; i++) {
                sql = new StringBuffer().append(sql).append(", ").append(colArray[i]).toString();
            }

            sql = new StringBuffer().append(sql).append(" FROM ").append("S_CLS_TABLE TAB_1, ").append("S_CLP_TABLE TAB_2 ").append("WHERE ")
                    .append("TAB_2.S_CLP_OWNER_CLASS = TAB_1.S_CLS_LABEL ").append("AND TAB_2.OBJ_ID = ").append(sourcePropObjId).toString();
        }
        else {
            // The fallback keeps four columns: the composite type becomes the vendor null literal
            // aliased S_CLP_COMPOSITE_TYPE, and S_CLP_LABEL takes the place of the locale columns.
            sql = new StringBuffer().append("SELECT S_CLP_NAME, S_CLS_NAME, ").append(_null).append("S_CLP_COMPOSITE_TYPE, S_CLP_LABEL FROM ").append(
                    "S_CLS_TABLE TAB_1, ").append("S_CLP_TABLE TAB_2 ").append("WHERE ").append("TAB_2.S_CLP_OWNER_CLASS = TAB_1.S_CLS_LABEL ")
                    .append("AND TAB_2.OBJ_ID = ").append(sourcePropObjId).toString();
        }

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeSourceSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes the sql query to get all the subordinate
     * properties for a composite property
     */
    public QueryResult getSubordinateProps(String propObjId) {
        // Follows S_CPL_TABLE from the composite property to each subordinate property and joins
        // S_LGR_CLASS through S_CLP_LGR_ID. Each row gives a subordinate's name, locale code and
        // label, for every locale.
        String sql = new StringBuffer().append("SELECT TAB_1.S_CLP_NAME, TAB_3.S_LGR_LOCALE_CODE, TAB_1.S_CLP_LABEL FROM ").append("S_CLP_TABLE TAB_1, ").append(
                "S_CPL_TABLE TAB_2, ").append("S_LGR_CLASS TAB_3 ").append("WHERE TAB_1.OBJ_ID = TAB_2.S_CPL_CLP_ID_SUBORDINATE AND ").append(
                "TAB_1.S_CLP_LGR_ID = TAB_3.OBJ_ID AND ").append("TAB_2.S_CPL_CLP_ID_COMPOSITE = ").append(propObjId).toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: getSubordinateProps ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes the sql query to get all the subordinate
     * properties for a composite property with the specification of a locale
     * code
     */
    public QueryResult getSubordinateProps(String propObjId, String groupCode) {
        // Same join narrowed to one locale code; groupCode is quoted, propObjId is not.
        String sql = new StringBuffer().append("SELECT TAB_1.S_CLP_NAME, TAB_3.S_LGR_LOCALE_CODE, TAB_1.S_CLP_LABEL FROM ").append("S_CLP_TABLE TAB_1, ").append(
                "S_CPL_TABLE TAB_2, ").append("S_LGR_CLASS TAB_3 ").append("WHERE TAB_1.OBJ_ID = TAB_2.S_CPL_CLP_ID_SUBORDINATE AND ").append(
                "TAB_1.S_CLP_LGR_ID = TAB_3.OBJ_ID AND ").append("TAB_3.S_LGR_LOCALE_CODE = '").append(groupCode).append("' ").append(
                "AND TAB_2.S_CPL_CLP_ID_COMPOSITE = ").append(propObjId).toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: getSubordinateProps ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function gets the variables for an expression, used by a value of a
     * variable in the parent expression
     */
    public String[] getSubExprVariables(String destClass, QueryResult qrSingle) {
        // Chains three queries and returns null as soon as one yields no rows. First come the
        // expressions that are the source expression of the variables named in qrSingle, then
        // their variables via makeSingleVariablesSQL, then those variables' source property names
        // owned by destClass via makeOrderSQL.
        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), " SqlUtils :: getSubExprVaribales ...");

        String sql = null;
        int size = qrSingle.rowsize();

        // Joins each variable to the expression named in its EXP_SOURCE_EXPRESSION column, so it
        // finds variables whose value comes from another expression. The IN list is built from
        // column 0 of qrSingle, as in makeOrderSQL.
        sql = new StringBuffer().append("SELECT ").append("TAB_2.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append("  FROM ").append(
                "").append(ExpressionSystem.EXP_VARIABLE_CLS[_index]).append("  TAB_1, ").append("").append(ExpressionSystem.EXP_EXPRESSION_CLS[_index])
                .append("  TAB_2 ").append("WHERE TAB_1.").append(ExpressionSystem.EXP_SOURCE_EXPRESSION[_index]).append("  = TAB_2.OBJ_ID AND ").append(
                        "TAB_1.").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append(" IN ('").toString();

        for (int i = 0; i < size; i++) {
            if (i != 0)
                sql = new StringBuffer().append(sql).append("', '").toString();

            sql = new StringBuffer().append(sql).append(qrSingle.getResult(i, 0)).toString();
        }

        sql = new StringBuffer().append(sql).append("')").toString();

        QueryResult qrSub = null;

        qrSub = executeSQL(sql);

        /* There are sub-expressions */
        if (qrSub.rowsize() > 0) {
            // Sub-expression names are copied out of column 0 so they can be passed as an array to
            // makeSingleVariablesSQL.
            String[] expressionName = new String[qrSub.rowsize()];

            for (int i = 0; i < qrSub.rowsize(); i++) {
                expressionName[i] = qrSub.getResult(i, 0);
            }

            /* Get the variables of the sub-expressions */
            QueryResult qrSingleVariables = makeSingleVariablesSQL(expressionName);
            expressionName = null;

            if (qrSingleVariables.rowsize() > 0) {
                int locsize = qrSingleVariables.rowsize();
                String[] subVariableNames = new String[locsize];

                for (int i = 0; i < locsize; i++) {
                    subVariableNames[i] = qrSingleVariables.getResult(i, 0);
                }

                /* Get the source properties of these variables in the destination class */
                QueryResult qrOrder = makeOrderSQL(destClass, subVariableNames);
                subVariableNames = null;

                // The result is non-null only when every step returned rows; the array follows the
                // row order of the makeOrderSQL result.
                if (qrOrder.rowsize() > 0) {
                    String[] sourceProp = new String[qrOrder.rowsize()];

                    for (int i = 0; i < qrOrder.rowsize(); i++) {
                        sourceProp[i] = qrOrder.getResult(i, 0);
                    }

                    return sourceProp;
                }
                return null;
            }
            return null;
        }
        // Also reached when no variable in qrSingle has a source expression.
        return null;
    }

    /**
     * This function executes the sql query to get the name of the class of the
     * class name
     */
    public QueryResult makeClassSQL(String className) {
        // Maps a class label to its DB name. The label is quoted, and an unknown label returns no
        // rows.
        String sql = new StringBuffer().append("SELECT S_CLS_NAME FROM S_CLS_TABLE ").append("WHERE S_CLS_LABEL ='").append(className).append(
                "'").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeClassSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function gets the information about a sub-expression, given the
     * object id <S_CLS_TABLE.S_CLS_NAME, EXP_EXPRESSION.EXP_EXPRESSION_NAME,
     * EXP_EXPRESSION.EXP_EXPRESSION_EXN>
     */
    public QueryResult makeSubSQL(String sourceExpObjId) {
        // Given an expression OBJ_ID (unquoted, numeric text), returns its name, its EXN and the
        // DB name of its associated class, in that order.
        String sql = new StringBuffer().append("SELECT TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append("  , TAB_1.").append(
                ExpressionSystem.EXP_EXPRESSION_EXN[_index]).append("  , TAB_2.S_CLS_NAME ").append("FROM ").append(ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append("  TAB_1 , ").append("S_CLS_TABLE TAB_2 ")
                .append("WHERE TAB_1.").append(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]).append("= TAB_2.OBJ_ID AND ").append("TAB_1.OBJ_ID =").append(sourceExpObjId).toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeSubSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes sql to get the expressions associated with the
     * input object by class. Used in generating the conversational dialogs
     */
    public QueryResult getExpressionsInClass(String classDBName) throws XDExpressionException {
        // Same version handling and nine-column layout as makeExpressionSQL, but the class list
        // comes from the table hierarchy rather than from setParentClasses.
        String itemLevelProp = null;
        String pubDriverProp = null;
        if(_dbVersionNumber < ExpressionSystem.DB_VERSION_917) {
            itemLevelProp = new StringBuffer().append("0 ").append(ExpressionSystem.EXP_IS_ITEM_LEVEL[_index]).toString();
            pubDriverProp = new StringBuffer().append(_null).append(ExpressionSystem.EXP_PUB_DRIVER[_index]).toString();
        }
        else {
            itemLevelProp = new StringBuffer().append(_nvlFunc).append(ExpressionSystem.EXP_IS_ITEM_LEVEL[_index]).append(", 0)").toString();
            pubDriverProp = new StringBuffer().append("TAB_1.").append(ExpressionSystem.EXP_PUB_DRIVER[_index]).toString();
        }

        String sql = new StringBuffer().append("SELECT ").append(" TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append(", ").append(
                "TAB_2.S_CLS_NAME, ").append("TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_EXN[_index]).append(", ").append("TAB_1.").append(
                ExpressionSystem.EXP_EXPRESSION_TYPE[_index]).append(", ").append("TAB_1.").append(ExpressionSystem.EXP_EVALUATION_MODE[_index]).append(
                ", ").append("TAB_1.").append(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]).append(", ").append("TAB_1.OBJ_ID, ").append(itemLevelProp)
                .append(", ").append(pubDriverProp).toString();

        // The type filter leaves out 'Copy', unlike makeExpressionSQL and makeExprListSQL. The
        // class condition opens as (TAB_2.S_CLS_NAME = ... so the hierarchy walk can add OR terms
        // before the closing parenthesis.
        sql = new StringBuffer().append(sql).append("  FROM ").append(ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append(" TAB_1 , ").append(
                "S_CLS_TABLE TAB_2").append(" WHERE ").append("TAB_2.OBJ_ID = TAB_1.").append(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]).append(
                " AND ").append("TAB_1.EXP_IS_ACTIVE = 1 AND ").append("TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]).append(
                " IN (").append("'Regular', 'Change Event', 'Alert', 'PDG') AND ").append("(TAB_2.S_CLS_NAME = '").append(classDBName)
                .append("'").toString();

        /* get the associated expressions for all possible parents. */
        /* tempLabel is the table name of the class or its parent */
        try {
            // The walk starts at the class's own table, so its name is ORed in a second time;
            // tables of type F are skipped but still walked through. After each step it moves to
            // the parent and stops at a non-F table named S_ROT_CLASS, which is not added itself.
            // For CLS_C with parent CLS_B under S_ROT_CLASS the condition ends with = 'CLS_C' OR
            // ... = 'CLS_C' OR ... = 'CLS_B'.
            TableInfo tableInfo = ExpressionUtils.getKnownTableByDbName(getConnection(_session), classDBName);
            String tempLabel = tableInfo.getTableName(); /* tempLabel = DB_NAME */
            String classType = tableInfo.getType();
            do {
                if (!classType.equalsIgnoreCase("F")) {
                    sql = new StringBuffer().append(sql).append(" OR TAB_2.S_CLS_NAME = '").append(tempLabel).append("'").toString();
                }
                tableInfo = tableInfo.getParent();
                tempLabel = tableInfo.getTableName();
                classType = tableInfo.getType();

                /* stop once the S_ROT_CLASS root table is reached */
            } while (classType.equalsIgnoreCase("F") || !tempLabel.equals("S_ROT_CLASS"));
        }
        catch (XDException xe) {
            // A failed table lookup aborts the whole query build; no partial SQL is executed.
            throw new XDExpressionException(xe, xe.getMessage());
        }

        /* add closing paranthesis */
        sql = new StringBuffer().append(sql).append(")").toString();

        // This trace is written without the session id, unlike most builders here.
        if (ServerLog._show._edit)
            ServerLog.info(new StringBuffer().append(" SqlUtils :: getExpressionsInClass ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function retrieves unique class names of the classes that associate
     * with Explore active expressions
     */
    public QueryResult getExpressionAssociatedClasses() {
        // Returns the distinct labels (not DB names) of classes with at least one active
        // expression of the four listed types; 'Copy' is not among them.
        String sql = new StringBuffer().append("SELECT DISTINCT S_CLS_LABEL FROM S_CLS_TABLE, ").append(
                ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append(" WHERE ").append(ExpressionSystem.EXP_ASSOCIATED_CLASS[_index]).append(
                " = S_CLS_TABLE.OBJ_ID AND ").append(ExpressionSystem.EXP_EXPRESSION_TYPE[_index]).append(" IN ('Regular', 'Change Event', 'Alert', 'PDG') AND ")
                .append(ExpressionSystem.EXP_IS_ACTIVE[_index]).append(" = 1").toString();
        if (ServerLog._show._edit)
            ServerLog.info(new StringBuffer().append(" SqlUtils :: getExpressionAssociatedClasses ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function executes the sql query for a ruletype-valid class function
     */
    public QueryResult makeValidClassSQL(String classPropDBName, String ownerLabel) {
        // For a pointer property given by DB name and owner class label, returns each class listed
        // as valid for it in S_PVC_TABLE, by DB name, alongside the pointer property name.
        String sql = new StringBuffer().append("SELECT ").append("S_CLS_NAME, S_PCP_NAME FROM ").append("S_CLS_TABLE TAB_1, ").append(
                "S_PCP_TABLE TAB_2, ").append("S_PVC_TABLE TAB_3 ").append("WHERE ").append("TAB_3.S_PVC_PCP_ID = TAB_2.OBJ_ID AND ").append(
                "TAB_3.S_PVC_VALID_CLS_ID = TAB_1.OBJ_ID AND ").append("TAB_2.S_PCP_NAME = '").append(classPropDBName).append(
                "' AND ").append(" TAB_2.S_PCP_OWNER_CLASS = '").append(ownerLabel).append("'").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeValidClassSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This method executes the given sql.
     */
    public QueryResult executeSQL(String sql) {
        // Every builder's query goes through QueryService.executeSql under the "Expression" label,
        // with start 0 and 10000 as the range argument. On XDException only the SQL text is logged
        // as BAD SQL and null is returned, so the caller sees no exception and must test for null.
        QueryResult queryResult = null;
        try {
            queryResult = _queryService.executeSql("Expression", sql, 0, 10000);
        }
        catch (XDException ase) {
            ServerLog.errorLog(new StringBuffer().append("BAD SQL ").append(sql).toString());
            return null;
        }
        return queryResult;
    }

    /**
     * This method executes the given sql.
     */
    public QueryResult executeSQL(int fromRange, String sql) {
        // Paged variant: the caller chooses the start and RESULTRANGE (1000) is passed as the
        // range. Any Exception, not only XDException, is logged and turned into a null result.
        QueryResult queryResult = null;
        try {
            queryResult = _queryService.executeSql("Expression", sql, fromRange, RESULTRANGE);
        }
        catch (Exception e) {
            ServerLog.errorLog(new StringBuffer().append("BAD SQL ").append(sql).toString());
        }

        return queryResult;
    }

    /**
     * This method executes the given sql.
     */
    public QueryResult executeSQL(int fromRange, String sql, int resultRange) {
        // Same as the paged variant but with the range supplied by the caller; failures also yield
        // null.
        QueryResult queryResult = null;
        try {
            queryResult = _queryService.executeSql("Expression", sql, fromRange, resultRange);
        }
        catch (Exception e) {
            ServerLog.errorLog(new StringBuffer().append("BAD SQL ").append(sql).toString());
        }

        return queryResult;
    }

    /**
     * This method is for generating a complete sql string for the expression
     * path.
     */
    public String makeFinalSQL(ExpVarPath expVarPath, Variable[] variable, String exprType) throws XDExpressionException {
        // Builds one SELECT over the variable path's pointer chain. Pointer i owns two aliases,
        // TAB_2i for its pointer class and TAB_2i+1 for its owner class, and reuses earlier ones
        // when a class repeats. Each pointer extends the select, from and where strings in turn,
        // using the PK generators when _propName is non-empty. _classDBNames must be set first,
        // and for the PK path also _propName and _propValue.
        String[] pointerClass;
        String[] ownerClass;
        String[] aliases;
        String[] sourceProp;
        String[] variableNames;
        String[] sourceClass;
        String[] replaceNullWith;
        String[] whereClassArray;
        String[] aliasString;
        String[] pointerType;

        LocaleText[] replaceNullWithLocaleText;

        pointerClass = expVarPath.getPointerClass();
        ownerClass = expVarPath.getOwnerClass();
        pointerType = expVarPath.getPointerType();
        // There are two aliases per pointer: for three pointers TAB_0 to TAB_5, where TAB_2 and
        // TAB_3 belong to the second pointer.
        aliases = new String[2 * pointerClass.length];

        /* sub-class of the root variable */
        String realSubClassDBName = variable[0].getSubClassDBName();
        sourceProp = new String[variable.length];
        variableNames = new String[variable.length];
        sourceClass = new String[variable.length];
        replaceNullWith = new String[variable.length];
        replaceNullWithLocaleText = new LocaleText[variable.length];

        // Recreated per call with one slot per declared class and filled by
        // generateWhereClassWithPKs; callers read it afterwards through getIsPropPresent.
        _isPropPresent = new boolean[_classDBNames.size()];

        whereClassArray = new String[_classDBNames.size()];
        aliasString = new String[_classDBNames.size()];
        for (int t = 0; t < _classDBNames.size(); t++) {
            /* initialize whereClassArray */
            whereClassArray[t] = null;

            /* initialize aliasString */
            aliasString[t] = null;

            /* initialize isPropPresent */
            _isPropPresent[t] = false;
        }

        // The parallel arrays keep variable i and its source property, source class and
        // replacement texts at the same index. generateSelectClass and checkForSourceProperties
        // rely on that when they call setOrderVariables(variables[p]).
        for (int i = 0; i < variable.length; i++) {
            variableNames[i] = variable[i].getVariableName();
            sourceProp[i] = variable[i].getSourceProp();
            sourceClass[i] = variable[i].getSourceClass();
            replaceNullWith[i] = variable[i].getReplaceNullWith();
            replaceNullWithLocaleText[i] = variable[i].getLoczReplaceNullWithLocaleText();
        }

        /* initialize aliases for all valid property variables */
        for (int j = 0; j < 2 * pointerClass.length; j++) {
            aliases[j] = new StringBuffer().append("TAB_").append(j).toString();
        }

        // A new map per call. generateSelectClass records parent-table aliases here
        // (P_<depth><alias> mapped to the source class table), and the PK from and where
        // generators of this and later pointers add those tables and their OBJ_ID joins.
        _ptrParentHolder = new Hashtable();

        String finalRequest = null;

        String selectClass = new String();
        String fromClass = new String();
        String whereClass = new String();

        // The bare keywords double as emptiness markers. 'SELECT ' is 7 characters, so
        // selectClass.length() == 7 elsewhere means no column has been added yet, and a where
        // clause ending in ' WHERE ' has no condition yet.
        selectClass = "SELECT ";
        fromClass = " FROM ";
        whereClass = " WHERE ";

        int m = 0;
        int n = 0;
        String currClassAliasString = null;

        /* now loop through each pointer class for calculating the select, */
        /* from, and where parts of the path */
        for (int i = 0; i < pointerClass.length; i++) {
            // Default alias indices for this pointer; the from generator below may replace them
            // with an earlier pointer's indices.
            m = 2 * i;
            n = 2 * i + 1;

            /* sets variables names to be used for generating the order sql so that */
            /* other methods need not use Variable objects */
            setVariableNames(variable);

            /* generate the select class */
            selectClass = generateSelectClass(sourceClass, sourceProp, replaceNullWith,
                    replaceNullWithLocaleText, realSubClassDBName, selectClass, aliases, pointerClass, ownerClass,
                    pointerType, i);

            Vector vecFrom = null;
            /* generate the from class for the properties with PKs */
            if (_propName != null && _propName.size() != 0) {
                // Declared property names choose the PK pair of generators. Without them,
                // generateFromClass and generateWhereClass build joins that become outer joins
                // when no object id is set.
                vecFrom = generateFromClassWithPKs(fromClass, pointerClass, ownerClass, pointerType,
                        aliases, i, exprType);
            }
            /* generate the from class for the properties with no PKs */
            else {
                vecFrom = generateFromClass(fromClass, pointerClass, ownerClass, pointerType, aliases,
                        i, exprType);
            }

            // The from generator returns [from text, pointer alias index, owner alias index]. m
            // and n may point to an earlier pointer's aliases when that class was already joined,
            // and the where generator must use the same indices.
            fromClass = (String) vecFrom.elementAt(0);
            m = ((Integer) vecFrom.elementAt(1)).intValue();
            n = ((Integer) vecFrom.elementAt(2)).intValue();

            Vector vecWhere = null;
            /* generate the where class for the properties with PKs */
            if (_propName != null && _propName.size() != 0) {
                vecWhere = generateWhereClassWithPKs(whereClassArray, whereClass, expVarPath,
                        aliases, aliasString, i, m, n, exprType);
            }
            /* generate the where class for the properties with no PKs */
            else {
                vecWhere = generateWhereClass(whereClass, expVarPath, aliases, aliasString, i, m, n,
                        exprType, fromClass);
                /* take the from class, which may now hold outer joins */
                fromClass = (String) vecWhere.elementAt(2);
                // Removing the from text leaves two elements, so the size() > 2 test below picks
                // up only the whereClassArray returned by the PK generator and never casts this
                // String to String[].
                vecWhere.removeElementAt(2);
            }

            /* currClassAliasString */
            if (currClassAliasString == null && _currClassDBName != null
                    && pointerClass[i].compareTo(_currClassDBName) == 0) {
                // The current class alias comes from the first pointer whose pointer class, or
                // failing that whose owner class, equals _currClassDBName. It is kept for the rest
                // of the loop.
                currClassAliasString = aliases[m];
            }
            if (currClassAliasString == null && _currClassDBName != null
                    && ownerClass[i].compareTo(_currClassDBName) == 0) {
                currClassAliasString = aliases[n];
            }

            whereClass = (String) vecWhere.elementAt(0);
            aliasString = (String[]) vecWhere.elementAt(1);
            /* PK filters per class */
            if (vecWhere.size() > 2) {
                // Only generateWhereClassWithPKs returns a third element, the per-class filter
                // array that generateAllClassesWithPKs appends after the loop.
                whereClassArray = (String[]) vecWhere.elementAt(2);
            }
            vecWhere = null;
            vecFrom = null;
        }

        String[] allStrings = null;
        /* now generate the final query string for the properties with PKs */
        if (_propName != null && _propName.size() != 0) {
            // The final assembly adds joins between declared classes, the object-id or
            // property-value filters and the source property columns. Both variants return
            // {select, from, where}.
            allStrings = generateAllClassesWithPKs(selectClass, fromClass, whereClass,
                    whereClassArray, pointerClass, ownerClass, pointerType, aliases, aliasString, realSubClassDBName,
                    sourceClass, sourceProp, currClassAliasString, replaceNullWith,
                    replaceNullWithLocaleText);
        }
        /* now generate the final query string for the properties with no PKs */
        else {
            allStrings = generateAllClasses(selectClass, fromClass, whereClass, pointerClass,
                    ownerClass, aliases, aliasString, realSubClassDBName, sourceClass, sourceProp, currClassAliasString,
                    replaceNullWith, replaceNullWithLocaleText);
        }

        selectClass = allStrings[0];
        fromClass = allStrings[1];
        whereClass = allStrings[2];

        /* finally, form the complete sql query */
        finalRequest = new StringBuffer().append(selectClass).append(fromClass).append(whereClass).toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeFinalSQL ...").append(finalRequest).toString());

        //setting local variables to null
        aliases = null;
        sourceProp = null;
        sourceClass = null;
        whereClassArray = null;
        replaceNullWith = null;
        replaceNullWithLocaleText = null;

        selectClass = null;
        fromClass = null;
        whereClass = null;
        aliasString = null;

        allStrings = null;

        return finalRequest;
    }

    /**
     * method for generating the final query for the properties with PK concept
     */
    private String[] generateAllClassesWithPKs(String selectClass, String fromClass, String whereClass,
            String[] whereClassArray, String[] pointerClass, String[] ownerClass, String[] pointerType,
            String[] aliases, String[] aliasString, String realSubClassDBName, String[] sourceClass,
            String[] sourceProp, String currClassAliasString, String[] replaceNullWith,
            LocaleText[] replaceNullWithLocaleText) throws XDExpressionException {
        /* labels_pks for pointer property will be handled here */
        if (pointerType[pointerType.length - 1].compareTo("Outgoing") == 0) {
            // When the last pointer is Outgoing, the path ends in a pointer value. Each declared
            // class marked present gets a filter on its property instead of an object-id filter,
            // and the method returns through checkForSourceProperties without the _objid condition
            // further down.
            for (int classDBNum = 0; classDBNum < _classDBNames.size(); classDBNum++) {
                if (_isPropPresent[classDBNum]) {
                    /* initialize whereClass */
                    if (!whereClass.endsWith(" AND ") && !whereClass.endsWith(" WHERE ")) {
                        whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                    }

                    // A filter prepared by generateWhereClassWithPKs takes priority, and the
                    // indexOf test stops it from being appended twice; otherwise a filter is built
                    // from the class alias.
                    if ((_isPropPresent[classDBNum] && whereClassArray[classDBNum] != null)
                            && whereClass.indexOf(whereClassArray[classDBNum]) < 0) {
                        whereClass = new StringBuffer().append(whereClass).append(whereClassArray[classDBNum]).toString();
                    } else if (aliasString[classDBNum] != null) {
                        /* if value doesn't exist use "is null" syntax */
                        if (_propValue.elementAt(classDBNum) != null
                                && _propValue.elementAt(classDBNum).toString().compareTo("\0") != 0
                                && _propValue.elementAt(classDBNum).toString().compareTo("@") != 0) {
                            // Values are compared as text through _toCharFunc, with
                            // StringUtils.convertStringToSql applied to the value. Alias TAB_1,
                            // property P and value x give TO_CHAR(TAB_1.P) = 'x' under
                            // DB_VENDOR_ORACLE or CHAR(TAB_1.P) = 'x' under DB_VENDOR_DB2, while a
                            // null, "\0" or "@" value takes the IS NULL form.
                            whereClass = new StringBuffer().append(whereClass).append(_toCharFunc).append(aliasString[classDBNum]).toString();

                            whereClass = new StringBuffer().append(whereClass).append(".").append((String) _propName.elementAt(classDBNum)).append(")").append(
                                    " = ").append("'").append(StringUtils.convertStringToSql((String) _propValue.elementAt(classDBNum))).append("' ").toString();
                        } else {
                            whereClass = new StringBuffer().append(whereClass).append(aliasString[classDBNum]).toString();
                            whereClass = new StringBuffer().append(whereClass).append(".").append((String) _propName.elementAt(classDBNum)).append(" IS NULL ").toString();
                        }
                    }
                }
            }

            return checkForSourceProperties(selectClass, fromClass, whereClass, ownerClass, pointerClass,
                    realSubClassDBName, aliasString, aliases, sourceClass, sourceProp, currClassAliasString,
                    replaceNullWith, replaceNullWithLocaleText);
        }

        // Sub-class case with nothing selected yet: the sub-class table is added by name and its
        // OBJ_ID and CLASS_ID are selected. It is joined on OBJ_ID to aliases[1], the first
        // pointer's owner, when a current-class alias exists, and otherwise to the current class
        // table by name.
        if (realSubClassDBName != null && selectClass.length() == 7) {
            /* sub-class instance: select the OBJ_ID and CLASS_ID of the sub-class table */
            selectClass = new StringBuffer().append("SELECT ").append(realSubClassDBName).append(".OBJ_ID ,").append(
                    realSubClassDBName).append(".CLASS_ID ").toString();
            fromClass = new StringBuffer().append(fromClass).append(" , ").append(realSubClassDBName).append(" ").toString();
            if (currClassAliasString != null) {
                whereClass = new StringBuffer().append(whereClass).append(" AND ").append(aliases[1]).append(".OBJ_ID = ").append(
                        realSubClassDBName).append(".OBJ_ID ").toString();
            } else {
                whereClass = new StringBuffer().append(whereClass).append(" AND ").append(_currClassDBName).append(".OBJ_ID = ").append(
                        realSubClassDBName).append(".OBJ_ID ").toString();
            }
        }

        String objString = null;
        // This path requires _objid to be set. "@" becomes IS NULL and anything else is compared
        // unquoted; the filter goes on the last pointer class alias, for example TAB_4 for three
        // pointers.
        if (_objid.compareTo("@") == 0) {
            objString = " IS NULL ";
        } else {
            objString = new StringBuffer().append("= ").append(_objid).toString();
        }

        /* filter on the object id of the last pointer class */
        whereClass = new StringBuffer().append(whereClass).append(" AND ").append(aliases[2 * (pointerClass.length - 1)]).append(".OBJ_ID ").append(objString).toString();

        // Returned without checkForSourceProperties, so on this path the only columns are those
        // generateSelectClass produced.
        String[] allStrings = new String[3];

        allStrings[0] = selectClass;
        allStrings[1] = fromClass;
        allStrings[2] = whereClass;

        return allStrings;
    }

    /**
     * This method generates the query to be executed
     */
    private String[] generateAllClasses(String selectClass, String fromClass, String whereClass, String[] pointerClass,
            String[] ownerClass, String[] aliases, String[] aliasString, String realSubClassDBName, String[] sourceClass,
            String[] sourceProp, String currClassAliasString, String[] replaceNullWith,
            LocaleText[] replaceNullWithLocaleText) throws XDExpressionException {
        /* first handle labels which are going to form the whereclass */
        String tempClass = null;
        // Joins each pair of neighbouring declared classes on OBJ_ID unless both already share one
        // alias. A class without an alias is named by its table: with _classDBNames [A, B] and
        // aliasString [null, TAB_3], A is added to FROM and WHERE gets A.OBJ_ID = TAB_3.OBJ_ID.
        for (int i = 0; i < _classDBNames.size() - 1; i++) {
            /*
             * this means that there is a relation in between two tables, one is parent of
             * the other which is using the same alias
             */
            if ((aliasString[i] == null) || (aliasString[i + 1] == null)
                    || (aliasString[i].compareTo(aliasString[i + 1]) != 0)) {
                String tempFromClass = null;
                if (aliasString[i] == null) {
                    // An unaliased current class makes currClassAliasString the bare table name.
                    // The object-id filter and the OBJ_ID/CLASS_ID columns added later then refer
                    // to that table.
                    if (currClassAliasString == null
                            && _classDBNames.elementAt(i).toString().compareTo(_currClassDBName) == 0) {
                        currClassAliasString = _currClassDBName;
                    }

                    tempFromClass = _classDBNames.elementAt(i).toString();
                    tempClass = new StringBuffer().append(_classDBNames.elementAt(i).toString()).append(".OBJ_ID = ").toString();
                } else {
                    tempClass = new StringBuffer().append(aliasString[i]).append(".OBJ_ID = ").toString();
                }

                if (aliasString[i + 1] == null) {
                    tempClass = new StringBuffer().append(tempClass).append(_classDBNames.elementAt(i + 1).toString()).append(
                            ".OBJ_ID ").toString();
                } else {
                    tempClass = new StringBuffer().append(tempClass).append(aliasString[i + 1]).append(".OBJ_ID ").toString();
                }

                /* generate the from class array */
                if (tempFromClass != null && (fromClass.indexOf(tempFromClass) < 0)) {
                    fromClass = new StringBuffer().append(fromClass).append(", ").append(tempFromClass).toString();
                }

                // This guard recurs throughout: ' AND ' is inserted only when the where text does
                // not already end in ' AND ' or ' WHERE ', which keeps the first condition
                // directly after WHERE.
                if (!whereClass.endsWith(" AND ") && !whereClass.endsWith(" WHERE ")) {
                    whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                }

                if (whereClass.indexOf(tempClass) < 0) {
                    whereClass = new StringBuffer().append(whereClass).append(tempClass).toString();
                }
            }
        }

        // Position path: the current class row is pinned to the object id, with "@" meaning IS
        // NULL. When there is no alias, the current class table is also added to FROM by name.
        if (_objid != null) {
            if (!whereClass.endsWith(" AND ") && !whereClass.endsWith(" WHERE ")) {
                whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
            }

            String objString = null;
            if (_objid.compareTo("@") == 0) {
                objString = " IS NULL ";
            } else {
                objString = new StringBuffer().append("= ").append(_objid).toString();
            }

            if (currClassAliasString == null) {
                whereClass = new StringBuffer().append(whereClass).append(_currClassDBName).append(".OBJ_ID ").append(objString).toString();
                fromClass = new StringBuffer().append(fromClass).append(",").append(_currClassDBName).toString();
            } else {
                whereClass = new StringBuffer().append(whereClass).append(currClassAliasString).append(".OBJ_ID ").append(objString).toString();
            }
        } else {
            // No object id: checkForSourceProperties appends OBJ_ID and CLASS_ID later, so a
            // separator is added now if columns exist. An unaliased current class table is added
            // to FROM.
            if (selectClass.length() > 7) { /* if not initailzied with select */
                selectClass = new StringBuffer().append(selectClass).append(", ").toString();
            }

            if (currClassAliasString == null) {
                fromClass = new StringBuffer().append(fromClass).append(",").append(_currClassDBName).toString();
            }
        }

        /* if source property is there, generate the select class appropriately */
        return checkForSourceProperties(selectClass, fromClass, whereClass, ownerClass, pointerClass,
                realSubClassDBName, aliasString, aliases, sourceClass, sourceProp, currClassAliasString,
                replaceNullWith, replaceNullWithLocaleText);
    }

    /**
     * Check for source properties and modifify the query appropriately.
     */
    private String[] checkForSourceProperties(String selectClass, String fromClass, String whereClass,
            String[] ownerClass, String[] pointerClass, String realSubClassDBName, String[] aliasString,
            String[] aliases, String[] sourceClass, String[] sourceProp, String currClassAliasString,
            String[] replaceNullWith, LocaleText[] replaceNullWithLocaleText) throws XDExpressionException {
        // Runs only when there is no sub-class. For each source property whose name does not yet
        // occur in the select text, it finds the alias of a joined table that reaches the source
        // class and appends the column wrapped in _nvlFunc. It then joins the source class table
        // on OBJ_ID to that alias if the table is not in FROM yet.
        if (realSubClassDBName == null) {
            for (int i = 0; i < sourceProp.length; i++) {
                String replaceValue;
                /* if there is a source property, modify the select class appropriately */
                if (sourceProp[i] != null && (selectClass.indexOf(sourceProp[i]) < 0)) {
                    String relatedClass = null;
                    // For each pointer j, the pointer class hierarchy is walked upward, skipping
                    // type F tables, until a table equals the source class (giving TAB_2j) or
                    // S_ROT_CLASS is reached. Only while nothing has matched is the owner
                    // hierarchy walked, giving TAB_2j+1. The j loop does not stop at a match, so a
                    // later pointer-class match replaces an earlier one.
                    for (int j = 0; j < pointerClass.length; j++) {
                        TableInfo tableinfo;
                        try {
                            tableinfo = ExpressionUtils.getKnownTableByDbName(getConnection(_session), pointerClass[j]);

                            while (true) {
                                if (!tableinfo.getType().equalsIgnoreCase("F")
                                        && sourceClass[i].equals(tableinfo.getTableName())) {
                                    relatedClass = aliases[2 * j];
                                } else {
                                    tableinfo = tableinfo.getParent();
                                    if (tableinfo.getType().equalsIgnoreCase("F")
                                            || !tableinfo.getTableName().equals("S_ROT_CLASS")) {
                                        continue;
                                    }
                                }
                                if (relatedClass == null) {
                                    tableinfo = ExpressionUtils.getKnownTableByDbName(getConnection(_session), ownerClass[j]);

                                    do {
                                        if (!tableinfo.getType().equalsIgnoreCase("F")
                                                && sourceClass[i].equals(tableinfo.getTableName())) {
                                            relatedClass = aliases[2 * j + 1];
                                            break;
                                        }
                                        tableinfo = tableinfo.getParent();
                                    } while (tableinfo.getType().equalsIgnoreCase("F")
                                            || !tableinfo.getTableName().equals("S_ROT_CLASS"));
                                }
                                break;
                            }
                        }
                        catch (XDException xe) {
                            throw new XDExpressionException(xe, xe.getMessage());
                        }
                    }
                    try {
                        char type = ' ';
                        // The column type comes from the DETAIL view of the source class. The last
                        // column whose name equals the property supplies getType(), and ' '
                        // remains when none matches.
                        ViewInfo viewInfo = _queryService.getViewInfo(sourceClass[i], sourceClass[i], "DETAIL");
                        Vector columnsVec = viewInfo.getColumnInfos(_session.getLocaleInfo(), 'R');

                        for (int len = 0; len < columnsVec.size(); len++) {
                            ColumnInfo colInfo = (ColumnInfo) columnsVec.elementAt(len);
                            String colname = colInfo.getColumnName();

                            if (colname.equals(sourceProp[i])) {
                                type = colInfo.getType();
                            }
                        }

                        try {
                            // The replacement text is the locale mapping's text for the variable's
                            // LocaleText when a mapping exists and has one; otherwise it is the
                            // variable's default replaceNullWith.
                            LocaleInfo.MetamodelMap map = _session.getLocaleInfo().getMetamodelMapping();
                            if (map == null) { /* no metamodel mapping: use the default text */
                                replaceValue = replaceNullWith[i];
                            }
                            else { /* use the localized text */
                                replaceValue = map.getReplaceNullWith(replaceNullWithLocaleText[i]);
                                if (replaceValue == null) { /* no text for this locale */
                                    replaceValue = replaceNullWith[i]; /* use the default text */
                                }
                            }
                        }
                        catch (XDException xe) {
                            throw new XDExpressionException(xe, xe.getMessage());
                        }
                        // The listed single-character type codes get the replacement unquoted as a
                        // bare literal; every other type, including the ' ' default, gets it in
                        // quotes. Source class CLS_X, property QTY, a listed code and replacement
                        // 0 give NVL(CLS_X.QTY,0) with the DB_VENDOR_ORACLE fragment.
                        if (type == 'e' || type == 'f' || type == 'g' || type == 'i' || type == 'n'
                                || type == 'r' || type == 's' || type == 'u' || type == 'y' || type == 'q') {
                            selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(sourceClass[i]).append(".").append(
                                    sourceProp[i]).append(",").append(replaceValue).append(")").toString();
                        } else {
                            selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(sourceClass[i]).append(".").append(
                                    sourceProp[i]).append(",'").append(replaceValue).append("')").toString();
                        }

                    }
                    catch (XDException xe) {
                        throw new XDExpressionException(xe, "Unable to find the datatype of the column");
                    }
                    // Each selected column is paired with a setOrderVariables call at the same
                    // point, so getOrderVariables lists the variables in the order of their
                    // columns in the select clause.
                    Variable[] variables = getVariables();
                    setOrderVariables(variables[i]);

                    // A comma is added after every column here; a comma left at the very end is
                    // removed before returning.
                    if (selectClass.length() > 7) {
                        selectClass = new StringBuffer().append(selectClass).append(",").toString();
                    }

                    // The source class table joins without an alias, with relatedClass as the
                    // other side, for example TAB_2.OBJ_ID = CLS_X.OBJ_ID.
                    if (fromClass.indexOf(sourceClass[i]) < 0) {
                        fromClass = new StringBuffer().append(fromClass).append(" , ").append(sourceClass[i]).append(" ").toString();

                        whereClass = new StringBuffer().append(whereClass).append(" AND ").append(relatedClass).append(
                                ".OBJ_ID = ").append(sourceClass[i]).append(".OBJ_ID ").toString();
                    }
                }
            }
        } /* realSubClassDBName */
        else {
            // Same sub-class handling as in generateAllClassesWithPKs, used only while no column
            // has been selected yet.
            if (selectClass.length() == 7) {
                /* sub-class instance: select the OBJ_ID and CLASS_ID of the sub-class table */
                selectClass = new StringBuffer().append("SELECT ").append(realSubClassDBName).append(".OBJ_ID ,").append(
                        realSubClassDBName).append(".CLASS_ID ").toString();
                fromClass = new StringBuffer().append(fromClass).append(" , ").append(realSubClassDBName).append(" ").toString();
                if (currClassAliasString != null) {
                    whereClass = new StringBuffer().append(whereClass).append(" AND ").append(aliases[1]).append(".OBJ_ID = ").append(
                            realSubClassDBName).append(".OBJ_ID ").toString();
                } else {
                    whereClass = new StringBuffer().append(whereClass).append(" AND ").append(_currClassDBName).append(".OBJ_ID = ").append(
                            realSubClassDBName).append(".OBJ_ID ").toString();
                }
            }
        }

        /* if it's not a position path, then add the OBJ_ID and CLASS_ID columns to */
        /* the select clause. */
        if (_objid == null && (_propName == null || _propName.size() == 0)) {
            // Non-position paths (no object id and no declared property names) also return each
            // row's OBJ_ID and CLASS_ID. They come from the current class alias or, when there is
            // none, from its table.
            if (currClassAliasString == null) {
                selectClass = new StringBuffer().append(selectClass).append(_currClassDBName).append(".OBJ_ID, ").append(
                        _currClassDBName).append(".CLASS_ID ").toString();
            } else {
                selectClass = new StringBuffer().append(selectClass).append(currClassAliasString).append(".OBJ_ID, ").append(
                        currClassAliasString).append(".CLASS_ID").toString();
            }
        }

        /* check if a comma is added at the end. if so, remove it */
        if (selectClass.endsWith(",")) {
            // Strips the comma the source property loop leaves when nothing followed it.
            selectClass = selectClass.substring(0, selectClass.length() - 1);
        }

        /* create a String array holding the 3 queries */
        String[] allStrings = new String[3];
        allStrings[0] = selectClass;
        allStrings[1] = fromClass;
        allStrings[2] = whereClass;
        return allStrings;
    }

    /**
     * method for generating the select class
     */
    private String generateSelectClass(String[] sourceClass, String[] sourceProp,
            String[] replaceNullWith, LocaleText[] replaceNullWithLocaleText, String realSubClassDBName,
            String selectClass, String[] aliases, String[] pointerClass, String[] ownerClass,
            String[] pointerType, int pointerClassNo) throws XDExpressionException {
        // Called once per pointer, before the from generator. m and n are this pointer's default
        // aliases TAB_2i and TAB_2i+1, not the reused indices the from generator may return.
        int m = 2 * pointerClassNo;
        int n = 2 * pointerClassNo + 1;

        /* if realSubClassDBName is not set */
        if (realSubClassDBName == null) {
            // Every variable is considered on every pointer. A source property is added only when
            // its class matches a table of this pointer or one of its parents, and its name does
            // not yet occur past the keyword.
            for (int p = 0; p < sourceProp.length; p++) {
                /* determine DB datatype of source prop */
                char type = ' ';
                // Same type lookup as checkForSourceProperties; variables without a source class
                // keep ' ' and are treated as text.
                if (sourceClass[p] != null) {
                    try {
                        ViewInfo viewInfo = _queryService.getViewInfo(sourceClass[p], sourceClass[p], "DETAIL");
                        Vector columnsVec = viewInfo.getColumnInfos(_session.getLocaleInfo(), 'R');

                        for (int len = 0; len < columnsVec.size(); len++) {
                            ColumnInfo colInfo = (ColumnInfo) columnsVec.elementAt(len);
                            String colname = colInfo.getColumnName();

                            if (colname.equals(sourceProp[p])) {
                                type = colInfo.getType();
                            }
                        }
                    }
                    catch (XDException xe) {
                        throw new XDExpressionException(xe, "Unable to find the datatype of the column");
                    }
                }

                /* determine the replace value */
                String replaceValue;
                try {
                    LocaleInfo.MetamodelMap map = _session.getLocaleInfo().getMetamodelMapping();
                    if (map == null) { /* no metamodel mapping: use the default text */
                        replaceValue = replaceNullWith[p];
                    }
                    else { /* use the localized text */
                        replaceValue = map.getReplaceNullWith(replaceNullWithLocaleText[p]);
                        if (replaceValue == null) { /* no text for this locale */
                            replaceValue = replaceNullWith[p]; /* use the default text */
                        }
                    }
                }
                catch (XDException xe) {
                    throw new XDExpressionException(xe, xe.getMessage());
                }

                /* if there is a source property, modify the select class appropriately */
                if (sourceClass[p] != null && sourceProp[p] != null) {
                    // Self-referencing Incoming pointer, where the source class equals both the
                    // pointer and the owner class: the column is read from the owner alias
                    // TAB_2i+1.
                    if (pointerType[pointerClassNo].equals("Incoming")
                            && sourceClass[p].equals(pointerClass[pointerClassNo])
                            && sourceClass[p].equals(ownerClass[pointerClassNo])) {
                        /* check if the sourceProp already exists in selectClass */
                        if (selectClass.indexOf(sourceProp[p]) < 8) {
                            if (selectClass.length() > 7) {
                                selectClass = new StringBuffer().append(selectClass).append(" , ").toString();
                            }

                            if (type == 'e' || type == 'f' || type == 'g' || type == 'i' || type == 'n'
                                    || type == 'r' || type == 's' || type == 'u' || type == 'y' || type == 'q') {
                                selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(aliases[n]).append('.').append(
                                        sourceProp[p]).append(",").append(replaceValue).append(")").toString();
                            } else {
                                selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(aliases[n]).append('.').append(
                                        sourceProp[p]).append(",'").append(replaceValue).append("')").toString();
                            }

                            Variable[] variables = getVariables();
                            setOrderVariables(variables[p]);
                        }
                    } else {
                        // Otherwise a source class equal to this pointer's pointer class is read
                        // from TAB_2i.
                        if (sourceClass[p].equals(pointerClass[pointerClassNo])) {
                            /* check if the sourceProp already exists in selectClass */
                            if (selectClass.indexOf(sourceProp[p]) < 8) {
                                if (selectClass.length() > 7) {
                                    selectClass = new StringBuffer().append(selectClass).append(", ").toString();
                                }

                                if (type == 'e' || type == 'f' || type == 'g' || type == 'i' || type == 'n'
                                        || type == 'r' || type == 's' || type == 'u' || type == 'y' || type == 'q') {
                                    selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(aliases[m]).append('.').append(
                                            sourceProp[p]).append(",").append(replaceValue).append(")").toString();
                                } else {
                                    selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(aliases[m]).append('.').append(
                                            sourceProp[p]).append(",'").append(replaceValue).append("')").toString();
                                }

                                Variable[] variables = getVariables();
                                setOrderVariables(variables[p]);
                            }
                        } else {
                            // Failing that, a source class equal to the owner class is read from
                            // TAB_2i+1.
                            if (sourceClass[p].equals(ownerClass[pointerClassNo])) {
                                /* check if the sourceProp already exists in selectClass */
                                if (selectClass.indexOf(sourceProp[p]) < 8) {
                                    if (selectClass.length() > 7) {
                                        selectClass = new StringBuffer().append(selectClass).append(" , ").toString();
                                    }

                                    if (type == 'e' || type == 'f' || type == 'g' || type == 'i' || type == 'n'
                                            || type == 'r' || type == 's' || type == 'u' || type == 'y' || type == 'q') {
                                        selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(aliases[n]).append('.').append(
                                                sourceProp[p]).append(",").append(replaceValue).append(")").toString();
                                    } else {
                                        selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(aliases[n]).append('.').append(
                                                sourceProp[p]).append(",'").append(replaceValue).append("')").toString();
                                    }

                                    Variable[] variables = getVariables();
                                    setOrderVariables(variables[p]);
                                }
                            } else { /* for any source property which is within a rotated table */
                                // In the remaining case the source class may be a parent table of
                                // this pointer's class. It is skipped when the path's last pointer
                                // is Outgoing; Incoming pointers start from the owner class and
                                // Outgoing ones from the pointer class, and any other type moves
                                // on to the next variable.
                                if (!pointerType[pointerType.length - 1].equals("Outgoing")) { /* not for pointer */
                                    AppConnection conn = getConnection(_session);
                                    TableInfo tableInfo = null;
                                    int pAliasNo = 0;

                                    try {
                                        if (pointerType[pointerClassNo].equals("Incoming")) {
                                            tableInfo = ExpressionUtils.getKnownTableByDbName(conn, ownerClass[pointerClassNo]);
                                            pAliasNo = n;
                                        } else if (pointerType[pointerClassNo].equals("Outgoing")) {
                                            tableInfo = ExpressionUtils.getKnownTableByDbName(conn, pointerClass[pointerClassNo]);
                                            pAliasNo = m;
                                        } else {
                                            continue; // for ...
                                        }
                                    }
                                    catch (XDException xe) {
                                        throw new XDExpressionException(xe, xe.getMessage());
                                    }

                                    String tempDBName = tableInfo.getTableName(); /* tempDBName = DB_NAME */
                                    String classType = tableInfo.getType();
                                    // pCount is the depth above the starting table, 0 for the
                                    // table itself, and it forms the parent alias: a match on the
                                    // direct parent of TAB_3 yields P_1TAB_3.
                                    int pCount = 0;
                                    /* walk up the parent tables until S_ROT_CLASS */
                                    while (true) {
                                        // Matches only a non-F table whose name equals the source
                                        // class.
                                        if (!(classType.equalsIgnoreCase("F") || !sourceClass[p].equals(tempDBName))) {
                                            /* check if the sourceProp already exists in selectClass */
                                            if (selectClass.indexOf(sourceProp[p]) < 8) {
                                                if (selectClass.length() > 7) {
                                                    selectClass = new StringBuffer().append(selectClass).append(" , ").toString();
                                                }
                                                if (type == 'e' || type == 'f' || type == 'g' || type == 'i' || type == 'n'
                                                        || type == 'r' || type == 's' || type == 'u' || type == 'y' || type == 'q') {
                                                    // The column is read through the parent alias, and
                                                    // the alias is registered in _ptrParentHolder. The
                                                    // PK from generator then adds the source class table
                                                    // under that alias and the PK where generator joins
                                                    // it on OBJ_ID; the non-PK generators do not read
                                                    // the map.
                                                    selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append("P_").append(
                                                            pCount).append(aliases[pAliasNo]).append('.').append(sourceProp[p]).append(
                                                            ",").append(replaceValue).append(")").toString();
                                                } else {
                                                    selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append("P_").append(
                                                            pCount).append(aliases[pAliasNo]).append('.').append(sourceProp[p]).append(
                                                            ",'").append(replaceValue).append("')").toString();
                                                }
                                                /* put the parent alias and its class to the hash table */
                                                _ptrParentHolder.put(new StringBuffer().append("P_").append(pCount).append(
                                                        aliases[pAliasNo]).toString(), sourceClass[p]);

                                                Variable[] variables = getVariables();
                                                setOrderVariables(variables[p]);
                                            }
                                        }

                                        tableInfo = tableInfo.getParent();
                                        tempDBName = tableInfo.getTableName();
                                        classType = tableInfo.getType();
                                        pCount++;

                                        // Stops once the next table is a non-F S_ROT_CLASS, before
                                        // that table is compared; the walk relies on every chain
                                        // reaching it.
                                        if (!(classType.equalsIgnoreCase("F") || !tempDBName.equals("S_ROT_CLASS"))) {
                                            break;
                                        }
                                    } // end of while(true)
                                }
                            }
                        }
                    }
                } // end of if (source property != null)
                else { // for any replace null with (constant string)
                    // A variable without a source class or property adds its replacement text as a
                    // quoted constant column. Unlike the column cases there is no check for an
                    // earlier copy, and the variable is recorded in the order list each time.
                    if (selectClass.length() > 7) {
                        selectClass = new StringBuffer().append(selectClass).append(" , ").toString();
                    }
                    selectClass = new StringBuffer().append(selectClass).append("'").append(replaceValue).append("'").toString();
                    
                    Variable[] variables = getVariables();
                    setOrderVariables(variables[p]);
                }
            } // end of for

            return selectClass;
        }

        else { // if realSubClassDBName is Set
            // Sub-class mode selects a single OBJ_ID, and only while the select is still empty. It
            // uses the pointer alias TAB_2i when the sub-class is this pointer's class, or the
            // owner alias TAB_2i+1 when it is the owner class.
            if (realSubClassDBName.compareTo(pointerClass[pointerClassNo]) == 0 && selectClass.length() == 7) {
                /*
                 * value of currently being evaluated variable is the SQL string for the object
                 * pointed to by the sub-class instance. Building the select class string to get
                 * the OBJ_ID only
                 */
                selectClass = new StringBuffer().append("SELECT ").append(aliases[m]).append('.').append("OBJ_ID ").toString();
            } else {
                if (realSubClassDBName.compareTo(ownerClass[pointerClassNo]) == 0 && selectClass.length() == 7) {
                    /*
                     * value of currently being evaluated variable is the back pointer to the
                     * object. Building the select class string to get the OBJ_ID only
                     */
                    selectClass = new StringBuffer().append("SELECT ").append(aliases[n]).append('.').append("OBJ_ID ").toString();
                }
            }
        }
        return selectClass;
    }

    /**
     * This function generates a from class for the property with PKs
     */
    private Vector generateFromClassWithPKs(String fromClass, String[] pointerClass, String[] ownerClass,
            String[] pointerType, String[] aliases, int pointerNo, String exprType) {
        // Adds this pointer's tables to FROM unless an earlier pointer already joined them. It
        // returns [from, pointer alias index, owner alias index] so the where generator refers to
        // the reused aliases.
        boolean ownerNotPresent = true;
        boolean pointerNotPresent = true;
        int i = pointerNo;
        Vector retVector = new Vector();
        /* default aliases for this pointer */
        int m = 2 * i;
        int n = 2 * i + 1;

        /* find out whether we have an entry for the pointer class */
        for (int j = 0; j < i; j++) {
            // The pointer class is reused only when an earlier pointer has the same pointer class
            // but a different owner. For pointers A to B then A to C, the second gets m = 0 and A
            // is not added again; failing that, an earlier owner equal to this pointer class gives
            // 2j+1.
            if ((pointerClass[i].compareTo(pointerClass[j]) == 0) && (ownerClass[i].compareTo(ownerClass[j]) != 0)) {
                pointerNotPresent = false;
                m = 2 * j;
                break;
            }
        }

        if (pointerNotPresent) {
            for (int j = 0; j < i; j++) {
                if ((pointerClass[i].compareTo(ownerClass[j]) == 0)) {
                    pointerNotPresent = false;
                    m = 2 * j + 1;
                    break;
                }
            }
        }

        if (pointerNotPresent) { /* no entry for pointer class */
            if (!fromClass.endsWith(", ") && !fromClass.endsWith("FROM ")) {
                fromClass = new StringBuffer().append(fromClass).append(", ").toString();
            }

            // A newly added pointer table always takes its default alias TAB_2i.
            fromClass = new StringBuffer().append(fromClass).append(pointerClass[i]).append(" ").append(aliases[2 * i]).toString();
        }

        /* find out whether we have an entry for the owner class */
        for (int j = 0; j < i; j++) {
            // An earlier pointer with the same owner lends its owner alias 2j+1, and an earlier
            // pointer whose pointer class is this owner lends 2j if that is lower. With an owner
            // match at j=1 (n = 3) and a pointer match at j=0, n ends as 0.
            if ((ownerClass[i].compareTo(ownerClass[j]) == 0)) {
                ownerNotPresent = false;
                /* owner found: reuse its alias */
                n = 2 * j + 1;
                break;
            }
        }

        for (int j = 0; j < i; j++) {
            if (ownerClass[i].compareTo(pointerClass[j]) == 0) {
                ownerNotPresent = false;
                /* owner found as a pointer class: reuse the lower alias */
                if (2 * j < n) {
                    n = 2 * j;
                }
                break;
            }
        }

        /*
         * the owner class is added unless this is the last pointer, it is not
         * incoming and the expression is not a sub-expression
         */
        if (ownerNotPresent
                && !(i == pointerClass.length - 1
                        && pointerType[pointerClass.length - 1].compareTo("Incoming") != 0 && exprType
                        .compareTo("Sub") != 0)) {
            // With two pointers, the last one Outgoing and exprType 'Regular', the second
            // pointer's owner class is not added to FROM.
            if (!fromClass.endsWith(", ") && !fromClass.endsWith("FROM ")) {
                fromClass = new StringBuffer().append(fromClass).append(", ").toString();
            }

            fromClass = new StringBuffer().append(fromClass).append(ownerClass[i])
                    .append(" ")
                    .append(aliases[2 * i + 1])
                    .toString();
        }

        // Each registered parent table is added once as <class table> <P_ alias>; the Hashtable
        // keys hold the aliases and the values hold the class tables. The indexOf test skips a
        // pair already in FROM.
        if (_ptrParentHolder != null && !_ptrParentHolder.isEmpty()) {
            Enumeration ptrClassNames = _ptrParentHolder.keys();
            Enumeration ptrAliasNames = _ptrParentHolder.elements();

            while (ptrAliasNames.hasMoreElements()) {
                String ownerClsName = (String) ptrClassNames.nextElement();
                String ownerAliasName = (String) ptrAliasNames.nextElement();

                if (fromClass.indexOf(new StringBuffer().append(ownerAliasName).append(" ").append(ownerClsName).toString()) > 0) {
                    continue;
                }
                if (!fromClass.endsWith(", ") && !fromClass.endsWith("FROM ")) {
                    fromClass = new StringBuffer().append(fromClass).append(", ").toString();
                }
                fromClass = new StringBuffer().append(fromClass).append(ownerAliasName).append(" ").append(ownerClsName).toString();
            }
        }
        Integer mInteger = new Integer(m);
        Integer nInteger = new Integer(n);

        retVector.addElement(fromClass);
        retVector.addElement(mInteger);
        retVector.addElement(nInteger);

        return retVector;
    }

    /**
     * This method generates a from class for the property with no PKs
     */
    private Vector generateFromClass(String fromClass, String[] pointerClass, String[] ownerClass,
            String[] pointerType, String[] aliases, int pointerNo, String exprType) {
        // Same alias bookkeeping as generateFromClassWithPKs with two differences: a pointer class
        // matches any earlier pointer class regardless of owner, and a missing owner class is
        // always added, including for the last pointer. Parent tables from _ptrParentHolder are
        // not added here.
        boolean ownerNotPresent = true;
        boolean pointerNotPresent = true;
        int i = pointerNo;
        Vector retVector = new Vector();
        /* default aliases for this pointer */
        int m = 2 * i;
        int n = 2 * i + 1;

        /* find out whether we have an entry for the pointer class */
        for (int j = 0; j < i; j++) {
            if ((pointerClass[i].compareTo(pointerClass[j]) == 0)) {
                pointerNotPresent = false;
                m = 2 * j;
                break;
            }
        }

        if (pointerNotPresent) {
            for (int j = 0; j < i; j++) {
                if ((pointerClass[i].compareTo(ownerClass[j]) == 0)) {
                    pointerNotPresent = false;
                    m = 2 * j + 1;
                    break;
                }
            }
        }

        if (pointerNotPresent) { /* no entry for pointer class */
            if (!fromClass.endsWith(", ") && !fromClass.endsWith("FROM ")) {
                fromClass = new StringBuffer().append(fromClass).append(", ").toString();
            }

            fromClass = new StringBuffer().append(fromClass).append(pointerClass[i]).append(" ").append(aliases[2 * i]).toString();
        }

        /* find out whether we have an entry for the owner class */
        for (int j = 0; j < i; j++) {
            if ((ownerClass[i].compareTo(ownerClass[j]) == 0)) {
                ownerNotPresent = false;
                /* owner found: reuse its alias */
                n = 2 * j + 1;
                break;
            }
        }

        for (int j = 0; j < i; j++) {
            if (ownerClass[i].compareTo(pointerClass[j]) == 0) {
                ownerNotPresent = false;
                /* owner found as a pointer class: reuse the lower alias */
                if (2 * j < n) {
                    n = 2 * j;
                }
                break;
            }
        }

        if (ownerNotPresent) { /* no entry for owner class */
            if (!fromClass.endsWith(", ") && !fromClass.endsWith("FROM ")) {
                fromClass = new StringBuffer().append(fromClass).append(", ").toString();
            }

            fromClass = new StringBuffer().append(fromClass) .append(ownerClass[i]).append(
                    " ").append(aliases[2 * i + 1]).toString();
        }

        Integer mInteger = new Integer(m);
        Integer nInteger = new Integer(n);

        retVector.addElement(fromClass);
        retVector.addElement(mInteger);
        retVector.addElement(nInteger);

        return retVector;
    }

    /**
     * method for generating the where class for the property with PK concept
     */
    private Vector generateWhereClassWithPKs(String[] whereClassArray, String whereClass,
            ExpVarPath expVarPath, String[] aliases, String[] aliasString, int pointerNo, int pointerAliasNo,
            int ownerAliasNo, String exprType) {
        // For head pointers it scans the declared classes. A declared property equal to an
        // Outgoing pointer's valid-class column marks that class present and becomes the filter
        // index, with the last such class winning. Declared classes equal to the pointer or owner
        // class get this pointer's default alias if they have none yet; non-head pointers only add
        // the pointer join.
        int classDBNum = 0;
        boolean isPointerPresent = false;
        String pointerAlias = null;

        String[] pointerClass = expVarPath.getPointerClass();
        String[] pointerType = expVarPath.getPointerType();
        boolean[] isHead = expVarPath.getIsHead();
        String[] pointerValidClass = expVarPath.getPointerValidClass();
        String[] ownerClass = expVarPath.getOwnerClass();

        int i = pointerNo;
        int m = pointerAliasNo;
        int n = ownerAliasNo;

        int noOfPrimaryKey = 0;

        if (isHead[i]) {
            classDBNum = 0;

            while (classDBNum < _classDBNames.size()) {
                /* check for pointer validation info for declared property */
                if (((String) _propName.elementAt(classDBNum)).compareTo(pointerValidClass[i]) == 0
                        && pointerType[i].compareTo("Outgoing") == 0) {
                    /* declared property is a pointer property */
                    _isPropPresent[classDBNum] = true;
                    isPointerPresent = true;

                    /* remember the index of the primary key property */
                    noOfPrimaryKey = classDBNum;
                }

                /* determine if the declared property is associated with the root class */
                if (((String) _classDBNames.elementAt(classDBNum)).compareTo(pointerClass[i]) == 0
                        && aliasString[classDBNum] == null) {
                    /* property is associated with the root class */
                    aliasString[classDBNum] = aliases[2 * i];
                    // pointerAlias ends as the last alias assigned in the scan; it only signals
                    // that some declared class was mapped.
                    pointerAlias = aliases[2 * i];
                }

                /* determine if the declared property is associated with any inner class */
                if (((String) _classDBNames.elementAt(classDBNum)).compareTo(ownerClass[i]) == 0
                        && aliasString[classDBNum] == null) {

                    /* property is associated with any inner class */
                    aliasString[classDBNum] = aliases[2 * i + 1];
                    pointerAlias = aliases[2 * i + 1];
                }
                classDBNum++;
            }
            /* set the filter to the pointer Property or to the S_ROT_CLASS_ID */
            if (isPointerPresent && pointerAlias != null) {
                if (i % 2 == 1 && pointerType[i].compareTo("Outgoing") != 0) {
                    if (_propValue.elementAt(noOfPrimaryKey) != null
                            && _propValue.elementAt(noOfPrimaryKey).toString().compareTo("\0") != 0
                            && _propValue.elementAt(noOfPrimaryKey).toString().compareTo("@") != 0) {

                        whereClassArray[noOfPrimaryKey] = new StringBuffer().append(_toCharFunc).append(aliases[i]).append(".").append(
                                pointerValidClass[i - 1]).append(")").append(" = ").append("'").append(
                                StringUtils.convertStringToSql((String) _propValue.elementAt(noOfPrimaryKey))).append("' ").toString();
                    } else {
                        /* if value doesn't exist use "is null" syntax */
                        whereClassArray[noOfPrimaryKey] = new StringBuffer().append(aliases[i]).append(".").append(pointerValidClass[i - 1])
                        .append(" IS NULL ").toString();
                    }
                } else {
                    if (_propValue.elementAt(noOfPrimaryKey) != null
                            && _propValue.elementAt(noOfPrimaryKey).toString().compareTo("\0") != 0
                            && _propValue.elementAt(noOfPrimaryKey).toString().compareTo("@") != 0) {
                        whereClassArray[noOfPrimaryKey] = new StringBuffer().append(aliases[m]).append(".OBJ_ID = ").append(
                                (String) _propValue.elementAt(noOfPrimaryKey)).toString();
                    } else {
                        whereClassArray[noOfPrimaryKey] = new StringBuffer().append(aliases[m]).append(".OBJ_ID IS NULL ").toString();
                    }
                }
            } else {
                // Without a pointer property, the owner row's pointer column must hold the pointed
                // object's id. With n = 1, m = 0 and column P_REF this gives TAB_1.P_REF =
                // TAB_0.OBJ_ID.
                String tempClass = new StringBuffer().append(aliases[n]).append(".").append(
                        pointerValidClass[i]).append(" = ").append(aliases[m]).append(".OBJ_ID ").toString();

                if (whereClass.indexOf(tempClass) < 0) {
                    if (!whereClass.endsWith(" AND ") && !whereClass.endsWith("WHERE ")) {
                        whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                    }

                    whereClass = new StringBuffer().append(whereClass).append(tempClass).toString();
                }

                // Each registered parent alias that contains this pointer's alias (the owner alias
                // for Incoming, the pointer alias otherwise) is tied to it by OBJ_ID, as in
                // TAB_3.OBJ_ID = P_1TAB_3.OBJ_ID. The containment test is a substring match.
                if (_ptrParentHolder != null && !_ptrParentHolder.isEmpty()) {
                    Enumeration ptrAliasNames = _ptrParentHolder.keys();

                    while (ptrAliasNames.hasMoreElements()) {
                        int pAliasNo = 0;

                        if (pointerType[i].equals("Incoming")) {
                            pAliasNo = n;
                        } else {
                            pAliasNo = m;
                        }

                        String ptrAlias = (String) ptrAliasNames.nextElement();
                        if (ptrAlias.indexOf(aliases[pAliasNo]) < 0) {
                            continue;
                        } else {
                            String ptrOwnerClass = new StringBuffer().append(aliases[pAliasNo]).append(".OBJ_ID = ").append(
                                    ptrAlias).append(".OBJ_ID ").toString();

                            if (whereClass.indexOf(ptrOwnerClass) < 0) {
                                if (!whereClass.endsWith(" AND ") && !whereClass.endsWith("WHERE ")) {
                                    whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                                }
                                whereClass = new StringBuffer().append(whereClass).append(ptrOwnerClass).toString();
                            }
                        }
                    }
                }
            }
        } else { // this is for other position of the property list
            // Non-head pointers get the same pointer join and parent-alias joins as the head case
            // without a filter.
            String tempClass = new StringBuffer().append(aliases[n]).append(".").append(pointerValidClass[i]).append(
                    " = ").append(aliases[m]).append(".OBJ_ID ").toString();

            if (whereClass.indexOf(tempClass) < 0) {
                if (!whereClass.endsWith(" AND ") && !whereClass.endsWith("WHERE ")) {
                    whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                }

                whereClass = new StringBuffer().append(whereClass).append(tempClass).toString();
            }

            if (_ptrParentHolder != null && !_ptrParentHolder.isEmpty()) {
                Enumeration ptrAliasNames = _ptrParentHolder.keys();

                while (ptrAliasNames.hasMoreElements()) {
                    int pAliasNo = 0;

                    if (pointerType[i].equals("Incoming")) {
                        pAliasNo = n;
                    } else {
                        pAliasNo = m;
                    }

                    String ptrAlias = (String) ptrAliasNames.nextElement();
                    if (ptrAlias.indexOf(aliases[pAliasNo]) < 0) {
                        continue;
                    } else {
                        String ptrOwnerClass = new StringBuffer().append(aliases[pAliasNo]).append(".OBJ_ID = ").append(
                                ptrAlias).append(".OBJ_ID ").toString();

                        if (whereClass.indexOf(ptrOwnerClass) < 0) {
                            if (!whereClass.endsWith(" AND ") && !whereClass.endsWith("WHERE ")) {
                                whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                            }
                            whereClass = new StringBuffer().append(whereClass).append(ptrOwnerClass).toString();
                        }
                    }
                }
            }
        }

        // The result always has three elements, so makeFinalSQL takes the third as the new
        // whereClassArray.
        Vector retVector = new Vector();
        retVector.addElement(whereClass);
        retVector.addElement(aliasString);
        retVector.addElement(whereClassArray);
        return retVector;
    }

    /**
     * This method generates a where class for the property without PKs
     */
    private Vector generateWhereClass(String whereClass, ExpVarPath expVarPath, String[] aliases,
            String[] aliasString, int pointerNo, int pointerAliasNo, int ownerAliasNo, String exprType,
            String fromClass) throws XDExpressionException {
        // Non-PK variant. It maps declared classes to this pointer's aliases only for head
        // pointers and builds the join owner.column = pointer.OBJ_ID. When no object id is set,
        // the join becomes an outer join in the vendor's syntax, so the result is [where,
        // aliasString, from] because the DB_VENDOR_DB2 form rewrites FROM.
        String[] pointerClass = expVarPath.getPointerClass();
        String[] pointerType = expVarPath.getPointerType();
        boolean[] isHead = expVarPath.getIsHead();
        String[] pointerValidClass = expVarPath.getPointerValidClass();
        String[] ownerClass = expVarPath.getOwnerClass();

        int i = pointerNo;
        int m = pointerAliasNo;
        int n = ownerAliasNo;

        int classNum = 0;
        boolean joinFound = false;
        boolean isPointerPresent = false;
        int noOfPrimaryKey = 0;
        String tempClass = null;

        for (classNum = 0; classNum < _classDBNames.size(); classNum++) {
            if (isHead[i]) {
                /* declared property is a pointer property */
                isPointerPresent = true;
            }

            /* determine if the declared property is associated with the root class */
            if (((String) _classDBNames.elementAt(classNum)).compareTo(pointerClass[i]) == 0
                    && aliasString[classNum] == null && isHead[i]) {
                /* property is associated with the root class */
                aliasString[classNum] = aliases[2 * i];
            }

            /* determine if the declared property is associated with any inner class */
            if (((String) _classDBNames.elementAt(classNum)).compareTo(ownerClass[i]) == 0
                    && aliasString[classNum] == null && isHead[i]) {
                /* property is associated with any inner class */
                aliasString[classNum] = aliases[2 * i + 1];
            }
        }

        /* set the filter to the pointer Property or to the S_ROT_CLASS_ID */
        if (isPointerPresent) {
            if (pointerClass.length == 0) {
                tempClass = new StringBuffer().append(aliases[i + 1]).append(".").append(pointerValidClass[i]).append(
                        " = ").append(aliases[i]).append(".OBJ_ID ").toString();
            } else {
                // The join condition sets the owner alias column equal to the pointer alias
                // OBJ_ID, for example TAB_1.P_REF = TAB_0.OBJ_ID.
                tempClass = new StringBuffer().append(aliases[n]).append(".").append(pointerValidClass[i]).append(
                        " = ").append(aliases[m]).append(".OBJ_ID ").toString();
            }
        } else {
            tempClass = new StringBuffer().append(aliases[n]).append(".").append(pointerValidClass[i])
                    .append(" = ").append(aliases[m]).append(".OBJ_ID ").toString();
        }
        try {
            // Without an object id, rows whose pointer is empty must still come back, so the join
            // is made outer. DB_VENDOR_ORACLE appends the (+) marker and keeps the condition in
            // WHERE; any vendor other than the two constants raises
            // UnknownDatabaseVendorException.
            if (_objid == null) { /* outer joins only when no object id is set */
                if (_dbVendor.equals(DacDefs.DB_VENDOR_ORACLE)) {
                    tempClass = new StringBuffer().append(tempClass).append(" (+)").toString();
                } else if (_dbVendor.equals(DacDefs.DB_VENDOR_DB2)) {
                    // DB_VENDOR_DB2 moves the condition into FROM and leaves WHERE alone. The
                    // first comma becomes RIGHT OUTER JOIN ... ON when no JOIN exists yet, then a
                    // remaining last comma becomes LEFT OUTER JOIN ... ON. ' FROM A TAB_0, B
                    // TAB_1' becomes ' FROM A TAB_0 RIGHT OUTER JOIN  B TAB_1 ON TAB_1.P_REF =
                    // TAB_0.OBJ_ID ', leaving no comma.
                    joinFound = true;
                    if (fromClass.indexOf(tempClass) < 0) {
                        if (fromClass.indexOf("JOIN") < 0) {
                            String fromClassPart1 = fromClass.substring(0, fromClass.indexOf(','));
                            String fromClassPart2 = fromClass.substring(fromClass.indexOf(',') + 1);

                            fromClass = new StringBuffer().append(fromClassPart1).append(
                                    " RIGHT OUTER JOIN ").append(fromClassPart2).append(" ON ").append(tempClass).toString();
                        }
                        if (fromClass.indexOf(',') > 0) {
                            String fromClassPart3 = fromClass.substring(0, fromClass.lastIndexOf(','));
                            String fromClassPart4 = fromClass.substring(fromClass.lastIndexOf(',') + 1);
                            fromClass = new StringBuffer().append(fromClassPart3).append(" LEFT OUTER JOIN ").append(fromClassPart4).append(
                                    " ON ").append(tempClass).toString();
                        }
                    }
                } else {
                    throw new DBException(new StringBuffer().append("Unknown vendor type: ").append(_dbVendor).toString());
                }
            }
        }
        catch (DBException e) {
            ServerLog.dumpStackTrace(e);
            throw new XDExpressionException.UnknownDatabaseVendorException(_dbVendor);
        }

        // Only conditions that were not moved into FROM go into WHERE, and each goes in once.
        if (!joinFound) {
            if (whereClass.indexOf(tempClass) < 0) {
                        /* add the clause to the whereClass if it is already not present there */
                if (!whereClass.endsWith(" AND ") && !whereClass.endsWith(" WHERE ")) {
                    whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                }

                whereClass = new StringBuffer().append(whereClass).append(tempClass).toString();
            }
        }

        Vector retVector = new Vector();
        retVector.addElement(whereClass);
        retVector.addElement(aliasString);
        retVector.addElement(fromClass);
        return retVector;
    }

    /**
     * This function makes sql query for the simple path which consist of
     * properties only
     */
    public QueryResult makeSimpleSQL(Variable variable) throws XDExpressionException {
        // Single-variable shortcut: wraps the variable in an array and builds the statement from
        // the current setter state. The result is null when the SQL fails.
        String sql = null;
        Variable variables[] = new Variable[1];
        variables[0] = variable;
        sql = makeSimpleFinalSQL(variables);

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeSimpleSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        variables = null;

        return queryResult;
    }

    /**
     * This function makes the final sql query for a simple expression
     */
    public String makeSimpleFinalSQL(Variable variables[]) throws XDExpressionException {
        // Builds the query for paths made only of properties. Columns come straight from source
        // class tables by name without aliases, and declared classes are chained by OBJ_ID. The
        // current class is either pinned to _objid or made to supply OBJ_ID and CLASS_ID;
        // _classDBNames and _currClassDBName must be set.
        String[] sourceProp;
        String[] sourceClass;
        String[] replaceNullWith;
        LocaleText[] replaceNullWithLocaleText;
        sourceProp = new String[variables.length];
        sourceClass = new String[variables.length];
        replaceNullWith = new String[variables.length];
        replaceNullWithLocaleText = new LocaleText[variables.length];
        
        for (int i = 0; i < variables.length; i++) {
            sourceProp[i] = variables[i].getSourceProp();
            sourceClass[i] = variables[i].getSourceClass();
            replaceNullWith[i] = variables[i].getReplaceNullWith();
            replaceNullWithLocaleText[i] = variables[i].getLoczReplaceNullWithLocaleText();
        }

        String whereClass = new String();
        String selectClass = new String();
        String fromClass = " FROM ";

        selectClass = "SELECT ";
        /* sourceClass could be null */
        if (sourceClass.length > 0) {
            if (sourceClass[0] != null) {
                fromClass = new StringBuffer().append(" FROM ").append(sourceClass[0]).toString();
            }
        
            /* join the table of the class being evaluated right away */
            String classDB = _currClassDBName;
            if (_classDBNames.size() > 0) {
                classDB = (String) _classDBNames.elementAt(0);
            }
            if (sourceClass[0] != null && !classDB.equals(sourceClass[0])) {
                whereClass = new StringBuffer().append(" WHERE ").append(classDB).append(".OBJ_ID = ").append(
                        sourceClass[0]).append(".OBJ_ID ").toString();
            }
            else {
                whereClass = " WHERE ";
            }
            
            if (sourceClass[0] != null && !classDB.equals(sourceClass[0])) {
                whereClass = new StringBuffer().append(" WHERE ").append(classDB).append(".OBJ_ID = ").append(
                        sourceClass[0]).append(".OBJ_ID ").toString();
            }
            else {
                whereClass = " WHERE ";
            }
        }
        else {
            fromClass = " FROM ";
            whereClass = " WHERE ";
        }

        /* this is iterator controlling source property and its corresponding source class */
        for (int i = 0; i < sourceClass.length; i++) {
            // Columns are comma-separated in variable order, and each variable adds exactly one
            // column, so the result columns line up with the variables array.
            if (i != 0) {
                selectClass = new StringBuffer().append(selectClass).append(", ").toString();
            }

            /* determine DB datatype of source prop */
            char type = ' ';
            try {
                if (sourceClass[i] != null) {
                    ViewInfo viewInfo = _queryService.getViewInfo(sourceClass[i], sourceClass[i], "DETAIL");
                    Vector columnsVec = viewInfo.getColumnInfos(_session.getLocaleInfo(), 'R');

                    for (int len = 0; len < columnsVec.size(); len++) {
                        ColumnInfo colInfo = (ColumnInfo) columnsVec.elementAt(len);
                        String colname = colInfo.getColumnName();

                        if (colname.equals(sourceProp[i])) {
                            type = colInfo.getType();
                        }
                    }
                }
            }
            catch (XDException xe) {
                throw new XDExpressionException(xe, "Unable to find the datatype of the column");
            }

            /* determine the replace value */
            String replaceValue;
            try {
                LocaleInfo.MetamodelMap map = _session.getLocaleInfo().getMetamodelMapping();
                if (map == null) { /* no metamodel mapping: use the default text */
                    replaceValue = replaceNullWith[i];
                }
                else { /* use the localized text */
                    replaceValue = map.getReplaceNullWith(replaceNullWithLocaleText[i]);
                    if (replaceValue == null) { /* no text for this locale */
                        replaceValue = replaceNullWith[i]; /* use the default text */
                    }
                }
            }
            catch (XDException xe) {
                throw new XDExpressionException(xe, xe.getMessage());
            }

            /* now modify the select class templates */
            if (sourceClass[i] != null && sourceProp[i] != null) {
                // Same type-code rule as the path generators: the listed codes get the replacement
                // unquoted, all others quoted.
                if (type == 'e' || type == 'f' || type == 'g' || type == 'i' || type == 'n' || type == 'r'
                        || type == 's' || type == 'u' || type == 'y' || type == 'q') {
                    selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(sourceClass[i]).append(".").append(
                            sourceProp[i]).append(",").append(replaceValue).append(")").toString();
                } else {
                    selectClass = new StringBuffer().append(selectClass).append(_nvlFunc).append(sourceClass[i]).append(".").append(
                            sourceProp[i]).append(",'").append(replaceValue).append("')").toString();
                }
            } else { /* replaceNullWith (constant string) */
                // A constant variable still takes one column, holding the quoted replacement text.
                selectClass = new StringBuffer().append(selectClass).append("'").append(replaceValue).append("'").toString();
            }

            /* generate the from & where classes */
            for (int j = 0; j < i; j++) {
                if (sourceClass[i] != null && !sourceClass[i].equals(sourceClass[j])) {
                    if (fromClass.indexOf(sourceClass[i]) < 0) {
                        if (!fromClass.endsWith(", ") && !fromClass.endsWith("FROM ")) {
                            fromClass = new StringBuffer().append(fromClass).append(", ").toString();
                        }
                        fromClass = new StringBuffer().append(fromClass).append(sourceClass[i]).append(" ").toString();
                        if (!whereClass.endsWith("AND ") && !whereClass.endsWith("WHERE ")) {
                            whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                        }
                        whereClass = new StringBuffer().append(whereClass).append(sourceClass[i]).append(
                                ".OBJ_ID = ").append(sourceClass[j]).append(".OBJ_ID ").toString();
                    }
                }
            } // end of j loop
        } // end of i loop

        String tempFromClass = null;
        String tempFromClass1 = null;

        // Neighbouring declared classes are added to FROM and chained: [C1, C2, C3] adds C1.OBJ_ID
        // = C2.OBJ_ID and C2.OBJ_ID = C3.OBJ_ID.
        for (int i = 0; i < _classDBNames.size() - 1; i++) {
            String tempClass = null;

            tempFromClass = _classDBNames.elementAt(i).toString();
            tempFromClass1 = _classDBNames.elementAt(i + 1).toString();

            tempClass = new StringBuffer().append(_classDBNames.elementAt(i).toString()).append(".OBJ_ID = ").append(
                    _classDBNames.elementAt(i + 1).toString()).append(".OBJ_ID ").toString();

            if (fromClass.indexOf(tempFromClass) < 0) {
                if (fromClass.endsWith("FROM ")) {
                    fromClass = new StringBuffer().append(fromClass).append(tempFromClass).toString();
                } else {
                    fromClass = new StringBuffer().append(fromClass).append(", ").append(tempFromClass).toString();
                }
            }

            if (fromClass.indexOf(tempFromClass1) < 0) {
                if (fromClass.endsWith("FROM ")) {
                    fromClass = new StringBuffer().append(fromClass).append(tempFromClass1).toString();
                } else {
                    fromClass = new StringBuffer().append(fromClass).append(", ").append(tempFromClass1).toString();
                }
            }

            if (whereClass.indexOf(tempClass) < 0) {
                if (!whereClass.endsWith("AND ") && !whereClass.endsWith("WHERE ")) {
                    whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
                }

                whereClass = new StringBuffer().append(whereClass).append(tempClass).toString();
            }
        }

        // Position path: the current class table joins FROM if missing and its OBJ_ID must equal
        // _objid exactly as given. Unlike generateAllClasses, "@" is not turned into IS NULL here.
        if (_objid != null) {
            if (fromClass.indexOf(_currClassDBName) < 0) {
                if (fromClass.endsWith("FROM ")) {
                    fromClass = new StringBuffer().append(fromClass).append(_currClassDBName).toString();
                } else {
                    fromClass = new StringBuffer().append(fromClass).append(", ").append(_currClassDBName).toString();
                }
            }

            if (!whereClass.endsWith("AND ") && !whereClass.endsWith("WHERE ")) {
                whereClass = new StringBuffer().append(whereClass).append(" AND ").toString();
            }

            whereClass = new StringBuffer().append(whereClass).append(_currClassDBName).append(".OBJ_ID = ").append(_objid).toString();
        } else {
            // Without an object id, each row's OBJ_ID and CLASS_ID from the current class follow
            // the variable columns.
            if (fromClass.indexOf(_currClassDBName) < 0) {
                if (fromClass.endsWith("FROM ")) {
                    fromClass = new StringBuffer().append(fromClass).append(_currClassDBName).toString();
                } else {
                    fromClass = new StringBuffer().append(fromClass).append(", ").append(_currClassDBName).toString();
                }
            }

            if (selectClass.endsWith("SELECT ")) {
                selectClass = new StringBuffer().append(selectClass).append(_currClassDBName).append(".OBJ_ID, ").append(
                        _currClassDBName).append(".CLASS_ID ").toString();
            } else {
                selectClass = new StringBuffer().append(selectClass).append(", ").append(_currClassDBName).append(".OBJ_ID, ")
                .append(_currClassDBName).append(".CLASS_ID ").toString();
            }

        }

        String sql = null;

        /* only the rotated tables will have the OBJ_ID and the CLASS_ID columns. */
        /* that's why S_ROT_CLASS table is added to the where clause. */
        if (whereClass.endsWith("WHERE ")) {
            fromClass = new StringBuffer().append(fromClass).append(", S_ROT_CLASS").toString();
            whereClass = new StringBuffer().append(whereClass).append(_currClassDBName).append(".OBJ_ID = S_ROT_CLASS.OBJ_ID ").toString();
        }

        /* add strings together */
        sql = new StringBuffer().append(selectClass).append(fromClass).append(whereClass).toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeSimpleSQL ...").append(sql).toString());

        sourceProp = null;
        sourceClass = null;
        replaceNullWith = null;
        replaceNullWithLocaleText = null;
        selectClass = null;
        fromClass = null;
        whereClass = null;

        return sql;
    }

    /**
     * This function makes the sql query for the multi value parser
     */
    public QueryResult makeMultiValueSQL(String expressionName, String variableName) {
        // Returns the parser scripts attached through the multi-value parser table to both the
        // named expression and the named variable; both names are quoted.
        String sql = new StringBuffer().append("SELECT ").append(ExpressionSystem.EXP_PARSER_SCRIPT[_index]).append(" FROM ").append(
                ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append("  TAB_1 , ").append(ExpressionSystem.EXP_MULTI_VALUE_PARSER[_index])
                .append("  TAB_2, ").append(ExpressionSystem.EXP_VARIABLE_CLS[_index]).append("  TAB_3 ").append("WHERE TAB_2.").append(
                        ExpressionSystem.EXP_EXPRESSION_MVP[_index]).append("  =TAB_1.OBJ_ID AND TAB_2.").append(
                        ExpressionSystem.EXP_VARIABLE_MVP[_index]).append("  = TAB_3.OBJ_ID AND ").append(" TAB_1.").append(
                        ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append("  = '").append(expressionName).append("' ").append(
                        "AND TAB_3.").append(ExpressionSystem.EXP_VARIABLE_NAME[_index]).append(" = '").append(variableName).append("'").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeMultiValueSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function generates the sql query for the multi value parser
     */
    public QueryResult makeMultiValueSQL(String expressionName) {
        // Same lookup without the variable condition, returning every parser script linked to the
        // expression.
        String sql = new StringBuffer().append("SELECT ").append(ExpressionSystem.EXP_PARSER_SCRIPT[_index]).append(" FROM ").append(
                ExpressionSystem.EXP_EXPRESSION_CLS[_index]).append("  TAB_1 , ").append(ExpressionSystem.EXP_MULTI_VALUE_PARSER[_index])
                .append("  TAB_2 ").append("WHERE TAB_2.").append(ExpressionSystem.EXP_EXPRESSION_MVP[_index]).append(" = TAB_1.OBJ_ID AND ")
                .append(" TAB_1.").append(ExpressionSystem.EXP_EXPRESSION_NAME[_index]).append("  = '").append(expressionName).append("'").toString();

        if (ServerLog._show._edit)
            ServerLog.info(_session.getSessionId(), new StringBuffer().append(" SqlUtils :: makeMultiValueSQL ...").append(sql).toString());

        QueryResult queryResult = executeSQL(sql);

        return queryResult;
    }

    /**
     * This function sets the object id
     */
    public void setObjId(String objid) {
        // Setting _objid makes the builders produce a position path. The id is compared unquoted,
        // and "@" means IS NULL in makeFinalSQL; while it is set, no outer joins and no
        // OBJ_ID/CLASS_ID columns are generated.
        _objid = objid;
    }

    /**
     * This function gets the object id
     */
    public String getObjId() {
        return _objid;
    }

    /**
     * This function sets the property name and the property value
     */
    public void setPropValues(Vector propName, Vector propValue) {
        // Names and values are index-aligned with _classDBNames, and a non-empty _propName makes
        // makeFinalSQL use the PK generators. The Vectors are stored by reference.
        _propName = propName;
        _propValue = propValue;
    }

    /**
     * This function sets the ClassName, Property name and the property value
     */
    public void setPropValues(Vector classDBNames, Vector propName, Vector propValue,
            String currClassDBName) {
        // Sets every input of the PK path in one call.
        _classDBNames = classDBNames;
        _propName = propName;
        _propValue = propValue;
        _currClassDBName = currClassDBName;
    }

    /**
     * This function sets the object id and the class name
     */
    public void setObjId(String objid, Vector classDBNames, String currClassDBName) {
        // Object-id form of the setup. It leaves _propName and _propValue as they were, so
        // initializeSqlUtils must run first to return to the non-PK generators.
        _objid = objid;
        _classDBNames = classDBNames;
        _currClassDBName = currClassDBName;
    }

    /**
     * This function sets the current class name
     */
    public void setCurrClassDBName(String currClassDBName) {
        _currClassDBName = currClassDBName;
    }

    /**
     * This function is used to set the class names
     */
    public void setClassNames(Vector classDBNames, String currClassDBName) {
        _classDBNames = classDBNames;
        _currClassDBName = currClassDBName;
    }

    /**
     * This function returns the boolean value for whether the property is
     * present or not
     */
    public boolean[] getIsPropPresent() {
        // Reflects the last makeFinalSQL call; true marks a declared class whose property matched
        // an Outgoing head pointer's valid-class column.
        return _isPropPresent;
    }

    /**
     * This function sets the parent classes
     */
    public void setParentClasses(Vector parentClasses) {
        // Only makeExpressionSQL reads this list, and it must be set before that call.
        _parentClasses = parentClasses;
    }

    /**
     * This function adds a variable to the ordered variables
     */
    public void setOrderVariables(Variable variable) {
        // The list is created lazily and keeps growing across calls until resetOrderVariables or
        // initializeSqlUtils clears it.
        if (_orderVarNames == null)
            _orderVarNames = new Vector();

        _orderVarNames.addElement(variable);
    }

    /**
     * This function returns the array of ordered variables
     */
    public Variable[] getOrderVariables() {
        // Expects at least one recorded variable since the last reset, because the list stays null
        // until then.
        Variable retVarArray[] = new Variable[_orderVarNames.size()];

        for (int i = 0; i < retVarArray.length; i++) {
            retVarArray[i] = ((Variable) (_orderVarNames.elementAt(i)));
        }

        return retVarArray;
    }

    /**
     * This function resets the ordered variable names
     */
    public void resetOrderVariables() {
        _orderVarNames = null;
    }

    /**
     * This function sets the variable names
     */
    public void setVariableNames(Variable[] variables) {
        // Stored as given; the generators index it by the same position as makeFinalSQL's parallel
        // arrays.
        _variables = variables;
    }

    /**
     * This function returns array of variables
     */
    public Variable[] getVariables() {
        return _variables;
    }

    /**
     * Get an AppConnection
     */
    private AppConnection getConnection(EJBSessionInfo session) {
        // Fetched anew on each call and used both for the query service and for TableInfo
        // hierarchy lookups.
        return AppServerHook.getAppConnection(session);
    }

    /**
     * Null means no position filter; "@" is the no-value marker.
     */
    private String _objid = null;
    /**
     * Declared property DB names, index-aligned with _classDBNames and _propValue.
     */
    private Vector _propName = null;
    private Vector _propValue = null;
    private Vector _classDBNames = null;
    /**
     * One flag per declared class, rebuilt by every makeFinalSQL call.
     */
    private boolean[] _isPropPresent = null;
    private Vector _parentClasses = null;
    private String _currClassDBName = null;
    /**
     * Range argument of the two-argument executeSQL overload.
     */
    private int RESULTRANGE = 1000;
    private EJBSessionInfo _session = null;
    private QueryService _queryService = null;
    private Variable _variables[] = null;
    private Vector _orderVarNames = null;
    /**
     * Maps each parent alias to its source class table; rebuilt per makeFinalSQL call.
     */
    private Hashtable _ptrParentHolder = null;
    private String _dbVendor = null;
    /**
     * Vendor fragments set by the session constructor; null otherwise.
     */
    private String _nvlFunc = null;
    private String _toCharFunc = null;
    private String _null = null;
    private DBBroker _broker = null;
    /**
     * Compared against ExpressionSystem.DB_VERSION_917 to choose constant columns or NVL-style
     * columns.
     */
    private int _dbVersionNumber = 0;
    /**
     * The default 1 applies only with the no-arg constructor; the session constructor always
     * assigns 0 or 1.
     */
    private int _index = 1;
}
