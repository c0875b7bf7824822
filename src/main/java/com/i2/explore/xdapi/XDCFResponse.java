package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * The answer of a client to an XDCFRequest; subclasses carry the data.
 */
public abstract class XDCFResponse implements Serializable
{
}
