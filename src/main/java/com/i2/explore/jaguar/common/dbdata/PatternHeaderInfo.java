/*
 * Carries the header of one saved search pattern as plain serializable fields. Only the id is
 * fixed at construction; the rest start at 0, null or false until set. The owner id and user name,
 * and the configuration id, name, class id and label, are each set on their own, so nothing here
 * keeps them consistent with each other.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The header of a saved search pattern: its id and name, the configuration (form) it belongs to, its
 * owner and whether it is private.
 */
public class PatternHeaderInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public PatternHeaderInfo(long id)
    {
        // The id is the only field with no setter.
        _id = id;
    }

    public long getId()
    {
        return _id;
    }

    public String getPatternName()
    {
        return _patternName;
    }

    public void setPatternName(String patternName)
    {
        _patternName = patternName;
    }

    public long getConfigurationID()
    {
        return _configurationId;
    }

    public void setConfigurationID(long configurationId)
    {
        _configurationId = configurationId;
    }

    public String getConfigurationName()
    {
        return _configurationName;
    }

    public void setConfigurationName(String configurationName)
    {
        _configurationName = configurationName;
    }

    public long getConfigurationClassID()
    {
        return _configurationClassId;
    }

    public void setConfigurationClassID(long classId)
    {
        _configurationClassId = classId;
    }

    public String getClassConfigurationLabel()
    {
        return _classConfigurationLabel;
    }

    public void setClassConfigurationLabel(String label)
    {
        _classConfigurationLabel = label;
    }

    public long getOwnerUserID()
    {
        return _ownerUserId;
    }

    public void setOwnerUserID(long userId)
    {
        _ownerUserId = userId;
    }

    public String getUserName()
    {
        return _userName;
    }

    public void setUserName(String userName)
    {
        _userName = userName;
    }

    public boolean isPrivate()
    {
        // Returns false unless setPrivate(true) was called, so a header built without that call
        // reads as not private.
        return _isPrivate;
    }

    public void setPrivate(boolean isPrivate)
    {
        _isPrivate = isPrivate;
    }

    private long _id;
    private String _patternName;
    private long _configurationId;
    private String _configurationName;
    private long _configurationClassId;
    private String _classConfigurationLabel;
    /**
     * Owner user id, 0 until set.
     */
    private long _ownerUserId;
    private String _userName;
    private boolean _isPrivate;
}
