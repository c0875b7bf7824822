/*
 * Holds the data of one attachment so it can be serialized between client and server. Each field
 * has a plain getter and setter pair, with no checks, conversions or derived values, so callers
 * must fill every field they later read. Setters store the reference they are given, so a shared
 * AliasVariableInfo, UserInfo or GraphicsCommand seen by two attachments is the same object.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * An attachment (file or graphic) of a class or an object: where its file is (host, base path, sub
 * directory, file name), how it is viewed, its check-in/check-out state and version, and how it is
 * preferred. Dates are canonical date strings.
 */
public class AttachmentInfo
    implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable while fields stay compatible;
     * removing or retyping a field breaks that.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts at its Java default (0, false, the zero char or null) until a setter
     * runs.
     */
    public AttachmentInfo()
    {
    }

    /**
     * @return 'C' for an attachment of a class, else of an object
     */
    public char getAttachLevel()
    {
        // An unset level is the zero char, which is not 'C', so it reads as an object attachment.
        return _attachLevel;
    }

    public void setAttachLevel(char value)
    {
        _attachLevel = value;
    }

    public long getId()
    {
        return _id;
    }

    public void setId(long value)
    {
        _id = value;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String value)
    {
        _type = value;
    }

    public boolean isShared()
    {
        return _isShared;
    }

    /**
     * The setter is named setIsShared while the getter is isShared; keep both names when renaming,
     * since callers use them as they stand.
     */
    public void setIsShared(boolean value)
    {
        _isShared = value;
    }

    public String getFileName()
    {
        return _fileName;
    }

    public void setFileName(String value)
    {
        _fileName = value;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String value)
    {
        _title = value;
    }

    /**
     * The view command is an alias variable, so its value is the command text and its name is how
     * it is referred to.
     */
    public AliasVariableInfo getViewCommand()
    {
        return _viewCommand;
    }

    public void setViewCommand(AliasVariableInfo value)
    {
        _viewCommand = value;
    }

    /**
     * Host, base path, sub directory and file name together locate the file; only host and base
     * path are alias variables.
     */
    public AliasVariableInfo getHost()
    {
        return _host;
    }

    public void setHost(AliasVariableInfo value)
    {
        _host = value;
    }

    public AliasVariableInfo getBasePath()
    {
        return _basePath;
    }

    public void setBasePath(AliasVariableInfo value)
    {
        _basePath = value;
    }

    public String getSubDir()
    {
        return _subDir;
    }

    public void setSubDir(String value)
    {
        _subDir = value;
    }

    public String getCheckinStatus()
    {
        return _checkinStatus;
    }

    public void setCheckinStatus(String value)
    {
        _checkinStatus = value;
    }

    public UserInfo getCheckinUser()
    {
        return _checkinUser;
    }

    public void setCheckinUser(UserInfo value)
    {
        _checkinUser = value;
    }

    public String getCheckinDate()
    {
        return _checkinDate;
    }

    public void setCheckinDate(String value)
    {
        _checkinDate = value;
    }

    public UserInfo getCheckoutUser()
    {
        return _checkoutUser;
    }

    public void setCheckoutUser(UserInfo value)
    {
        _checkoutUser = value;
    }

    public String getCheckoutDate()
    {
        return _checkoutDate;
    }

    public void setCheckoutDate(String value)
    {
        _checkoutDate = value;
    }

    public String getVersion()
    {
        return _version;
    }

    public void setVersion(String value)
    {
        _version = value;
    }

    public String getVersionDate()
    {
        return _versionDate;
    }

    public void setVersionDate(String value)
    {
        _versionDate = value;
    }

    /**
     * Null unless the attachment is a graphic with a command set.
     */
    public GraphicsCommand getGraphicsCommand()
    {
        return _graphicsCommand;
    }

    public void setGraphicsCommand(GraphicsCommand value)
    {
        _graphicsCommand = value;
    }

    public int getPreferenceLevel()
    {
        return _preferenceLevel;
    }

    public void setPreferenceLevel(int value)
    {
        _preferenceLevel = value;
    }

    /**
     * Reads 0 until set, so 0 cannot tell an unset group from a group whose id is 0.
     */
    public long getPreferredByUserGroupID()
    {
        return _preferredByUserGroupID;
    }

    public void setPreferredByUserGroupID(long value)
    {
        _preferredByUserGroupID = value;
    }

    /**
     * @return the id of the class-to-graphic (level 'C') or object-to-graphic link of the attachment
     */
    public long getGclOrGolId()
    {
        // The meaning of this id depends on getAttachLevel, so read the two together.
        return _gclOrGolId;
    }

    public void setGclOrGolId(long value)
    {
        _gclOrGolId = value;
    }

    /**
     * Fields are written and read directly by the accessors above; adding one needs its own getter
     * and setter.
     */
    private char _attachLevel;
    private long _id;
    private String _type;
    private boolean _isShared;
    private String _fileName;
    private String _title;
    private AliasVariableInfo _viewCommand;
    private AliasVariableInfo _host;
    private AliasVariableInfo _basePath;
    private String _subDir;
    private String _checkinStatus;
    private UserInfo _checkinUser;
    private String _checkinDate;
    private UserInfo _checkoutUser;
    private String _checkoutDate;
    private String _version;
    private String _versionDate;
    private GraphicsCommand _graphicsCommand;
    private int _preferenceLevel;
    private long _preferredByUserGroupID;
    private long _gclOrGolId;
}
