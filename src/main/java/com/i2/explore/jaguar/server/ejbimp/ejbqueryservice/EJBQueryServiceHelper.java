package com.i2.explore.jaguar.server.ejbimp.ejbqueryservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.BasicColumnInfo;
import com.i2.explore.jaguar.common.dbdata.DBLink;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldException;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.NotesInfo;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.RemoveValueVisitor;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.jaguar.common.dbdata.SQLFieldTreeCacheItem;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EvvQueryInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.text.FastStringBuffer;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.DBViewInfo;
import com.i2.explore.jaguar.server.db.EnumVVVisitor;
import com.i2.explore.jaguar.server.db.FieldTreeGenerator;
import com.i2.explore.jaguar.server.db.FieldTreeTrimmer;
import com.i2.explore.jaguar.server.db.MergedPropTrimmer;
import com.i2.explore.jaguar.server.db.PatternInfoVisitor;
import com.i2.explore.jaguar.server.db.util.ClassHierTooDeepException;
import com.i2.explore.jaguar.server.db.util.StringVisitor;
import com.i2.explore.jaguar.server.ejbimp.AttachmentVisitor;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.ejbimp.IDVisitor;
import com.i2.explore.jaguar.server.ejbimp.RelatedPropsAliasVisitor;
import com.i2.explore.jaguar.server.lep.ExpParserForSQL;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilder;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilderOptions;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.jaguar.server.sqltree.SymbolFactory;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Server-side helper behind the query service. It builds SQL from field trees, runs it through the
 * session's DBBroker, applies read security to results, and keeps a per-session query id cache so
 * later pages can reuse the same SQL and tree.
 */
public class EJBQueryServiceHelper extends EJBServiceHelperBase
{
  

  // -----------------------------------------------------------------------------------------------
  //
  // Public methods
  //
  // -----------------------------------------------------------------------------------------------

  /**
   * Execute the query defined in the <CODE>LinkField</CODE> <CODE>baseField</CODE> against the
   * database, returning all the matched records in the table <CODE>resultTbl</CODE>. The first
   * record to be fetched is defined by <CODE>startRow</CODE> and the total number of records
   * fetched is defined by <CODE>pageSize</CODE>. The <CODE>queryID</CODE> defines the query and
   * looks enabling the paging through the returned record set.
   * 
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTbl Name of the table for which we fetching the data, not necessarily the base
   *          table of the query.
   * @param baseField Query Field Tree
   * @param startRow Index of the first row to be retrieved.
   * @param pageSize Number of records to return.
   * @param queryID Identifying sequence unique for the query.
   * 
   * @return <CODE>QueryResult</CODE> The resulting rows and columns information. See
   *         <CODE>QueryResult</CODE> for details. .
   * @exception XDException Exception occurred retrieving the data.
   */
  public QueryResult executeQuery(EJBSessionInfo ejbSessionInfo, String resultTbl,
      LinkField baseField, int startRow, int pageSize, int queryID) throws XDException
  {
    // The previous id is dropped before the query runs. If the select throws, no new id is cached,
    // so the old id is gone in either case.
    removeQueryId(ejbSessionInfo, queryID);
    QueryOptions options = new QueryOptions();
    options.setQueryTimeout(0);

    QueryResult results = fullSelect(ejbSessionInfo, getBroker(ejbSessionInfo), baseField,
        resultTbl, startRow, pageSize, "executeQuery", null, options);

    setQueryIdCacheItem(ejbSessionInfo, baseField, results);

    return results;
  }

  /**
   * Execute the query defined in the <CODE>QueryInfo</CODE> structure against the database,
   * returning all the matched records in the table <CODE>resultTbl</CODE> The first record to be
   * fetched is defined by <CODE>startRow</CODE> and the total number of records fetched is defined
   * by <CODE>pageSize</CODE>. The <CODE>queryID</CODE> looks for the query and enables paging
   * through the record set.
   * 
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTbl Name of the table for which we fetching the data, not necessarily the base
   *          table of the query.
   * @param baseField query Field Tree
   * @param startRow index of the first row to be retrieved.
   * @param pageSize number of records to return.
   * @param options options for query execution
   * @param queryID Sequence Identifying unique to the query.
   * 
   * @return <CODE>QueryResult</CODE> The resulting rows and columns information. See
   *         <CODE>QueryResult</CODE> for details. .
   * @exception XDException Exception occurred retrieving the data.
   */
  public QueryResult executeQuery(EJBSessionInfo ejbSessionInfo, String resultTbl,
      LinkField baseField, int startRow, int pageSize, QueryOptions options, int queryID)
      throws XDException
  {
    removeQueryId(ejbSessionInfo, queryID);
    QueryResult results = fullSelect(ejbSessionInfo, getBroker(ejbSessionInfo), baseField,
        resultTbl, startRow, pageSize, "executeQuery", null, options);

    setQueryIdCacheItem(ejbSessionInfo, baseField, results);

    return results;
  }

  /**
   * Execute the multiple queries defined by <CODE>baseField</CODE> and in
   * <CODE>otherBaseFields</CODE> selectively merging them into one result. The queries are
   * executed one after another and results are merged by the 'union all' or 'union' operations.
   * Query results can include rows from multiple tables. <CODE>resultTbl</CODE> is only used
   * informationally to identify table that is driving the query. The first record to be fetched is
   * defined by <CODE>startRow</CODE> and the total number of records fetched is defined by
   * <CODE>pageSize</CODE>.
   * 
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTbl Name of the table for which we fetching the data, not necessarily the base
   *          table of the query.
   * @param baseField query Field Tree
   * @param otherBaseFields query Field Tree for the other queries.
   * @param startRow index of the first row to be retrieved.
   * @param pageSize number of records to return.
   * @param options options for query execution
   * @param queryID Sequence Identifying unique to the query.
   * @param allowDuplicates if not true, then duplicates are suppressed from query results
   * 
   * @return <CODE>QueryResult</CODE> The resulting rows and columns information. See
   *         <CODE>QueryResult</CODE> for details. .
   * @exception XDException Exception occurred retrieving the data.
   */
  public QueryResult executeUnionQuery(EJBSessionInfo ejbSessionInfo, String resultTbl,
      LinkField baseField, Vector otherBaseFields, int startRow, int pageSize,
      QueryOptions options, int queryID, boolean allowDuplicates) throws XDException
  {
    removeQueryId(ejbSessionInfo, queryID);
    QueryResult results = fullUnionSelect(ejbSessionInfo, getBroker(ejbSessionInfo), baseField,
        otherBaseFields, resultTbl, startRow, pageSize, options, allowDuplicates);

    setQueryIdCacheItem(ejbSessionInfo, baseField, results);

    return results;
  }

  /**
   * Gets the bottom(lowest) tables for the selected search tables.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTbl Name of the table for which we fetching the data, not necessarily the base
   *          table of the query.
   * @param userField query Field Tree
   * @param startIndex index of the first row to be retrieved.
   * @param pageSize number of records to return; 0 fetches all classes.
   * @param options options for query execution
   * @return Vector of class TableInfo of the bottom(lowest)tables for the selected search tables
   * @exception XDException Exception occurred retrieving the data.
   * 
   */
  public Vector getBottomSearchTables(EJBSessionInfo ejbSessionInfo, String resultTbl,
      LinkField userField, int startIndex, int pageSize, QueryOptions options) throws XDException
  {
    // A deep copy is used because properties and a CLASS_ID child are added below, and the
    // caller's tree must stay unchanged.
    LinkField baseField = (LinkField)userField.deepClone(); // Don't change their fieldtree
    boolean needAllClasses = false;
    // A page size of 0 means "every class". Rows are then read in pages of 500 until a short page
    // arrives.
    if (pageSize == 0)
    {
      needAllClasses = true;
      pageSize = 500;
    }
    Vector resultVec = new Vector();
    DBBroker broker = getBroker(ejbSessionInfo);
    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo(),
        sqlBuilderOptions);
    // DISTINCT makes the statement return each class id once.
    baseField.addProperty("IS_DISTINCT", "true");
    baseField.addProperty("FOR_VALID_VALUE", "true");
    Field newField = new Field(3);
    newField.addProperty("OWNER_TABLE", resultTbl);
    newField.setPropertyLabel("Lowest Class ID");
    newField.addProperty("NAME", "CLASS_ID");
    baseField.addChild(newField);

    if (ServerLog._show._db)
      ServerLog.info(ejbSessionInfo.getSessionId(),
          "QueryServiceImp.getBottomSearchTables(): Field Tree after trimming:"
              + StringUtils.NEWLINE + baseField);
    String sqlStmt = builder.generateSelect(baseField);

    do
    {
      QueryResult results = broker.select(resultTbl, sqlStmt, startIndex, pageSize, options);
      for (int i = 0; i < results.rowsize(); i++)
      {
        // Column 0 is parsed as a long class id, and a non-numeric value throws
        // NumberFormatException. Ids the broker does not know are skipped.
        String classId = results.getResult(i, 0);
        TableInfo ti = broker.getTableById(Long.parseLong(classId));
        String topParentCls = null;
        TableInfo trunk;
        if (ti != null)
        {
           // topParentCls is always null at this call.
           trunk = ti.getAncestorTrunk(topParentCls);
           resultVec.addElement(trunk);
        }

      }
      // The loop continues only when pageSize was 0, and only while the last page came back full.
      // For example, 1200 matching classes are read at startIndex 0, 500 and 1000; the third page
      // returns 200 rows and the loop stops.
      if (needAllClasses && results.rowsize() >= pageSize)
      {
        if (results.rowsize() == 0)
          break;
        startIndex += pageSize;
      }
      else
      {
        break;
      }
    }
    while (true);

