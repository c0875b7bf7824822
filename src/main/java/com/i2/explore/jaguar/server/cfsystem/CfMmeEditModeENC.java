package com.i2.explore.jaguar.server.cfsystem;

/**
 * Class Metamodel Extension Class Edit Mode Enumeration
 */
public final class CfMmeEditModeENC
{
  public static int CREATE = 1;
  public static int UPDATE = 2;
  public static int DELETE = 3;
}
