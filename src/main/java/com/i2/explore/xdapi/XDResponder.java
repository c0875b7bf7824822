package com.i2.explore.xdapi;

/**
 * A client object that answers the XDCFRequest objects custom functions send.
 */
public interface XDResponder
{
}
