/*
 * Holds one user as a mutable serializable record: the constructor fixes the name and id, and
 * every other field is filled through its own setter, possibly later. isComplete marks whether
 * that fuller read has happened. The class only stores values and runs no checks or conversions.
 * equals and hashCode are not overridden, so two instances for the same user compare unequal.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.Date;

/**
 * A user of the database: name and object id, password and its status, superuser flag, locale and
 * preferred group, and the personal data the database holds (the address data with cross-organization
 * support only).
 */
public class UserInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Name and id have no setters, so they stay as given here.
     */
    public UserInfo(String name, long id)
    {
        _name = name;
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public long getId()
    {
        return _id;
    }

    /**
     * @return the stored (encrypted) password
     */
    public String getPassword()
    {
        return _password;
    }

    public void setPassword(String value)
    {
        // Stored exactly as passed; nothing here encrypts, hashes or checks the value, so callers
        // must pass it in the form getPassword is documented to return.
        _password = value;
    }

    public boolean isSuperUser()
    {
        return _isSuperUser;
    }

    public void setIsSuperUser(boolean value)
    {
        _isSuperUser = value;
    }

    /**
     * @return <code>Active</code>, <code>Inactive</code> or <code>Locked</code>
     */
    public String getActiveStatus()
    {
        return _activeStatus;
    }

    public void setActiveStatus(String value)
    {
        // Any string is accepted; the three statuses named on the getter are not enforced here.
        _activeStatus = value;
    }

    /**
     * @return when the password was last changed; null if unknown
     */
    public Date getPasswordModifyDate()
    {
        return _passwordModifyDate;
    }

    public void setPasswordModifyDate(Date value)
    {
        // The Date is kept by reference, so a caller changing that Date object later also changes
        // what this user reports.
        _passwordModifyDate = value;
    }

    public long getLocaleId()
    {
        return _localeId;
    }

    public void setLocaleId(long value)
    {
        // Unset, this stays 0, which cannot be told apart from an id of 0.
        _localeId = value;
    }

    public long getPreferredUserGroupId()
    {
        return _preferredUserGroupId;
    }

    public void setPreferredUserGroupId(long value)
    {
        // Like the locale id, this defaults to 0 when never set.
        _preferredUserGroupId = value;
    }

    public String getDatabaseAccount()
    {
        return _databaseAccount;
    }

    public void setDatabaseAccount(String value)
    {
        _databaseAccount = value;
    }

    public String getEmail()
    {
        return _email;
    }

    public void setEmail(String value)
    {
        _email = value;
    }

    public String getTelephoneNumber()
    {
        return _telephoneNumber;
    }

    public void setTelephoneNumber(String value)
    {
        _telephoneNumber = value;
    }

    public String getFax()
    {
        return _fax;
    }

    public void setFax(String value)
    {
        _fax = value;
    }

    public String getSalutationVid()
    {
        return _salutationVid;
    }

    public void setSalutationVid(String value)
    {
        _salutationVid = value;
    }

    public String getFirstName()
    {
        return _firstName;
    }

    public void setFirstName(String value)
    {
        _firstName = value;
    }

    public String getMiddleName()
    {
        return _middleName;
    }

    public void setMiddleName(String value)
    {
        _middleName = value;
    }

    public String getLastName()
    {
        return _lastName;
    }

    public void setLastName(String value)
    {
        _lastName = value;
    }

    public String getPrintableName()
    {
        return _printableName;
    }

    public void setPrintableName(String value)
    {
        _printableName = value;
    }

    public String getEmployeeId()
    {
        return _employeeId;
    }

    public void setEmployeeId(String value)
    {
        _employeeId = value;
    }

    public String getEmploymentTitle()
    {
        return _employmentTitle;
    }

    public void setEmploymentTitle(String value)
    {
        _employmentTitle = value;
    }

    public String[] getStreetAddress()
    {
        return _streetAddress;
    }

    public void setStreetAddress(String[] value)
    {
        // The array itself is kept, not a copy; the getter hands back the same array, and null is
        // allowed.
        _streetAddress = value;
    }

    public String getCity()
    {
        return _city;
    }

    public void setCity(String value)
    {
        _city = value;
    }

    public String getState()
    {
        return _state;
    }

    public void setState(String value)
    {
        _state = value;
    }

    public String getZipCode()
    {
        return _zipCode;
    }

    public void setZipCode(String value)
    {
        _zipCode = value;
    }

    public String getCountry()
    {
        return _country;
    }

    public void setCountry(String value)
    {
        _country = value;
    }

    /**
     * @return true once all the data of the user has been read, false for a user known by name and id only
     */
    public boolean isComplete()
    {
        return _isComplete;
    }

    public void setIsComplete(boolean value)
    {
        // No other setter touches this flag, so code that fills in the remaining fields must set
        // it itself.
        _isComplete = value;
    }

    public String toString()
    {
        // Only id and name appear, for example "UserInfo 7 admin" for name admin and id 7.
        return "UserInfo " + _id + " " + _name;
    }

    private String _name;
    private long _id;
    private String _password;
    private boolean _isSuperUser;
    private String _activeStatus;
    private Date _passwordModifyDate;
    private long _localeId;
    private long _preferredUserGroupId;
    private String _databaseAccount;
    private String _email;
    private String _telephoneNumber;
    private String _fax;
    private String _salutationVid;
    private String _firstName;
    private String _middleName;
    private String _lastName;
    private String _printableName;
    private String _employeeId;
    private String _employmentTitle;
    private String[] _streetAddress;
    private String _city;
    private String _state;
    private String _zipCode;
    private String _country;
    /**
     * Defaults to false, matching a user built from name and id alone.
     */
    private boolean _isComplete;
}
