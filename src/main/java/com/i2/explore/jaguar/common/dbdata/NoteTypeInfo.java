/*
 * Holds one note type as plain fields that are set one by one: a numeric id, a label and a
 * description, and the language code those texts are in.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A type of note, in one language.
 */
public class NoteTypeInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public NoteTypeInfo()
    {
    }

    /**
     * The no-argument constructor sets nothing, so the id reads 0 and the three texts read null
     * until their setters are called.
     */
    public long getId()
    {
        return _id;
    }

    public void setId(long value)
    {
        _id = value;
    }

    public String getLabel()
    {
        return _label;
    }

    public void setLabel(String value)
    {
        _label = value;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String value)
    {
        _description = value;
    }

    public String getLanguageCode()
    {
        return _languageCode;
    }

    public void setLanguageCode(String value)
    {
        _languageCode = value;
    }


    private long _id;
    private String _label;
    private String _description;
    private String _languageCode;
}
