package com.i2.explore.jaguar.common.config;

import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ConfigIOException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The alias settings of the server (the ENVFILE setting): one <code>name=value</code> line each, taken as
 * written (no escapes, so Windows paths keep their backslashes). Lines starting with <code>#</code> or
 * <code>!</code> are comments. One instance per server, re-read on demand.
 */
public class EnvConfig
{
    private EnvConfig()
    {
    }

    /** @return the server's alias settings */
    public static synchronized EnvConfig getEnvConfig()
    {
        if (_instance == null)
        {
            _instance = new EnvConfig();
        }
        return _instance;
    }

    /**
     * Reads the alias file, replacing the settings read before.
     *
     * @param path the alias file
     * @throws ConfigException if no file is given or it cannot be read
     */
    public synchronized void readConfigFile(String path) throws ConfigException
    {
        if (path == null || path.length() == 0)
        {
            throw new ConfigException("No alias (ENVFILE) file given");
        }
        Properties configs = new Properties();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String line;
            while ((line = reader.readLine()) != null)
            {
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("#") || trimmed.startsWith("!"))
                {
                    continue;
                }
                int eq = trimmed.indexOf('=');
                if (eq > 0)
                {
                    configs.setProperty(trimmed.substring(0, eq).trim(), trimmed.substring(eq + 1).trim());
                }
            }
        }
        catch (IOException e)
        {
            throw new ConfigIOException(e);
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                // already read
            }
        }
        _configs = configs;
        _filePath = path;
    }

    /** @return the alias settings last read (empty before any) */
    public synchronized Properties getConfigs()
    {
        return _configs;
    }

    /** @return the path of the alias file last read, or null */
    public synchronized String getFilePath()
    {
        return _filePath;
    }

    private static EnvConfig _instance;

    private Properties _configs = new Properties();
    private String _filePath;
}
