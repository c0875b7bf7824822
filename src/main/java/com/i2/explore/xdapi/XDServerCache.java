package com.i2.explore.xdapi;

/**
 * The handle on the server caches a connection uses.
 */
public interface XDServerCache
{
}
