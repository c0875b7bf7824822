package com.i2.explore.jaguar.common.uom;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;

import java.math.BigDecimal;

/**
 * A formula that converts a value between two units of measure: multiply by a factor and add an addend,
 * in the order its rule gives (a rule starting with 'A' adds first, any other multiplies first).
 * Members: 0 id (Long), 1 name, 2 description, 3 rule, 4 factor and 5 addend (numbers), 6 the
 * conversion steps (built by <code>initStack</code>), 7 and 8 unused.
 */
public class FormulaData
    extends Entity
{
    private static final long serialVersionUID = 1L;

    public FormulaData()
    {
    }

    public Entity createEntity()
    {
        return new FormulaData();
    }

    public int getMemberCount()
    {
        return MEMBER_COUNT;
    }

    public Object getMember(int memberIdx)
        throws Members.MemberException
    {
        checkMember(memberIdx);
        if (memberIdx == STACK_IDX)
            return _stack;
        return _members[memberIdx];
    }

    public void setMember(int memberIdx, Object value)
        throws Members.MemberException
    {
        checkMember(memberIdx);
        if (memberIdx == STACK_IDX)
            _stack = (double[][])value;
        else
            _members[memberIdx] = value;
    }

    /**
     * Builds the conversion steps from the rule, the factor and the addend (a missing factor is 1, a
     * missing addend 0).
     */
    public void initStack()
    {
        double mult = (_members[MULT_IDX] == null) ? 1 : ((Number)_members[MULT_IDX]).doubleValue();
        double addend = (_members[ADDEND_IDX] == null) ? 0 : ((Number)_members[ADDEND_IDX]).doubleValue();
        String rule = (String)_members[RULE_IDX];
        double[] multStep = { OP_MULT, mult };
        double[] addStep = { OP_ADD, addend };
        if (rule != null && rule.trim().toUpperCase().startsWith("A"))
            _stack = new double[][] { addStep, multStep };
        else
            _stack = new double[][] { multStep, addStep };
    }

    /**
     * @return <code>value</code> converted, in plain decimal notation
     */
    public String convert(double value)
    {
        if (_stack == null)
            initStack();
        double result = value;
        for (int i = 0; i < _stack.length; i++)
        {
            if (_stack[i][0] == OP_MULT)
                result = result * _stack[i][1];
            else
                result = result + _stack[i][1];
        }
        return BigDecimal.valueOf(result).stripTrailingZeros().toPlainString();
    }

    public String toString()
    {
        return "FormulaData " + _members[0] + ": " + _members[1];
    }

    private void checkMember(int memberIdx)
        throws Members.MemberException
    {
        if (memberIdx < 0 || memberIdx >= MEMBER_COUNT)
            throw new Members.UnknownMemberException(memberIdx);
    }

    public static final FormulaData _methods = new FormulaData();

    private static final int RULE_IDX = 3;
    private static final int MULT_IDX = 4;
    private static final int ADDEND_IDX = 5;
    private static final int STACK_IDX = 6;
    private static final int MEMBER_COUNT = 9;

    private static final double OP_MULT = 1;
    private static final double OP_ADD = 2;

    private Object[] _members = new Object[MEMBER_COUNT];

    /**
     * The conversion steps: { operation, operand } pairs applied in order.
     */
    private double[][] _stack;
}
