package com.i2.explore.xdcfapi;

/**
 * The definition of a custom function in the metamodel.
 */
public interface XDCFMetamodel
{
    /** Returns the name (Java class or script name). */
    String getName();

    /** Returns the language: 1 Java, else a script. */
    int getCustomFunctionLanguage();

    /** Returns the type: 1 system, else application. */
    int getCustomFunctionType();

    /** Returns the position among the custom functions of the same class. */
    int getExecutionOrder();

    /** Tells whether debug output is on. */
    boolean isDebug();
}
