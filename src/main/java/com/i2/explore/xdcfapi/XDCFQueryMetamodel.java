package com.i2.explore.xdcfapi;

/**
 * The definition of a query custom function.
 */
public interface XDCFQueryMetamodel extends XDCFMetamodel
{
    /** Tells whether the function overrides the ones of the superclasses. */
    boolean isOverride();

    /** Tells whether the function computes the valid values of query forms. */
    boolean isComputeQueryValidValuesEnabled();

    /** Tells whether the function computes the valid values of edit forms. */
    boolean isComputeEditValidValuesEnabled();
}
