package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * The trace flags of the server log.
 */
public class XDServerDebugOptions implements Serializable
{
    /**
     * Returns the Access trace flag.
     */
    public boolean getAccessFlag()
    {
        return _accessFlag;
    }

    /**
     * Sets the Access trace flag.
     */
    public void setAccessFlag(boolean flag)
    {
        _accessFlag = flag;
    }

    /**
     * Returns the Bridge trace flag.
     */
    public boolean getBridgeFlag()
    {
        return _bridgeFlag;
    }

    /**
     * Sets the Bridge trace flag.
     */
    public void setBridgeFlag(boolean flag)
    {
        _bridgeFlag = flag;
    }

    /**
     * Returns the Console trace flag.
     */
    public boolean getConsoleFlag()
    {
        return _consoleFlag;
    }

    /**
     * Sets the Console trace flag.
     */
    public void setConsoleFlag(boolean flag)
    {
        _consoleFlag = flag;
    }

    /**
     * Returns the CustomFunctionReloading trace flag.
     */
    public boolean getCustomFunctionReloadingFlag()
    {
        return _customFunctionReloadingFlag;
    }

    /**
     * Sets the CustomFunctionReloading trace flag.
     */
    public void setCustomFunctionReloadingFlag(boolean flag)
    {
        _customFunctionReloadingFlag = flag;
    }

    /**
     * Returns the CustomFunctions trace flag.
     */
    public boolean getCustomFunctionsFlag()
    {
        return _customFunctionsFlag;
    }

    /**
     * Sets the CustomFunctions trace flag.
     */
    public void setCustomFunctionsFlag(boolean flag)
    {
        _customFunctionsFlag = flag;
    }

    /**
     * Returns the DatabaseOperation trace flag.
     */
    public boolean getDatabaseOperationFlag()
    {
        return _databaseOperationFlag;
    }

    /**
     * Sets the DatabaseOperation trace flag.
     */
    public void setDataBaseOperationFlag(boolean flag)
    {
        _databaseOperationFlag = flag;
    }

    /**
     * Returns the EditOperation trace flag.
     */
    public boolean getEditOperationFlag()
    {
        return _editOperationFlag;
    }

    /**
     * Sets the EditOperation trace flag.
     */
    public void setEditOperationFlag(boolean flag)
    {
        _editOperationFlag = flag;
    }

    /**
     * Returns the Entity trace flag.
     */
    public boolean getEntityFlag()
    {
        return _entityFlag;
    }

    /**
     * Sets the Entity trace flag.
     */
    public void setEntityFlag(boolean flag)
    {
        _entityFlag = flag;
    }

    /**
     * Returns the Error trace flag.
     */
    public boolean getErrorFlag()
    {
        return _errorFlag;
    }

    /**
     * Sets the Error trace flag.
     */
    public void setErrorFlag(boolean flag)
    {
        _errorFlag = flag;
    }

    /**
     * Returns the Pool trace flag.
     */
    public boolean getPoolFlag()
    {
        return _poolFlag;
    }

    /**
     * Sets the Pool trace flag.
     */
    public void setPoolFlag(boolean flag)
    {
        _poolFlag = flag;
    }

    /**
     * Returns the SQL trace flag.
     */
    public boolean getSQLFlag()
    {
        return _sqlFlag;
    }

    /**
     * Sets the SQL trace flag.
     */
    public void setSQLFlag(boolean flag)
    {
        _sqlFlag = flag;
    }

    /**
     * Returns the UserLogin trace flag.
     */
    public boolean getUserLoginFlag()
    {
        return _userLoginFlag;
    }

    /**
     * Sets the UserLogin trace flag.
     */
    public void setUserLoginFlag(boolean flag)
    {
        _userLoginFlag = flag;
    }

    private boolean _accessFlag = false;
    private boolean _bridgeFlag = false;
    private boolean _consoleFlag = false;
    private boolean _customFunctionReloadingFlag = false;
    private boolean _customFunctionsFlag = false;
    private boolean _databaseOperationFlag = false;
    private boolean _editOperationFlag = false;
    private boolean _entityFlag = false;
    private boolean _errorFlag = false;
    private boolean _poolFlag = false;
    private boolean _sqlFlag = false;
    private boolean _userLoginFlag = false;
}
