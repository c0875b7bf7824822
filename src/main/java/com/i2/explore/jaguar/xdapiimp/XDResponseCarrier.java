package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.event.Response;

import java.io.Serializable;

/**
 * The response that carries the client's answer (an XDCFResponse) back to
 * the custom function.
 */
public class XDResponseCarrier extends Response implements Serializable
{
    public XDResponseCarrier(Object response)
    {
        _response = response;
    }

    /**
     * Returns the answer carried.
     */
    public Object getResponse()
    {
        return _response;
    }

    private Object _response;
}
