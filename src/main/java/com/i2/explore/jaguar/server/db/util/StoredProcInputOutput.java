package com.i2.explore.jaguar.server.db.util;

/**
 * Use this class to create input + output arguments to the StoredProcedure constructor.
 */
public class StoredProcInputOutput extends StoredProcArg {
   public StoredProcInputOutput(Object input) {
      super(input);
   }
}
