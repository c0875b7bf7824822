package com.i2.explore.xdcfapi;

/**
 * The base of every custom function class; CFManager loads a subclass by name
 * and creates it with its no-argument constructor.
 */
public abstract class XDCFBase
{
}
