package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.jaguar.common.config.XJSPropertyException;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.server.ejbimp.ServerConfigReader;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This class defines method for Server Configuration Manger
 *
 */
public class EJBServerConfigManager {
    /**
     * Creates new Server Configuration Manager Instance
     *
     * @return EJBServerConfigManager object.
     */
    public static EJBServerConfigManager getInstance() {
        if (_instance == null) {
            Class cls = null;

            if (cachedClass == null) {
                cls = EJBServerConfigManager.class;

                cachedClass = cls;
            } else {
                cls = cachedClass;
            }

            synchronized (cls) {
                _instance = new EJBServerConfigManager();
            }
        }

        return _instance;
    }

    /**
     * EJBServerConfigManager Constructor
     */
    private EJBServerConfigManager() {
        loadConfig();
    }

    /**
     * Load server config file.
     */
    public synchronized void loadConfig() {
        _serverConfig = ServerConfigReader.getServerConfig();
        _serverInfo = null;
        _serverConfigFilePath = null;
    }

    /**
     * Merges the given configuration parameters with the current server configuration
     * settings.
     *
     * @param sc Instance of ServerConfig class.
     *
     * @return ServerConfig object.
     */
    public ServerConfig mergeServerConfig(ServerConfig sc) {
        Properties props = sc.getConfigs();
        Iterator nvItr = props.entrySet().iterator();
        Map.Entry nv;

        synchronized (_serverConfig) {
            while (nvItr.hasNext()) {
                nv = (Map.Entry) nvItr.next();
                _serverConfig.setConfig((String) nv.getKey(), (String) nv.getValue());
            }
        }

        return _serverConfig; // return merged server config
    }

    /**
     * Changes current configuration settings to the provide values.
     *
     * @param sc Instance of ServerConfig class.
     */
    public synchronized void setServerConfig(ServerConfig sc) {
        _serverConfig = sc;
    }

    /**
     * Saves current configuration settings.
     *
     * @throws ConfigException
     */
    public void saveServerConfig() throws ConfigException {
        try {
            synchronized (_serverConfig) {
                _serverConfig.saveConfigFile(getServerConfigFilePath());
            }
        } catch (IOException ioe) {
            throw new ConfigException(ioe.getMessage());
        }
    }

    /**
     * Returns ServerConfig object.
     *
     * @return Instance of ServerConfig class.
     */
    public ServerConfig getServerConfig() {
        return _serverConfig;
    }

    /**
     * Returns ServerInfo object.
     *
     * @return Instance of XJSServerInfo class.
     */
    public XJSServerInfo getServerInfo() throws XJSPropertyException {
        if (_serverInfo == null) {
            synchronized (this) {
                _serverInfo = new XJSServerInfo(_serverConfig);
            }
        }

        return _serverInfo;
    }

    /**
     * Returns serverpath of a file which contains configuration parameters.
     *
     * @return String value of the file path.
     */
    public String getServerConfigFilePath() {
        if (_serverConfigFilePath == null) {
            synchronized (this) {
                _serverConfigFilePath = new StringBuffer().append(_serverConfig.getConfig("SERVER_ROOT")).append(File.separator).append(_serverConfig.getConfig("CONFIG_DIR")).append(File.separator).append("xjs.properties").toString();
            }
        }

        return _serverConfigFilePath;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class cachedClass;

    private String _serverConfigFilePath;

    private ServerConfig _serverConfig;

    private XJSServerInfo _serverInfo;

    private static EJBServerConfigManager _instance;
}
