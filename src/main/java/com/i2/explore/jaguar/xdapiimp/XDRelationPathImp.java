package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;

import java.util.Vector;

/**
 * A relation path: the start class followed by hops, each one a pointer
 * property followed forward (out of the previous class) or backward (from the
 * class owning the pointer into the previous class).
 */
class XDRelationPathImp implements XDRelationPath
{
    /**
     * One class of the path and the hop that reached it.
     */
    static class Node implements XDRelationNode
    {
        Node(XDClass cls, XDFormPropertyImp pointer, boolean forward)
        {
            _cls = cls;
            _pointer = pointer;
            _forward = forward;
        }

        public XDClass getXDClass()
        {
            return _cls;
        }

        /** Returns the pointer followed to reach this class, or null for the start. */
        XDFormPropertyImp getPointer()
        {
            return _pointer;
        }

        /** Tells whether the pointer was followed out of the previous class. */
        boolean isForward()
        {
            return _forward;
        }

        boolean sameHop(Node node) throws XDException
        {
            if (!_cls.getDBName().equals(node._cls.getDBName()) || _forward != node._forward)
                return false;
            if (_pointer == null || node._pointer == null)
                return _pointer == node._pointer;
            return _pointer.getDBName().equals(node._pointer.getDBName());
        }

        private XDClass _cls;
        private XDFormPropertyImp _pointer;
        private boolean _forward;
    }

    XDRelationPathImp(XDClass start)
    {
        _nodes.addElement(new Node(start, null, true));
    }

    private XDRelationPathImp(Vector nodes)
    {
        _nodes = nodes;
    }

    public XDRelationNode getTerminalXDRelationNode()
    {
        return (XDRelationNode) _nodes.lastElement();
    }

    public XDRelationPath getXDRelationPathOut(XDFormProperty prop) throws XDException
    {
        if (prop == null || !prop.isPointer())
            return null;
        XDClass target = prop.getPointedAtXDClass();
        if (target == null)
            return null;
        return append(new Node(target, (XDFormPropertyImp) prop, true));
    }

    public XDRelationPath getXDRelationPathIn(XDFormProperty prop) throws XDException
    {
        if (prop == null || !prop.isPointer())
            return null;
        XDFormPropertyImp pointer = (XDFormPropertyImp) prop;
        XDClass target = pointer.getForm().getBaseXDClass();
        XDClass pointedAt = prop.getPointedAtXDClass();
        if (target == null || pointedAt == null || !getTerminalXDRelationNode().getXDClass().isSubclassOf(pointedAt))
            return null;
        return append(new Node(target, pointer, false));
    }

    public XDRelationPath extend(XDRelationPath path)
    {
        Vector nodes = new Vector(_nodes);
        Vector other = ((XDRelationPathImp) path)._nodes;
        for (int i = 1; i < other.size(); i++)
            nodes.addElement(other.elementAt(i));
        return new XDRelationPathImp(nodes);
    }

    public XDRelationPath getXDRelationPathAtSubclass(XDClass cls)
    {
        Vector nodes = new Vector(_nodes);
        Node last = (Node) nodes.lastElement();
        nodes.setElementAt(new Node(cls, last.getPointer(), last.isForward()), nodes.size() - 1);
        return new XDRelationPathImp(nodes);
    }

    /**
     * Returns the number of hops.
     */
    int getHopCount()
    {
        return _nodes.size() - 1;
    }

    /**
     * Returns node i (0: the start class).
     */
    Node getNode(int i)
    {
        return (Node) _nodes.elementAt(i);
    }

    /**
     * Tells whether both paths make the same hops.
     */
    boolean samePath(XDRelationPathImp path) throws XDException
    {
        if (path == null || path._nodes.size() != _nodes.size())
            return false;
        for (int i = 0; i < _nodes.size(); i++)
        {
            if (!getNode(i).sameHop(path.getNode(i)))
                return false;
        }
        return true;
    }

    private XDRelationPath append(Node node)
    {
        Vector nodes = new Vector(_nodes);
        nodes.addElement(node);
        return new XDRelationPathImp(nodes);
    }

    private Vector _nodes = new Vector();
}
