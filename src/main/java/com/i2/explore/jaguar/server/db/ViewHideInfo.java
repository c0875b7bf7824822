package com.i2.explore.jaguar.server.db;

/**
 * The base views (DEFAULT, DETAIL) that a class hides from a user: hiding DEFAULT hides both.
 */
public class ViewHideInfo
{
    public ViewHideInfo(long classId, boolean hideDefault, boolean hideDetail)
    {
        _classId = classId;
        _hideDefault = hideDefault;
        _hideDetail = hideDetail;
    }

    /**
     * @return the class whose base views are hidden (and those of its subclasses)
     */
    public long getClassID()
    {
        return _classId;
    }

    public boolean getHideDefault()
    {
        return _hideDefault;
    }

    public boolean getHideDetail()
    {
        return _hideDetail;
    }

    public String toString()
    {
        return "ViewHideInfo: class " + _classId + ", hide DEFAULT " + _hideDefault + ", hide DETAIL " + _hideDetail;
    }

    private long _classId;
    private boolean _hideDefault;
    private boolean _hideDetail;
}
