package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * What a server tells about itself (name, versions, users); the server
 * returns a subclass that carries the details.
 */
public abstract class XDServerInfo implements Serializable
{
}
