package com.i2.explore.jaguar.server.db.util;

/**
 * Use this class to create output arguments to the StoredProcedure constructor.
 */
public class StoredProcOutput extends StoredProcArg {
   public StoredProcOutput(Object output) {
      super(output);
   }
}
