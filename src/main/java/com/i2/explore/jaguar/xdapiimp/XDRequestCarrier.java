package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.event.Event;
import com.i2.explore.xdapi.XDCFRequest;

/**
 * The event that carries a custom function's request to the client of the session.
 */
public class XDRequestCarrier extends Event
{
    public XDRequestCarrier(XDCFRequest request)
    {
        _request = request;
    }

    /**
     * Returns the request carried.
     */
    public XDCFRequest getRequest()
    {
        return _request;
    }

    private XDCFRequest _request;
}
