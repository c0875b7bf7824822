package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.xdapi.XDInternalException;

/**
 * A class hierarchy is deeper than the SQL built for it can follow.
 */
public class ClassHierTooDeepException
    extends XDInternalException
{
    private static final long serialVersionUID = 1L;

    public ClassHierTooDeepException()
    {
        super("The class hierarchy is too deep");
    }
}
