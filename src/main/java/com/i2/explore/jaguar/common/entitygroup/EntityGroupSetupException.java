package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.xdapi.XDException;

/**
 * An entity group is declared or loaded inconsistently: a member set twice, a result column missing, a
 * member type unknown, dependencies that cannot be ordered.
 */
public class EntityGroupSetupException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    public EntityGroupSetupException(String message)
    {
        super(message);
    }

    public EntityGroupSetupException(Exception cause, String message)
    {
        super(cause, message);
    }
}
