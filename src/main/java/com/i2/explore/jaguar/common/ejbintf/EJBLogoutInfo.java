package com.i2.explore.jaguar.common.ejbintf;

import java.io.Serializable;

/**
 * Request to end a session: its resources are released and it stops counting for its database.
 */
public class EJBLogoutInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param sessionId the session that ends
     * @param dbLabel label of the database configuration of the session
     */
    public EJBLogoutInfo(long sessionId, String dbLabel)
    {
        _sessionId = sessionId;
        _dbLabel = dbLabel;
    }

    public long _sessionId;
    public String _dbLabel;
}
