package com.i2.explore.xdapi;

/**
 * A server function a client invokes by class name (CFManager.invokeServerMethod).
 * The class needs a public no-argument constructor; the result must be Serializable.
 */
public interface XDUserDefinedServerFunction
{
    /** Runs the function on the connection of the calling session. */
    Object execute(XDInternalConnection connection, Object[] args) throws XDException;
}
