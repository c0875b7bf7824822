package com.i2.explore.xdcfapi;

/**
 * The definition of an edit custom function: the events it handles.
 */
public interface XDCFEditMetamodel extends XDCFMetamodel
{
    /** Returns the name of the script. */
    String getScriptName();

    /** Returns the file of the script. */
    String getScriptFileName();

    /** Tells whether the script is read from a file. */
    boolean isFile();

    /** Tells whether the function overrides the ones of the superclasses. */
    boolean isOverride();

    boolean isBeforeInsertEnabled();

    boolean isBeforeDBInsertEnabled();

    boolean isAfterDBInsertEnabled();

    boolean isBeforeModifyEnabled();

    boolean isBeforeDBModifyEnabled();

    boolean isAfterDBModifyEnabled();

    boolean isBeforeDeleteEnabled();

    boolean isBeforeDBDeleteEnabled();

    boolean isAfterDBDeleteEnabled();

    boolean isBeforeDBCommitEnabled();

    boolean isAfterDBCommitEnabled();

    boolean isBeforeDBRollbackEnabled();

    boolean isAfterDBRollbackEnabled();
}
