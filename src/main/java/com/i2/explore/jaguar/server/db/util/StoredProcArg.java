package com.i2.explore.jaguar.server.db.util;

/**
 * This abstract class represents an argument of a stored procedure.
 * You can subclass this class to implement different types of
 * stored procedure parameters.
 */
public abstract class StoredProcArg {
   protected StoredProcArg(Object value) {
      _value = value;
   }
   public Object _value = null;
}
