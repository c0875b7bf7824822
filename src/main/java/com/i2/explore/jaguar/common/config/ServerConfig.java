package com.i2.explore.jaguar.common.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The server settings (xjs.properties, read as resource bundle <code>xjs</code>): names to values, with
 * typed readers. Paths are relative to SERVER_ROOT unless absolute; SERVER_ROOT itself defaults to the
 * environment variable XJS_ROOT.
 */
public class ServerConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    public ServerConfig()
    {
    }

    /**
     * Takes the settings read from the configuration.
     *
     * @param props the settings
     * @throws XJSPropertyException if SERVER_ROOT is neither set nor given by XJS_ROOT (the other settings
     *                              are taken all the same)
     */
    public void readConfigFile(Properties props) throws XJSPropertyException
    {
        synchronized (_configs)
        {
            for (Enumeration names = props.propertyNames(); names.hasMoreElements();)
            {
                String name = (String) names.nextElement();
                _configs.setProperty(name, props.getProperty(name));
            }
            if (getConfig(SERVER_ROOT) == null && System.getenv(XJS_ROOT) != null)
            {
                _configs.setProperty(SERVER_ROOT, System.getenv(XJS_ROOT));
            }
        }
        if (getConfig(SERVER_ROOT) == null)
        {
            throw new XJSPropertyException("Must set either " + XJS_ROOT + " environment variable or "
                    + SERVER_ROOT + " configuration setting");
        }
    }

    /**
     * Writes the settings as a properties file (sorted by name).
     *
     * @param path the file
     * @throws IOException if the file cannot be written
     */
    public void saveConfigFile(String path) throws IOException
    {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.ISO_8859_1));
        try
        {
            out.println("# XJS server settings, written by the server");
            synchronized (_configs)
            {
                TreeSet names = new TreeSet(_configs.keySet());
                for (java.util.Iterator it = names.iterator(); it.hasNext();)
                {
                    String name = (String) it.next();
                    out.println(escape(name, true) + "=" + escape(_configs.getProperty(name), false));
                }
            }
        }
        finally
        {
            out.close();
        }
        if (out.checkError())
        {
            throw new IOException("Cannot write " + path);
        }
        _configName = path;
    }

    /** @return the name of the configuration the settings come from */
    public String getConfigName()
    {
        return _configName;
    }

    /** @return the settings (the live table) */
    public Properties getConfigs()
    {
        return _configs;
    }

    /**
     * @param name a setting
     * @return its value, or null if it is not set
     */
    public String getConfig(String name)
    {
        return _configs.getProperty(name);
    }

    /**
     * Sets a setting; a null value removes it.
     */
    public void setConfig(String name, String value)
    {
        if (value == null)
        {
            _configs.remove(name);
        }
        else
        {
            _configs.setProperty(name, value);
        }
    }

    /**
     * @param name a setting whose value is true or false (any case)
     * @return its value
     * @throws XJSPropertyException if it is not set or is not true or false
     */
    public boolean getBoolean(String name) throws XJSPropertyException
    {
        String value = getConfig(name);
        if (value != null && value.trim().equalsIgnoreCase("true"))
        {
            return true;
        }
        if (value != null && value.trim().equalsIgnoreCase("false"))
        {
            return false;
        }
        throw new XJSPropertyException("Setting " + name + " must be true or false"
                + ((value == null) ? " (it is not set)" : ", not '" + value + "'"));
    }

    /**
     * @param name a setting whose value is a whole number
     * @return its value
     * @throws XJSPropertyException if it is not set or is not a whole number
     */
    public int getRequiredInt(String name) throws XJSPropertyException
    {
        String value = getConfig(name);
        if (value == null)
        {
            throw new XJSPropertyException("Setting " + name + " is required");
        }
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new XJSPropertyException("Setting " + name + " must be a whole number, not '" + value + "'");
        }
    }

    /**
     * @param name a setting whose value is a path
     * @return the path, relative to SERVER_ROOT unless absolute; the value itself if it is null or empty
     */
    public String getExploreFile(String name)
    {
        String value = getConfig(name);
        if (value == null || value.trim().length() == 0)
        {
            return value;
        }
        value = value.trim();
        String root = getConfig(SERVER_ROOT);
        if (new File(value).isAbsolute() || root == null || root.trim().length() == 0)
        {
            return value;
        }
        return new File(root.trim(), value).getPath();
    }

    /**
     * @param name a setting whose value is a path
     * @return the path, relative to SERVER_ROOT unless absolute
     * @throws XJSPropertyException if it is not set
     */
    public String getRequiredExploreFile(String name) throws XJSPropertyException
    {
        String path = getExploreFile(name);
        if (path == null || path.length() == 0)
        {
            throw new XJSPropertyException("Setting " + name + " is required");
        }
        return path;
    }

    // properties file escapes: backslash, line breaks, leading spaces, other non-ASCII; in names also = : # ! and spaces
    private static String escape(String text, boolean isName)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            switch (ch)
            {
                case '\\':
                    buf.append("\\\\");
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                case '\t':
                    buf.append("\\t");
                    break;
                case ' ':
                    buf.append((isName || i == 0) ? "\\ " : " ");
                    break;
                case '=':
                case ':':
                case '#':
                case '!':
                    if (isName)
                    {
                        buf.append('\\');
                    }
                    buf.append(ch);
                    break;
                default:
                    if (ch < 0x20 || ch > 0x7e)
                    {
                        buf.append(String.format("\\u%04x", Integer.valueOf(ch)));
                    }
                    else
                    {
                        buf.append(ch);
                    }
            }
        }
        return buf.toString();
    }

    private static final String SERVER_ROOT = "SERVER_ROOT";
    private static final String XJS_ROOT = "XJS_ROOT";

    private final Properties _configs = new Properties();
    private String _configName = "xjs.properties";
}
