package com.i2.explore.jaguar.common.uom;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

/**
 * A conversion from one unit of measure to another. Members: 0 base unit id, 1 target unit id, 2 formula
 * id (Long), 3 the formula (<code>FormulaData</code>, pointed to by member 2).
 */
public class UomConversionRef
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public UomConversionRef()
    {
    }

    public Entity createEntity()
    {
        return new UomConversionRef();
    }

    public int getMemberCount()
    {
        return 4;
    }

    public Object getMember(int memberIdx)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case 0:
                return new Long(_baseId);
            case 1:
                return new Long(_targetId);
            case 2:
                return new Long(_formulaId);
            case 3:
                return _formula;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        switch (memberIdx)
        {
            case 0:
                _baseId = toLong(value);
                break;
            case 1:
                _targetId = toLong(value);
                break;
            case 2:
                _formulaId = toLong(value);
                break;
            case 3:
                _formula = (FormulaData)value;
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    public String toString()
    {
        return "UomConversionRef " + _baseId + " -> " + _targetId + " by formula " + _formulaId;
    }

    private static long toLong(Object value)
    {
        return (value == null) ? 0 : ((Number)value).longValue();
    }

    public static final UomConversionRef _methods = new UomConversionRef();

    /**
     * The unit converted from.
     */
    public long _baseId;

    /**
     * The unit converted to.
     */
    public long _targetId;

    /**
     * The id of the formula.
     */
    public long _formulaId;

    /**
     * The formula that converts a value of the base unit to the target unit.
     */
    public FormulaData _formula;
}
