package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDCFRequest;
import com.i2.explore.xdapi.XDCFResponse;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;

/**
 * The connection a custom function is called with: the XD connection of the
 * session plus what the custom function runs in.
 */
public interface XDCFConnection extends XDConnection
{
    /** Returns the registry where custom functions of the session keep values. */
    XDCFRegistry getRegistry();

    /** Returns the metamodel of the custom function being run. */
    XDCFMetamodel getCFMetamodel() throws XDException;

    /** Returns the class the running custom function is attached to. */
    XDClass getXDClass() throws XDException;

    /** Tells whether the edit was started by a custom function (not by the client). */
    boolean isInternalOperation() throws XDException;

    /** Sends request to the client of the session and returns its answer. */
    XDCFResponse requestResponse(XDCFRequest request) throws XDException;

    /** Returns the mail server of the server configuration. */
    String getMailHost() throws XDException;

    /** Tells whether the enumerated valid values of the database are localized. */
    boolean isEvvLocalized() throws XDException;

    /** Writes msg to the debug log. */
    void writeToDebugLog(String msg) throws XDException;

    /** Writes msg to the recovery log. */
    void writeToRecoveryLog(String msg) throws XDException;

    /** Returns the path of the recovery log file. */
    String getRecoveryLogFilePath() throws XDException;
}
