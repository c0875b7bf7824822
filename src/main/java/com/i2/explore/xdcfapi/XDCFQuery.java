package com.i2.explore.xdcfapi;

/**
 * The base of query custom functions.
 */
public abstract class XDCFQuery extends XDCFBase
{
}
