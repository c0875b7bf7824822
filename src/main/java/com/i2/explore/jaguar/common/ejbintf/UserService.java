package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.xdapi.XDException;

/**
 * Users, for the session of the connection.
 */
public interface UserService
{
    /**
     * @return the user of the given id
     */
    public UserInfo getUserInfo(long userId) throws XDException;
}
