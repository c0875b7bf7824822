package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.xdapi.XDException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class of the metamodel: id, table name, labels, type (<code>F</code> for a folder, which has no
 * table), usage, flags, its place in the class tree (parent, children in display order) and what the
 * server caches with it (class level edit permissions, excluded users, shopping cart group).
 * <p>
 * Members (as the table info group loads them): {@link #ID_IDX} (<code>Long</code>),
 * {@link #NAME_IDX}, {@link #LABEL_IDX}, {@link #FAMILY_IDX}, {@link #TYPE_IDX}
 * (strings), {@link #IS_SYSTEM_SPECIFIC_IDX} (<code>Boolean</code>), {@link #DESCRIPTION_IDX},
 * {@link #TAG_IDX}, {@link #URL_IDX} (strings), {@link #ATTACHMENT_COUNT_IDX} (<code>Long</code>),
 * {@link #HELP_URL_IDX}, {@link #USAGE_IDX} (strings), {@link #OBJECT_COUNT_IDX},
 * {@link #DISPLAY_ORDER_IDX} (<code>Long</code>), {@link #PARENT_IDX} (the parent
 * <code>TableInfo</code>), {@link #PARENT_ID_IDX} (<code>Long</code>), {@link #CHILDREN_IDX} (the
 * <code>Vector</code> of children), {@link #CHILD_COUNT_IDX} (<code>Integer</code>),
 * {@link #ITEM_READ_SECURITY_IDX}, {@link #DISPLAY_LABEL_IDX} (strings),
 * {@link #LOCZ_DISPLAY_LABEL_IDX}, {@link #LOCZ_DESCRIPTION_IDX} (<code>LocaleText</code>). Members
 * 14, 15, 20 and 21 are not used.
 * <p>
 * A copy (<code>new TableInfo(tableInfo)</code>) is what is sent to a client: the data of the class
 * without its place in the tree, to which the caller adds the children or parents it sends.
 */
public class TableInfo
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public static final int ID_IDX = 0;
    public static final int NAME_IDX = 1;
    public static final int LABEL_IDX = 2;
    public static final int FAMILY_IDX = 3;
    public static final int TYPE_IDX = 4;
    public static final int IS_SYSTEM_SPECIFIC_IDX = 5;
    public static final int DESCRIPTION_IDX = 6;
    public static final int TAG_IDX = 7;
    public static final int URL_IDX = 8;
    public static final int ATTACHMENT_COUNT_IDX = 9;
    public static final int HELP_URL_IDX = 10;
    public static final int USAGE_IDX = 11;
    public static final int OBJECT_COUNT_IDX = 12;
    public static final int DISPLAY_ORDER_IDX = 13;
    public static final int PARENT_IDX = 16;
    public static final int PARENT_ID_IDX = 17;
    public static final int CHILDREN_IDX = 18;
    public static final int CHILD_COUNT_IDX = 19;
    public static final int ITEM_READ_SECURITY_IDX = 22;
    public static final int DISPLAY_LABEL_IDX = 23;
    public static final int LOCZ_DISPLAY_LABEL_IDX = 24;
    public static final int LOCZ_DESCRIPTION_IDX = 25;
    public static final int MEMBER_COUNT = 26;

    /**
     * The usage of a class whose items have no entries in the root class.
     */
    public static final String FACT_USAGE = "FACT without ROOT entries";

    /**
     * The canonical instance, that creates the entities of the group.
     */
    public static final TableInfo _methods = new TableInfo();

    public TableInfo()
    {
    }

    /**
     * Copies the data of a class, without its parent and children (the parent id and the number of
     * children are kept).
     */
    public TableInfo(TableInfo other)
    {
        _id = other._id;
        _tableName = other._tableName;
        _label = other._label;
        _family = other._family;
        _type = other._type;
        _isSystemSpecific = other._isSystemSpecific;
        _description = other._description;
        _tag = other._tag;
        _url = other._url;
        _attachmentCount = other._attachmentCount;
        _helpUrl = other._helpUrl;
        _usage = other._usage;
        _objectCount = other._objectCount;
        _displayOrder = other._displayOrder;
        _parentId = other._parentId;
        _childCount = other._childCount;
        _itemReadSecurity = other._itemReadSecurity;
        _displayLabel = other._displayLabel;
        _loczDisplayLabel = other._loczDisplayLabel;
        _loczDescription = other._loczDescription;
        _aliasName = other._aliasName;
        _shoppingCartGroup = other._shoppingCartGroup;
    }

    // ------------------------------------------------------------------ data of the class

    public int getId()
    {
        return (int)_id;
    }

    /**
     * @return the name of the table of the class
     */
    public String getTableName()
    {
        return _tableName;
    }

    public String getLabel()
    {
        return _label;
    }

    /**
     * @return the display label; the label if the class has none
     */
    public String getDisplayLabel()
    {
        return (_displayLabel != null) ? _displayLabel : _label;
    }

    /**
     * @return the display label in the locale of <code>localeInfo</code>; the display label when there
     *         is no localized one for it
     */
    public String getLoczDisplayLabel(LocaleInfo localeInfo)
        throws XDException
    {
        if (_loczDisplayLabel != null && localeInfo != null)
        {
            LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
            if (map != null)
            {
                String label = map.getText(MetamodelColumnInfo.Type.CLASS_DISPLAY_LABEL, _loczDisplayLabel);
                if (label != null)
                    return label;
            }
        }
        return getDisplayLabel();
    }

    /**
     * @return the family (class group) of the class
     */
    public String getFamily()
    {
        return _family;
    }

    /**
     * @return the type of the class: <code>F</code> for a folder
     */
    public String getType()
    {
        return _type;
    }

    /**
     * @return the usage of the class, e.g. {@link #FACT_USAGE}
     */
    public String getUsage()
    {
        return _usage;
    }

    public String getDescription()
    {
        return _description;
    }

    /**
     * @return the number of objects of the class the metamodel records (a size hint)
     */
    public int getObjectCount()
        throws DataLoadException
    {
        return (int)_objectCount;
    }

    public long getDisplayOrder()
    {
        return _displayOrder;
    }

    /**
     * @return the item read ownership type of the class: <code>N</code>, <code>G</code>, <code>U</code>
     *         or <code>O</code>; <code>X</code> when its items are not read-secured
     */
    public char getItemReadOwnershipType()
    {
        if (_itemReadSecurity != null && _itemReadSecurity.trim().length() > 0)
        {
            char type = Character.toUpperCase(_itemReadSecurity.trim().charAt(0));
            if (type == 'N' || type == 'G' || type == 'U' || type == 'O')
                return type;
        }
        return 'X';
    }

    /**
     * @return true for a folder: a class without a table of its own
     */
    public boolean isFolder()
        throws DataLoadException
    {
        return "F".equalsIgnoreCase(_type);
    }

    /**
     * @return true for a class that hangs nowhere in the class tree: without parent, and not the root
     *         class
     */
    public boolean isDetached()
    {
        return _parentId == 0 && !ROOT_TABLE_NAME.equals(_tableName);
    }

    /**
     * @return the alias name found for the class in a search; null if none
     */
    public String getAliasName()
    {
        return _aliasName;
    }

    public void setAliasName(String aliasName)
    {
        _aliasName = aliasName;
    }

    // ------------------------------------------------------------------ tree

    /**
     * @return the parent class (a folder or a class); null for the root
     */
    public TableInfo getParent()
    {
        return _parent;
    }

    /**
     * @return the nearest ancestor that is not a folder; null if there is none
     */
    public TableInfo getConcreteParent()
    {
        TableInfo parent = _parent;
        while (parent != null && "F".equalsIgnoreCase(parent._type))
            parent = parent._parent;
        return parent;
    }

    /**
     * @return the top of the tree the class is in: the ancestor without parent (the class itself when
     *         it has none)
     */
    public TableInfo getRootTable()
    {
        TableInfo root = this;
        while (root._parent != null)
            root = root._parent;
        return root;
    }

    /**
     * @return true if the class with table name <code>tableName</code> is an ancestor of this one
     */
    public boolean isParent(String tableName)
    {
        for (TableInfo parent = _parent; parent != null; parent = parent._parent)
        {
            if (parent._tableName != null && parent._tableName.equalsIgnoreCase(tableName))
                return true;
        }
        return false;
    }

    /**
     * @return true if the class with id <code>classId</code> is an ancestor of this one
     */
    public boolean isParent(long classId)
    {
        for (TableInfo parent = _parent; parent != null; parent = parent._parent)
        {
            if (parent._id == classId)
                return true;
        }
        return false;
    }

    /**
     * @return true if the class or one of its ancestors is a fact class ({@link #FACT_USAGE})
     */
    public boolean isInFactHierarchy()
    {
        for (TableInfo table = this; table != null; table = table._parent)
        {
            if (isFactUsage(table._usage))
                return true;
        }
        return false;
    }

    /**
     * @return true if the class or one of its ancestors keeps its items out of the root class
     *         (a usage "... without ROOT entries") without being a fact class
     */
    public boolean isInRootlessNonFactHierarchy()
    {
        for (TableInfo table = this; table != null; table = table._parent)
        {
            String usage = table._usage;
            if (usage != null && usage.toUpperCase().indexOf("WITHOUT ROOT") >= 0 && !isFactUsage(usage))
                return true;
        }
        return false;
    }

    /**
     * @return the children, in display order (empty for a class without children, or for a copy
     *         whose children were not added)
     */
    public Vector getChildren()
    {
        return _children;
    }

    /**
     * @return the number of children of the class in the class tree
     */
    public int getChildCount()
    {
        return _childCount;
    }

    public boolean hasChildren()
    {
        return _childCount > 0 || !_children.isEmpty();
    }

    /**
     * Counts one more child; done for each child while the class tree loads.
     */
    public void incrementChildCount()
    {
        _childCount++;
    }

    /**
     * Adds a child of the class tree, in display order (the child already has this class as parent);
     * done for each child while the class tree loads.
     */
    public void addChildtoCache(TableInfo child)
    {
        int pos = _children.size();
        while (pos > 0 && ((TableInfo)_children.elementAt(pos - 1))._displayOrder > child._displayOrder)
            pos--;
        _children.insertElementAt(child, pos);
    }

    /**
     * Adds a child to a copy, which becomes its parent.
     */
    public void addChild(TableInfo child)
    {
        child._parent = this;
        _children.addElement(child);
    }

    /**
     * @return a copy of the class whose parent is a copy of its parent, and so on up to the root, or up
     *         to the ancestor with table name <code>startingClass</code> (when not null); each copied
     *         parent has the copied class below it as only child
     */
    public TableInfo getAncestorTrunk(String startingClass)
    {
        TableInfo trunk = new TableInfo(this);
        TableInfo copy = trunk;
        for (TableInfo table = this; table._parent != null; table = table._parent)
        {
            if (startingClass != null && startingClass.equalsIgnoreCase(table._tableName))
                break;
            TableInfo parentCopy = new TableInfo(table._parent);
            parentCopy.addChild(copy);
            copy = parentCopy;
        }
        return trunk;
    }

    // ------------------------------------------------------------------ permissions

    /**
     * Sets the class level edit permissions of the user groups: group id (string) to
     * <code>ClassLevelEditPermissions</code>.
     */
    public void setGCPEditPerm(HashMap groupPermissions)
    {
        _gcpEditPerm = groupPermissions;
    }

    /**
     * Sets the class level edit permissions of the users: user id (string) to
     * <code>ClassLevelEditPermissions</code>.
     */
    public void setUCPEditPerm(HashMap userPermissions)
    {
        _ucpEditPerm = userPermissions;
    }

    /**
     * @return true if the user may create items of the class (see {@link #hasUpdatePermissions})
     */
    public boolean hasCreatePermissions(String userId, Vector userGroups)
    {
        return hasPermission(userId, userGroups, 'C');
    }

    /**
     * The permission of the user if the class has one for him; else granted if one of the groups
     * (<code>UserGroupInfo</code>) has it, denied if the class has permissions for some of the groups
     * but none grants; granted if the class has no permission for the user nor any of the groups.
     *
     * @return true if the user may update items of the class
     */
    public boolean hasUpdatePermissions(String userId, Vector userGroups)
    {
        return hasPermission(userId, userGroups, 'U');
    }

    /**
     * @return true if the user may delete items of the class (see {@link #hasUpdatePermissions})
     */
    public boolean hasDeletePermissions(String userId, Vector userGroups)
    {
        return hasPermission(userId, userGroups, 'D');
    }

    /**
     * @return the class level edit permissions cached for the user; null if none is cached
     */
    public ClassLevelEditPermissions getClassLevelEditPermissions(String userId)
    {
        return (ClassLevelEditPermissions)_userEditPermissions.get(userId);
    }

    /**
     * Caches the class level edit permissions of a user.
     */
    public void setClassLevelEditPermissions(String userId, ClassLevelEditPermissions permissions)
    {
        if (permissions == null)
            _userEditPermissions.remove(userId);
        else
            _userEditPermissions.put(userId, permissions);
    }

    /**
     * Marks the class as not visible to a user.
     */
    public void addExcludedUser(String userId)
    {
        _excludedUsers.put(userId, userId);
    }

    /**
     * Forgets the users the class is not visible to.
     */
    public void clearExcludedUsers()
    {
        _excludedUsers.clear();
    }

    /**
     * @return true if the class is not visible to the user
     */
    public boolean isExcludedUser(String userId)
    {
        return _excludedUsers.containsKey(userId);
    }

    // ------------------------------------------------------------------ other cached data

    public ShoppingCartGroup getShoppingCartGroup()
    {
        return _shoppingCartGroup;
    }

    public void setShoppingCartGroup(ShoppingCartGroup group)
    {
        _shoppingCartGroup = group;
    }

    /**
     * @return the id of the metadata cache the class was last handed out by
     */
    public int getAssociatedMetaDataCacheID()
    {
        return _metaDataCacheId;
    }

    public void setAssociatedMetaDataCacheID(int cacheId)
    {
        _metaDataCacheId = cacheId;
    }

    // ------------------------------------------------------------------ entity

    public Entity createEntity()
    {
        return new TableInfo();
    }

    public int getMemberCount()
    {
        return MEMBER_COUNT;
    }

    public Object getMember(int memberIdx)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case ID_IDX:
                return new Long(_id);
            case NAME_IDX:
                return _tableName;
            case LABEL_IDX:
                return _label;
            case FAMILY_IDX:
                return _family;
            case TYPE_IDX:
                return _type;
            case IS_SYSTEM_SPECIFIC_IDX:
                return Boolean.valueOf(_isSystemSpecific);
            case DESCRIPTION_IDX:
                return _description;
            case TAG_IDX:
                return _tag;
            case URL_IDX:
                return _url;
            case ATTACHMENT_COUNT_IDX:
                return new Long(_attachmentCount);
            case HELP_URL_IDX:
                return _helpUrl;
            case USAGE_IDX:
                return _usage;
            case OBJECT_COUNT_IDX:
                return new Long(_objectCount);
            case DISPLAY_ORDER_IDX:
                return new Long(_displayOrder);
            case PARENT_IDX:
                return _parent;
            case PARENT_ID_IDX:
                return new Long(_parentId);
            case CHILDREN_IDX:
                return _children;
            case CHILD_COUNT_IDX:
                return new Integer(_childCount);
            case ITEM_READ_SECURITY_IDX:
                return _itemReadSecurity;
            case DISPLAY_LABEL_IDX:
                return _displayLabel;
            case LOCZ_DISPLAY_LABEL_IDX:
                return _loczDisplayLabel;
            case LOCZ_DESCRIPTION_IDX:
                return _loczDescription;
            case 14:
            case 15:
            case 20:
            case 21:
                return null;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case ID_IDX:
                _id = toLong(value);
                break;
            case NAME_IDX:
                _tableName = (String)value;
                break;
            case LABEL_IDX:
                _label = (String)value;
                break;
            case FAMILY_IDX:
                _family = (String)value;
                break;
            case TYPE_IDX:
                _type = (String)value;
                break;
            case IS_SYSTEM_SPECIFIC_IDX:
                _isSystemSpecific = (value != null) && ((Boolean)value).booleanValue();
                break;
            case DESCRIPTION_IDX:
                _description = (String)value;
                break;
            case TAG_IDX:
                _tag = (String)value;
                break;
            case URL_IDX:
                _url = (String)value;
                break;
            case ATTACHMENT_COUNT_IDX:
                _attachmentCount = toLong(value);
                break;
            case HELP_URL_IDX:
                _helpUrl = (String)value;
                break;
            case USAGE_IDX:
                _usage = (String)value;
                break;
            case OBJECT_COUNT_IDX:
                _objectCount = toLong(value);
                break;
            case DISPLAY_ORDER_IDX:
                _displayOrder = toLong(value);
                break;
            case PARENT_IDX:
                _parent = (TableInfo)value;
                break;
            case PARENT_ID_IDX:
                _parentId = toLong(value);
                break;
            case CHILDREN_IDX:
                _children = (value == null) ? new Vector() : (Vector)value;
                break;
            case CHILD_COUNT_IDX:
                _childCount = (int)toLong(value);
                break;
            case ITEM_READ_SECURITY_IDX:
                _itemReadSecurity = (String)value;
                break;
            case DISPLAY_LABEL_IDX:
                _displayLabel = (String)value;
                break;
            case LOCZ_DISPLAY_LABEL_IDX:
                _loczDisplayLabel = (LocaleText)value;
                break;
            case LOCZ_DESCRIPTION_IDX:
                _loczDescription = (LocaleText)value;
                break;
            case 14:
            case 15:
            case 20:
            case 21:
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public String toString()
    {
        return "TableInfo " + _id + " " + _tableName + " (" + _label + ", parent " + _parentId + ", "
            + _childCount + " children)";
    }

    private boolean hasPermission(String userId, Vector userGroups, char operation)
    {
        if (_ucpEditPerm != null && userId != null)
        {
            ClassLevelEditPermissions userPerm = (ClassLevelEditPermissions)_ucpEditPerm.get(userId);
            if (userPerm != null)
                return isGranted(userPerm, operation);
        }
        if (_gcpEditPerm == null || _gcpEditPerm.isEmpty() || userGroups == null)
            return true;
        boolean anyFound = false;
        for (int i = 0; i < userGroups.size(); i++)
        {
            UserGroupInfo group = (UserGroupInfo)userGroups.elementAt(i);
            ClassLevelEditPermissions groupPerm =
                (ClassLevelEditPermissions)_gcpEditPerm.get(String.valueOf(group.getGroupId()));
            if (groupPerm == null)
                continue;
            if (isGranted(groupPerm, operation))
                return true;
            anyFound = true;
        }
        return !anyFound;
    }

    private static boolean isGranted(ClassLevelEditPermissions permissions, char operation)
    {
        switch (operation)
        {
            case 'C':
                return permissions.hasCreatePermission();
            case 'U':
                return permissions.hasUpdatePermission();
            default:
                return permissions.hasDeletePermission();
        }
    }

    private static boolean isFactUsage(String usage)
    {
        return usage != null && usage.trim().equalsIgnoreCase(FACT_USAGE);
    }

    private static long toLong(Object value)
    {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number)value).longValue();
        return Long.parseLong(value.toString().trim());
    }

    /**
     * The table of the root class, the top of the class tree.
     */
    private static final String ROOT_TABLE_NAME = "S_ROT_CLASS";

    private long _id;
    private String _tableName;
    private String _label;
    private String _family;
    private String _type;
    private boolean _isSystemSpecific;
    private String _description;
    private String _tag;
    private String _url;
    private long _attachmentCount;
    private String _helpUrl;
    private String _usage;
    private long _objectCount;
    private long _displayOrder;
    private TableInfo _parent;
    private long _parentId;
    private Vector _children = new Vector();
    private int _childCount;
    private String _itemReadSecurity;
    private String _displayLabel;
    private LocaleText _loczDisplayLabel;
    private LocaleText _loczDescription;

    private String _aliasName;
    private ShoppingCartGroup _shoppingCartGroup;
    private int _metaDataCacheId;
    private HashMap _gcpEditPerm;
    private HashMap _ucpEditPerm;
    private Hashtable _userEditPermissions = new Hashtable();
    private Hashtable _excludedUsers = new Hashtable();
}
