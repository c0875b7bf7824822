package com.i2.explore.jaguar.common.ejbintf;

import java.io.Serializable;

/**
 * A named value of a session, sent to the other servers of the cluster (custom function registry
 * entries).
 */
public class EJBValuePair implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param session session the value belongs to
     * @param name name of the value
     */
    public EJBValuePair(EJBSessionInfo session, String name)
    {
        this(session, name, null);
    }

    /**
     * @param session session the value belongs to
     * @param name name of the value
     * @param value the value (Serializable)
     */
    public EJBValuePair(EJBSessionInfo session, String name, Object value)
    {
        _session = session;
        _name = name;
        _value = value;
    }

    public EJBSessionInfo _session;
    public String _name;
    public Object _value;
}
