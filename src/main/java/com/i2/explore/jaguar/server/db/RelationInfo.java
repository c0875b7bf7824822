package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.util.Constants;
import com.i2.explore.xdapi.XDException;

public class RelationInfo
{
    //
    // Constructor
    //
    // isRoot indicates whether this object describes
    // a nonpointer property in the base table.
    //
    public RelationInfo(boolean isRoot)
    {
        _isRoot = isRoot;
    }

    //
    // toString()
    //
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        if (_isRoot)
        {
            buf.append("(root)").append(Constants.NEWLINE);
        }

        // Prints the whole parent chain above this pointer first, one level per recursive call.
        if (getParentRelationInfo() != null) {
            buf.append("Parent:").append(Constants.NEWLINE)
                .append( getParentRelationInfo().toString())
                .append(Constants.NEWLINE);
        }

        buf.append("Pointer: ");
        // Forward shows owner::column=>pointed. Reverse shows only <=base::column, because the
        // other table names are not printed.
        if (_isForward)
        {
            buf.append(_ownerTableName)
                .append("::")
                .append(_columnName)
                .append("=>")
                .append(_pointedTableName);
        }
        else
        {
            buf.append("<=").append(_baseTableName)
                .append("::")
                .append(_columnName);
        }
        buf.append(", path id = ").append(getPathId())
            .append(", label = ").append(_columnLabel)
            .append(Constants.NEWLINE)

        .append(" localized label = ")
        .append(_loczColumnLabel)
        .append(Constants.NEWLINE)

        // Some common flags:
        .append("Flags:").append(Constants.NEWLINE)
        .append("  isHidden: ").append(isHidden())
        .append("  isRequired: ").append(isRequired())
        .append("  isSearch: ").append(isSearch())
        .append("  isWritable: ").append(isWritable())
            .append(Constants.NEWLINE)
            .append("  isPrimaryKey: ").append(isPrimaryKey())
            .append("  isNestedPrimaryKey: ").append(isNestedPrimaryKey())
            .append(Constants.NEWLINE);

