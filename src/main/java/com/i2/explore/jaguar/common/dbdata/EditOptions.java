package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

import java.io.Serializable;

/**
 * The switches of an edit request: which checks run, how errors and transactions are handled, what
 * comes back, and which expressions run.
 * <p>
 * Defaults: all checks on (permissions, valid values, required values, unique primary keys),
 * expressions executed, full data returned, values copied on a move; no batch mode, no continuing
 * after errors, no overriding of system or sequence properties, no custom function reloading.
 */
public class EditOptions
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public EditOptions()
    {
    }

    /**
     * @return true to edit all rows in one transaction, committed at the end (or rolled back)
     */
    public boolean isBatchEditMode()
    {
        return _batchEditMode;
    }

    public void setBatchEditMode(boolean batchEditMode)
    {
        _batchEditMode = batchEditMode;
    }

    /**
     * @return true to go on with the next row after a row failed
     */
    public boolean isContinueOnError()
    {
        return _continueOnError;
    }

    public void setContinueOnError(boolean continueOnError)
    {
        _continueOnError = continueOnError;
    }

    /**
     * @return true to go on with the rest of a cascade unit after one of its rows failed
     */
    public boolean isContinueOnCascadeError()
    {
        return _continueOnCascadeError;
    }

    public void setContinueOnCascadeError(boolean continueOnCascadeError)
    {
        _continueOnCascadeError = continueOnCascadeError;
    }

    /**
     * @return true when a move copies the values of the item into the target class
     */
    public boolean isCopyValuesForMove()
        throws XDException
    {
        return _copyValuesForMove;
    }

    public void setCopyValuesForMove(boolean copyValuesForMove)
    {
        _copyValuesForMove = copyValuesForMove;
    }

    /**
     * @return true to reload the custom functions before the edit
     */
    public boolean isCustomFunctionReloading()
    {
        return _customFunctionReloading;
    }

    public void setCustomFunctionReloading(boolean customFunctionReloading)
    {
        _customFunctionReloading = customFunctionReloading;
    }

    /**
     * @return true to run the expressions of the edited classes
     */
    public boolean isExecuteExpression()
    {
        return _executeExpression;
    }

    public void setExecuteExpression(boolean executeExpression)
    {
        _executeExpression = executeExpression;
    }

    /**
     * @return the names of the expressions to run, or null for all
     */
    public String[] getCurrentExpression()
    {
        return _currentExpression;
    }

    /**
     * Limits the expressions run to the named ones.
     *
     * @param expressionNames one name, or names separated by commas; null for all expressions
     * @throws XDException when a name is empty
     */
    public void setCurrentExpression(String expressionNames)
        throws XDException
    {
        if (expressionNames == null)
        {
            _currentExpression = null;
            return;
        }
        String[] names = expressionNames.split(",", -1);
        for (int i = 0; i < names.length; i++)
        {
            names[i] = names[i].trim();
            if (names[i].length() == 0)
                throw new XDException("Empty expression name in \"" + expressionNames + "\"");
        }
        _currentExpression = names;
    }

    /**
     * @return true to let the edit set the properties that sequences fill
     */
    public boolean isOverrideAutoSequenceProperties()
    {
        return _overrideAutoSequenceProperties;
    }

    public void setOverrideAutoSequenceProperties(boolean overrideAutoSequenceProperties)
    {
        _overrideAutoSequenceProperties = overrideAutoSequenceProperties;
    }

    /**
     * @return true to let the edit set the system properties (creation date, time stamp)
     */
    public boolean isOverrideSystemProperties()
    {
        return _overrideSystemProperties;
    }

    public void setOverrideSystemProperties(boolean overrideSystemProperties)
    {
        _overrideSystemProperties = overrideSystemProperties;
    }

    /**
     * @return true to check the class and property permissions of the user
     */
    public boolean isPermissionChecking()
        throws XDException
    {
        return _permissionChecking;
    }

    public void setPermissionChecking(boolean permissionChecking)
    {
        _permissionChecking = permissionChecking;
    }

    /**
     * @return true to check that required properties have values
     */
    public boolean isRequiredValueChecking()
    {
        return _requiredValueChecking;
    }

    public void setRequiredValueChecking(boolean requiredValueChecking)
    {
        _requiredValueChecking = requiredValueChecking;
    }

    /**
     * @return true to return the values of the edited items, false for statuses, ids and errors only
     */
    public boolean isReturnFullData()
    {
        return _returnFullData;
    }

    public void setReturnFullData(boolean returnFullData)
    {
        _returnFullData = returnFullData;
    }

    /**
     * @return true to check that the primary keys of an inserted or moved item are unique
     */
    public boolean getUniquePrimaryKeyCheckingMode()
    {
        return _uniquePrimaryKeyCheckingMode;
    }

    public void setUniquePrimaryKeyCheckingMode(boolean uniquePrimaryKeyCheckingMode)
    {
        _uniquePrimaryKeyCheckingMode = uniquePrimaryKeyCheckingMode;
    }

    /**
     * @return true to check values against the valid values of their properties
     */
    public boolean isValidValueChecking()
        throws XDException
    {
        return _validValueChecking;
    }

    public void setValidValueChecking(boolean validValueChecking)
    {
        _validValueChecking = validValueChecking;
    }

    private boolean _batchEditMode = false;
    private boolean _continueOnError = false;
    private boolean _continueOnCascadeError = false;
    private boolean _copyValuesForMove = true;
    private boolean _customFunctionReloading = false;
    private boolean _executeExpression = true;
    private String[] _currentExpression = null;
    private boolean _overrideAutoSequenceProperties = false;
    private boolean _overrideSystemProperties = false;
    private boolean _permissionChecking = true;
    private boolean _requiredValueChecking = true;
    private boolean _returnFullData = true;
    private boolean _uniquePrimaryKeyCheckingMode = true;
    private boolean _validValueChecking = true;
}
