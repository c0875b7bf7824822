package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A view (configuration, form) of a class: its name and type (<code>V</code> query, <code>O</code>
 * edit), the class it shows (base table) and the class that owns its definition, its id and label, and
 * the flags that say how it was found: compound (made of sub-forms), private, preferred (for the
 * user, the group or the property), user or group configuration.
 */
public class TableView
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public TableView(String baseTableName, String ownerTableName, String viewName, String viewType)
    {
        _baseTableName = baseTableName;
        _ownerTableName = ownerTableName;
        _viewName = viewName;
        _viewType = viewType;
    }

    public String getBaseTableName()
    {
        return _baseTableName;
    }

    public void setBaseTableName(String baseTableName)
    {
        _baseTableName = baseTableName;
    }

    public String getOwnerTableName()
    {
        return _ownerTableName;
    }

    public void setOwnerTableName(String ownerTableName)
    {
        _ownerTableName = ownerTableName;
    }

    public String getViewName()
    {
        return _viewName;
    }

    /**
     * @return <code>V</code> for a query view, <code>O</code> for an edit view
     */
    public String getViewType()
    {
        return _viewType;
    }

    public int getViewId()
    {
        return (int)_viewId;
    }

    public void setViewId(long viewId)
    {
        _viewId = viewId;
    }

    /**
     * @return the label of a database without localized form labels
     */
    public String getViewLabel()
    {
        return _viewLabel;
    }

    public void setViewLabel(String label)
    {
        _viewLabel = label;
    }

    /**
     * @return the label per locale; null without localization
     */
    public LocaleText getLoczViewLabel()
    {
        return _loczViewLabel;
    }

    public void setLoczViewLabel(LocaleText label)
    {
        _loczViewLabel = label;
    }

    /**
     * @return true for a view made of sub-forms of other classes
     */
    public boolean isCompound()
    {
        return _isCompound;
    }

    public void setCompoundStatus(boolean isCompound)
    {
        _isCompound = isCompound;
    }

    public boolean isPrivate()
    {
        return _isPrivate;
    }

    public void setPrivateStatus(boolean isPrivate)
    {
        _isPrivate = isPrivate;
    }

    /**
     * @return true if the view is the preferred view of the user or group for its class
     */
    public boolean isPreferred()
    {
        return _isPreferred;
    }

    public void setPreferredStatus(boolean isPreferred)
    {
        _isPreferred = isPreferred;
    }

    /**
     * @return true if the view is the preferred view for the properties of its class
     */
    public boolean isPropPreferred()
    {
        return _isPropPreferred;
    }

    public void setPropPreferredStatus(boolean isPropPreferred)
    {
        _isPropPreferred = isPropPreferred;
    }

    /**
     * @return true if the view is a configuration of a user
     */
    public boolean isUserConfig()
    {
        return _isUserConfig;
    }

    public void setUserConfig(boolean isUserConfig)
    {
        _isUserConfig = isUserConfig;
    }

    /**
     * @return true if the view is a configuration of a user group
     */
    public boolean isGroupConfig()
    {
        return _isGroupConfig;
    }

    public void setGroupConfig(boolean isGroupConfig)
    {
        _isGroupConfig = isGroupConfig;
    }

    public long getOwnerUserId()
    {
        return _ownerUserId;
    }

    public void setOwnerUserId(long userId)
    {
        _ownerUserId = userId;
    }

    public long getPreferredUserId()
    {
        return _preferredUserId;
    }

    public void setPreferredUserId(long userId)
    {
        _preferredUserId = userId;
    }

    public long getPreferredGroupId()
    {
        return _preferredGroupId;
    }

    public void setPreferredGroupId(long groupId)
    {
        _preferredGroupId = groupId;
    }

    /**
     * Views are equal when their ids, names, types and owner classes are.
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof TableView))
            return false;
        TableView other = (TableView)obj;
        return other._viewId == _viewId && same(other._viewName, _viewName)
            && same(other._viewType, _viewType) && same(other._ownerTableName, _ownerTableName);
    }

    public int hashCode()
    {
        return (int)_viewId + (_viewName == null ? 0 : _viewName.hashCode());
    }

    public String toString()
    {
        return _viewName + ":" + _ownerTableName + " (" + _viewType + ", id " + _viewId + ", base "
            + _baseTableName + (_isCompound ? ", compound)" : ")");
    }

    private static boolean same(String lhs, String rhs)
    {
        return (lhs == null) ? rhs == null : lhs.equals(rhs);
    }

    private String _baseTableName;
    private String _ownerTableName;
    private String _viewName;
    private String _viewType;
    private long _viewId;
    private String _viewLabel;
    private LocaleText _loczViewLabel;
    private boolean _isCompound;
    private boolean _isPrivate;
    private boolean _isPreferred;
    private boolean _isPropPreferred;
    private boolean _isUserConfig;
    private boolean _isGroupConfig;
    private long _ownerUserId;
    private long _preferredUserId;
    private long _preferredGroupId;
}
