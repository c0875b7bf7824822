package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A system command that opens an attachment (graphics) file: its id, name, description and type, and
 * the alias variables that hold the command line on Unix and on Windows.
 */
public class GraphicsCommand
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public GraphicsCommand(long id, String name, String description, String commandType,
        AliasVariableInfo unixCommand, AliasVariableInfo windowsCommand)
    {
        _id = id;
        _name = name;
        _description = description;
        _commandType = commandType;
        _unixCommand = unixCommand;
        _windowsCommand = windowsCommand;
    }

    public long getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public String getDescription()
    {
        return _description;
    }

    public String getCommandType()
    {
        return _commandType;
    }

    /**
     * @return the alias variable holding the Unix command line; null if none
     */
    public AliasVariableInfo getUnixCommand()
    {
        return _unixCommand;
    }

    /**
     * @return the alias variable holding the Windows command line; null if none
     */
    public AliasVariableInfo getWindowsCommand()
    {
        return _windowsCommand;
    }

    public String toString()
    {
        return "GraphicsCommand " + _id + " " + _name + " (" + _commandType + ")";
    }

    private long _id;
    private String _name;
    private String _description;
    private String _commandType;
    private AliasVariableInfo _unixCommand;
    private AliasVariableInfo _windowsCommand;
}
