package com.i2.explore.jaguar.server.db.util;

/**
 * Use this class to create input arguments to the StoredProcedure constructor.
 */
public class StoredProcInput extends StoredProcArg {
   public StoredProcInput(Object input) {
      super(input);
   }
}
