package com.i2.explore.jaguar.common.core;

/**
 * Base of the server's factory classes (static helpers that create objects for a database vendor).
 */
public abstract class Factory
{
    protected Factory()
    {
    }
}
