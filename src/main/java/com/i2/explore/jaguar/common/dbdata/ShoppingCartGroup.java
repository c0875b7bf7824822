package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A shopping cart group: which class holds the shopping cart items of the group, and, when the group
 * has a shopping cart configuration, the catalog class its items point to, the pointer (property)
 * naming the supplier and the configuration (form) that shows the catalog items.
 */
public class ShoppingCartGroup
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param groupId id of the group
     * @param classId id of the class of the shopping cart items
     * @param type type of the group
     * @param name name of the group
     * @param catalogClassId id of the catalog class
     * @param catalogClass name (table) of the catalog class
     * @param pointerName name of the supplier pointer of the items; null if none
     * @param description description of the group
     * @param scConfigName name of the shopping cart configuration; null if none
     * @param domain domain of the group
     */
    public ShoppingCartGroup(long groupId, long classId, int type, String name, long catalogClassId,
        String catalogClass, String pointerName, String description, String scConfigName, String domain)
    {
        _groupId = groupId;
        _classId = classId;
        _type = type;
        _name = name;
        _catalogClassId = catalogClassId;
        _catalogClass = catalogClass;
        _pointerName = pointerName;
        _description = description;
        _scConfigName = scConfigName;
        _domain = domain;
    }

    public long getGroupId()
    {
        return _groupId;
    }

    /**
     * @return the id of the class of the shopping cart items
     */
    public long getClassId()
    {
        return _classId;
    }

    public int getType()
    {
        return _type;
    }

    public String getName()
    {
        return _name;
    }

    public long getCatalogClassId()
    {
        return _catalogClassId;
    }

    /**
     * @return the name (table) of the catalog class
     */
    public String getCatelogClass()
    {
        return _catalogClass;
    }

    /**
     * @return the name of the supplier pointer of the items; null if none
     */
    public String getPointerName()
    {
        return _pointerName;
    }

    public String getDescription()
    {
        return _description;
    }

    /**
     * @return the name of the shopping cart configuration; null if none
     */
    public String getSCConfigName()
    {
        return _scConfigName;
    }

    public String getDomain()
    {
        return _domain;
    }

    public String toString()
    {
        return "ShoppingCartGroup " + _groupId + " " + _name + " (items of class " + _classId + ")";
    }

    private long _groupId;
    private long _classId;
    private int _type;
    private String _name;
    private long _catalogClassId;
    private String _catalogClass;
    private String _pointerName;
    private String _description;
    private String _scConfigName;
    private String _domain;
}
