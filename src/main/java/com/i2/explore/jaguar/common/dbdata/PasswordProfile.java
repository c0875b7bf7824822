package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * What a user who forgot the password tells about himself: user name, first and last name, e-mail
 * address (may be null) and, once known, the secret question.
 */
public class PasswordProfile
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public PasswordProfile(String userName, String firstName, String lastName, String emailAddress)
    {
        _userName = userName;
        _firstName = firstName;
        _lastName = lastName;
        _emailAddress = emailAddress;
    }

    public String getUserName()
    {
        return _userName;
    }

    public String getFirstName()
    {
        return _firstName;
    }

    public String getLastName()
    {
        return _lastName;
    }

    public String getEmailAddress()
    {
        return _emailAddress;
    }

    /**
     * @return the secret question the user answers; null if none was asked (no answer is checked)
     */
    public String getpasswordQuestion()
    {
        return _passwordQuestion;
    }

    public void setPasswordQuestion(String question)
    {
        _passwordQuestion = question;
    }

    private String _userName;
    private String _firstName;
    private String _lastName;
    private String _emailAddress;
    private String _passwordQuestion;
}
