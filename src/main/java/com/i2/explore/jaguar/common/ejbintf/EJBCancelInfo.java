package com.i2.explore.jaguar.common.ejbintf;

import java.io.Serializable;

/**
 * Request to cancel the running database statement of a session.
 */
public class EJBCancelInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param sessionId the session whose statement is cancelled
     */
    public EJBCancelInfo(long sessionId)
    {
        _sessionId = sessionId;
    }

    public long _sessionId;
}
