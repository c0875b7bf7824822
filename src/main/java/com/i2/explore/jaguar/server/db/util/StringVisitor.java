package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Result set visitor for queries that return a single string value.
 */
public class StringVisitor
   extends SingleRowVisitor {

// public constructor
   public StringVisitor() {}

/**
 * StringVisitor.StringVisitor()
 * @param defaultVal The default value for this visitor
 */
   public StringVisitor(String defaultVal)
   {
      super(defaultVal);
   }

// implementation of abstract method from superclass
   protected void acceptSingleRow(ResultSet rs)
   throws SQLException,
          DBException
   {
      _stringVal = rs.getString(1);
   }

/**
 * Return the string value returned by a SQL query, or the default value provided,
 * if there was no result of the SQL query.
 * @return The value returned by the query.
 * @throws NoResultException if the query did not return a value and this object was not
 * constructed with a default value.
 */
   public String stringValue()
      throws NoResultException
   {
      if (getRowCount() == 0) {
         return (String) getRequiredDefault();
      }
      return _stringVal;
   }

/**
 * The string query result.
 */
   private String _stringVal = null;

}