    return resultVec;

  }

  /**
   * Execute the query defined in <CODE>baseField</CODE> without processing resulting rows and
   * columns. Returns count of results in <CODE>table</CODE>
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table name of the base table for display
   * @param baseField query Field Tree
   * @return count of the rows in the record set
   * @exception XDException indicating problem getting count
   * 
   * 
   */
  public int getCount(EJBSessionInfo ejbSessionInfo, String table, LinkField baseField)
      throws XDException
  {
    QueryOptions options = new QueryOptions();
    options.setQueryTimeout(0);

    return getCount(ejbSessionInfo, table, baseField, options);
  }

  /**
   * Execute the query defined in <CODE>baseField</CODE> without processing resulting rows and
   * columns. Returns count of results in <CODE>table</CODE>
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table name of the base table for display
   * @param baseField query Field Tree
   * @param options options for query execution
   * 
   * @return count of the rows in the record set
   * @exception XDException indicating problem getting count
   * 
   * 
   */
  public int getCount(EJBSessionInfo ejbSessionInfo, String table, LinkField baseField,
      QueryOptions options) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo(),
        sqlBuilderOptions);

    if (ServerLog._show._db)
      ServerLog.info(ejbSessionInfo.getSessionId(),
          "QueryServiceImp.getCount(), Field Tree: " + StringUtils.NEWLINE + baseField);
    // The flags mean no ORDER BY, no GROUP BY, and a select built for counting; generateCount then
    // wraps the text.
    String sql = builder.generateSelect(baseField, false, false, true);
    String sqlStmt = builder.generateCount(sql);
    int count = broker.getCount(table, sqlStmt, options);

    return count;
  }

  /**
   * Gets union count of the queries defined by <CODE>baseField</CODE> and in
   * <CODE>otherBaseFields</CODE> without processing resulting rows and columns. Returns count
   * of results in <CODE>table</CODE>
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table name of the base table for display
   * @param baseField query Field Tree
   * @param otherBaseFields query Field Tree for the other queries.
   * @param options options for query execution
   * @param allowDuplicates if not true, then duplicates are suppressed from query results
   * @return count of the rows in the record set
   * @exception XDException indicating problem getting count
   * 
   * 
   */
  public int getUnionCount(EJBSessionInfo ejbSessionInfo, String table, LinkField baseField,
      Vector otherBaseFields, QueryOptions options, boolean allowDuplicates)
      throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    // Passing forCount as true leaves out ORDER BY and GROUP BY before generateCount wraps the
    // union.
    String sql = generateSelectForUnion(ejbSessionInfo, broker, baseField, otherBaseFields,
        table, options, allowDuplicates, true);

    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo(),
        sqlBuilderOptions);

    String sqlStmt = builder.generateCount(sql);

    int count = broker.getCount(table, sqlStmt, options);

    return count;
  }

  /**
   * Execute the query with SQL given in <CODE>sql</CODE> <CODE>sql</CODE>. Requests records to be
   * fetched starting at <CODE>startRow</CODE> with a size of <CODE>pageSize</CODE>. By default user
   * group security is not applied to this query. Use this method when there is no underlying
   * QueryFieldTree and there is not need to apply user group security
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTbl name of the base table for display
   * @param sql text of sql statement
   * @param startRow index of the first row to retrieve
   * @param pageSize number of the records to return
   * @return QueryResul instance
   * @exception XDException indicating problem executing the query.
   * 
   */
  public QueryResult executeSql(EJBSessionInfo ejbSessionInfo, String resultTbl, String sql,
      int startRow, int pageSize) throws XDException
  {
    QueryOptions options = new QueryOptions();
    options.setQueryTimeout(0);

    return executeSql(ejbSessionInfo, resultTbl, sql, startRow, pageSize, options);
  }

  /**
   * Execute the query with SQL given in <CODE>sql</CODE> <CODE>sql</CODE>. Requests records to be
   * fetched starting at <CODE>startRow</CODE> with a size of <CODE>pageSize</CODE>. By default user
   * group security is not applied to this query. Use this method when there is no underlying
   * QueryFieldTree and there is not need to apply user group security
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTbl name of the base table for display
   * @param sql text of sql statement
   * @param startRow index of the first row to retrieve
   * @param pageSize number of the records to return
   * @param options options for query execution
   * @return QueryResul instance
   * @exception XDException indicating problem executing the query.
   */
  public QueryResult executeSql(EJBSessionInfo ejbSessionInfo, String resultTbl, String sql,
      int startRow, int pageSize, QueryOptions options) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);

    // Read security filtering is not applied on this path.
    return broker.select(resultTbl, sql, startRow, pageSize, options, true);
  }

  /**
   * Fetch the page using the <CODE>queryId</CODE> to identify the unique query. This method can be
   * used only when the current session is bound to a broker that executed last select query
   * otherwise the data cursor is lost. Requests records to be fetched starting at
   * <CODE>startRow</CODE> with a size of <CODE>pageSize</CODE>.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param startRow index of the first row to retrieve
   * @param pageSize number of the records to return
   * @param queryId SQLId for the current instance
   * @return QueryResul instance
   * @exception XDException indicating problem executing the query.
   * 
   */
  public QueryResult fetchPage(EJBSessionInfo ejbSessionInfo, String resultTbl, int startRow,
      int pageSize, int queryId) throws XDException
  {
    // The SQL and field tree cached under this session and id are reused. The id is set on the new
    // result so the client can keep paging with it.
    SQLFieldTreeCacheItem cachedItem = AppServerHook.getQueryIdCacheItem(
        ejbSessionInfo.getSessionId(), queryId);
    QueryOptions options = new QueryOptions();
    options.setQueryTimeout(0);

    QueryResult qr = fetchPage(ejbSessionInfo, resultTbl, cachedItem.getSQL(), startRow, pageSize,
        options, cachedItem.getFieldTree());
    qr.setQueryId(queryId);

    return qr;
  }

  /**
   * Execute the query with SQL given in <CODE>sql</CODE> <CODE>sql</CODE>. Requests records to be
   * fetched starting at <CODE>startRow</CODE> with a size of <CODE>pageSize</CODE>. This will apply
   * user secuirty, i.e. records with items specified as being read secure for which the current
   * user does not belong to a group that is granted would be returned in the query results with a
   * 'Read Secured' message.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTbl name of the base table for display
   * @param sql text of sql statement
   * @param startRow index of the first row to retrieve
   * @param pageSize number of the records to return
   * @param baseField query Field Tree
   * @return QueryResul instance
   * @exception XDException indicating problem executing the query.
   * 
   */
  public QueryResult fetchPage(EJBSessionInfo ejbSessionInfo, String resultTbl, String sql,
      int startRow, int pageSize, LinkField baseField) throws XDException
  {
    QueryOptions options = new QueryOptions();
    options.setQueryTimeout(0);

    return fetchPage(ejbSessionInfo, resultTbl, sql, startRow, pageSize, options, baseField);
  }

  /**
   * Fetch the page using the <CODE>queryId</CODE> to identify the unique query. The query data is
   * still active when the session is stateless. Requests records to be fetched starting at
   * <CODE>startRow</CODE> with a size of <CODE>pageSize</CODE>. This will apply user secuirty, i.e.
   * records with items specified as being read secure for which the current user does not belong to
   * a group that is granted would be returned in the query results with a 'Read Secured' message.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param startRow index of the first row to retrieve
   * @param pageSize number of the records to return
   * @param options options for query execution
   * @param queryId SQLId for the current instance
   * @return QueryResul instance
   * @exception XDException indicating problem executing the query.
   * 
   */
  public QueryResult fetchPage(EJBSessionInfo ejbSessionInfo, String resultTbl, int startRow,
      int pageSize, QueryOptions options, int queryId) throws XDException
  {
    SQLFieldTreeCacheItem cachedItem = AppServerHook.getQueryIdCacheItem(
        ejbSessionInfo.getSessionId(), queryId);
    QueryResult qr = fetchPage(ejbSessionInfo, resultTbl, cachedItem.getSQL(), startRow, pageSize,
        options, cachedItem.getFieldTree());
    qr.setQueryId(queryId);

    return qr;
  }

  /**
   * Execute the query with SQL given in <CODE>sql</CODE> <CODE>sql</CODE>. Requests records to be
   * fetched starting at <CODE>startRow</CODE> with a size of <CODE>pageSize</CODE>. This will apply
   * user secuirty, i.e. records with items specified as being read secure for which the current
   * user does not belong to a group that is granted would be returned in the query results with a
   * 'Read Secured' message.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTbl name of the base table for display
   * @param sql text of sql statement
   * @param startRow index of the first row to retrieve
   * @param pageSize number of the records to return
   * @param options options for query execution
   * @param baseField query Field Tree
   * @return QueryResul instance
   * @exception XDException indicating problem executing the query.
   * 
   */
  public QueryResult fetchPage(EJBSessionInfo ejbSessionInfo, String resultTbl, String sql,
      int startRow, int pageSize, QueryOptions options, LinkField baseField) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    if (baseField != null)
    {
      SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
      sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
      sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
      
      SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo(),
          sqlBuilderOptions);

      builder.generateSelect(baseField);
    }

    // baseField is passed through so read security applies; a null tree skips it.
    QueryResult qr = fullSelect(ejbSessionInfo, getBroker(ejbSessionInfo), resultTbl, sql, startRow,
        pageSize, options, baseField);

    return qr;
  }

  /**
   * Method for Retrieving data for a qualified valid value , i.e.; Evv,Rvv,LoV
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param resultTable name of the base table for display
   * @param baseTable Name of the base table to be used for joining
   * @param sql text of sql statement
   * @param startRow index of the first row to retrieve
   * @param pageSize number of the records to return
   * @param options options for query execution
   * @param baseField describes tree of fields representing the query
   * @param getDescription Indicates if we need the Description for the EVV or RVV
   * @param getGraphicsObject Indicates if we need the Graphics Objects types and IDs
   * @param columnName Name of the evv, rvv column
   * @param columnOwnerTable Name of the table owning the column
   * @param queryId SQLId for the current instance, -1 to run <CODE>sql</CODE> directly
   * @return QueryResul instance
   * @exception XDException indicating problem executing the query.
   * 
   */
  public QueryResult fetchPageForQualified(EJBSessionInfo ejbSessionInfo, String resultTable,
      String baseTable, String sql, int startRow, int pageSize, QueryOptions options,
      LinkField baseField, boolean getDescription, boolean getGraphicsObject, String columnName,
      String columnOwnerTable, int queryId) throws XDException
  {
    QueryResult qualResults;
    // An id of -1 runs sql with baseField directly. Any other id reuses the cached SQL and tree,
    // and the sql and baseField arguments are then ignored.
    if (queryId == -1)
      qualResults = fetchPage(ejbSessionInfo, resultTable, sql, startRow, pageSize, options,
          baseField);
    else
      qualResults = fetchPage(ejbSessionInfo, resultTable, startRow, pageSize, options, queryId);

    DBBroker broker = getBroker(ejbSessionInfo);
    QueryResult newQR = getVVDescriptions(ejbSessionInfo, qualResults, baseTable, broker, startRow,
        pageSize, getDescription, getGraphicsObject, options, columnName, columnOwnerTable);

    return newQR;
  }

  /**
   * Get the view information of a query form, built from its trimmed query field tree.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table name of the base table for display
   * @param ownerTable owning table for the form
   * @param viewName name of the form
   * @return ViewInfo instance with populated field tree, or null if no field tree is available
   * @exception XDException exception occurred loading the form.
   * 
   */
  public ViewInfo getViewInfo(EJBSessionInfo ejbSessionInfo, String table, String ownerTable,
      String viewName) throws XDException
  {
    ViewInfo retval = null;
    FormOptions formOptions = new FormOptions();
    // Pseudo PKs and base class property merging are turned off, so the MergedPropTrimmer step
    // never runs for this tree.
    formOptions._fetchPseudoPKs = false;

    formOptions._mergeBaseClassProps = false;

    LinkField baseField = getQueryFieldTree(ejbSessionInfo, table, ownerTable, viewName,
        formOptions);

    if (baseField != null)
      retval = new ViewInfo(baseField);

    return retval;
  }

  /**
   * Get the field tree of a query form.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table Name of the table for which we fetching the data, not necessarily the base table
   *          of the query.
   * @param ownerTable Owner of the view.
   * @param viewName Name of the 'saved view' to be used
   * @param formOptions Bag of switches controlling form operation
   * @param methodNameForLog Nme of the client method, for logging
   * 
   * @return LinkField Query Field Tree with paths for CANON and REL properties where used
   * @exception XDException failed to load view.
   */
  private LinkField genericGetQueryFieldTree(EJBSessionInfo ejbSessionInfo, String table,
      String ownerTable, String viewName, FormOptions formOptions, String methodNameForLog)
      throws XDException
  {

    return genericGetFieldTree(ejbSessionInfo, table, ownerTable, viewName, formOptions,
        methodNameForLog, "V");
  }

  /**
   * Get the field tree of an edit form.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table Name of the table for which we fetching the data, not necessarily the base table
   *          of the query.
   * @param viewName Name of the 'saved view' to be used
   * @param formOptions Bag of switches controlling form operation
   * @param methodNameForLog Nme of the client method, for logging
   * 
   * @return LinkField Query Field Tree with paths for CANON and REL properties where used
   * @exception XDException failed to load view.
   */
  private LinkField genericGetEditFieldTree(EJBSessionInfo ejbSessionInfo, String table,
      String viewName, FormOptions formOptions, String methodNameForLog) throws XDException
  {
    return genericGetFieldTree(ejbSessionInfo, table, table, viewName, formOptions,
        methodNameForLog, "O");
  }

  /**
   * Get the common code from the form types
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table Name of the table for which we fetching the data, not necessarily the base table
   *          of the query.
   * @param ownerTable Owner of the view.
   * @param viewName Name of the 'saved view' to be used
   * @param formOptions Bag of switches controlling form operation
   * @param methodNameForLog Nme of the client method, for logging
   * @param configType Pass "V" for Query Views, "O" for Edit Views
   * 
   * @return LinkField Query Field Tree with paths for CANON and REL properties where used
   * @exception XDException failed to load view.
   */
  private LinkField genericGetFieldTree(EJBSessionInfo ejbSessionInfo, String table,
      String ownerTable, String viewName, FormOptions formOptions, String methodNameForLog,
      String configType) throws XDException
  {
    if (ServerLog._show._db)
    {
      ServerLog.info(ejbSessionInfo.getSessionId(), "genericGetFieldTree(table = " + table
          + ", ownerTable = " + ownerTable + ", viewName = " + viewName + ", configType = "
          + configType + ")");
    }
    LinkField baseField = null;

    long userId = ejbSessionInfo.getUserId();
    // There are two cache modes. In per-user mode the key is the user id, and the tree is trimmed
    // for the user's groups before it is saved, so a hit needs no further checks. In shared mode
    // every user reads key "0", the saved tree is untrimmed, and the permission check and trimming
    // run on every call.
    boolean enablePerUserCache = false;
    String userIdKeyForCache = Long.toString(userId);

    DBBroker broker = getBroker(ejbSessionInfo);

    enablePerUserCache = Boolean.valueOf(broker.getConfig()._enablePerUserFieldTreeCache)
        .booleanValue();
    if (!enablePerUserCache)
    {
      userIdKeyForCache = "0";
    }
    else
    {
      userIdKeyForCache = Long.toString(userId);
    }

    // The lookup must use the same key and view identity as saveFieldTree, otherwise entries are
    // never hit.
    baseField = broker.getViewCache().getFieldTree(userIdKeyForCache, table, ownerTable, viewName,
        configType, formOptions);

    if (baseField == null) // No cached field tree, generate a new one
    {
      DBViewInfo dbViewInfo = null;
      // Only "V" and "O" are handled. Any other configType leaves dbViewInfo null, and the method
      // then returns null.
      if (configType.equals("V"))
      {
        dbViewInfo = broker.getQueryDBViewInfo(userId, table, ownerTable, viewName, formOptions,
            ejbSessionInfo.isBaseConfigurationAccessChecking());
      }
      else if (configType.equals("O"))
      {
        dbViewInfo = broker.getEditDBViewInfo(userId, table, viewName, formOptions,
            ejbSessionInfo.isBaseConfigurationAccessChecking());
      }
      
      // When the broker returns null, the method returns null instead of throwing.
      if (dbViewInfo == null)
        return null;

      FieldTreeGenerator fieldGenerator = new FieldTreeGenerator(broker);
      baseField = fieldGenerator.generate(dbViewInfo, formOptions);

      if (ServerLog._show._db)
        ServerLog.info(ejbSessionInfo.getSessionId(), "ViewInfo (Non-Cached) in QueryServiceImp."
            + methodNameForLog + ":" + StringUtils.NEWLINE + baseField.toString());
      
      // In per-user mode the trimmed tree is the one that gets cached. The trimming that follows
      // the cache branch is therefore skipped for this mode.
      if (enablePerUserCache)
      {
        FieldTreeTrimmer trimmer = new FieldTreeTrimmer(broker.getCache(), ejbSessionInfo
            .getLoginInfo().getUserGroups());
        LinkField trimmedField = trimmer.getTrimmedField(baseField);
        // If baseConfigAccessChecking is on, always do trimming in application server (same as below)
        if (ejbSessionInfo.isBaseConfigurationAccessChecking() && formOptions._mergeBaseClassProps)
        {
          // MergedPropTrimmer runs on the tree already trimmed by groups. It runs only when base
          // configuration access checking is on and base class properties are merged.
          baseField = trimmedField;
          MergedPropTrimmer mergeTrimmer = new MergedPropTrimmer(broker, table, userId);
          trimmedField = mergeTrimmer.getTrimmedField(baseField);
        }
        if (ServerLog._show._db)
          ServerLog.info(ejbSessionInfo.getSessionId(), "Trimmed Field Tree saved in cache:"
              + StringUtils.NEWLINE + trimmedField.toString());
        baseField = trimmedField;
      }
      broker.getViewCache().saveFieldTree(userIdKeyForCache, table, ownerTable, viewName,
          configType, formOptions, baseField);
    }
    else
    {
      // A shared entry may have been built for another user, so the view permission is checked on
      // every hit, and a denied user gets null.
      if (!enablePerUserCache)
      {
        if (!broker.hasViewInfoPermission(userId, ownerTable, configType, viewName,
            ejbSessionInfo.isBaseConfigurationAccessChecking()))
        {
          return null;
        }
      }
      if (ServerLog._show._db)
        ServerLog.info(ejbSessionInfo.getSessionId(), "ViewInfo (Cached) in QueryServiceImp."
            + methodNameForLog + ":" + StringUtils.NEWLINE + baseField.toString());
    }

    // In shared mode the cached tree is untrimmed, so trimming for the current user's groups
    // happens after every lookup, whether it hit or missed.
    if (!enablePerUserCache)
    {
      FieldTreeTrimmer trimmer = new FieldTreeTrimmer(broker.getCache(), ejbSessionInfo
          .getLoginInfo().getUserGroups());
      LinkField trimmedField = trimmer.getTrimmedField(baseField);
      // If baseConfigAccessChecking is on, always do trimming in application server (same as above)
      if (ejbSessionInfo.isBaseConfigurationAccessChecking() && formOptions._mergeBaseClassProps)
      {
        baseField = trimmedField;
        MergedPropTrimmer mergeTrimmer = new MergedPropTrimmer(broker, table, userId);
        trimmedField = mergeTrimmer.getTrimmedField(baseField);
      }
      if (ServerLog._show._db)
        ServerLog.info(ejbSessionInfo.getSessionId(), "Trimmed Field Tree:" + StringUtils.NEWLINE
            + trimmedField.toString());
      baseField = trimmedField;
    }

    // If the top level class is in a fact or rootless non-fact hierarchy, remove the system
    // properties
    TableInfo tableInfo = getBroker(ejbSessionInfo).getTableByName(table);
    // This runs after caching and trimming in both modes. For fact and rootless hierarchies, the
    // returned tree therefore never keeps IS_SYSTEM fields directly under the root.
    if (tableInfo.isInFactHierarchy() || tableInfo.isInRootlessNonFactHierarchy())
    {
      baseField = trimBaseFieldForRootEntries(baseField);
    }
    return baseField;
  }

  /**
   * Return all the messages from the database.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @return A Properties instance containting the key / value pairs for text that correspond to
   *         those found in the database.
   * @exception XDException exception occurred fetching message file
   */
  public Properties getAliasTable(EJBSessionInfo ejbSessionInfo) throws XDException
  {
    return getBroker(ejbSessionInfo).getAliasTable();
  }
  
  /**
   * Method for getting the property preferred field tree.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class.
   * @param table Class Name.
   * @param objId Object Id.
   * @param formOptions Form Options.
   * 
   * @return LinkField Query Field Tree with paths for CANON and REL properties where used.
   * @exception XDException Exception occurred fetching preferred view and generating field tree.
   */
  public LinkField getPropPreferredFieldTree(EJBSessionInfo ejbSessionInfo, String table,
      String objId, FormOptions formOptions) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    
    // The object's bottom table selects the preferred view, and that same table, not the one
    // passed in, is used to build the tree.
    String bottomTable = broker.getBottomTable(table, objId);
    
    TableView tableView = broker.getPropPreferredView(ejbSessionInfo.getUserId(), bottomTable,
        "V");
    
    String viewName = tableView.getViewName();
    String ownerTable = tableView.getOwnerTableName();

    return genericGetQueryFieldTree(ejbSessionInfo, bottomTable, ownerTable, viewName, formOptions,
        "getPropPreferredFieldTree");
  }
  
  /**
   * Method for getting the property preferred field tree.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class.
   * @param table Class Name.
   * @param formOptions Form Options.
   * 
   * @return LinkField Query Field Tree with paths for CANON and REL properties where used.
   * @exception XDException Exception occurred fetching preferred view and generating field tree.
   */
  public LinkField getPropPreferredFieldTree(EJBSessionInfo ejbSessionInfo, String table,
      FormOptions formOptions) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    
    TableView tableView = broker.getPropPreferredView(ejbSessionInfo.getUserId(), table,
        "V");
    
    String viewName = tableView.getViewName();
    String ownerTable = tableView.getOwnerTableName();

    return genericGetQueryFieldTree(ejbSessionInfo, table, ownerTable, viewName, formOptions,
        "getPropPreferredFieldTree");
  }
  
  /**
   * Method for getting a single object property field.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @return Field for the requested property
   * @exception XDException Exception occurred fetching the property.
   */
  public Field getSingleProperty(EJBSessionInfo ejbSessionInfo, long objID, String columnType, FormOptions options) throws XDException {
      return getBroker(ejbSessionInfo).getSingleProperty(objID, columnType, options);
  }

  /**
   * Fetches the complete information for list of ROW Ids(Records) from the database
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table Table name
   * @param baseField Query Field Tree
   * @param rowIds record ids to be selected
   * @param options options for query execution
   * @return QueryResul instance containing information of the requested records. Returns empty
   *         QueryResult if there are no records to return.
   * 
   */
  public QueryResult getIndividualRows(EJBSessionInfo ejbSessionInfo, String table,
      LinkField baseField, Vector rowIds, QueryOptions options) throws XDException
  {
    // Delete any value predicates as these must have been pushed
    // down into the rowId list by the EJB client code.
    try
    {
      baseField.accept(new RemoveValueVisitor());
    }
    catch (XDException e)
    {
      throw new XDInternalException(e, "Error running RemoveValueVisitor");
    }

    // The page size equals the number of row ids, so every requested row returns in one page
    // starting at 0.
    return fullSelect(ejbSessionInfo, getBroker(ejbSessionInfo), baseField, table, 0, rowIds.size(),
        "getIndividualRows", rowIds, options);
  }

  /**
   * A method to get the base(bottom)table for a given table and rowId(object id) combination as a
   * String.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table base/requesting table
   * @param rowId value pair containing a row id
   * @return bottom table name as a String
   */
  public String getBottomTable(EJBSessionInfo ejbSessionInfo, String table, ValuePair rowId)
      throws XDException
  {
    return getBroker(ejbSessionInfo).getBottomTable(table, rowId.getValue());
  }

  /**
   * Retrieves Basic valid values related to the configuration defined in queryFieldTree. Column
   * name is passed into identify the column to be used for the query. The column name is passed to
   * identify the configuration of the valid value
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param baseTable Name of the base table to be used for joining
   * @param baseField Field Tree structure defining joins to the base table
   * @param startRow index of the first row to return
   * @param pageSize number of records to return
   * @param getDescription true if descriptions to be returned with the valid values list
   * @param getGraphicsObject true if graphics objects to be returned
   * @param options options for query execution
   * @param columnName Name of the column/property to be used for qualification
   * @param columnOwnerTable Name of the table containing the property identified by columnName.
   * @param queryID SQLId for the current instance
   * 
   * @exception XDException Exception occured performing query
   * 
   */
  public QueryResult getQualifiedValidValues(EJBSessionInfo ejbSessionInfo, String baseTable,
      LinkField baseField, int startRow, int pageSize, boolean getDescription,
      boolean getGraphicsObject, QueryOptions options, String columnName, String columnOwnerTable,
      int queryID) throws XDException
  {
    // Remove old queryId from cache.
    removeQueryId(ejbSessionInfo, queryID);
    DBBroker broker = getBroker(ejbSessionInfo);
    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo(),
        sqlBuilderOptions);

    if (ServerLog._show._db)
      ServerLog.info(ejbSessionInfo.getSessionId(),
          "QueryServiceImp.getQualifiedValidValues, baseField = " + StringUtils.NEWLINE + baseField);

    String sql = builder.generateSelect(baseField);
    QueryResult results;

    results = broker.select(baseTable, sql, startRow, pageSize, options);
    // Read security is applied before the query id is cached and before descriptions are added.
    // Descriptions are fetched only when rows exist.
    if (ejbSessionInfo.getLoginInfo().processReadSecurity() && results.rowsize() > 0)
    {
      filterReadSecuredItems(ejbSessionInfo, baseField, results, broker);
    }

    setQueryIdCacheItem(ejbSessionInfo, baseField, results);
    // now process rest
    boolean detail = getDescription || getGraphicsObject;
    if (detail && results.rowsize() > 0)
    {
      QueryResult newResults = this.getVVDescriptions(ejbSessionInfo, results, baseTable, broker,
          startRow, pageSize, getDescription, getGraphicsObject, options, columnName,
          columnOwnerTable);
      return newResults;
    }

    return results;
  }

  /**
   * Builds a new result that holds, for each qualified value, the value plus its description
   * and/or graphics type and id. One metamodel query runs per row, so a page of N values costs N
   * selects. Column order is the value, then the description if requested, then graphics type and
   * graphics id if requested, and colInfos is built in the same order.
   */
  private QueryResult getVVDescriptions(EJBSessionInfo ejbSessionInfo, QueryResult qualResults,
      String baseTable, DBBroker broker, int qualStartRow, int qualPageSize,
      boolean getDescription, boolean getGraphicsObject, QueryOptions options, String columnName,
      String columnOwnerTable) throws XDException
  {
    String columnOwnerId = broker.getTableId(columnOwnerTable) + "";
    int numRows = qualResults.rowsize();
    Vector tableData = new Vector(numRows);

    Vector rowData = null;
    // Check whether we need to ignore the cascade;
    String ignoreEVVCascade = AppServerHook.getServerConfig().getConfig(
        "IGNORE_EVV_CASCADE_FOR_QUERY");

    for (int row = 0; row < numRows; row++)
    {
      String qualValue = qualResults.getResult(row, 0);

      // This is either the column owner class alone (cascade turned off by server config or by
      // client option) or every class in the base table's child hierarchy.
      Vector tableIdArr;
      // If we dont want to cascade the EVV properties or client sets to turn it off
      if (ignoreEVVCascade.equalsIgnoreCase("true") || options.isIgnoreEVVCascadeForQuery())
      {
        tableIdArr = new Vector();
        tableIdArr.addElement(columnOwnerId);
      }
      else
      {
        tableIdArr = broker.getChildHierarchyForInClause(baseTable);
      }

      // One SQL piece is built per class id, and the pieces are joined with UNION into a single
      // statement.
      String sql = null;
      boolean first = true;
      for (int i = 0; i < tableIdArr.size(); i++)
      {
        Properties prop = new Properties();

        prop.put("classid", columnOwnerId);
        prop.put("classpropertyname", columnName);
        prop.put("arrayofclassids", tableIdArr.elementAt(i));

        // A null value is sent to the query as an empty string, but the null itself is kept in the
        // result row.
        if (qualValue != null)
          prop.put("evvvalue", qualValue);
        else
          prop.put("evvvalue", "");

        // NOTE: If the number of rows is going to be more in the future,
        // resultant sql will be very long and there will be a problem also.
        // At that time we will need to execute the individual queries.

        int mmq = 9160138;

        String sqlpiece = broker.getMmqText(mmq, prop, 2);

        if (first)
        {
          sql = sqlpiece;
          first = false;
        }
        else
        {
          sql = sql + " UNION " + sqlpiece;
        }
      }
      // we just need the first row
      QueryResult evvResult = broker.select(baseTable, sql, 0, 1, options);

      // Will pick the first value, we will only be returning one row.
      rowData = new Vector(4);
      rowData.add(qualValue);
      // Only the first matching row is read, and its columns 0, 1 and 2 are taken as description,
      // graphics type and graphics id. With no match, the requested columns are filled with nulls
      // so every row has the same width as colInfos.
      boolean anyFound = evvResult.rowsize() > 0;

      if (getDescription)
      {
        if (anyFound)
        {
          rowData.add(evvResult.getResult(0, 0));
        }
        else
          rowData.add(null);
      }
      if (getGraphicsObject)
      {
        if (anyFound)
        {
          rowData.add(evvResult.getResult(0, 1));
          rowData.add(evvResult.getResult(0, 2));
        }
        else
        {
          rowData.add(null);
          rowData.add(null);
        }
      }
      tableData.add(rowData);

    }
    String qualSql = qualResults.getSql();
    Vector colInfos = new Vector(4);

    // The qualifying column's info is reused as column 0, and the columns added after it are
    // character typed.
    BasicColumnInfo qualColInfo = qualResults.getBasicColumnInfo(0);
    colInfos.add(qualColInfo);

    if (getDescription)
    {
      BasicColumnInfo descColInfo = new BasicColumnInfo("Description");
      descColInfo.setType('c'); // Simple string
      descColInfo.setColumnAlias("SPECIAL_EVV_DESCR");
      colInfos.add(descColInfo);
    }
    if (getGraphicsObject)
    {
      BasicColumnInfo typeColInfo = new BasicColumnInfo("Graphics Type");
      typeColInfo.setType('c');
      typeColInfo.setColumnAlias("S_GPH_TYPE");
      colInfos.add(typeColInfo);

      BasicColumnInfo pictColInfo = new BasicColumnInfo("Picture");
      pictColInfo.setType('c');
      pictColInfo.setColumnAlias("S_EVV_GPH_ID");
      colInfos.add(pictColInfo);
    }
    // The qualifying query's SQL, start row and page size are kept so the merged result pages like
    // the original.
    QueryResult mergedQR = new QueryResult(qualSql, colInfos, tableData, qualStartRow, qualPageSize);
    return mergedQR;
  }


  /**
   * An Enterprise Java Bean Method to get pattern valid values
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param propId property id
   * @return Vector of <CODE>EvvInfo(</CODE> objects. Returns empty Vector if there are no pattern
   *         valid values.
   * @see EvvInfo
   */
  public Vector getPatternValidValues(EJBSessionInfo ejbSessionInfo, long propId) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    Long objId = new Long(propId);

    return broker.getPatternValidValues(objId.toString());
  }

  /**
   * An Enterprise Java Bean Method to get enumerated valid values
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param queryInfo enum valid value query "signature", an EAI instance.
   * @return an instance of QueryResult
   */
  public QueryResult getEnumValidValues(EJBSessionInfo ejbSessionInfo, EvvQueryInfo queryInfo)
      throws XDException
  {
  
    DBBroker broker = getBroker(ejbSessionInfo);
    // Remove old queryId from cache.
    removeQueryId(ejbSessionInfo, queryInfo._queryId);

    EnumVVVisitor evvVisitor = new EnumVVVisitor(broker, false);


    String sqlStmt = getEnumValidValuesSql(ejbSessionInfo, broker, queryInfo, evvVisitor);
    QueryResult qr = broker.select(queryInfo._baseTable, sqlStmt, queryInfo._startRow,
        queryInfo._batchSize, queryInfo._options);

    // The id is cached with a null field tree, so later pages for this id skip read security.
    setQueryIdCacheItem(ejbSessionInfo, null, qr);
    return qr;

  }

  /**
   * An Enterprise Java Bean Method to get enumerated valid values.
   * This is similar to getEnumValidValues(), but differs in that the EAI
   * is an internal name and not a display name, so no locale file lookup is needed.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * 
   * @param queryInfo enum valid value query "signature", an EAI instance.
   * 
   * @return an instance of QueryResult
   */
  public QueryResult getEnumValidValuesByInternalName(EJBSessionInfo ejbSessionInfo,
      EvvQueryInfo queryInfo) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);

    EnumVVVisitor evvVisitor = new EnumVVVisitor(broker, false);
    String sqlStmt = getEnumValidValuesSql(ejbSessionInfo, broker, queryInfo, evvVisitor);
    // This fetches at most two rows starting at _startRow. Unlike getEnumValidValues, it neither
    // removes nor caches a query id.
    QueryResult qr = broker.select(queryInfo._baseTable, sqlStmt, queryInfo._startRow, 2,
        queryInfo._options);
    return qr;
  }

  /**
   * An Enterprise Java Bean Method to get the number of enumerated valid values in a valid value
   * set.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param baseTable base table for which the count to be done
   * @param columnName EVV column name to be counted on
   * @param columnOwnerTable table containing the column
   * @param searchField mock Field tree containing search expression for S_EVV_VALUE column
   * @return number of distinct evv values.
   */
  public int getEnumValidValueCount(EJBSessionInfo ejbSessionInfo, String baseTable,
      String columnName, String columnOwnerTable, Field searchField, QueryOptions options)
      throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);

    EnumVVVisitor evvVisitor = new EnumVVVisitor(broker, false);

    String sqlStmt = getEnumValidValueCountSql(broker, ejbSessionInfo, columnName,
        columnOwnerTable, baseTable, searchField, evvVisitor, options);

    return broker.getCount(baseTable, sqlStmt, options);
  }

  /**
   * Generate the SQL for the getEnumValidValues and getEnumValidValuesByInternalName methods
   */
  private String getEnumValidValuesSql(EJBSessionInfo ejbSessionInfo, DBBroker broker,
      EvvQueryInfo queryInfo, EnumVVVisitor evvVisitor) throws DataLoadException, XDException
  {
    if (ServerLog._show._db)
      ServerLog.info("getEnumValidValuesSql(), queryInfo = " + queryInfo);

    MetamodelLocaleMap mmLocaleMap = null;
    TableInfo columnOwnerInfo = broker.getTableByName(queryInfo._columnOwnerTable);
    if (columnOwnerInfo == null)
      throw new DBException("Unknown Class: " + queryInfo._columnOwnerTable);
    long columnOwnerId = columnOwnerInfo.getId();

    // Check whether we need to ignore the cascade;
    String ignoreEVVCascade = AppServerHook.getServerConfig().getConfig(
        "IGNORE_EVV_CASCADE_FOR_QUERY");

    Vector tableIdArr;
    // If we dont want to cascade the EVV properties or client sets to turn it off
    if (ignoreEVVCascade.equalsIgnoreCase("true") || queryInfo._options.isIgnoreEVVCascadeForQuery())
    {
      tableIdArr = new Vector();
      tableIdArr.addElement(columnOwnerId + "");
    }
    else
    {
      tableIdArr = broker.getChildHierarchyForInClause(queryInfo._baseTable);
    }

    // Localised SQL is used only when the database is localised and the EVV value column is
    // localised. Detail queries also need the EVV name column to be localised; otherwise both
    // columns fall back to the plain ones.
    boolean isLocz = broker.isDbVersionLocz();
    if (isLocz)
    {
      mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
      isLocz = mmLocaleMap.isLocalized(MetamodelColumnInfo.Type.EVV_VALUE);
      if (isLocz && queryInfo._detail)
      {
        // for detail query only
        isLocz = mmLocaleMap.isLocalized(MetamodelColumnInfo.Type.EVV_NAME);
      }
    }

    String evvColName = "S_EVV_VALUE";
    String evvDescColName = "S_EVV_NAME";
    boolean isByInternalName = queryInfo._internalName != null;
    // Query choice: lookup by internal name always uses one query and no search condition.
    // Otherwise the query is either detail or value-only, each with a localised and a
    // non-localised variant.
    int mmq;

    // Get the metamodel query to use
    if (isByInternalName)
    {
      mmq = 136;
    }
    else if (queryInfo._detail)
    {
      if (isLocz)
      {
        mmq = 134;
      }
      else
      {
        mmq = 9160134;
      }
    }
    else
    // just the values
    {
      if (isLocz)
      {
        mmq = 135;
      }
      else
      {
        mmq = 9160135;
      }
    }

    Properties prop = new Properties();
    if (isLocz)
    {

      // The client's locale group is used only when the client marked the column as localised and
      // the group has a text index. Otherwise the default locale labels are used.
      int locIdx = mmLocaleMap.getLocaleTextIndex(MetamodelColumnInfo.Type.EVV_VALUE,
          queryInfo._localeGroupId);
      // If locale group explicity set by client AND it now exists then use it
      if (queryInfo._isColumnLocz && locIdx >= 0)
        prop = evvVisitor.addLoczLabelArgs(prop, queryInfo._localeGroupId, queryInfo._detail);
      else
        prop = evvVisitor.addDefaultLoczLabelArgs(prop, queryInfo._detail);

      // The filter must name the columns the chosen query reads, so the localised column names
      // replace S_EVV_VALUE and S_EVV_NAME.
      evvColName = prop.getProperty("evvvallist");
      evvDescColName = prop.getProperty("evvnamelist");
    }

    if (queryInfo._detail)
    {
      // The description alias is set only for detail queries, which return a second column.
      prop.put("evvnamealias", queryInfo._evvDescAlias);
    }

    prop.put("evvvalalias", queryInfo._evvValueAlias);

    prop.put("classid", new Long(columnOwnerId).toString());
    prop.put("classpropertyname", queryInfo._columnName);
    if (isByInternalName)
    {
      prop.put("evvinternalname", queryInfo._internalName);
    }
    else
    {
      // Only the display-name path filters. The internal-name path matches on the name alone.
      String searchValue = generateExpressionForEVVFilter(ejbSessionInfo, evvColName,
          evvDescColName, queryInfo._valueFilterString, queryInfo._descFilterString, broker);
      prop.put("searchcondition", searchValue);
    }

    FastStringBuffer sqlBuf = new FastStringBuffer();
    boolean first = true;
    // The same properties are reused for every class, and only arrayofclassids changes. UNION
    // joins the pieces and drops rows duplicated across classes.
    for (int i = 0; i < tableIdArr.size(); i++)
    {
      prop.put("arrayofclassids", tableIdArr.elementAt(i));

      String sqlpiece = broker.getMmqText(mmq, prop, 2);

      if (first)
      {
        sqlBuf.append(sqlpiece);
        first = false;
      }
      else
      {
        sqlBuf.append(" UNION ");
        sqlBuf.append(sqlpiece);
      }

    }
    // The ORDER BY applies to the whole union and uses column positions. A value sort direction
    // takes priority over a description sort. "D" gives DESC and any other value gives ASC. With
    // neither set, rows are sorted on the value column in the database's default order.
    if (queryInfo._valueSortDir != null)
    {
      if (queryInfo._valueSortDir.equals("D"))
        sqlBuf.append(" ORDER BY 1 DESC");
      else
        sqlBuf.append(" ORDER BY 1 ASC");
    }
    else if (queryInfo._descSortDir != null)
    {
      // we have to apply sort on second column.
      if (queryInfo._descSortDir.equals("D"))
        sqlBuf.append(" ORDER BY 2 DESC");
      else
        sqlBuf.append(" ORDER BY 2 ASC");
    }
    else
    // if no sort direction set then sort on value column
    {
      sqlBuf.append(" ORDER BY 1");
    }

    return sqlBuf.toString();
  }

  /**
   * Get the SQL counting the distinct evv values
   * 
   * @param baseTable base table for the field tree
   * @param columnName EVV column name to be counted
   * @param columnOwnerTable table containing the column
   * @param searchField mock Field tree containing search expression for S_EVV_VALUE column
   * @param options options for query execution
   * @return SQL counting the distinct evv values.
   */
  private String getEnumValidValueCountSql(DBBroker broker, EJBSessionInfo ejbSessionInfo,
      String columnName, String columnOwnerTable, String baseTable, Field searchField,
      EnumVVVisitor evvVisitor, QueryOptions options) throws XDException
  {
    TableInfo columnOwnerInfo = broker.getTableByName(columnOwnerTable);

    if (columnOwnerInfo == null)
      throw new DBException("Unknown Class: " + columnOwnerTable);

    long columnOwnerId = columnOwnerInfo.getId();

    // Check whether we need to ignore the cascade;
    String ignoreEVVCascade = AppServerHook.getServerConfig().getConfig(
        "IGNORE_EVV_CASCADE_FOR_QUERY");
    Vector tableIdArr;
    // If we dont want to cascade the EVV properties or client sets to turn it off
    if (ignoreEVVCascade.equalsIgnoreCase("true") || options.isIgnoreEVVCascadeForQuery())
    {
      tableIdArr = new Vector();
      tableIdArr.addElement(columnOwnerId + "");
    }
    else
    {
      tableIdArr = broker.getChildHierarchyForInClause(baseTable);
    }
    // not allowing more when id count is greater than 1
    if (tableIdArr.size() > 1)
    {
      // Only one class id is supported here. A cascade that yields more than one class throws
      // instead of building a union.
      throw new ClassHierTooDeepException();
    }
    boolean isLocz = broker.isDbVersionLocz();
    int mmq = 9160137;
    Properties prop = new Properties();
    String evvColName = "S_EVV_VALUE";
    String evvDescColName = "S_EVV_NAME";

    // generate the search expression for EVV_VALUE column if any.
    if (isLocz && evvVisitor.isEvvLocz())
    {
      // The localised count query is used only when both the database and the visitor report EVV
      // localisation. It uses the broker's own locale group, not one sent by the client.
      mmq = 137;
      prop = evvVisitor.addLoczLabelArgs(prop, broker.getLocaleInfo().getLocaleGroupId(), false);
      evvColName = prop.getProperty("evvvallist");
      evvDescColName = prop.getProperty("evvnamelist");
    }
    // A null searchField passes a null value filter, which generateExpressionForEVVFilter
    // replaces, so a search condition is always set. Counts never filter on description.
    String searchValue = generateExpressionForEVVFilter(ejbSessionInfo, evvColName, evvDescColName,
        searchField == null ? null : searchField.getProperty("VALUE"), null, broker);

    prop.put("arrayofclassids", tableIdArr.elementAt(0));
    prop.put("classid", new Long(columnOwnerId).toString());
    prop.put("classpropertyname", columnName);
    prop.put("searchcondition", searchValue);

    return broker.getMmqText(mmq, prop, 2);
  }

  /**
   * Generates SQL to find enumerated value from a localized/canonical counterpart and returns the result.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param queryInfo enum valid value query "signature", an EAI instance.
   * @param evvValue enumerated value to look up
   * @param isEvvValueCanon if value is known to be canonical (true) or localized (false).  If it is
   * false and the method can't reliably figure out if it is canonical or localized it is assumed to
   * be canonical.
   * 
   * @return String containing the localized equivalent or canonical orignal value, if the 
   * name/value doesn't appear to exist just return orignal.
   */
  public String translateEnumValidValue(EJBSessionInfo ejbSessionInfo, EvvQueryInfo queryInfo,
      String evvValue, boolean isEvvValueCanon) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    Properties props = getEVVForLocaleGroupArgs(ejbSessionInfo, broker, queryInfo, evvValue, isEvvValueCanon);
    if (props == null)
      return evvValue;

    // The visitor is seeded with the input value, which serves as the fallback result.
    StringVisitor valVisitor = new StringVisitor(evvValue);
    broker.runMetaModelQuery(138, props, valVisitor);

    return valVisitor.stringValue();
  }

  /**
   * Method to getEnumValidValues given a specific locale.  Returns localized or canonical equivalent
   * of value.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param queryInfo enum valid value query "signature", an EAI instance.
   * @param evvValue enumerated value to look up
   * @param isEvvValueCanon if value is known to be canonical (true) or localized (false).  If it is
   * false and the method can't reliably figure out if it is canonical or localized it is assumed to
   * be canonical.
   * @return Property containing the parameters needed for the MMQ query.
   */
  private Properties getEVVForLocaleGroupArgs(EJBSessionInfo ejbSessionInfo, DBBroker broker,
      EvvQueryInfo queryInfo, String evvValue, boolean isEvvValueCanon) throws XDException
  {
    MetamodelLocaleMap mmMap = broker.getCache().getMetamodelLocaleMap();

    String[] evvColNames = mmMap.getColumnNameArray(MetamodelColumnInfo.Type.EVV_VALUE);

    Properties args = new Properties();

    // Compute the column names.  toColumn is the col where we look and fromColumn is the col
    // from where we get the value. (Reversed if we're not sure if value is canon or loc)
    int grpIdx = mmMap.getLocaleTextIndex(MetamodelColumnInfo.Type.EVV_VALUE,
        queryInfo._localeGroupId);
    // When the requested locale group has no text column, null is returned and
    // translateEnumValidValue gives back the input unchanged.
    if (grpIdx < 0)
      return null;
    String grpCol = evvColNames[grpIdx];
    int compIdx = mmMap.getCompositeIndex(MetamodelColumnInfo.Type.EVV_VALUE);
    String canonCol = evvColNames[compIdx];

    String toColumn;
    String fromColumn;
    // For a canonical value, fromColumn is the canonical column and toColumn is the locale group
    // column. For any other value the two are swapped.
    if (isEvvValueCanon)
    {
      toColumn = grpCol;
      fromColumn = canonCol;
    }
    else
    // isEvvValueCanon = false or we didn't know
    {
      toColumn = canonCol;
      fromColumn = grpCol;
    }

    // Now set the where condition based on the case sensitivity:
    // compare in upper case unless the column case style is unset or case sensitive.
    if (queryInfo._columnCaseStyle != '\0'
        && queryInfo._columnCaseStyle != 'S')
    {
      // Both columns are wrapped in the vendor's upper-case function unless the case style is
      // unset ('\0') or 'S'.
      String vendor = ejbSessionInfo.getLoginInfo().getDBVendor();
      SymbolFactory factory = SymbolFactory.getFactory(vendor);
      toColumn = factory.getUpperFunc(toColumn);
      fromColumn = factory.getUpperFunc(fromColumn);
    }
    // "evvvalue" carries a column name in this query, not a value; the value itself goes into
    // "canonval".
    args.put("evvvalue", toColumn);

    String clpName = queryInfo._columnName;
    args.put("classpropertyname", clpName);

    TableInfo columnOwnerInfo = broker.getTableByName(queryInfo._columnOwnerTable);
    if (columnOwnerInfo == null)
      throw new DBException("Unknown Class: " + queryInfo._columnOwnerTable);

    long columnOwnerId = columnOwnerInfo.getId();
    args.put("classid", String.valueOf(columnOwnerId));

    // Check whether we need to ignore the cascade;
    String ignoreEVVCascade = AppServerHook.getServerConfig().getConfig(
        "IGNORE_EVV_CASCADE_FOR_QUERY");
    Vector tableIdVec;
    // If we dont want to cascade the EVV properties or client sets to turn it off
    if (ignoreEVVCascade.equalsIgnoreCase("true") || queryInfo._options.isIgnoreEVVCascadeForQuery())
    {
      tableIdVec = new Vector();
      tableIdVec.addElement(columnOwnerId + "");
    }
    else
    {
      tableIdVec = broker.getChildHierarchyForInClause(queryInfo._baseTable);
    }

    // Unlike the UNION built elsewhere, all class ids go into one comma-separated arrayofclassids
    // value for a single query.
    String[] tableIdArray = new String[tableIdVec.size()];
    tableIdVec.copyInto(tableIdArray);

    String commaSepTableList = StringUtils.arrayToCommaSepString(tableIdArray);
    args.put("arrayofclassids", commaSepTableList);

    args.put("canoncol", fromColumn);
    args.put("canonval", evvValue);

    return args;
  }

  /**
   * An Enterprise Java Bean Method to get range valid values
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param baseTable base table to be used for range valid value query
   * @param columnName column name to be used for range valid value query
   * @param columnOwnerTable table containing the column
   * @param alias column alias to use in the select statement
   * @return Information of the range valid values
   */
  public QueryResult getRangeValidValues(EJBSessionInfo ejbSessionInfo, String baseTable,
      String columnName, String columnOwnerTable, String alias) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);

    String sqlStmt = broker.getRangeValidValuesSql(columnName, columnOwnerTable, baseTable, alias);

    QueryOptions options = new QueryOptions();
    options.setQueryTimeout(0);

    return broker.select(baseTable, sqlStmt, 0, options);
  }

  /**
   * A method to get range valid values for a base Field of table that qualifies range valid value
   * column
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param baseTable base table for the field tree
   * @param baseField Field Tree structure defining joins to the base table
   * @param columnAliasMin MIN column alias to use in the select statement
   * @param columnAliasMax MAX column alias to use in the select statement
   * @param options options for query execution
   * @return Information of the range valid values including min and max values
   */
  public QueryResult getQualifiedRangeValidValues(EJBSessionInfo ejbSessionInfo, String baseTable,
      LinkField baseField, String columnAliasMin, String columnAliasMax, QueryOptions options)
      throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo(),
        sqlBuilderOptions);

    String sql = builder.generateSelect(baseField);
    // We need to find the values from the SQl and then apply the MIN and MAX to it.
    String fromClauseToEnd;
    String rvvColumn;
    // The generated single-column select is cut apart so that the same column can be wrapped in
    // MIN and MAX. The split uses the last " FROM " in the text, and everything from there on
    // (joins, WHERE and the rest) is reused unchanged.
    int last = sql.lastIndexOf(" FROM ");
    String ending = sql.substring(last, sql.length());
    fromClauseToEnd = ending.trim();
    // Index 7 skips the leading "SELECT " (seven characters), so the generated text must start
    // with exactly that prefix.
    rvvColumn = sql.substring(7, last);
    rvvColumn = rvvColumn.trim();
    // The select item must end with a space and its alias, and the last space separates the two.
    // For example, "SELECT T.C A FROM T WHERE X=1" gives "T.C A", then "T.C", and the new
    // statement is "SELECT MIN(T.C) lo, MAX(T.C) hi FROM T WHERE X=1".
    last = rvvColumn.lastIndexOf(" ");
    rvvColumn = rvvColumn.substring(0, last);
    rvvColumn = rvvColumn.trim();
    String newSql = "SELECT MIN(" + rvvColumn + ") " + columnAliasMin + ", MAX(" + rvvColumn
        + ") " + columnAliasMax + " " + fromClauseToEnd;

    // If the reused tail has no GROUP BY, the aggregate returns a single row, and the page size of
    // 10 only bounds the fetch.
    QueryResult results = broker.select(baseTable, newSql, 0, 10, options);

    return results;
  }

  /**
   * Get the combined view definition in memory for a view. The combination of table name and view
   * name identifies the form definition for processing.After the field tree is generated, it gets
   * trimmed based on the user group permissions.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table Name of the table for which we fetching the data, not necessarily the base table
   *          of the query.
   * @param ownerTable Owner of the view.
   * @param viewName Name of the 'saved view' to be used
   * @param formOptions Bag of switches controlling form operation
   * 
   * @return LinkField Query Field Tree with paths for CANON and REL properties where used
   * @exception XDException failed to load view.
   */
  public LinkField getQueryFieldTree(EJBSessionInfo ejbSessionInfo, String table,
      String ownerTable, String viewName, FormOptions formOptions) throws XDException
  {

    // A missing view name selects the user's preferred query view, whose owner table replaces the
    // one passed in.
    if (viewName == null || viewName.equals(""))
    {
      TableView tableView = getBroker(ejbSessionInfo).getPreferredView(ejbSessionInfo.getUserId(),
          table, "V");
      viewName = tableView.getViewName();
      ownerTable = tableView.getOwnerTableName();
    }

    return genericGetQueryFieldTree(ejbSessionInfo, table, ownerTable, viewName, formOptions,
        "getQueryFieldTree");
  }

  /**
   * Get the combined detail view definition in memory for a view. The combination of table name and
   * view name identifies the form definition for processing.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table Name of the table for which we fetching the data, not necessarily the base table
   *          of the query.
   * @param viewName Name of the 'saved view' to be used
   * @param formOptions Bag of switches controlling form operation
   * @return LinkField Query Field Tree
   * @exception XDException failed to load view.
   */
  public LinkField getEditFieldTree(EJBSessionInfo ejbSessionInfo, String table, String viewName,
      FormOptions formOptions) throws XDException
  {
    FormOptions localOptions;
    // The method works on a copy so that changes downstream do not reach the caller's options;
    // null gives default options.
    if (formOptions == null)
      localOptions = new FormOptions();
    else
      localOptions = (FormOptions)formOptions.clone();

    // An empty name selects the preferred edit view. The owner table is always the table itself
    // for edit trees.
    if (viewName == null || viewName.equals(""))
    {
      TableView tableView = getBroker(ejbSessionInfo).getPreferredView(ejbSessionInfo.getUserId(),
          table, "O");
      viewName = tableView.getViewName();

    }
    return genericGetEditFieldTree(ejbSessionInfo, table, viewName, localOptions, "getEditFieldTree");
  }

  /**
   * Get the Table Groups that are related to a table from a foreign key.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table base/requesting table
   * @return List of related table links
   */
  public Vector getRelatedTables(EJBSessionInfo ejbSessionInfo, String table) throws XDException
  {
    return findRelatedTables(ejbSessionInfo, table);
  }

  /**
   * Get the Table Groups that are related to a table from a foreign key.
   * 
   * @param ejbSessionInfo session object in which all the processing is done
   * @param table original table name for which related tables are fetched
   * @return Vector with Links
   */
  private Vector findRelatedTables(EJBSessionInfo ejbSessionInfo, String table) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    // first try to retrieve from cache
    Vector tableLinks = broker.getEditCache().getRelatedTables(table);

    // The result of the metamodel query is saved in the edit cache, so later calls for the same
    // table read it from there.
    if (tableLinks == null)
    // not retrieved from cache
    {
      Vector tableIdArr = broker.getParentHierarchyForInClause(null, table, false);
      // Only a single class id is supported; a hierarchy yielding more than one throws.
      if (tableIdArr.size() > 1)
      {
        throw new ClassHierTooDeepException();
      }
      MetamodelLocaleMap mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
      boolean isDbLocz = broker.isDbVersionLocz();

      Properties prop = new Properties();
      prop.put("arrayofclassids", tableIdArr.elementAt(0));

      int mmqId;
      ReferringTableVisitor rtv = new ReferringTableVisitor(broker, mmLocaleMap, isDbLocz);
      // A localised database uses the localised query together with the visitor's label arguments.
      if (isDbLocz)
      {
        mmqId = 155;
        prop = rtv.addLoczLabelArgs(prop);
      }
      else
      {
        mmqId = 9160155;
      }

      broker.runMetaModelQuery(mmqId, prop, rtv);

      tableLinks = rtv.getReferringTables();
      broker.getEditCache().saveRelatedTables(table, tableLinks);
    }
    return tableLinks;
  }

  /**
   * Get the Table Groups and Link Fields that are related to a table from a foreign key.
   * 
   * @param ejbSessionInfo session object in which all the processing is done
   * @param table original table name for which related tables are fetched
   * @return Vector with Links
   */
  public Vector getRelatedInfo(EJBSessionInfo ejbSessionInfo, String table) throws XDException
  {
    Vector tableLinks = findRelatedTables(ejbSessionInfo, table);
    Vector linkNodes = new Vector();

    for (int i = 0; i < tableLinks.size(); i++)
    {
      DBLink link = (DBLink)tableLinks.elementAt(i);

      LinkField newLink = new LinkField(6);

      // Backward links point at the referring (from) table and record the target as the previous
      // table; forward links point at the target. The owner table and name always come from the
      // link's from side.
      if (link.getIsBackward())
      {
        newLink.setCurrentTableName(link.getFromTable());
        newLink.addProperty("PREVIOUS_TABLE", link.getToTable());
        newLink.addProperty("TABLE_GROUP", link.getFromTableGroup());
        newLink.addProperty("DIRECTION", "backward");
      }
      else
      {
        newLink.setCurrentTableName(link.getToTable());
        newLink.addProperty("TABLE_GROUP", link.getToTableGroup());
        newLink.addProperty("DIRECTION", "forward");
      }
      newLink.addProperty("OWNER_TABLE", link.getFromTable());
      newLink.addProperty("NAME", link.getFromColumn());
      newLink.setPropertyLabel(link.getFromColumnLabel());
      newLink.setPropertyLabelLocaleText(link.getLoczFromColumnLabel());
      newLink.addProperty("ID", Long.toString(link.getId()));

      linkNodes.addElement(newLink);
    }
    return linkNodes;

  }

  /**
   * Return all the locale based(Form based) for a class and a user as a Vector object. Return
   * empty Vector if there are no views for the table and user combination.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table base/requesting table
   * @return List of views (vector with Strings).
   */
  public Vector getTableViews(EJBSessionInfo ejbSessionInfo, String table, String viewType)
      throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    // The fourth argument to getViews is false for query views and true for every other view type.
    Vector views = null;
    // If is is Query based
    if (viewType.equals("V"))
      views = broker.getViews(ejbSessionInfo.getUserId(), table, viewType, false, null,
              ejbSessionInfo.isBaseConfigurationAccessChecking());
    else
      views = broker.getViews(ejbSessionInfo.getUserId(), table, viewType, true, null,
              ejbSessionInfo.isBaseConfigurationAccessChecking());

    return views;
  }

  /**
   * Getting the designer defined patterns of a table(pattern owner table) and a locale form(Query
   * or detail).
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param table base/requesting table
   * @param view table name of the saved view that contains the relevant patterns list(optional) If
   *          there is no viewname, the default view is used(no view).
   * @param viewType Type of view 'V' query or 'O'bject (details view)
   * @param patternType either 'V' query based or 'O' details patterns to be selected
   * @return Vector of PatternInfo objects representing patterns being requested
   * @see PatternInfo
   */
  public Vector getPatterns(EJBSessionInfo ejbSessionInfo, String table, String view,
      String viewType, String patternType) throws XDException
  {
    return getPatterns(ejbSessionInfo, getBroker(ejbSessionInfo), table, view, viewType, patternType);
  }

  /**
   * Get the notes base for a LinkField, EntityRef or SupField object.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param objId Row/Object identifier for which notes information is being requested
   * @return Vector of NotInfo objects.
   */
  public Vector getNotes(EJBSessionInfo ejbSessionInfo, long objId) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    Properties prop = new Properties();
    prop.put("objectid", objId + "");
    prop.put("userid", ejbSessionInfo.getUserId() + "");

    NotesVisitor ntv = new NotesVisitor();

    broker.runMetaModelQuery(320, prop, ntv);

    return ntv.getNotesInfos();
  }

  /**
   * Get the note info for the note requested
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param objId Identifier for the note being requested
   * @return NotesInfo object, or null if none is found.
   */
  public NotesInfo getNoteInfo(EJBSessionInfo ejbSessionInfo, long objId) throws XDException
  {
    NotesInfo retval = null;
    DBBroker broker = getBroker(ejbSessionInfo);
    Properties prop = new Properties();
    prop.put("objectid", objId + "");

    NotesVisitor ntv = new NotesVisitor();

    broker.runMetaModelQuery(330, prop, ntv);
    Vector results = ntv.getNotesInfos();
    // Only the first note found is returned.
    if (results.size() > 0)
      retval = (NotesInfo)results.elementAt(0);

    return retval;
  }

  /**
   * Get list of note type Information object as a Vector.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @return Vector of NoteTypeInfo objects.
   * @see NoteTypeInfo
   */
  public Vector getNoteTypes(EJBSessionInfo ejbSessionInfo) throws XDException
  {
    NoteTypeVisitor niv = new NoteTypeVisitor();
    getBroker(ejbSessionInfo).runMetaModelQuery(335, niv);
    return niv.getNoteTypeInfos();
  }

  /**
   * get the attachment metadata AttachmentInfo.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param attachmentId Attachment Identifier
   * @return AttachmentInfo object of the first attachment found for the Id.
   * @see AttachmentInfo
   */
  public AttachmentInfo getAttachmentInfo(EJBSessionInfo ejbSessionInfo, long attachmentId)
      throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);

    Properties prop = new Properties();
    prop.put("graphicsid", Long.toString(attachmentId));

    AttachmentVisitor visitor = new AttachmentVisitor();
    broker.runMetaModelQuery(33050, prop, visitor);

    return (AttachmentInfo)visitor.getAttachmentInfos().elementAt(0);
  }

  /**
   * Generates the search condition used to filter enumerated valid values by value and,
   * optionally, by description.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param evvValueColumnName Value part of the column used to form the search expression.
   * @param evvDescColumnName Description part of the column used to form the search expression.
   *          Could be null
   * @param valueFilterString value part of the search expression for the above column
   * @param descFilterString description part of the search expression for the above column. Could
   *          be null.
   * @param broker DBBroker instance.
   */
  private String generateExpressionForEVVFilter(EJBSessionInfo ejbSessionInfo,
      String evvValueColumnName, String evvDescColumnName, String valueFilterString,
      String descFilterString, DBBroker broker) throws XDException
  {
    SQLElement expr = null;
    Vector filterPieces = new Vector();

    // A null value filter is replaced by a fixed filter string, so the value part of the condition
    // always exists.
    if (valueFilterString == null)
    {
      valueFilterString = "!@";
    }

    ExpParserForSQL parser = new ExpParserForSQL(broker.getEntityGroups(), ejbSessionInfo
        .getLoginInfo());

    // Build the Evv value field
    Field evvValueField = new Field(2);
    evvValueField.addProperty("COLUMN_ALIAS", evvValueColumnName);
    evvValueField.addProperty("NAME", evvValueColumnName);
    evvValueField.setPropertyLabel("Evv Value Search");
    evvValueField.addProperty("OWNER_TABLE", "S_EVV_TABLE");

    evvValueField.addProperty("ID", String.valueOf(0));
    evvValueField.addProperty("VALUE", valueFilterString);
    LinkField evvParentField = new LinkField(1, new TableView("S_EVV_TABLE",
        "S_EVV_TABLE", "DEFAULT", "V"));
    evvParentField.addChild(evvValueField);

    // Generate the sql
    expr = parser.initParse(evvValueField, valueFilterString, false);
    filterPieces.addElement(expr.toString());

    if (descFilterString != null)
    {
      Field evvDescField = new Field(2);
      evvDescField.addProperty("COLUMN_ALIAS", evvDescColumnName);
      evvDescField.addProperty("NAME", evvDescColumnName);
      evvDescField.setPropertyLabel("Evv Description Search");

      evvDescField.addProperty("OWNER_TABLE", "S_EVV_TABLE");
      evvDescField.addProperty("ID", String.valueOf(0));

      evvDescField.addProperty("VALUE", descFilterString);
      evvParentField.addChild(evvDescField);
      expr = parser.initParse(evvDescField, descFilterString, false);
      filterPieces.addElement(expr.toString());
    }

    StringBuffer searchCondBuf = new StringBuffer();
    // The pieces are joined with AND. The result is the value condition alone, or the value
    // condition AND the description condition when a description filter is given.
    for (int i = 0; i < filterPieces.size(); i++)
    {
      if (i > 0)
        searchCondBuf.append(" AND ");
      searchCondBuf.append((String)filterPieces.elementAt(i));
    }

    return searchCondBuf.toString();
  }

  /**
   * Cancel any operation going on for this broker
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   */
  public void cancel(EJBSessionInfo ejbSessionInfo) throws XDException
  {
    if (ServerLog._show._db)
      ServerLog.info(ejbSessionInfo.getSessionId(), "In EJBQueryServiceHelper.cancel()");
    getBroker(ejbSessionInfo).cancel();

  }

  /**
   * Removes a query id from the cache
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param queryId the id of the query
   */
  public void removeQueryId(EJBSessionInfo ejbSessionInfo, int queryId)
  {
    // Ids of 0 or below mean there is no cached query and are ignored, for example the -1 used by
    // fetchPageForQualified.
    if (queryId > 0)
    {
      AppServerHook.removeQueryId(ejbSessionInfo.getSessionId(), queryId);
    }
  }

  /**
   * Executes sotred procedure and returns a vector having values of OUT parameters ( if specified
   * ) and a database cursor representing the recordset result
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param dbLevelSystemUserName, dbLevel system user
   * @param dbLevelSystemPassword, password for db level system user
   * @param packageName, package name contining the procedure
   * @param procedureName, procedure/function name
   * @param storedProcParamsVec, Vector of ValuePair objects
   * @return Vector containing one DBCursor at index 0 and other objects representing OUT variables.
   */
  public Vector executeStoredProcedure(EJBSessionInfo ejbSessionInfo,
      String dbLevelSystemUserName, String dbLevelSystemPassword, String packageName,
      String procedureName, Vector storedProcParamsVec) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    // The check runs before the broker is called, so listed packages are refused in any letter
    // case.
    if (match(packageName))
    {
      throw new XDException("Denied Permission to execute system stored procedure.");
    }
    return broker.executeStoredProcedure(dbLevelSystemUserName, dbLevelSystemPassword, packageName,
        procedureName, storedProcParamsVec);
  }

  /**
   * Compute aggregate values for a field tree
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param queryClass the name of the class that the query is driven from.
   * @param baseField the field tree over which we are computing aggregates
   * @param replacenullswithzeros true if nulls should be replaced with zeros in the aggregates
   * @param options options for query execution
   * @return Map with the aggregate values computed for the query
   */
  public Map computeAggregateValues(EJBSessionInfo ejbSessionInfo, String queryClass,
      LinkField baseField, QueryOptions options, boolean replacenullswithzeros) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo(),
        sqlBuilderOptions);

    if (ServerLog._show._db)
      ServerLog.info(ejbSessionInfo.getSessionId(),
          "QueryServiceImp.computeAggregateValues(), Field Tree: " + StringUtils.NEWLINE
              + baseField);

    String sqlStmt = builder.generateAggregate(baseField, replacenullswithzeros);
    AggregateValueVisitor av = new AggregateValueVisitor();
    // The aggregate statement runs without paging, and the visitor collects its values into the
    // returned map.
    broker.runQuery(sqlStmt, av);

    return av.getAggregateValues();
  }

  /**
   * Set connection mode.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param newMode new connection mode to set to.
   * @param oldMode old connection mode.
   */
  public void setConnectionMode(EJBSessionInfo ejbSessionInfo, String newMode, String oldMode) throws XDException
  {
    DBBroker broker = getBroker(ejbSessionInfo);
    broker.setConnectionMode(newMode, oldMode);
  }

  /**
   * Helper method to check if packageName passed is a system package.
   */
  private boolean match(String packageName) throws XDException
  {
    // The comparison is case-insensitive against a fixed list of package names, and true means the
    // name is on the list.
    if (!packageName.equalsIgnoreCase("s_add_system_clp_pr")
        && !packageName.equalsIgnoreCase("s_chk_perm_pa")
        && !packageName.equalsIgnoreCase("s_cis_util_pa")
        && !packageName.equalsIgnoreCase("s_clp_pa") && !packageName.equalsIgnoreCase("s_cls_pa")
        && !packageName.equalsIgnoreCase("s_cnf_pa") && !packageName.equalsIgnoreCase("s_cnt_att_note_pa")
        && !packageName.equalsIgnoreCase("s_ctx_index_pa") && !packageName.equalsIgnoreCase("s_del_pa")
        && !packageName.equalsIgnoreCase("s_err_pa") && !packageName.equalsIgnoreCase("s_ldd_pa")
        && !packageName.equalsIgnoreCase("s_perm_pa") && !packageName.equalsIgnoreCase("s_prp_pa")
        && !packageName.equalsIgnoreCase("s_seq_pa") && !packageName.equalsIgnoreCase("s_storage_pa")
        && !packageName.equalsIgnoreCase("s_user1_pa") && !packageName.equalsIgnoreCase("s_user_pa")
        && !packageName.equalsIgnoreCase("s_vvl_pa") && !packageName.equalsIgnoreCase("sys_views"))
    {
      return false;
    }
    return true;
  }

  // -----------------------------------------------------------------------------------------------
  //
  // Protected and private methods.
  //
  // -----------------------------------------------------------------------------------------------

  /**
   * Get the designer defined patterns of a table for a query or detail form.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param broker DBBroker object that is used to handle communication to the database.
   * @param table Table that is the center of the view being requested
   * @param view Name of the saved view to retrieve
   * @param viewType Type of view 'V' query or 'O' detail
   * @param patternType either 'V' query based or 'O' details patterns to be selected
   * 
   * 
   */
  private Vector getPatterns(EJBSessionInfo ejbSessionInfo, DBBroker broker, String table,
      String view, String viewType, String patternType) throws DataLoadException, DBException,
      XDException
  {
    // A pattern type that contradicts the view type returns an empty list without running a query;
    // a null pattern type passes through.
    if ((viewType.equals("V")) && (patternType != null)
        && (patternType.equals("O")))
    {
      return new Vector();
    }

    if ((viewType.equals("O")) && (patternType != null)
        && (patternType.equals("V")))
    {
      return new Vector();
    }

    // An unknown table leaves the class id at 0.
    long tableId = 0;
    TableInfo tblInfo = broker.getTableByName(table);

    if (tblInfo != null)
      tableId = tblInfo.getId();

    int mmqId;

    MetamodelLocaleMap mmLocaleMap = broker.getCache().getMetamodelLocaleMap();
    boolean isDbLocz = broker.isDbVersionLocz();

    Properties prop = new Properties();
    prop.put("classid", tableId + "");
    prop.put("userid", ejbSessionInfo.getUserId() + "");
    prop.put("configname", view);

    PatternInfoVisitor piv = null;

    if (viewType.equals("V"))
    {
      piv = new PatternInfoVisitor(mmLocaleMap, isDbLocz, "V");
      if (isDbLocz)
      {
        mmqId = 1080;
        prop = piv.addLoczLabelArgs(prop);
      }
      else
      {
        mmqId = 9161080;
      }
    }
    else if (viewType.equals("O"))
    {
      // Detail patterns never use localised labels.
      piv = new PatternInfoVisitor(mmLocaleMap, false, "O");
      mmqId = 1083;
    }
    else
    {
      // Any view type other than "V" or "O" throws.
      throw new DBException("Unknown form type \"" + viewType + "\"");
    }

    broker.runMetaModelQuery(mmqId, prop, piv);

    return piv.getPatterns();
  }

  /**
   * Execute the query defined in the <CODE>LinkField</CODE> root, rowId and auto-pk It is assumed
   * no saved views for this operation.
   * 
   * @param ejbSessionInfo <CODE>EJBSessionInfo</CODE> cross process session communication class
   * @param broker DBBroker object that is used to handle communication to the database.
   * @param baseField Field Tree structure defining joins to the base table
   * @param resultTbl name of the base table for display
   * @param startRow index of the first row to retrieve
   * @param pageSize number of the records to return
   * @param methodName name of the client method being executed. This is used to generate a
   *          meaningful message in the execution log.
   * @param rowIds if null <CODE>baseField</CODE> points to a complete Field Tree that must be used
   *          to generate the new SQL. If not null, this points to a list of row ids for which a new
   *          SQL is to be generated. In this case the base field tree is assumed to have value
   *          predicates that have been crushed into the <CODE>rowIds</CODE> list. There is expected
   *          to be <CODE>pageSize</CODE> number of <CODE>rowIds</CODE>
   * @param options query options
   * @return QueryResult instance containing the requested result list.
   */
  private QueryResult fullSelect(EJBSessionInfo ejbSessionInfo, DBBroker broker,
      LinkField baseField, String resultTbl, int startRow, int pageSize, String methodName,
      Vector rowIds, QueryOptions options) throws DataLoadException, FieldException,
      SQLBuilderException, XDInternalException, XDException
  {
    LoginInfo loginInfo = ejbSessionInfo.getLoginInfo();
    TableInfo tblInfo = broker.getTableByName(resultTbl);

    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), loginInfo, sqlBuilderOptions);
    
    // If it is an adHocField tree generation,
    // merge the information for the adhoc tree from the detail tree

    if (baseField.isSetTrue("IS_AD_HOC_FORM"))
    {
      // Ad hoc forms are merged onto the DETAIL edit tree so that every column carries its full
      // detail definition. An ad hoc field with no match there makes the query fail.
      FormOptions fo = new FormOptions();
      fo._fetchPseudoPKs = false;
      fo._mergeBaseClassProps = false;
      getConnection(ejbSessionInfo).getQueryService();
      LinkField detailFT = getEditFieldTree(ejbSessionInfo, resultTbl, "DETAIL", fo);
      baseField = mergeAdHocAndDetailFieldTrees(baseField, detailFT);
    }

    // Get the pointer to the point of ID column in the Query tree
    IDVisitor idv = new IDVisitor();
    try
    {
      // IDVisitor locates the ID field. Its parent link is where the special columns are added or
      // removed.
      baseField.accept(idv);
    }
    catch (XDException e)
    {
      throw new XDInternalException(e, "Error running IDVisitor");
    }

    // If the root is a Fact table, set a flag
    // that can be used in the SQLBuilder.
    if (tblInfo.isInFactHierarchy())
    {
      // This flag must be set before generateSelect so that the builder sees it.
      baseField.addProperty("IS_FACT_TABLE", "true");
    }

    Field idField = idv.getIdField();

    if (idField != null)
    {
      // Fact and rootless hierarchies skip this block. Otherwise root columns are dropped unless
      // join-to-root mode is on. When it is on, note-count mode adds the attachment and note count
      // columns; without note-count mode they are removed.
      LinkField idParent = idField.getParent();

      // Get the level of interest of Entity/Stars
      if (!tblInfo.isInFactHierarchy() && !tblInfo.isInRootlessNonFactHierarchy())
      {

        // Remove the root columns unless the join-to-root mode is set
        if (!options.isJoinToRootModeForQuery())
        {
          removeAllRootColumns(idParent);
        }
        else if (options.isReturnNoteCountMode())
        {
          addAttachCountColumn(idParent);
          addNoteCountColumn(idParent);
        }
        else
        {
          removeAttachCountColumn(idParent);
          removeNoteCountColumn(idParent);
        }
      }

      // CLASS_ID is added whenever an ID field exists, for every hierarchy type.
      addClassIdColumn(idParent);

    }

    // This restricts the query to the given row ids. getIndividualRows pairs it with start 0 and a
    // page of rowIds.size(), so all requested rows fit in one page.
    if (rowIds != null)
    {
      Field rowIdField = builder.createRowIdField(resultTbl, rowIds);
      baseField.addChild(rowIdField);
    }

    if (ServerLog._show._db)
      ServerLog.info(ejbSessionInfo.getSessionId(), "QueryServiceImp." + methodName
          + "(), Field Tree: " + StringUtils.NEWLINE + baseField);

    String sql = builder.generateSelect(baseField);
    return fullSelect(ejbSessionInfo, broker, resultTbl, sql, startRow, pageSize, options,
        baseField);

  }

  /**
   * Executes the union of the query defined by <CODE>baseField</CODE> and the queries in
   * <CODE>otherBaseFields</CODE>.
   */
  private QueryResult fullUnionSelect(EJBSessionInfo ejbSessionInfo, DBBroker broker,
      LinkField baseField, Vector otherBaseFields, String resultTbl, int startRow, int pageSize,
      QueryOptions options, boolean allowDups) throws DataLoadException, FieldException,
      SQLBuilderException, XDInternalException, XDException
  {
    String sql = generateSelectForUnion(ejbSessionInfo, broker, baseField, otherBaseFields,
        resultTbl, options, allowDups, false);

    return fullSelect(ejbSessionInfo, broker, resultTbl, sql, startRow, pageSize, options,
        baseField);

  }

  /**
   * Builds the union SQL of the query defined by <CODE>baseField</CODE> and the queries in
   * <CODE>otherBaseFields</CODE>; order by and group by are added unless it is for a count.
   */
  private String generateSelectForUnion(EJBSessionInfo ejbSessionInfo, DBBroker broker,
      LinkField baseField, Vector otherBaseFields, String resultTbl, QueryOptions options,
      boolean allowDups, boolean forCount) throws DataLoadException, FieldException,
      SQLBuilderException, XDInternalException, XDException
  {
    String sql = getSQLForFieldTree(ejbSessionInfo, broker, baseField, resultTbl, options, false,
        false, forCount);

    if (otherBaseFields != null)
    {
      for (int i = 0; i < otherBaseFields.size(); i++)
      {
        LinkField bField = (LinkField)otherBaseFields.elementAt(i);
        // Each additional tree is built against its own CURRENT_TABLE, so union rows can come from
        // different classes.
        String rTable = bField.getProperty("CURRENT_TABLE");
        // allowDups selects UNION ALL; otherwise UNION removes duplicate rows across all branches.
        // For example, a base tree plus two others gives "S0 UNION S1 UNION S2".
        if (allowDups)
        {
          sql = sql + " UNION ALL ";
        }
        else
        {
          sql = sql + " UNION ";
        }
        sql = sql
            + this.getSQLForFieldTree(ejbSessionInfo, broker, bField, rTable, options, false,
                false, forCount);
      }
    }
    // generate order by for all queries combined
    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo(),
        sqlBuilderOptions);
    // ORDER BY and GROUP BY come from the first tree only and are appended once after the last
    // branch. Counts leave them out because generateCount wraps the text.
    if (!forCount)
    {
      sql = sql + builder.generateOrderByAndGroupBy(baseField);
    }
    return sql;

  }

  /**
   * Builds the select SQL for a single field tree of a union query.
   */
  private String getSQLForFieldTree(EJBSessionInfo ejbSessionInfo, DBBroker broker,
      LinkField baseField, String resultTbl, QueryOptions options, boolean addOrd,
      boolean addGrp, boolean forCount) throws DataLoadException, FieldException,
      SQLBuilderException, XDInternalException, XDException
  {
    LoginInfo loginInfo = ejbSessionInfo.getLoginInfo();
    TableInfo tblInfo = broker.getTableByName(resultTbl);

    SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
    sqlBuilderOptions.setUseDisplayPrecision(options.isUseDisplayPrecisionForQuery());
    sqlBuilderOptions.setUseStoragePrecision(options.isUseStoragePrecisionForQuery());
    SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), loginInfo, sqlBuilderOptions);

    // If it is an adHocField tree generation,
    // merge the information for the adhoc tree from the detail tree

    if (baseField.isSetTrue("IS_AD_HOC_FORM"))
    {
      FormOptions fo = new FormOptions();
      fo._fetchPseudoPKs = false;
      fo._mergeBaseClassProps = false;
      getConnection(ejbSessionInfo).getQueryService();
      LinkField detailFT = getEditFieldTree(ejbSessionInfo, resultTbl, "DETAIL", fo);
      baseField = mergeAdHocAndDetailFieldTrees(baseField, detailFT);
    }

    // Get the pointer to the point of ID column in the Query tree
    IDVisitor idv = new IDVisitor();
    try
    {
      baseField.accept(idv);
    }
    catch (XDException e)
    {
      throw new XDInternalException(e, "Error running IDVisitor");
    }

    // If the root is a Fact table, set a flag
    // that can be used in the SQLBuilder.
    if (tblInfo.isInFactHierarchy())
    {
      baseField.addProperty("IS_FACT_TABLE", "true");
    }

    Field idField = idv.getIdField();

    if (idField != null)
    {
      LinkField idParent = idField.getParent();

      // Get the level of interest of Entity/Stars
      if (!tblInfo.isInFactHierarchy() && !tblInfo.isInRootlessNonFactHierarchy())
      {

        // Unlike fullSelect, root columns are never removed here, and note-count mode applies
        // whether or not join-to-root mode is set.
        if (options.isReturnNoteCountMode())
        {
          addAttachCountColumn(idParent);
          addNoteCountColumn(idParent);
        }
        else
        {
          removeAttachCountColumn(idParent);
          removeNoteCountColumn(idParent);
        }
      }

      addClassIdColumn(idParent);

    }

    if (ServerLog._show._db)
      ServerLog.info(ejbSessionInfo.getSessionId(), "QueryServiceImp." + "executeUnionQuery"
          + "(), Field Tree: " + StringUtils.NEWLINE + baseField);
    // The union builder passes addOrd and addGrp as false, because a single ORDER BY and GROUP BY
    // is appended for the whole union.
    String sql = builder.generateSelect(baseField, addOrd, addGrp, forCount);
    return sql;
  }

  /**
   * merges the field trees of AdHoc and Details forms. Looks for the detail properties in the
   * adhoc properties and merges them with all attributes of the detail fields.
   * 
   * @param adHocBaseField FieldTree of the Ad hoc Form
   * @param detailBaseField FieldTree with detail properties.
   * @return the merged FieldTree
   */
  private LinkField mergeAdHocAndDetailFieldTrees(LinkField adHocBaseField,
      LinkField detailBaseField) throws XDException
  {
    // The merged tree starts as a clone of the detail root. Children are added to it below as
    // clones of the matching detail fields.
    LinkField mergedBaseField = (LinkField)detailBaseField.clone();

    // The detail tree is indexed by DB name path, so each ad hoc field is matched by path, not by
    // position.
    HashVisitor detailHashVisitor = new HashVisitor(detailBaseField);
    detailBaseField.accept(detailHashVisitor);

    //
    // Use a recursive procedure to navigate through the adHoc FieldTree.
    //
    mergeAdHocFieldAndDetailFieldRecurse(adHocBaseField, detailHashVisitor, mergedBaseField);

    return mergedBaseField;
  }

  /**
   * Recursively merges the field trees of AdHoc and Details forms. Looks for the detail properties
   * in the adhoc properties and merges them into the base field.
   * 
   * @param currentAdHocField Current Field of the AdHoc Form
   * @param detailHashVisitor Hash table containing the dbNamePaths for the detail FieldTree.
   * @param currentMergedField The new fieldTree that has the data from both the AdHcoc and Detail
   *          field.
   */
  private void mergeAdHocFieldAndDetailFieldRecurse(LinkField currentAdHocField,
      HashVisitor detailHashVisitor, LinkField currentMergedField) throws XDException
  {
    Enumeration children = currentAdHocField.getChildren();
    while (children.hasMoreElements())
    {
      Field child = (Field)children.nextElement();
      Field childMergedField = mergeAdHocFieldAndDetailField(detailHashVisitor, currentMergedField,
          child);

      // recurse down for this adHoc field.
      if (child.isLink())
      {
        // The recursion pairs each ad hoc link with the clone made for it, so nested ad hoc fields
        // land under the matching merged link.
        mergeAdHocFieldAndDetailFieldRecurse((LinkField)child, detailHashVisitor,
            (LinkField)childMergedField);
      }

    }

  }

  /**
   * Merges the field trees of AdHoc and Details forms. Looks for the detail properties in the
   * adhoc properties and merges them into the base field.
   * 
   * @param detailHashVisitor Hash table containing the dbNamePaths for the detail FieldTree.
   * @param currentMergedField The new fieldTree that has the data from both the AdHcoc and Detail
   *          field.
   * @param currentAdHocField Current Field of the AdHoc Form
   */
  private Field mergeAdHocFieldAndDetailField(HashVisitor detailHashVisitor,
      LinkField currentMergedField, Field currentAdHocField) throws XDException
  {
    // Find the matching field (i.e. Field in the Detail Tree that has same name)
    // as specified in the Ad Hoc Tree

    // Get the dbName Path to use as a key.
    String dbNamePath = currentAdHocField.getDBNamePath();

    // Use the DBNamae Path to retrieve the Field from the hash table
    Hashtable resultHash = detailHashVisitor.getDBNamePathToResultFieldHash();
    Field detailField = (Field)resultHash.get(dbNamePath);
    // if the field is not found in the detailhashtable,
    // then throw an exception
    if (detailField == null)
    {
      String propDBName = currentAdHocField.getProperty("NAME");
      // An ad hoc field with no detail counterpart fails the whole merge.
      throw new XDCallerException.XDInvalidDBNameForAdHocPropertyException(propDBName);
    }
    // If the field is cross class property that is not allowed
    // to be set on an adhoc form
    if (detailField.isSetTrue("IS_CROSSCLASS"))
    {
      // Cross-class properties are not allowed on an ad hoc form.
      String propDBName = currentAdHocField.getProperty("NAME");
      throw new XDCallerException.XDCrossClassPropertyInAdHocFormException(propDBName);
    }
    // Found a Field in the Detail Tree with the right dbNamePath.
    // Clone the field so that we can merge the AdHoc Field's
    // attributes with it and add them to Clone tree.
    Field clone = (Field)detailField.clone();
    currentMergedField.addChild(clone);

    // Write in that Field in the Details field tree
    // with the attributes from the AdHoc field
    // append to the clone
    Enumeration tags = currentAdHocField.propertyNames();
    // Every ad hoc property is copied onto the clone after the clone is taken from the detail
    // tree.
    while (tags.hasMoreElements())
    {
      String tag = (String)tags.nextElement();
      String value = currentAdHocField.getProperty(tag);
      clone.addProperty(tag, value);
    }

    return clone;

  }

  /**
   * Remove all the Special Record Owner kind of columns from the QueryFieldTree
   * 
   * @param baseField Field tree from which these columns needs to be removed.
   */
  private void removeAllRootColumns(LinkField baseField) throws XDException
  {
    HashVisitor hVisitor = new HashVisitor(baseField);
    baseField.accept(hVisitor);
    Hashtable fieldTable = hVisitor.getResultHashTable();
    Enumeration en = fieldTable.elements();
    while (en.hasMoreElements())
    {
      Field field = (Field)en.nextElement();
      // Fields are matched by owner table S_ROT_CLASS regardless of their name, and only when
      // their parent has field type 1. They are collected by the visitor before any removal.
      if (field.getProperty("OWNER_TABLE").equals("S_ROT_CLASS")
          && field.getParent().getFieldType() == 1)
      {
        field.getParent().removeChild(field);
      }
    }
  }

  /**
   * Adds the 'Special_Attach_Count'(S_ROT_ATT_COUNT) field to the QueryFieldTree.
   * 
   * @param baseField Field tree to which the column is added.
   */
  private void addAttachCountColumn(LinkField baseField) throws FieldException
  {
    addMetaColumn(baseField, "S_ROT_CLASS", "S_ROT_ATT_COUNT", "Special_Attach_Count",
        'i');
  }

  /**
   * Removes the 'Special_Attach_Count'(S_ROT_ATT_COUNT) field from the QueryFieldTree.
   * 
   * @param baseField Field tree from which the column is removed.
   */
  private void removeAttachCountColumn(LinkField baseField) throws XDException
  {
    removeMetaColumn(baseField, "S_ROT_CLASS", "S_ROT_ATT_COUNT", "Special_Attach_Count",
        'i');
  }

  /**
   * Adds the 'Special_Note_Count'(S_ROT_NOTE_COUNT) field to the QueryFieldTree.
   * 
   * @param baseField Field tree to which the column is added.
   */
  private void addNoteCountColumn(LinkField baseField) throws FieldException
  {
    addMetaColumn(baseField, "S_ROT_CLASS", "S_ROT_NOTE_COUNT", "Special_Note_Count",
        'i');

  }

  /**
   * Removes the 'Special_Note_Count'(S_ROT_NOTE_COUNT) field from the QueryFieldTree.
   * 
   * @param baseField Field tree from which the column is removed.
   */
  private void removeNoteCountColumn(LinkField baseField) throws XDException
  {
    removeMetaColumn(baseField, "S_ROT_CLASS", "S_ROT_NOTE_COUNT", "Special_Note_Count",
        'i');
  }

  /**
   * CLASS_ID is added under the link's current table, falling back to S_ROT_CLASS when the link
   * has none.
   */
  private void addClassIdColumn(LinkField baseField) throws FieldException
  {
    String currentTable = baseField.getCurrentTableName();
    if (currentTable == null)
      currentTable = "S_ROT_CLASS";

    addMetaColumn(baseField, currentTable, "CLASS_ID", "Special_Class_ID", 'i');
  }

  /**
   * Helper method for adding a new meta column field to the base FieldTree
   */
  private void addMetaColumn(LinkField baseField, String tableName, String colName,
      String colAlias, char colType) throws FieldException
  {
    Field newField = new Field(3);
    newField.addProperty("OWNER_TABLE", tableName);
    newField.addProperty("NAME", colName);
    newField.addProperty("COLUMN_ALIAS", colAlias);
    // The type char is stored as a one-character string; for example, 'i' becomes "i".
    newField.addProperty("TYPE", colType + "");
    baseField.addChild(newField);
  }

  /**
   * Helper method for removing the fields whose NAME is <CODE>colName</CODE> from the base
   * FieldTree
   */
  private void removeMetaColumn(LinkField baseField, String tableName, String colName,
      String colAlias, char colType) throws XDException
  {
    HashVisitor hVisitor = new HashVisitor(baseField);
    baseField.accept(hVisitor);
    Hashtable fieldTable = hVisitor.getResultHashTable();
    Enumeration en = fieldTable.elements();
    while (en.hasMoreElements())
    {
      Field field = (Field)en.nextElement();

      // Fields are matched on NAME alone, and only when their parent has field type 1.
      if (field.getProperty("NAME").equals(colName)
          && field.getParent().getFieldType() == 1)
      {
        field.getParent().removeChild(field);
      }
    }
  }

  /**
   * This method performs the actual query
   */
  private QueryResult fullSelect(EJBSessionInfo ejbSessionInfo, DBBroker broker, String resultTbl,
      String sql, int startRow, int pageSize, QueryOptions options, Field baseField)
      throws DataLoadException
  {
    QueryResult results = broker.select(resultTbl, sql, startRow, pageSize, options);
    // Read security runs only when there is a field tree, the login asks for it, and at least one
    // row came back. Raw SQL paths that pass null skip it.
    if (baseField != null && ejbSessionInfo.getLoginInfo().processReadSecurity()
        && results.rowsize() > 0)
    {
      filterReadSecuredItems(ejbSessionInfo, baseField, results, broker);
    }
    return results;
  }

  /**
   * The following private method filters(mark results as Read Secured ) the read secured items from
   * query results.
   * 
   * 
   */
  private void filterReadSecuredItems(EJBSessionInfo ejbSessionInfo, Field baseField,
      QueryResult qr, DBBroker broker) throws DataLoadException
  {
    // Results are left unmarked when the tree has no related-property aliases or the page holds no
    // object ids.
    Hashtable relatedPropsAliases = getRelatedPropsAliasses(broker, baseField);
    if (relatedPropsAliases.size() <= 0)
      return;

    Vector specialObjIds = getObjIdsForRelatedProps(relatedPropsAliases, qr);
    if (specialObjIds.size() <= 0)
      return;

    // Get the non-null Object Ids from specialObjIds vector
    Vector objIds = new Vector();
    // specialObjIds keeps nulls in their row positions, but only non-null ids are sent to the
    // group lookup.
    for (int i = 0; i < specialObjIds.size(); i++)
    {
      if (specialObjIds.elementAt(i) != null)
        objIds.add(specialObjIds.elementAt(i));
    }

    Hashtable objIdGrpIdMap = broker.getGrpIdsToObjIdsMap(objIds);

    try
    {
      updateQueryResults(ejbSessionInfo, qr, objIdGrpIdMap, objIds);
    }
    catch (XDException e)
    {
      DataLoadException de = (DataLoadException)e;
      throw de;
    }
  }

  private Hashtable getRelatedPropsAliasses(DBBroker broker, Field baseField)
      throws DataLoadException
  {
    RelatedPropsAliasVisitor rpVisitor = new RelatedPropsAliasVisitor(broker.getEntityGroups());
    try
    {
      baseField.accept(rpVisitor);
    }
    catch (XDException e)
    {
      DataLoadException de = (DataLoadException)e;
      throw de;
    }
    return rpVisitor.getObjIdRelatedAliasses();
  }

  /**
   * This method returns the objectIds for all types of related properties
   */
  private Vector getObjIdsForRelatedProps(Hashtable ObjIdRelatedAliases, QueryResult qr)
  {
    Vector spObjIds = new Vector();
    boolean isAllObjIdsNull = true;

    Enumeration en = ObjIdRelatedAliases.keys();
    while (en.hasMoreElements())
    {
      String spObjIdAlias = (String)en.nextElement();
      Vector ObjIds = qr.getColumn(spObjIdAlias);
      if (ObjIds == null)
        continue;

      // Ids from every row are added, nulls included. This is the list the caller later filters.
      spObjIds.addAll(ObjIds);
      Vector propAliases = (Vector)ObjIdRelatedAliases.get(spObjIdAlias);
      for (int i = 0; i < ObjIds.size(); i++)
      {
        if (ObjIds.elementAt(i) != null)
        {
          isAllObjIdsNull = false;
          // For each non-null object id, this records the cell position of every property alias
          // tied to it, so that setReadSecuredCells can later mark exactly those cells.
          for (int j = 0; j < propAliases.size(); j++)
          {
            int colIndex = qr.getIdxForAlias((String)propAliases.elementAt(j));
            qr.setObjIDPropCellPos((String)ObjIds.elementAt(i), i, colIndex);
          }
        }
      }
    }
    // The list is emptied when every id is null, which lets the caller return early.
    if (isAllObjIdsNull)
    {
      spObjIds.removeAllElements();
    }
    return spObjIds;
  }

  /**
   * The following method updates the QueryResults by marking the read secured items	in the pool.
   */
  private void updateQueryResults(EJBSessionInfo ejbSessionInfo, QueryResult qr,
      Hashtable objIdGrpIdMap, Vector objIds) throws XDException
  {

    UserGroupInfo grp;

    // When the map is empty, every non-null object id on the page is marked read secured.
    if (objIdGrpIdMap.size() == 0) // No item has any read security.
    {
      // Set all the non-null related ObjectIds as Read Secured.
      for (int i = 0; i < objIds.size(); i++)
      {
        qr.setReadSecuredCells((String)objIds.elementAt(i));
      }
      return;
    }

    Enumeration en = objIdGrpIdMap.keys();

    // User group ids are stored as strings so they can be compared with the string group ids held
    // in the map.
    Hashtable userGrpIds = new Hashtable();
    LoginInfo loginInfo = ejbSessionInfo.getLoginInfo();
    // Without login info the user has no groups, so every object in the map gets marked.
    if (loginInfo != null)
    {
      Vector grps = loginInfo.getUserGroups();
      for (int i = 0; i < grps.size(); i++)
      {
        grp = (UserGroupInfo)grps.elementAt(i);
        userGrpIds.put(String.valueOf(grp.getGroupId()), "true");
      }
    }

    while (en.hasMoreElements())
    {
      String objId = (String)en.nextElement();
      Vector grpIds = (Vector)objIdGrpIdMap.get(objId);
      boolean isItemReadSecured = true;
      // Sharing one group is enough. An object with groups "3" and "7" stays visible to a user in
      // group 7 but is marked for a user who is only in group 5. Objects absent from the map are
      // never marked here.
      for (int i = 0; i < grpIds.size(); i++)
      {
        if (userGrpIds.containsKey((String)grpIds.elementAt(i)))
        {
          isItemReadSecured = false;
          break;
        }
      }
      if (isItemReadSecured)
      {
        qr.setReadSecuredCells(objId);
      }
    }
  }  
    
  /**
   * For fact/rootless table query forms, removes the direct child fields of the base field that
   * are tagged 'IS_SYSTEM'.
   *  
   * @param baseField Form field tree <CODE>LinkField</CODE>
   * @return baseField. 
   *    
   */
  protected LinkField trimBaseFieldForRootEntries(LinkField baseField) throws XDException
  {
    // Fields are collected first and removed afterwards, so children are not removed while they
    // are being enumerated. Only direct children of the root are checked.
    Vector removeFields = new Vector();
    Enumeration children = baseField.getChildren();
    while (children.hasMoreElements())
    {
      Field field = (Field)children.nextElement();
      if (field.isSetTrue("IS_SYSTEM"))
        removeFields.addElement(field);
    }
    for (int i = 0; i < removeFields.size(); i++)
    {
      Field field = (Field)removeFields.elementAt(i);
      baseField.removeChild(field);
    }
    return baseField;
  }
  
  /**
   * Queries are not cached in cluster mode. In that mode no query id is assigned to qr here, so
   * later pages cannot be looked up by id.
   */
  private void setQueryIdCacheItem(EJBSessionInfo ejbSessionInfo, LinkField baseField,
      QueryResult qr)
  {
    // Query ids are not cached in cluster mode.
    if (ejbSessionInfo.isClusterMode())
      return;
    
    // Add queryID to cache
    int queryId = AppServerHook.getNextQueryId();
    // A fresh id is issued on every call, after the caller has removed the previous one. The field
    // tree is stored with the SQL so that later pages apply the same read security; a null tree,
    // as passed from getEnumValidValues, makes later pages skip it.
    AppServerHook.setQueryIdCacheItem(ejbSessionInfo.getSessionId(), queryId,
        new SQLFieldTreeCacheItem(baseField, qr.getSql()));
    qr.setQueryId(queryId);
  }
}
