package com.i2.explore.jaguar.common.core;

import java.io.Serializable;

/**
 * The debug flags of the deprecated system service calls getShowFlags/setShowFlags, which now refuse:
 * the flags are the server debug options (ServerLog._show).
 */
public class FunctionalityFlags implements Serializable
{
    private static final long serialVersionUID = 1L;
}
