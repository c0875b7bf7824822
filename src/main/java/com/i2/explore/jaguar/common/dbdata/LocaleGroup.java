package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * A locale group of a localized database: the set of locales that share the text of a localized
 * column. Members: {@link #ID_IDX} (<code>Long</code>), {@link #CODE_IDX}, {@link #ACTIVE_IDX},
 * {@link #DESCRIPTION_IDX} (strings).
 */
public class LocaleGroup
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public static final int ID_IDX = 0;
    public static final int CODE_IDX = 1;
    public static final int ACTIVE_IDX = 2;
    public static final int DESCRIPTION_IDX = 3;
    public static final int MEMBER_COUNT = 4;

    /**
     * The canonical instance, that creates the entities of the group.
     */
    public static final LocaleGroup _methods = new LocaleGroup();

    public LocaleGroup()
    {
    }

    public long getId()
    {
        return _id;
    }

    /**
     * @return the locale code of the group, e.g. <code>en</code>
     */
    public String getCode()
    {
        return _code;
    }

    public Entity createEntity()
    {
        return new LocaleGroup();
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
            case CODE_IDX:
                return _code;
            case ACTIVE_IDX:
                return _active;
            case DESCRIPTION_IDX:
                return _description;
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
                _id = (value == null) ? 0 : ((Number)value).longValue();
                break;
            case CODE_IDX:
                _code = (String)value;
                break;
            case ACTIVE_IDX:
                _active = (String)value;
                break;
            case DESCRIPTION_IDX:
                _description = (String)value;
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public String toString()
    {
        return "LocaleGroup " + _id + " " + _code;
    }

    private long _id;
    private String _code;
    private String _active;
    private String _description;
}
