package com.i2.explore.jaguar.server.ejbimp.ejbeditservice;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalConnection;
import com.i2.explore.xdapi.XDUserDefinedServerFunction;

/**
 * A user-defined server function for the tests: answers the calling user and its first argument.
 */
public class EchoServerFunction
    implements XDUserDefinedServerFunction
{
    /**
     * Answers "label:first argument", as "jsmith:42"; args needs at least one element, else the
     * index throws.
     */
    public Object execute(XDInternalConnection connection, Object[] args) throws XDException
    {
        return connection.getXDUser().getLabel() + ":" + args[0];
    }
}