            return buf.toString();
    }

    //
    // Override Object.hashCode(). This is done so that the objects
    // can be stored in a HashSet (if necessary).
    //
    public int hashCode()
    {
        // Must stay consistent with equals(): it mixes in only the parent chain, the table at the
        // pointed-to end and the column name. It ignores path id, owner table, column id, labels
        // and flags. XOR lets equal parts cancel, so a table and a column with the same name give
        // 0.
        int hashCode = 0;
        // Every root hashes to 0, matching equals(), where any two roots are equal.
        if (isRoot())
            return hashCode;

        // A root parent is left out because equals() treats a root parent and a missing parent as
        // the same. This recurses up the whole parent chain.
        if ( getParentRelationInfo() != null && !getParentRelationInfo().isRoot())
            hashCode ^= getParentRelationInfo().hashCode();
        // Forward pointers are keyed by the pointed table and reverse ones by the base table, the
        // same choice equals() makes.
        String tableName = isForwardPtr() ? _pointedTableName : _baseTableName;
        if (tableName != null)
            hashCode ^= tableName.hashCode();

        if (_columnName != null)
            hashCode ^= _columnName.hashCode();
        return hashCode;
    }

    //
    // Override equals()
    //
    public boolean equals(Object anObject)
    {
        // Two objects are equal when both are roots, or when they have equal parent chains, the
        // same direction, the same target table and the same pointer column name. Path id, owner
        // table, column id, labels and flags are not compared.
        if (anObject == null  || ! (anObject instanceof RelationInfo))
            return false;
        RelationInfo rhs = (RelationInfo) anObject;
        // A root equals any other root and never equals a non-root.
        if (isRoot() || rhs.isRoot())
            return (isRoot() == rhs.isRoot());

        // Compare the parents:
        RelationInfo parent = getParentRelationInfo();
        RelationInfo rhsParent = rhs.getParentRelationInfo();
        // If neither side has a parent, the parent check is skipped. A null parent and a root
        // parent count as equal here.
        if (parent != null || rhsParent != null)
        {
            boolean nullOrRootParent =
                parent == null || parent.isRoot();
            boolean rhsNullOrRootParent =
                rhsParent == null || rhsParent.isRoot();
            if (nullOrRootParent || rhsNullOrRootParent)
            {
                if (nullOrRootParent != rhsNullOrRootParent)
                    return false;
            }
            else
            {

                // Both parents are non-root, so this recurses up both chains.
                if (!parent.equals(rhsParent))
                    return false;
            }
        }
        //
        // This object and the parameter could still be different
        // but they must both point in the same direction to
        // the same table through the same pointer column:
        //
        if (isForwardPtr() != rhs.isForwardPtr())
            return false;
        String tableName, rhsTableName;

        if (isForwardPtr())
        {
            tableName = getPointedTableName();
            rhsTableName = rhs.getPointedTableName();
        }
        else
        {
            tableName = getBaseTableName();
            rhsTableName = rhs.getBaseTableName();
        }

        if (tableName != null && rhsTableName != null)
        {
            if (!tableName.equals(rhsTableName))
                return false;
        }
        else
        {
            // At least one side is null, so this is true only when both are null.
            if (tableName != rhsTableName)
                return false;
        }
        String ptrName = getPointerColumnName();
        String rhsPtrName = rhs.getPointerColumnName();
        // A null column name matches only another null name.
        if (ptrName != null && rhsPtrName != null)
            return ptrName.equals(rhsPtrName);
        else
            return ptrName == rhsPtrName;
    }

    //
    // Accessors.
    //
    public boolean isRoot() { return _isRoot; }

    // True: forward ("normal") pointer,
    // false: reverse pointer
    public boolean isForwardPtr() { return _isForward; }
    public void setIsForwardPtr(boolean isForward)
    {
        _isForward = isForward;
    }

    // Keep track of the various ends of the pointer:
    public String getOwnerTableName() { return _ownerTableName; }
    public void setOwnerTableName(String ownerTableName)
    {
        _ownerTableName = ownerTableName;
    }
    public String getPointedTableName() { return _pointedTableName; }
    public void setPointedTableName(String pointedTableName)
    {
        _pointedTableName = pointedTableName;
    }
    public String getBaseTableName() { return _baseTableName; }
    public void setBaseTableName(String baseTableName)
    {
        _baseTableName = baseTableName;
    }

    // Keep track of the name and id of the pointing column:
    public long getPointerColumnId() { return _columnId; }
    public void setPointerColumnId(long columnId)
    {
        _columnId = columnId;
    }

    public String getPointerColumnName() { return _columnName; }
    public void setPointerColumnName(String columnName)
    {
        _columnName = columnName;
    }

    // The legacy pointer label:
    public String getPointerColumnLabel() { return _columnLabel; }
    public void setPointerColumnLabel(String columnLabel)
    {
        _columnLabel = columnLabel;
    }

    // The localized pointer label:
    public LocaleText getLoczPointerColumnLabel() { return _loczColumnLabel; }
    public void setLoczPointerColumnLabel(LocaleText loczColumnLabel)
    {
        _loczColumnLabel = loczColumnLabel;
    }

    //
    // getPointerColumnLabel - handles mapping
    //
    public String getPointerColumnLabel(LocaleInfo localeInfo)
        throws XDException
    {
        // Throws NullPointerException if localeInfo is null. Without a metamodel mapping, the
        // legacy label is used.
        LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
        if (map == null)
            return getPointerColumnLabel();

        // It's got to have a loczedColumnLabel:
        LocaleText loczLocaleText = getLoczPointerColumnLabel();
        // The mapping works only on localized text, so the legacy label is used when that is
        // absent.
        if (loczLocaleText == null)
            return getPointerColumnLabel();  // from legacy values

        // Get the mapped view of the ColumnLabel:
        return map.getPtrClassPropLabel(loczLocaleText);
    }

    // There may be more than one way to access
    // the same pointer, so give each RelationInfo
    // a "path id":
    public long getPathId() { return _pathId; }
    public void setPathId(long pathId) { _pathId = pathId; }

    // Is this property a search property?
    public boolean isSearch() { return _isSearch; }
    public void setIsSearch(boolean isSearch)
    {
        _isSearch = isSearch;
    }

    // Is this property a required property?
    public boolean isRequired() { return _isRequired; }
    public void setIsRequired(boolean isRequired)
    {
        _isRequired = isRequired;
    }

    // Is this a hidden property?
    public boolean isHidden() { return _isHidden; }
    public void setIsHidden(boolean isHidden)
    {
        _isHidden = isHidden;
    }

    // Is this property a writable one? Not all are.
    public boolean isWritable() { return _isWritable; }
    public void setIsWritable(boolean isWritable)
    {
        _isWritable = isWritable;
    }

    // Is this property a primary key?
    public boolean isPrimaryKey() { return _isPrimaryKey; }
    public void setIsPrimaryKey(boolean isPrimaryKey)
    {
        _isPrimaryKey = isPrimaryKey;
    }
    
    // Is this nested RelationInfo a primary key?
    public boolean isNestedPrimaryKey() { return _isNestPK; }
    public void setIsNestedPrimaryKey(boolean isNestedPrimaryKey)
    {
        _isNestPK = isNestedPrimaryKey;
    }

    // Keep parent info:
    public RelationInfo getParentRelationInfo() { return _parentRelationInfo; }
    public void setParentRelationInfo(RelationInfo parentRelationInfo)
    {
        _parentRelationInfo = parentRelationInfo;
        // Passing null throws NullPointerException. A parent holds only one child, so linking a
        // second child replaces the first child's back link. The first child still points to the
        // parent.
        parentRelationInfo.setChildRelationInfo(this);  // cross-link
    }

    // Keep child info:
    public RelationInfo getChildRelationInfo() { return _childRelationInfo; }
    public void setChildRelationInfo(RelationInfo childRelationInfo)
    {
        _childRelationInfo = childRelationInfo;
    }

    //
    // Private members.
    //
    private boolean _isRoot = false;
    /**
     * New instances default to a forward, searchable, writable pointer that is not required,
     * hidden or a key.
     */
    private boolean _isForward = true;
    private boolean _isSearch = true;
    private boolean _isRequired;
    private boolean _isHidden;
    private boolean _isWritable = true;
    private boolean _isPrimaryKey;
    private boolean _isNestPK=false;

    // Forward pointing ends of the pointer:
    private String _pointedTableName;
    private String _ownerTableName;

    // Reverse pointing ends of the pointer:
    private String _baseTableName;

    // The pointer itself:
    private long _columnId;
    private String _columnName;
    private String _columnLabel;
    private LocaleText _loczColumnLabel;

    // Some pointers may be reached in multiple ways:
    private long _pathId;

    //
    // The pointer's parent and child in the RelationInfo tree:
    //
    private transient RelationInfo _parentRelationInfo = null;
    private transient RelationInfo _childRelationInfo = null;
}
