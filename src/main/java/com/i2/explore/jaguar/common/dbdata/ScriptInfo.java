package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A script of the database: its name, type (language), where it is used and its program text.
 */
public class ScriptInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public ScriptInfo(long id)
    {
        _id = id;
    }

    public long getId()
    {
        return _id;
    }

    public String getScriptName()
    {
        return _scriptName;
    }

    public void setScriptName(String value)
    {
        _scriptName = value;
    }

    public String getScriptType()
    {
        return _scriptType;
    }

    public void setScriptType(String value)
    {
        _scriptType = value;
    }

    public String getUseLocation()
    {
        return _useLocation;
    }

    public void setUseLocation(String value)
    {
        _useLocation = value;
    }

    /**
     * @return the program text of the script
     */
    public String getScriptText()
    {
        return _scriptText;
    }

    public void setScriptText(String value)
    {
        _scriptText = value;
    }

    /**
     * @return how the last commit of the item to the database ended: 1 inserted, 2 modified, 3 deleted,
     *         4 failed; 0 before any commit
     */
    public int getStatus()
    {
        return _status;
    }

    public void setStatus(int status)
    {
        _status = status;
    }

    private long _id;
    private String _scriptName;
    private String _scriptType;
    private String _useLocation;
    private String _scriptText;
    private int _status;
}
