package com.i2.explore.xdcfapi;

/**
 * The definition of a session custom function.
 */
public interface XDCFSessionMetamodel extends XDCFMetamodel
{
    /** Tells whether the function runs when a session connects. */
    boolean isOnConnectEnabled();

    /** Tells whether the function runs when a session disconnects. */
    boolean isOnDisconnectEnabled();
}
