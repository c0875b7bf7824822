package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Result set visitor for queries that return a single integer value.
 */
public class IntVisitor extends SingleRowVisitor {

// public constructor
   public IntVisitor() {}

/**
 * IntVisitor.IntVisitor()
 * @param defaultVal The default value for this visitor
 */
   public IntVisitor(long defaultVal) {
      super(new Long(defaultVal));
   }

// implementation of abstract method from superclass
   protected void acceptSingleRow(ResultSet rs) throws SQLException, DBException {
      _intVal = rs.getLong(1);
   }

/**
 * Return the integer long value returned by a SQL query, or the default value provided,
 * if there was no result of the SQL query.
 * @return The value returned by the query.
 * @throws NoResultException if the query did not return a value and this object was not
 * constructed with a default value.
 */
   public long intValue() throws NoResultException {
      if (getRowCount() == 0) {
         return ((Long) getRequiredDefault()).longValue();
      }
      return _intVal;
   }

   private long _intVal;
}
