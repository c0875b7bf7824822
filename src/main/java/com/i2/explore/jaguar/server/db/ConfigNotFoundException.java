package com.i2.explore.jaguar.server.db;

import com.i2.explore.xdapi.XDException;

/**
 * A class has no configuration (form) of the name asked for.
 */
public class ConfigNotFoundException
    extends XDException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param tableName the class
     * @param configName the configuration looked for; null for the default one
     */
    public ConfigNotFoundException(String tableName, String configName)
    {
        super("No configuration " + (configName == null ? "(default)" : configName) + " found for class " + tableName);
    }
}
