package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.Vector;

/**
 * Preference flags to set on one configuration (form) for some users and user groups, as records of
 * the user/user group to configuration class.
 * <p>
 * Each preference names the flag property, its value and the operation (0 clear, 1 set, 2 clear and
 * set). The preferences are read one at a time: <code>hasMorePreferences()</code> moves to the next one
 * and, once all are read, answers false and starts over, so that the preferences can be read again
 * for the next user or group.
 */
public class ConfigPreferences
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param configObjId object id of the configuration
     * @param ownerClassName label of the class owning the configuration
     * @param configType type of the configuration
     * @param userNames names of the users the preferences are for
     * @param groupNames names of the user groups the preferences are for
     */
    public ConfigPreferences(String configObjId, String ownerClassName, String configType,
        Vector userNames, Vector groupNames)
    {
        _configObjId = configObjId;
        _ownerClassName = ownerClassName;
        _configType = configType;
        _userNames = userNames != null ? userNames : new Vector();
        _groupNames = groupNames != null ? groupNames : new Vector();
    }

    /**
     * Adds a preference.
     *
     * @param propertyToSet database name of the flag property
     * @param propertyValue value to set
     * @param operationType 0 clear, 1 set, 2 clear and set
     * @param doNotSetIfAnotherExists true to refuse setting the flag when a record already has it set
     */
    public void addPreference(String propertyToSet, String propertyValue, int operationType,
        boolean doNotSetIfAnotherExists)
    {
        _preferences.addElement(new Preference(propertyToSet, propertyValue, operationType,
            doNotSetIfAnotherExists));
    }

    /**
     * Moves to the next preference.
     *
     * @return true when there is one; false when all have been read (the next call starts over)
     */
    public boolean hasMorePreferences()
    {
        if (_current + 1 < _preferences.size())
        {
            _current++;
            return true;
        }
        resetIterator();
        return false;
    }

    /**
     * Starts reading the preferences from the first one again.
     */
    public void resetIterator()
    {
        _current = -1;
    }

    public String getPropertyToSet()
    {
        return current()._propertyToSet;
    }

    public String getPropertyValue()
    {
        return current()._propertyValue;
    }

    /**
     * @return 0 clear, 1 set, 2 clear and set
     */
    public int getOperationType()
    {
        return current()._operationType;
    }

    public boolean doNotSetIfAnotherExists()
    {
        return current()._doNotSetIfAnotherExists;
    }

    public String getConfigObjIdString()
    {
        return _configObjId;
    }

    public String getOwnerClassName()
    {
        return _ownerClassName;
    }

    public String getConfigType()
    {
        return _configType;
    }

    public Vector getUserNames()
    {
        return _userNames;
    }

    public Vector getGroupNames()
    {
        return _groupNames;
    }

    /**
     * @return object ids (strings) of other configurations published along with this one, or null
     */
    public Vector getRelatedConfigIds()
    {
        return _relatedConfigIds;
    }

    public void setRelatedConfigIds(Vector relatedConfigIds)
    {
        _relatedConfigIds = relatedConfigIds;
    }

    private Preference current()
    {
        if (_current < 0)
            throw new IllegalStateException("No current preference: call hasMorePreferences() first");
        return (Preference) _preferences.elementAt(_current);
    }

    /**
     * One preference flag.
     */
    private static class Preference
        implements Serializable
    {
        private static final long serialVersionUID = 1L;

        Preference(String propertyToSet, String propertyValue, int operationType, boolean doNotSetIfAnotherExists)
        {
            _propertyToSet = propertyToSet;
            _propertyValue = propertyValue;
            _operationType = operationType;
            _doNotSetIfAnotherExists = doNotSetIfAnotherExists;
        }

        String _propertyToSet;
        String _propertyValue;
        int _operationType;
        boolean _doNotSetIfAnotherExists;
    }

    private String _configObjId;
    private String _ownerClassName;
    private String _configType;
    private Vector _userNames;
    private Vector _groupNames;
    private Vector _relatedConfigIds;
    private Vector _preferences = new Vector();
    private int _current = -1;
}
