/*
 * Integer codes for class state, compared in CfMmeCls's switches. Zero is INDETERMINATE, which
 * those switches reject.
 */
package com.i2.explore.jaguar.server.cfsystem;

/**
 * Class Metamodel Extension Class State Enumeration class
 */
public final class CfMmeClsStateENC
{
    public final static int INDETERMINATE = 0;
    public final static int DOESNOTEXIST = 1;
    public final static int BUSY = 2;
    public final static int EMPTY = 3;
    public final static int HASDATA = 4;
    public final static int FOLDER = 5;
}
