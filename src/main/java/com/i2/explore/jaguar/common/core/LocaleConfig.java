package com.i2.explore.jaguar.common.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The language map (admin/configs/lang.map) of databases without localization: the database language
 * (Oracle NLS_LANGUAGE name, as stored with each locale) to the short language code of the server and its
 * Java locale. One line per language:
 * <pre>
 * # NLS language = short code  Java locale (language[_country[_variant]])
 * AMERICAN=us en_US
 * FRENCH=fr fr_FR
 * </pre>
 */
public class LocaleConfig
{
    /**
     * Reads a language map.
     *
     * @param path the file
     * @throws ConfigException if the file cannot be read or a line is malformed
     */
    public LocaleConfig(String path) throws ConfigException
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null)
            {
                lineNumber++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                {
                    continue;
                }
                int eq = line.indexOf('=');
                String[] value = (eq > 0) ? line.substring(eq + 1).trim().split("\\s+") : new String[0];
                if (value.length != 2 || value[0].length() == 0)
                {
                    throw new ConfigException("Language map " + path + ", line " + lineNumber
                            + ": expected <language>=<short code> <java locale>");
                }
                String shortName = value[0];
                _languageMap.put(line.substring(0, eq).trim().toUpperCase(Locale.US), shortName);
                _localeMap.put(shortName, toLocale(value[1]));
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
    }

    /** @return the database language (upper case) to its short language code */
    public Hashtable getLanguageMap()
    {
        return _languageMap;
    }

    /**
     * @param shortName a short language code
     * @return its Java locale; Locale.US if the map does not name it
     */
    public Locale getLocaleForLangCode(String shortName)
    {
        Locale locale = (shortName == null) ? null : (Locale) _localeMap.get(shortName);
        return (locale == null) ? Locale.US : locale;
    }

    private static Locale toLocale(String name)
    {
        String[] parts = name.split("_", 3);
        if (parts.length == 1)
        {
            return new Locale(parts[0]);
        }
        if (parts.length == 2)
        {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    private Hashtable _languageMap = new Hashtable();
    private Hashtable _localeMap = new Hashtable();
}
