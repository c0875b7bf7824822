package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.common.tool.PrettyPrint;

import java.util.NoSuchElementException;

/**
 * Class representing a stored procedure to be executed on a database.
 * <p/>
 * The constructor takes the arguments in the same order as the stored
 * procedure declares them. Input and input-output arguments carry the
 * actual values (which may be null to pass an SQL null); output arguments
 * carry values that denote the expected output type.
 * runStoredProcedure calls SqlExecutor.runStoredProc to execute the stored
 * procedure.  After running the stored procedure, use getReturnVal and getOutput
 * methods to retrieve the stored procedure's output.
 */
public class StoredProcedure {
// constructor
   public StoredProcedure(String            packageName,
                          String            procName,
                          StoredProcArg []  input)
   {
      this(packageName, procName, input, null);
   }

   public StoredProcedure(String            packageName,
                          String            procName,
                          StoredProcArg []  input,
                          StoredProcOutput  returnVal)
   {
      _packageName = packageName;
      _procName    = procName;
      _input       = new Object[input.length];
      for (int inputIdx = 0; inputIdx < input.length; inputIdx++) {
         StoredProcArg arg = input[inputIdx];
         if (arg instanceof StoredProcInput || arg instanceof StoredProcInputOutput) {
            _input[inputIdx] = arg._value;
         }
      }

      _outputDesc = new Object[input.length];
      int outputCount = 0;
      for (int outputIdx = 0; outputIdx < input.length; outputIdx++) {
         StoredProcArg arg = input[outputIdx];
         if (arg instanceof StoredProcOutput || arg instanceof StoredProcInputOutput) {
            if ((++outputCount) == 1) {
               _isSingleOutput = true;
               _singleOut      = outputIdx;
            } else {
               _isSingleOutput = false;
            }
            _outputDesc[outputIdx] = arg._value;
         }
      }

      _output = new Object[input.length];
      if (returnVal == null) {
         _returnDesc = null;
      } else {
         _returnDesc = returnVal._value;
      }
   }

/**
 * Get a printable value of the values of the stored procedure arguments.
 * Debugging aid.
 * @return the printable string.
 */
   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      buf.append(printStoredProcName());
      buf.append("(");
      for (int argIdx = 0; argIdx < _input.length; argIdx++) {
         if (argIdx > 0) {
            buf.append(", ");
         }
         if (argIdx > 0
               &&   (argIdx % ARGS_PER_LINE) == 0)
         {
            buf.append("\n  ");
         }
         String argDesc;
         if (_input[argIdx] != null) {
            argDesc = "" + _input[argIdx];
         } else  if (_outputDesc[argIdx] != null) {
            argDesc = "(output of type " +
                       PrettyPrint.getShortClassName(_outputDesc[argIdx]) +
                       ")";
         } else {
            argDesc = "SQL null";
         }
         buf.append(argDesc);
      }
      buf.append(")");
      return buf.toString();
   }

/**
 * Make a printable name of the stored procedure.
 * @return printable name of the stored procedure
 */
   private String printStoredProcName()
   {
      return _packageName +
             "." +
             _procName;
   }

/**
 * Run the stored procedure.
 * @param sqlExec SqlExecutor to run the stored procedure
 * @return the value returned by the SqlExecutor
 * @throws DBException if the stored procedure cannot run
 */
   public Object runStoredProcedure(SqlExecutor sqlExec)
         throws DBException {
      if (ServerLog._show._sql) {
         ServerLog.info("About to run " +
                        PrettyPrint.getShortClassName(this) +
                        ":");
         ServerLog.info("  " + toString());
      }
      _returnVal = sqlExec.runStoredProc(_packageName,
                                         _procName,
                                         _input,
                                         _outputDesc,
                                         _output,
                                         _returnDesc);
      return _returnVal;
   }

/**
 * Get the value returned by a stored procedure.
 * @return the value returned by the stored procedure
 * @throws RuntimeException if the stored procedure does not return a value
 */
   public Object getReturnVal()
   {
      if (_returnDesc == null) {
         throw new RuntimeException("Stored procedure " +
                                    printStoredProcName() +
                                    " does not have a return value.");
      }
      return _returnVal;
   }

/**
 * Get the value returned by a stored procedure in an argument position.
 * You will have to cast the output argument
 * to the appropriate type before using it.  Note that an output argument
 * can also be an input argument.  In that case, you may not be
 * able to distinguish the output value from the input parameter.
 * @param argIdx the argument position
 * @return the value returned by the stored procedure as an output argument
 * at the specified position.
 */
   public Object getOutput(int argIdx)
   {
      return _output[argIdx];
   }

/**
 * Get the value of the single output argument of a stored procedure.
 * You will have to cast the output argument
 * to the appropriate type before using it. This method throws an exception if
 * the stored procedure does not have one and only one output parameter.
 * @return the value returned by the stored procedure as an output argument.
 * @throws NoSuchElementException if the stored procedure has no output
 * argument or more than one.
 */
   public Object getOutput()
   {
      if (! _isSingleOutput) {
         throw new NoSuchElementException(
                     "Tried to get single output from " +
                     printStoredProcName() +
                     ",\n which has no output or multiple outputs");
      }
      return getOutput(_singleOut);
   }

/**
 * Stored procedure data
 */
   private String    _packageName = null;
   private String    _procName    = null;

   private Object    _returnDesc = null;
   private Object    _returnVal  = null;
   private Object [] _input      = null;
   private Object [] _outputDesc = null;
   private Object [] _output     = null;

   private boolean   _isSingleOutput = false;
   private int       _singleOut      = -1;

   private static final int ARGS_PER_LINE = 3;

}
