package com.i2.explore.xdcfapi;

/**
 * The definition of an attachment custom function.
 */
public interface XDCFAttachmentMetamodel extends XDCFMetamodel
{
    /** Tells whether the function runs when an attachment is checked in. */
    boolean isCheckinEnabled();

    /** Tells whether the function runs when an attachment is checked out. */
    boolean isCheckoutEnabled();
}
