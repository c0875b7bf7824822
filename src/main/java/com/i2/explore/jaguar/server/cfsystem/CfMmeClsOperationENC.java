package com.i2.explore.jaguar.server.cfsystem;

/**
 * Class Metamodel Extension Class Workflow Operation Enumeration class
 */
public final class CfMmeClsOperationENC
{
    public static String INVALID        = "0";
    public static String NOOPERATION    = "N";
    public static String CREATE         = "C";
    public static String RECREATE         = "R";
    public static String MODIFY         = "M";
}
