package com.i2.explore.pyexecapi;

import com.i2.explore.jaguar.server.pyexecengine.EJBPyExecEngineHelper;

import java.util.Hashtable;

/**
 * Connection to the python engine of the server: evaluates scripts with variables (the engine runs
 * in this JVM, EJBPyExecEngineHelper).
 */
public class PyExecEngineConnection
{
    PyExecEngineConnection()
    {
        _engine = new EJBPyExecEngineHelper();
    }

    /**
     * Runs the script with the variables; the script sets <code>retValue</code>.
     *
     * @param nameValuePair variable name to VariableValue
     * @param script the python script
     * @return the value of retValue, typed n, i, l or c after its python type
     */
    public VariableValue evaluate(Hashtable nameValuePair, String script) throws PyExecEngineException
    {
        return _engine.evaluate(nameValuePair, script);
    }

    private EJBPyExecEngineHelper _engine;
}
