/*
 * Runs a Python script on an interpreter borrowed from the shared pool. Each entry of the given
 * table is turned into a Python value according to its one-letter type code and bound in the
 * interpreter, "retValue" is preset to a marker string, and the script is run. The resulting
 * "retValue" is then wrapped with a type code chosen from its Python class. Every throw statement
 * here and the normal return first hand the interpreter back, because the pool makes callers wait
 * once its maximum number of interpreters is in use.
 */
package com.i2.explore.jaguar.server.pyexecengine;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.pyexecapi.InterpreterUtil;
import com.i2.explore.pyexecapi.PyExecEngineException;
import com.i2.explore.pyexecapi.VariableValue;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.python.core.PyException;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.util.PythonInterpreter;

/**
 * Evaluates Python scripts on interpreters taken from the InterpreterPool.
 */
public class EJBPyExecEngineHelper  
{

    /**
     * Evaluates the script with the name-value pairs at hand.
     * The name-value pairs are put into a pooled interpreter before the
     * script is executed; the script must set "retValue".
     */
    public VariableValue evaluate(Hashtable nameValuePair, String script) throws PyExecEngineException
    {
        // The no-argument lookup reads the pool sizes from server configuration, but those sizes
        // only take effect on the first call; later calls get the same pool.
        InterpreterPool pool = InterpreterPool.getInterpreterPool();
        Enumeration names; 
        String varName = null, value = null;
        Object arrayObj = null;
        char type = 32; //=white space
        VariableValue varValue = null;
        names = nameValuePair.keys(); 
        // May wait until another caller returns an interpreter. It is taken before the try so the
        // catch below always has one to give back.
        PythonInterpreter pyInterpreter = pool.getPythonInterpreter();
        try
        {
        while (names.hasMoreElements())
        {
            varName = (String) names.nextElement();  
            varValue = (VariableValue) nameValuePair.get(varName);
            type = varValue.getType();
            // The array types 'A' and 'D' carry an object. Every other type is read from its
            // string form.
            if (type == 'A' || type == 'D') 
                arrayObj = varValue.getObject();
            else 
                value = varValue.getValue();
            switch(type)
            {
                case 'c' : {
                    pyInterpreter.set(varName, new PyString(value));
                    break;  
                }
                case 'd' : {
                    // The value "@" is bound unchanged as a string under both names and is not
                    // parsed as a date.
                    if (value.equals("@")) {
                        pyInterpreter.set(varName + "_str", new PyString(value));
                        pyInterpreter.set(varName, new PyString(value));    
                        break;
                    }

                    try {
                        // The original text stays visible to the script under a second name; for
                        // example, a variable "due" yields "due_str" with the text and "due" with
                        // the long from getDateAsLong.
                        pyInterpreter.set(varName + "_str", new PyString(value));
                        long longDate = InterpreterUtil.getDateAsLong(value);
                        pyInterpreter.set(varName, new PyLong(longDate));
                    }
                    catch (ParseException pe)
                    {
                        ServerLog.dumpStackTrace(pe);
                        // The interpreter must go back to the pool before the throw, or it is lost
                        // to the pool.
                        pool.returnPythonInterpreter(pyInterpreter);
                        throw new PyExecEngineException.InvalidDateFormatException(value, varName);
                    }
                    break; 
                }
                case 'l' : {
                    if (value.equals("@")) {
                        pyInterpreter.set(varName, new PyString(value));    
                        break;
                    }
                    // Non-numeric text throws NumberFormatException, a RuntimeException that the
                    // handler below catches.
                    Long longVal = new Long(value);
                    pyInterpreter.set(varName, new PyLong(longVal.longValue()));
                    break;  
                }
                case 'i' : {
                    if (value.equals("@")) {
                        pyInterpreter.set(varName, new PyString(value));
                        break;
                    }
                    int intVal = 0;
                    // Decimal input is rounded to the nearest integer
                    if (value.indexOf(".") > 0) {
                        // Math.round rounds halves upward, so "2.5" becomes 3 and "-2.5" becomes
                        // -2.
                        intVal  = (int) Math.round((new BigDecimal(value)).doubleValue());  
                    }  
                    else {
                        intVal = Integer.parseInt(value);
                    }

                    pyInterpreter.set(varName, new PyInteger(intVal));
                    break;  
                }
                case 'n' : {
                    if (value.equals("@")) {
                        pyInterpreter.set(varName, new PyString(value));
                        break;
                    }
                    // The text is parsed as a BigDecimal and then narrowed to the nearest double.
                    BigDecimal doubleVal = new BigDecimal(value);
                    pyInterpreter.set(varName, new PyFloat(doubleVal.doubleValue()));
                    break;  
                }
                case 'D' : {
                    String[] stringDates = (String[])arrayObj;
                    // value tracks the element being parsed, so the exception names the exact date
                    // string that failed.
                    value = ""; 
                    long[] longDates = new long[stringDates.length]; 
                    try {
                        for (int i = 0; i < stringDates.length; i++)
                        {
                            value = stringDates[i]; 
                            longDates[i] = InterpreterUtil.getDateAsLong(value);
                        }
                    }
                    catch (ParseException pe)
                    {
                        ServerLog.dumpStackTrace(pe);
                        pool.returnPythonInterpreter(pyInterpreter);
                        throw new PyExecEngineException.InvalidDateFormatException(value, varName);
                    }
                    // As in the scalar 'd' case, the texts go under name_str and the parsed longs
                    // under the plain name.
                    pyInterpreter.set(varName + "_str", stringDates);
                    pyInterpreter.set(varName, longDates);
                    break; 
                }
                case 'A' : {
                    pyInterpreter.set(varName, arrayObj);
                    break; 
                }
                default : {
                    pyInterpreter.set(varName, new PyString(value));
                    break; 
                }
            }
        }
        }
        catch (RuntimeException nfe)
        {
            // a value of an n, i or l variable is not a number, or a value is missing
            pool.returnPythonInterpreter(pyInterpreter);
            // The exception is rethrown unchanged once the interpreter is back in the pool.
            throw nfe;
        }
        // The marker lets a script that never assigns retValue be told apart from one that does;
        // see the checks below.
        pyInterpreter.set("retValue", new PyString(RET_VALUE_INIT));
        String parsedScript = InterpreterUtil.parseScript(script, pyInterpreter);  
        try
        {
            pyInterpreter.exec(parsedScript); 
        }
        catch (PyException pye)
        {
            ServerLog.dumpStackTrace(pye);
            pool.returnPythonInterpreter(pyInterpreter);
            // Any PyException raised while the script runs is reported as this exception with the
            // unparsed script, not only syntax errors.
            throw new PyExecEngineException.PythonScriptSyntaxError(script); 
        }
        PyObject returnValueObject = pyInterpreter.get("retValue");
        // get returns null when the name is no longer bound, for example after the script deletes
        // it.
        if (returnValueObject == null)
        {
            pool.returnPythonInterpreter(pyInterpreter);
            throw new PyExecEngineException.RetValueNotSetException("retValue");
        }
        String finalRetValue = returnValueObject.toString(); 
        // A script that leaves the marker in place, or assigns that exact string, counts as not
        // having set retValue.
        if ((finalRetValue).equals(RET_VALUE_INIT))
        { 
            pool.returnPythonInterpreter(pyInterpreter);
            throw new PyExecEngineException.RetValueNotSetException("retValue");  
        }
        // A float result gives 'n', an int gives 'i' and a long gives 'l'; any other object,
        // strings included, keeps 'c' with its toString text.
        char dataType = 'c'; 
        if (returnValueObject instanceof PyFloat) {
            dataType = 'n';   
        }
        else if (returnValueObject instanceof PyInteger) {
            dataType = 'i';  
        }
        else if (returnValueObject instanceof PyLong) {
            dataType = 'l';    
        }
        pool.returnPythonInterpreter(pyInterpreter); 
        VariableValue retVarValue = new VariableValue(finalRetValue, dataType);
        return retVarValue; 

    }

    private static final String RET_VALUE_INIT = "$$_NOVALUE_$$";
}
