package com.i2.explore.xdapi;

/**
 * A path of pointer hops from a class to another; it joins a related form to
 * its main form.
 */
public interface XDRelationPath
{
    /** Returns the last node of the path. */
    XDRelationNode getTerminalXDRelationNode() throws XDException;

    /** Returns this path extended by following the pointer prop out of the terminal class, or null. */
    XDRelationPath getXDRelationPathOut(XDFormProperty prop) throws XDException;

    /** Returns this path extended by following the pointer prop (of another class) back into the terminal class, or null. */
    XDRelationPath getXDRelationPathIn(XDFormProperty prop) throws XDException;

    /** Returns this path followed by the hops of path. */
    XDRelationPath extend(XDRelationPath path) throws XDException;

    /** Returns this path with the terminal class replaced by its subclass cls. */
    XDRelationPath getXDRelationPathAtSubclass(XDClass cls) throws XDException;
}
