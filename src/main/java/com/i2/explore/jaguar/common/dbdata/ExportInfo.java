/*
 * Holds one export definition as a serializable value object. The id is fixed by the constructor,
 * and every other setting has a getter and setter pair that stores the value exactly as given,
 * with no checks or conversion. Instances only carry data between callers.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * An export definition of the organizer: output mode and format, header, delimiters, how nulls and
 * blanks are written, and which files are generated. The yes/no settings are null when not set.
 */
public class ExportInfo
    implements Serializable
{
    /**
     * Fixed stream version: a serialized instance only deserializes into a class that declares the
     * same value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param id object id of the export definition
     */
    public ExportInfo(long id)
    {
        _id = id;
    }

    /**
     * There is no setter for the id, so an instance stays bound to one export definition for its
     * whole life.
     */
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

    public String getOutputMode()
    {
        return _outputMode;
    }

    public void setOutputMode(String value)
    {
        _outputMode = value;
    }

    public String getFormat()
    {
        return _format;
    }

    public void setFormat(String value)
    {
        _format = value;
    }

    public String getHeader()
    {
        return _header;
    }

    public void setHeader(String value)
    {
        _header = value;
    }

    public String getFieldDelimiter()
    {
        return _fieldDelimiter;
    }

    public void setFieldDelimiter(String value)
    {
        _fieldDelimiter = value;
    }

    /**
     * Stored separately from the field delimiter, and neither setter touches the other value, so
     * keeping the two consistent is up to the caller.
     */
    public String getFieldDelimiterCharacter()
    {
        return _fieldDelimiterCharacter;
    }

    public void setFieldDelimiterCharacter(String value)
    {
        _fieldDelimiterCharacter = value;
    }

    public String getRecordDelimiter()
    {
        return _recordDelimiter;
    }

    public void setRecordDelimiter(String value)
    {
        _recordDelimiter = value;
    }

    public String getNullValueRepresentation()
    {
        return _nullValueRepresentation;
    }

    public void setNullValueRepresentation(String value)
    {
        _nullValueRepresentation = value;
    }

    /**
     * Returns the Boolean object itself, which may be null; unboxing it straight into a boolean
     * would throw NullPointerException, so callers test for null first.
     */
    public Boolean isResultColumnOrderDependent()
    {
        return _resultColumnOrderDependent;
    }

    public void setResultColumnOrderDependent(Boolean value)
    {
        _resultColumnOrderDependent = value;
    }

    public Boolean isExportObjectID()
    {
        return _exportObjectID;
    }

    public void setExportObjectID(Boolean value)
    {
        _exportObjectID = value;
    }

    public Boolean isGenerateResultFile()
    {
        return _generateResultFile;
    }

    public void setGenerateResultFile(Boolean value)
    {
        _generateResultFile = value;
    }

    public Boolean isGenerateSearchFile()
    {
        return _generateSearchFile;
    }

    public void setGenerateSearchFile(Boolean value)
    {
        _generateSearchFile = value;
    }

    public Boolean isGenerateEnvironmentFile()
    {
        return _generateEnvironmentFile;
    }

    public void setGenerateEnvironmentFile(Boolean value)
    {
        _generateEnvironmentFile = value;
    }

    public Boolean isRemoveTrailingBlanks()
    {
        return _removeTrailingBlanks;
    }

    public void setRemoveTrailingBlanks(Boolean value)
    {
        _removeTrailingBlanks = value;
    }

    public Boolean isRemoveLeadingBlanks()
    {
        return _removeLeadingBlanks;
    }

    public void setRemoveLeadingBlanks(Boolean value)
    {
        _removeLeadingBlanks = value;
    }

    /**
     * @return the outcome of the last commit of the item: 1 inserted, 2 modified, 3 deleted, 4 failed;
     *         0 when read
     */
    public int getStatus()
    {
        return _status;
    }

    /**
     * Any int is stored as given, with no check against the listed codes.
     */
    public void setStatus(int status)
    {
        _status = status;
    }

    /**
     * Assigned only in the constructor.
     */
    private long _id;
    private String _name;
    private String _description;
    private String _outputMode;
    private String _format;
    private String _header;
    private String _fieldDelimiter;
    private String _fieldDelimiterCharacter;
    private String _recordDelimiter;
    private String _nullValueRepresentation;
    /**
     * These yes/no settings are Boolean objects rather than boolean, so they start as null and an
     * unset setting can be told apart from false.
     */
    private Boolean _resultColumnOrderDependent;
    private Boolean _exportObjectID;
    private Boolean _generateResultFile;
    private Boolean _generateSearchFile;
    private Boolean _generateEnvironmentFile;
    private Boolean _removeTrailingBlanks;
    private Boolean _removeLeadingBlanks;
    /**
     * A new instance starts at 0, the read status, until setStatus is called.
     */
    private int _status;
}
