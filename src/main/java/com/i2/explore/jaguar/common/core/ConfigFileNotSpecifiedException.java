package com.i2.explore.jaguar.common.core;

/**
 * Thrown when a setting that names a required file is not set.
 */
public class ConfigFileNotSpecifiedException extends ConfigException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param settingName the setting
     * @param configName  the configuration that lacks it
     */
    public ConfigFileNotSpecifiedException(String settingName, String configName)
    {
        super("No file specified for setting " + settingName + " in " + configName);
    }
}
