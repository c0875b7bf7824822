package com.i2.explore.jaguar.common.core;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDServerInfo;

import java.util.Hashtable;

/**
 * The state of the server shown to the administrator: name, versions and the users logged in.
 */
public class ServerInfoImp extends XDServerInfo
{
    private static final long serialVersionUID = 1L;

    /**
     * @param serverName          the server name
     * @param version             the server version, with patch number
     * @param minDBVersion        the lowest database version the server works with
     * @param currentUsers        the number of sessions counted
     * @param userCountPerDBLabel database label to its number of sessions (Integer)
     * @throws XDException if the server name is missing
     */
    public ServerInfoImp(String serverName, String version, String minDBVersion, int currentUsers,
            Hashtable userCountPerDBLabel) throws XDException
    {
        if (serverName == null)
        {
            throw new XDException("No server name");
        }
        _serverName = serverName;
        _version = version;
        _minDBVersion = minDBVersion;
        _currentUsers = currentUsers;
        _userCountPerDBLabel = (userCountPerDBLabel == null) ? new Hashtable() : userCountPerDBLabel;
    }

    public String getServerName()
    {
        return _serverName;
    }

    public String getVersion()
    {
        return _version;
    }

    public String getMinDBVersion()
    {
        return _minDBVersion;
    }

    /** @return database label to its number of sessions (Integer) */
    public Hashtable getUserCountPerDBLabel()
    {
        return _userCountPerDBLabel;
    }

    private String _serverName;
    private String _version;
    private String _minDBVersion;
    private int _currentUsers;
    private Hashtable _userCountPerDBLabel;
}
