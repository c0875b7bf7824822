/*
 * Holds one note as plain settable fields: its own id, the id and name of its note type, a
 * synopsis and text, private and urgent flags, a time kept as a string, a locale name, and the
 * owner's id and name. No field depends on another.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A note attached to an item: its type, synopsis and text, flags, time, locale and owner.
 */
public class NotesInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public NotesInfo()
    {
    }

    public long getId()
    {
        return _id;
    }

    public void setId(long value)
    {
        _id = value;
    }

    /**
     * The type id and the type name below are stored separately; no setter here updates the other
     * one, so the caller keeps them in step.
     */
    public long getTypeId()
    {
        return _typeId;
    }

    public void setTypeId(long value)
    {
        _typeId = value;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String value)
    {
        _type = value;
    }

    public String getSynopsis()
    {
        return _synopsis;
    }

    public void setSynopsis(String value)
    {
        _synopsis = value;
    }

    public String getText()
    {
        return _text;
    }

    public void setText(String value)
    {
        _text = value;
    }

    /**
     * Both flags start false with the no-argument constructor and change only through their
     * setters.
     */
    public boolean isPrivate()
    {
        return _isPrivate;
    }

    public void setIsPrivate(boolean value)
    {
        _isPrivate = value;
    }

    public boolean isUrgent()
    {
        return _isUrgent;
    }

    public void setIsUrgent(boolean value)
    {
        _isUrgent = value;
    }

    /**
     * @return the time of the note, in canonical form
     */
    public String getTimeStamp()
    {
        return _timeStamp;
    }

    /**
     * The string is kept exactly as given; nothing here parses it or checks that it is in
     * canonical form.
     */
    public void setTimeStamp(String value)
    {
        _timeStamp = value;
    }

    public String getLocaleName()
    {
        return _localeName;
    }

    public void setLocaleName(String value)
    {
        _localeName = value;
    }

    /**
     * The owner id starts at 0 and the owner name at null. Like the type fields, they are set
     * independently of each other.
     */
    public long getOwnerId()
    {
        return _ownerId;
    }

    public void setOwnerId(long value)
    {
        _ownerId = value;
    }

    public String getOwnerName()
    {
        return _ownerName;
    }

    public void setOwnerName(String value)
    {
        _ownerName = value;
    }


    private long _id;
    private long _typeId;
    private String _type;
    private String _synopsis;
    private String _text;
    private boolean _isPrivate;
    private boolean _isUrgent;
    private String _timeStamp;
    private String _localeName;
    private long _ownerId;
    private String _ownerName;
}
