package com.i2.explore.xdcfapi;

/**
 * The definition of a unit-of-measure custom function.
 */
public interface XDCFUOMMetamodel extends XDCFMetamodel
{
    /** Tells whether the function converts values between units. */
    boolean isConvertEnabled();
}
