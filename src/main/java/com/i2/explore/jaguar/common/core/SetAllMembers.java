package com.i2.explore.jaguar.common.core;

/**
 * An entity that takes all its loaded members at once, from typed arrays, instead of one
 * <code>setMember</code> call each.
 */
public interface SetAllMembers
{
    /**
     * @param all the values read for the entity; each member is in the array of its type, at its number
     */
    void setAllMembers(AllMembers all);

    /**
     * The values of the members of one entity, by type, each array as long as the member count.
     */
    public static class AllMembers
    {
        public AllMembers(int memberCount)
        {
            _intMember = new long[memberCount];
            _stringMember = new String[memberCount];
            _doubleMember = new double[memberCount];
            _booleanMember = new boolean[memberCount];
            _objectMember = new Object[memberCount];
        }

        public long[] _intMember;
        public String[] _stringMember;
        public double[] _doubleMember;
        public boolean[] _booleanMember;
        public Object[] _objectMember;
    }
}
