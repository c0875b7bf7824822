package com.i2.explore.jaguar.server.pyexecengine;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

import org.python.util.PythonInterpreter;

public class InterpreterPool {
    /**
     * Constructor for the InterpreterPool
     * @param minPool An integer containing the minimum number
     *                of interpreters to keep in Pool.
     * @param maxPool An integer containing the maximum number
     *                of interpreters in use
     */
    private InterpreterPool(int minPool, int maxPool) {
        _minPool = minPool;
        _maxPool = maxPool;

        //Do some bound verification
        if(_minPool < 0){
           _minPool = 10;
        }
        if(_maxPool < _minPool)
           _minPool = _maxPool;

        _interpreter = new Vector<PythonInterpreter>();
        //Initialize the pool with the minimum number of interpreters.
        for(int i = 0; i < _minPool; i++)
        {
            _interpreter.addElement(new PythonInterpreter());
        }
        _presentPool = _minPool;
        _totalInterpreters = _minPool;
    }


    /**
     * Get a singleton instance of this class
     * @return An InterpreterPool object containing the Interpreters.
     */
     public static synchronized InterpreterPool getInterpreterPool(int minPool, int maxPool) {
         if (_interpreterPool == null) {
            _interpreterPool = new InterpreterPool(minPool, maxPool);
         }
         return _interpreterPool;
     }
    /**
     * Gets the singleton pool, reading its sizes from the server configuration.
     */
     public static synchronized InterpreterPool getInterpreterPool() {
     	String minSize = AppServerHook.getServerConfig().getConfig("MIN_EXP_POOL_SIZE");
     	String maxSize = AppServerHook.getServerConfig().getConfig("MAX_EXP_POOL_SIZE");
     	int minPool=0, maxPool=0;
     	if(minSize != null)
          try {
          	minPool = Integer.parseInt(minSize);
     	  }
     	  catch( NumberFormatException nfe ){
     	     ServerLog.info(" InterpreterPool: Non-numeric value given for MIN_EXP_POOL_SIZE " + minSize);
     	     ServerLog.info(" InterpreterPool: Using default value for MIN_EXP_POOL_SIZE");
     	     minPool=MINPOOLSIZE;
     	  }
     	else{
     	  minPool=MINPOOLSIZE;
     	}
     	if( maxSize != null )
     	  try{
     	  	maxPool = Integer.parseInt(maxSize);
     	  }
     	  catch( NumberFormatException nfe ){
     	     ServerLog.errorLog(" InterpreterPool: Non-numeric value given for MAX_EXP_POOL_SIZE " + maxSize);
     	     ServerLog.errorLog(" InterpreterPool: Using default value for MAX_EXP_POOL_SIZE");
     	     maxPool=MAXPOOLSIZE;
     	}
     	else
     	  maxPool=MAXPOOLSIZE;

     	if( maxPool < minPool ){
          ServerLog.errorLog( " InterpreterPool : MAX_EXP_POOL_SIZE < MIN_EXP_POOL_SIZE ");
          ServerLog.errorLog( " InterpreterPool : Using default value for MAX_EXP_POOL_SIZE");
          maxPool=MAXPOOLSIZE;
        }
        return getInterpreterPool(minPool,maxPool);
     }
    /**
     * Get a Interpreter from the pool. Creates another interpreter
     * if total < maxPool, else wait till an interpreter is free
     * @return A PythonInterpreter object from the Pool
     */
    public synchronized PythonInterpreter getPythonInterpreter() {
        PythonInterpreter intpreter = null;
        while(intpreter == null)
        {
            if(_interpreter.size() > 0)
            {
                intpreter = (PythonInterpreter)_interpreter.firstElement();
                _interpreter.removeElementAt(0);
                _presentPool--;
            }
            else if(_totalInterpreters < _maxPool)
            {
                intpreter = new PythonInterpreter();
                _totalInterpreters++;
                if (ServerLog._show._edit) {
                    ServerLog.info("InterpreterPool: New Interpreter  " + _totalInterpreters);
                }
            }
            else
            {
                if (ServerLog._show._edit) {
                    ServerLog.errorLog("InterpreterPool: No. of Interpreters in use = " + _maxPool);
                }
            }
            if(intpreter == null)
            {
                try {
                    this.wait();
                }
                catch(InterruptedException ie)
                {
                    ServerLog.errorLog(" InterpreterPool : InterruptedException " + ie.getMessage());
                }
            }
        }
        return intpreter;
    }

    /**
     * Retuns the interpreter to the pool for reuse
     * @param returned PythonInterpreter to add to pool
     */
    public synchronized void returnPythonInterpreter(PythonInterpreter returned) {
        if(_presentPool < _minPool)
        {
            _interpreter.addElement(returned);
            _presentPool++;
        }
        else {
            returned = null;
            _totalInterpreters--;
        }
        this.notifyAll();
    }


    /**
     * Sets the minimum size of the useful pool and should be > -1 and <= max
     * @param size New size of minimum pool
     * @exception XDException If error occurs while altering the pool
     */
    public synchronized void setMinimumSize(int size) throws XDException {
        if(size < 0)
        {
           throw new XDException("minPool cannot be < 0");
        }
        if(size > _maxPool)
        {
           throw new XDException("minPool cannot be > maxPool");
        }
        if(size >= _minPool) {
            while(_presentPool < size)
            {
                _interpreter.addElement(new PythonInterpreter());
                _presentPool++;
                _totalInterpreters++;
            }
        }
        else {
            while(_presentPool > size && _interpreter.size() > 0)
            {
                _interpreter.removeElementAt(0);
                _presentPool--;
                _totalInterpreters--;
            }
        }
        _minPool = size;
    }

    /**
     * Sets the maximum size of the pool and should be > -1 and >= min
     * @param size New size of maximum pool
     * @exception XDException If error occurs while altering the pool
     */
    public synchronized void setMaximumSize(int size) throws XDException {
        if(size < 0)
        {
           throw new XDException("maxSize cannot be < 0");
        }
        if(size < _minPool)
        {
           throw new XDException("maxSize cannot be < minSize");
        }
        if(size < _maxPool) {
            while(_totalInterpreters > size && _interpreter.size() > 0)
            {
                _interpreter.removeElementAt(0);
                _presentPool--;
                _totalInterpreters--;
            }

        }
        _maxPool = size;
    }

    /**
     * Gets the number of interpreters in the pool
     * @returns int count of interpreters in pool
     */
    public synchronized int getCurrentCount() {
        return _interpreter.size();
    }
    /** Size of the smallest pool */
    private int _minPool = 0;
    /** Size of the largest pool */
    private int _maxPool = 0;
    /** Size of the present pool */
    private int _presentPool = 0;
    /** Number of interpreters created and in use or pooled */
    private int _totalInterpreters = 0;
    /** The pool of python interpreters */
    private Vector _interpreter = null;
    private static final int MINPOOLSIZE = 10;
    private static final int MAXPOOLSIZE = 1000;
    private static InterpreterPool _interpreterPool;
}
