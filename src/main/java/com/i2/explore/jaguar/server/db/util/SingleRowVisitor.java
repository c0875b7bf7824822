package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abstract class to provide a single-row answer for a SQL query. The query
 * text may be a meta model query. Unlike normal Java exceptions, a failure
 * to get back a row may be an expected condition.  It may be more
 * economical to prespecify a default row to be used as a result, instead of
 * having to catch an exception.
 */
public abstract class SingleRowVisitor
   implements ResultSetVisitor {

// public constructor, in case you don't want to use default value
   public SingleRowVisitor() {}

/**
 * SingleRowVisitor.SingleRowVisitor()
 * @param defaultVal The default value for this visitor
 */
   public SingleRowVisitor(Object defaultVal)
   {
      _defaultVal    = defaultVal;
      _defaultValSet = true;
   }

// abstract method implemented by subclasses to do something useful
   protected abstract void acceptSingleRow(ResultSet rs)
      throws SQLException, DBException;

/**
 * Accept the specified row.
 * @param rs result set
 * @throws SQLException a SQL exception was encountered
 * @throws DBException a database error was encountered other than a SQL exception.
 */
   public void acceptRow(ResultSet rs)
      throws SQLException, DBException
   {
      if (_rowCount > 0) {
         throw new DBException("This query was not supposed to return multiple rows");
      }
      _rowCount++;
      acceptSingleRow(rs);
   }

/**
 * Get the number of rows retrieved for this query.
 * @return the number of rows retrieved for this query.
 */
   public int getRowCount()
   {
      return _rowCount;
   }

/**
 * Get the default value.
 * @return default value, perhaps null
 */
   protected Object getDefault()
   {
      return _defaultVal;
   }

/**
 * Get the default value.
 * @return the default value, perhaps null
 * @throws NoResultException if the default value was not set.
 */
   protected Object getRequiredDefault()
      throws NoResultException
   {
      if (! _defaultValSet) {
         throw new NoResultException();
      }
      return _defaultVal;
   }

/**
 * The number of rows retrieved.
 */
   private int _rowCount = 0;

/**
 * The default value for this visitor
 */
   private Object  _defaultVal    = null;
   private boolean _defaultValSet = false;

}
