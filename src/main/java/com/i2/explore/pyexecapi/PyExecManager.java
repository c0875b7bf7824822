package com.i2.explore.pyexecapi;

/**
 * Gives connections to the python engine.
 */
public class PyExecManager
{
    private PyExecManager()
    {
    }

    /**
     * @return a new connection to the python engine
     */
    public static PyExecEngineConnection createPyExecEngineConnection() throws PyExecEngineException
    {
        return new PyExecEngineConnection();
    }
}
