package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.DBConfigException;

/**
 * The old database password given to change it is not the one configured.
 */
public class DBBadPasswordException
    extends DBConfigException
{
    private static final long serialVersionUID = 1L;

    public DBBadPasswordException(String message)
    {
        super(message);
    }
}
