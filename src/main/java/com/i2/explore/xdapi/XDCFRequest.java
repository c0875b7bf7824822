package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * A request a custom function sends to the client of its session
 * (XDCFConnection.requestResponse); subclasses carry the data.
 */
public abstract class XDCFRequest implements Serializable
{
}
