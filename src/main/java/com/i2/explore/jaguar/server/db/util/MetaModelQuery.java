package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.MmqChangeForTest;
import com.i2.explore.jaguar.common.core.StringUtils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Class to support database-independent meta-model queries.
 * It loads the queries from a properties file, with
 * query numbers mapped to query text.  It will substitute
 * parameter values for parameter placeholders in query texts.
 * <p>Parameter placeholders in queries are tokens that start with an
 * at-sign (@) followed by a parameter name.
 */
public class MetaModelQuery
      implements Serializable
{
// exception classes
   static class MissingParamException extends MetaModelQueryException {
      /**
       * MetaModelQuery.MissingParamException()
       * @param mmqId The MMQ number
       * @param paramName The name of the parameter
       */
      MissingParamException(
            int    mmqId,
            String paramName
      ) {
         super("Metamodel query #" + mmqId +
               ": No value passed for parameter " +
               paramName);
      }
   }

   static class BadMmqFormatException extends MetaModelQueryException {
      /**
       * MetaModelQuery.BadMmqFormatException()
       * @param key The bad key
       */
      BadMmqFormatException(String key) {
         super("Non-integer key " + key +
               " found in Metamodel query file." +
               StringUtils.NEWLINE + "This often happens when a line continuation character " +
               StringUtils.NEWLINE + "is missing from the middle of a SQL statement.");
         Object[] args = { key };
         setLocalizedErrorWithFormat(args);
      }
   }

   static class MmqNotFoundException extends MetaModelQueryException {
      /**
       * MetaModelQuery.MmqNotFoundException()
       * @param mmqId The MMQ number
       */
      MmqNotFoundException(int mmqId) {
         super("Metamodel query #" + mmqId + " not found");
         Object[] args = { new Integer(mmqId) };
         setLocalizedErrorWithFormat(args);
      }
   }

   static class ParamNotFoundException extends MetaModelQueryException {
      /**
       * MetaModelQuery.ParamNotFoundException()
       * @param mmqId The MMQ number
       * @param paramName The name of the parameter
       */
      ParamNotFoundException(
            int    mmqId,
            String paramName
      ) {
         super("Metamodel query #" + mmqId +
               ": Parameter " + StringUtils.singleQuote(paramName) +
               " not substituted");
         Object[] args = { paramName };
         setLocalizedErrorWithFormat(args);
      }
   }

/**
 * Build the query table from the given properties.
 * Each entry in the table must be a metamodel query number, mapped to a string containing
 * SQL text corresponding to the query-number. Entries with an empty key are skipped.
 * @param tableOfQueries The Properties object with one entry per metamodel query.
 * @param dbConfig The database configuration object
 * @throws MetaModelQueryException if a key is not an integer
 */
   public MetaModelQuery(
         Properties tableOfQueries,
         DBConfig   dbConfig
   ) throws MetaModelQueryException {
      _metaModelQueries = new Hashtable();
      _dbConfig = dbConfig;
      Enumeration propKeys = tableOfQueries.keys();
      while (propKeys.hasMoreElements()) {
         String keyStr = (String) propKeys.nextElement();
         if (keyStr.equals("")) {
            continue;
         }
         Integer keyInt = null;
         try {
            keyInt = new Integer(keyStr);
         } catch (NumberFormatException e) {
            throw new BadMmqFormatException(keyStr);
         }
         _metaModelQueries.put(keyInt, tableOfQueries.get(keyStr));
      }
   }

/**
 * Get the text of a query, given its query number.  This method does not
 * perform parameter substitution.
 * @param queryId The number of the meta model query
 * @return the SQL text for this query number
 * @throws MetaModelQueryException If the metamodel query number cannot be found
 */
   public String getQuery(int queryId) throws MetaModelQueryException
   {
      return getQuery(queryId, null);
   }

/**
 * Get the text of a query, given its query number.  This method performs
 * parameter substitution.
 * @param queryId The number of the meta model query
 * @param qParams the names, values to be substituted for parameters in the query
 * @return the SQL text for this query number, with parameters substituted
 * @throws MetaModelQueryException If the metamodel query number cannot be found,
 * or if no value is passed for a parameter, or if a value is passed for a parameter
 * that is not found in the query.
 */
   public String getQuery(
         int        queryId,
         Properties qParams
   ) throws MetaModelQueryException
   {
      return getQuery(queryId, qParams, CONVERT);
   }

/**
 * Get the text of a query, given its query number.  This method performs
 * parameter substitution.
 * @param queryId The number of the meta model query
 * @param qParams the names, values to be substituted for parameters in the query
 * @param paramConvert CONVERT to convert parameter values with
 * StringUtils.convertStringToSql, NO_CONVERT to substitute them unchanged.
 * @return the SQL text for this query number, with parameters substituted
 * @throws MetaModelQueryException If the metamodel query number cannot be found,
 * or if no value is passed for a parameter, or if a value is passed for a parameter
 * that is not found in the query.
 */
   public String getQuery(
         int        queryId,
         Properties qParams,
         int        paramConvert
   ) throws MetaModelQueryException
   {
      String sql = (String) _metaModelQueries.get(new Integer(queryId));
      if (sql == null) {
         throw new MmqNotFoundException(queryId);
      }
      if (qParams != null) {
         for (Enumeration e = qParams.propertyNames(); e.hasMoreElements(); ){
            String paramName = (String) e.nextElement();
            String paramValue = qParams.getProperty(paramName);
            if (paramValue == null) {
               throw new MissingParamException(queryId, paramName);
            }
            if (paramConvert == CONVERT) {
               paramValue = StringUtils.convertStringToSql(paramValue);
            }
            sql = substituteParam(queryId, sql, paramName, paramValue);
         }
      }
      sql = changeMmqSqlForTest(queryId, sql);
      return sql;
   }

/**
 * Get an enumeration over all of the meta model query numbers.
 * @return an Enumeration of Integers, each representing a meta model query number.
 */
   public Enumeration getAllKeys()
   {
      return _metaModelQueries.keys();
   }

/**
 * Replace every occurrence of @paramName in the query text with the value.
 * Parameter names are case-sensitive.
 * @param queryId query ID
 * @param sql text of query
 * @param paramName parameter name without @ prefix
 * @param paramValue value to substitute
 * @return sql with parameter substituted in it
 * @throws MetaModelQueryException If the parameter name is not found in the query.
 */
   private String substituteParam(
         int    queryId,
         String sql,
         String paramName,
         String paramValue
   ) throws MetaModelQueryException {

      String lookFor = new StringBuffer().append("@").append(paramName).toString();
      StringBuffer sqlBuf = new StringBuffer();
      int beginIndex = 0;
      int endIndex = 0;
      boolean atLeastOne = false;
      for (;;) {
         endIndex = sql.indexOf(lookFor, beginIndex);
         if (endIndex == -1) {
            // only append rest of string after last occurrence
            String substr = sql.substring(beginIndex, sql.length());
            sqlBuf.append(substr);
            break;
         }
         atLeastOne = true;
         // append everything up to next occurrence
         String substr = sql.substring(beginIndex, endIndex);
         sqlBuf.append(substr).append(paramValue);
         beginIndex += substr.length() + 1 + paramName.length();
      }
      if (! atLeastOne) {
         throw new ParamNotFoundException(queryId, paramName);
      }
      return sqlBuf.toString();
   }

   // applies the test substitutions configured for this query number, if any
   private String changeMmqSqlForTest(
         int    mmID,
         String sql
   ) {
      if (_dbConfig._mmqChangeHt == null) {
         return sql;
      }
      Vector changeVec = (Vector) _dbConfig._mmqChangeHt.get(new Integer(mmID));
      if (changeVec == null) {
         return sql;
      }
      Enumeration changeElems = changeVec.elements();
      while (changeElems.hasMoreElements()) {
         MmqChangeForTest change = (MmqChangeForTest) changeElems.nextElement();
         sql = change.substitute(sql);
      }
      return sql;
   }

   public static final int CONVERT    = 1;
   public static final int NO_CONVERT = 2;

/**
 * The hashtable for the queries. The keys are integers representing query numbers,
 * the values are SQL strings.
 */
   private Hashtable _metaModelQueries = null;

/**
 * DBConfig object.
 */
   private DBConfig _dbConfig;

}
