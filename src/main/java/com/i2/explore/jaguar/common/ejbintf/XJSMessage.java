package com.i2.explore.jaguar.common.ejbintf;

import java.io.Serializable;

/**
 * A message published on the server message topic (EJBPublisherAgent) for the servers of the
 * cluster: its type names what to do (EJB_DBCONFIG, EJB_SERVERPROPERTIES, ...), its content is the
 * argument.
 */
public class XJSMessage implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param type type of the message
     * @param content argument of the message (Serializable)
     */
    public XJSMessage(String type, Object content)
    {
        _type = type;
        _content = content;
    }

    /**
     * @return the type of the message
     */
    public String getType()
    {
        return _type;
    }

    /**
     * @return the argument of the message
     */
    public Object getContent()
    {
        return _content;
    }

    public String toString()
    {
        return "XJSMessage[" + _type + ", " + _content + "]";
    }

    private String _type;
    private Object _content;
}
