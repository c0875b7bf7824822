package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A tool (external command) of the organizer: the command line with its arguments and start directory,
 * and the files it is given (export directory, search, result and environment files), each either a
 * file alias (id, 0 for none) or an alternate name.
 */
public class CommandInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param id object id of the tool
     */
    public CommandInfo(long id)
    {
        _id = id;
    }

    public long getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String value)
    {
        _name = value;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String value)
    {
        _description = value;
    }

    /**
     * @return the command line, $UN and $DB replaced by the user name and the database label
     */
    public String getCommandLine()
    {
        return _commandLine;
    }

    public void setCommandLine(String value)
    {
        _commandLine = value;
    }

    public String getCommandArgs()
    {
        return _commandArgs;
    }

    public void setCommandArgs(String value)
    {
        _commandArgs = value;
    }

    public String getInitialCommandDir()
    {
        return _initialCommandDir;
    }

    public void setInitialCommandDir(String value)
    {
        _initialCommandDir = value;
    }

    public String getAlternateExportDir()
    {
        return _alternateExportDir;
    }

    public void setAlternateExportDir(String value)
    {
        _alternateExportDir = value;
    }

    public String getAlternateSearchFilename()
    {
        return _alternateSearchFilename;
    }

    public void setAlternateSearchFilename(String value)
    {
        _alternateSearchFilename = value;
    }

    public String getAlternateResultFilename()
    {
        return _alternateResultFilename;
    }

    public void setAlternateResultFilename(String value)
    {
        _alternateResultFilename = value;
    }

    public String getAlternateEnvironmentFilename()
    {
        return _alternateEnvironmentFilename;
    }

    public void setAlternateEnvironmentFilename(String value)
    {
        _alternateEnvironmentFilename = value;
    }

    /**
     * @return the alias id of the export directory, 0 for none
     */
    public long getExportFileDirID()
    {
        return _exportFileDirID;
    }

    public void setExportFileDirID(long value)
    {
        _exportFileDirID = value;
    }

    /**
     * @return the alias id of the search file, 0 for none
     */
    public long getSearchFileNameID()
    {
        return _searchFileNameID;
    }

    public void setSearchFileNameID(long value)
    {
        _searchFileNameID = value;
    }

    /**
     * @return the alias id of the result file, 0 for none
     */
    public long getResultFileNameID()
    {
        return _resultFileNameID;
    }

    public void setResultFileNameID(long value)
    {
        _resultFileNameID = value;
    }

    /**
     * @return the alias id of the environment file, 0 for none
     */
    public long getEnvironmentFileNameID()
    {
        return _environmentFileNameID;
    }

    public void setEnvironmentFileNameID(long value)
    {
        _environmentFileNameID = value;
    }

    /**
     * @return the outcome of the last commit of the item: 1 inserted, 2 modified, 3 deleted, 4 failed;
     *         0 when read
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
    private String _name;
    private String _description;
    private String _commandLine;
    private String _commandArgs;
    private String _initialCommandDir;
    private String _alternateExportDir;
    private String _alternateSearchFilename;
    private String _alternateResultFilename;
    private String _alternateEnvironmentFilename;
    private long _exportFileDirID;
    private long _searchFileNameID;
    private long _resultFileNameID;
    private long _environmentFileNameID;
    private int _status;
}
