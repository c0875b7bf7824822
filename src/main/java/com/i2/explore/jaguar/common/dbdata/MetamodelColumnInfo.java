package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * One physical column of a localized metamodel column: the column of type {@link #getType()} that
 * holds the text of locale group {@link #getLocaleGroupId()}, or, for the composite column, the default
 * text. Members: {@link #TYPE_IDX} (<code>Type</code>), {@link #COLUMN_NAME_IDX},
 * {@link #LOCALE_GROUP_ID_IDX} (<code>Long</code>), {@link #LOCALE_GROUP_IDX} (the
 * <code>LocaleGroup</code>), {@link #IS_COMPOSITE_IDX} (<code>Boolean</code>).
 */
public class MetamodelColumnInfo
    extends Entity
{
    private static final long serialVersionUID = 1L;

    /**
     * The kinds of localized metamodel columns.
     */
    public enum Type
    {
        CLASS_DISPLAY_LABEL,
        CLASS_DESC,
        CLASS_ALIAS_NAME,
        CLASS_PROPERTY_LABEL,
        CLASS_PROPERTY_DESC,
        PTR_CLASS_PROPERTY_LABEL,
        PTR_CLASS_PROPERTY_DESC,
        SEARCH_FORM_CUSTOM_LABEL,
        RESULT_FORM_CUSTOM_LABEL,
        EDIT_FORM_CUSTOM_LABEL,
        FORM_LABEL,
        CUSTOM_FORM_TAB_LABEL,
        UOM_SYMBOL,
        UOM_DESCR,
        EVV_VALUE,
        EVV_NAME,
        GROUP_LABEL,
        SEARCH_PATTERN_LABEL,
        SEARCH_PATTERN_VALUE,
        ORGANIZER_ITEM_LABEL,
        ORGANIZER_ITEM_DESC,
        OPERATION_DESCR,
        OPERATION_LABEL,
        EXP_DESCRIPTION,
        EXP_REPLACE_NULL_WITH
    }

    public static final int TYPE_IDX = 0;
    public static final int COLUMN_NAME_IDX = 1;
    public static final int LOCALE_GROUP_ID_IDX = 2;
    public static final int LOCALE_GROUP_IDX = 3;
    public static final int IS_COMPOSITE_IDX = 4;
    public static final int MEMBER_COUNT = 5;

    /**
     * The canonical instance, that creates the entities of the group.
     */
    public static final MetamodelColumnInfo _methods = new MetamodelColumnInfo();

    public MetamodelColumnInfo()
    {
    }

    /**
     * @return the kind of the column; null for a column of an unknown kind
     */
    public Type getType()
    {
        return _type;
    }

    public String getColumnName()
    {
        return _columnName;
    }

    /**
     * @return the locale group whose text the column holds
     */
    public long getLocaleGroupId()
    {
        return _localeGroupId;
    }

    /**
     * @return true for the composite column, which holds the default text of the type
     */
    public boolean isComposite()
    {
        return _isComposite;
    }

    public Entity createEntity()
    {
        return new MetamodelColumnInfo();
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
            case TYPE_IDX:
                return _type;
            case COLUMN_NAME_IDX:
                return _columnName;
            case LOCALE_GROUP_ID_IDX:
                return new Long(_localeGroupId);
            case LOCALE_GROUP_IDX:
                return _localeGroup;
            case IS_COMPOSITE_IDX:
                return Boolean.valueOf(_isComposite);
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case TYPE_IDX:
                _type = (Type)value;
                break;
            case COLUMN_NAME_IDX:
                _columnName = (String)value;
                break;
            case LOCALE_GROUP_ID_IDX:
                _localeGroupId = (value == null) ? 0 : ((Number)value).longValue();
                break;
            case LOCALE_GROUP_IDX:
                _localeGroup = (LocaleGroup)value;
                break;
            case IS_COMPOSITE_IDX:
                _isComposite = (value != null) && ((Boolean)value).booleanValue();
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public String toString()
    {
        return "MetamodelColumnInfo " + _type + " " + _columnName + " (locale group " + _localeGroupId
            + (_isComposite ? ", composite)" : ")");
    }

    private Type _type;
    private String _columnName;
    private long _localeGroupId;
    private LocaleGroup _localeGroup;
    private boolean _isComposite;
}
