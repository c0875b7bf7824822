package com.i2.explore.jaguar.common.core;

import com.i2.explore.xdapi.XDException;

/**
 * The numbered members of an entity, read and set by number: the errors of member access.
 */
public class Members
{
    /**
     * Thrown when a member cannot be read or set.
     */
    public static class MemberException extends XDException
    {
        private static final long serialVersionUID = 1L;

        public MemberException(String message)
        {
            super(message);
        }
    }

    /**
     * Thrown for a member number the entity does not have.
     */
    public static class UnknownMemberException extends MemberException
    {
        private static final long serialVersionUID = 1L;

        public UnknownMemberException(int memberIdx)
        {
            super("Unknown member number " + memberIdx);
        }
    }
}
