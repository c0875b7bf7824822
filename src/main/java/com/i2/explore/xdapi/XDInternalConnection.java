package com.i2.explore.xdapi;

/**
 * The XD connection that server code uses on behalf of a session.
 */
public interface XDInternalConnection extends XDConnection
{
}
