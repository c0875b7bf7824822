package com.i2.explore.jaguar.common.config;

import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ConfigIOException;
import com.i2.explore.jaguar.common.text.PasswordException;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.srmsecure.SRMSecureException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

/**
 * The database configuration file (setting DBCONFIG): one section per database label, with one
 * <code>name=value</code> line per field of {@link DBConfig}, named after the field without its
 * leading underscore. Lines starting with <code>#</code> are comments.
 * <pre>
 * [XDEV]
 * vendor=db2
 * dbname=XDEV
 * user=xjs
 * password={1xjs}...
 * connectionMode=...
 * commitMode=...
 * metaQueryFile=metaquery.txt
 * </pre>
 * vendor, dbname, connectionMode, commitMode and metaQueryFile are required. The password is kept encrypted
 * with the server key: a plain password given to {@link #save} or {@link #replace} is encrypted first. Only
 * the name of the metamodel query file is kept (it is found in META_QUERY_DIR).
 */
public class DBConfigStore
{
    /**
     * @param path the database configuration file (it must exist; it may be empty)
     * @throws ConfigException if the file cannot be read or is malformed
     */
    public DBConfigStore(String path) throws ConfigException
    {
        _path = path;
        read();
    }

    /**
     * Reads the file again.
     *
     * @return the configurations, in file order (empty if there is none), as new objects
     * @throws ConfigException if the file cannot be read or is malformed
     */
    public synchronized Vector getDBConfigs() throws ConfigException
    {
        return read();
    }

    /**
     * Adds a database configuration.
     *
     * @param config  the configuration; its label must be new
     * @param reorder true to write the configurations sorted by label
     * @throws PasswordException  if the password cannot be encrypted
     * @throws DBConfigException  if the configuration is incomplete or its label exists
     * @throws ConfigException    if the file cannot be read or written
     */
    public synchronized void save(DBConfig config, boolean reorder)
            throws PasswordException, DBConfigException, ConfigException
    {
        DBConfig stored = prepare(config);
        Vector configs = read();
        if (indexOf(configs, stored._dblabel) >= 0)
        {
            throw new DBConfigException("Database label '" + stored._dblabel + "' already exists");
        }
        configs.addElement(stored);
        write(configs, reorder);
    }

    /**
     * Changes a database configuration.
     *
     * @param config  the configuration; its label must exist
     * @param reorder true to write the configurations sorted by label
     * @throws PasswordException  if the password cannot be encrypted
     * @throws DBConfigException  if the configuration is incomplete or its label does not exist
     * @throws ConfigException    if the file cannot be read or written
     */
    public synchronized void replace(DBConfig config, boolean reorder)
            throws PasswordException, DBConfigException, ConfigException
    {
        DBConfig stored = prepare(config);
        Vector configs = read();
        int idx = indexOf(configs, stored._dblabel);
        if (idx < 0)
        {
            throw new DBConfigException("Database label '" + stored._dblabel + "' not found");
        }
        configs.setElementAt(stored, idx);
        write(configs, reorder);
    }

    /**
     * Removes a database configuration.
     *
     * @param dblabel the label
     * @throws ConfigException if the label does not exist or the file cannot be read or written
     */
    public synchronized void delete(String dblabel) throws ConfigException
    {
        Vector configs = read();
        int idx = indexOf(configs, dblabel);
        if (idx < 0)
        {
            throw new ConfigException("Database label '" + dblabel + "' not found");
        }
        configs.removeElementAt(idx);
        write(configs, false);
    }

    // ------------------------------------------------------------------

    private Vector read() throws ConfigException
    {
        Vector configs = new Vector();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(_path), StandardCharsets.UTF_8));
            DBConfig current = null;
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
                if (line.startsWith("[") && line.endsWith("]"))
                {
                    checkComplete(current);
                    current = new DBConfig();
                    current._dblabel = line.substring(1, line.length() - 1).trim();
                    if (current._dblabel.length() == 0 || indexOf(configs, current._dblabel) >= 0)
                    {
                        throw malformed(lineNumber, "empty or repeated database label");
                    }
                    configs.addElement(current);
                    continue;
                }
                int eq = line.indexOf('=');
                if (current == null || eq <= 0)
                {
                    throw malformed(lineNumber, "expected [label] or name=value");
                }
                String name = line.substring(0, eq).trim();
                if (!isField(name))
                {
                    throw malformed(lineNumber, "unknown name '" + name + "'");
                }
                setField(current, name, normalise(name, line.substring(eq + 1).trim()));
            }
            checkComplete(current);
        }
        catch (IOException e)
        {
            throw new ConfigIOException(e);
        }
        finally
        {
            close(reader);
        }
        return configs;
    }

    private void write(Vector configs, boolean reorder) throws ConfigException
    {
        Vector ordered = new Vector(configs);
        if (reorder)
        {
            Collections.sort(ordered, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    return ((DBConfig) o1)._dblabel.compareToIgnoreCase(((DBConfig) o2)._dblabel);
                }
            });
        }
        File file = new File(_path);
        File tmp = new File(file.getPath() + ".tmp");
        try
        {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8));
            try
            {
                out.println("# Database configurations (DBCONFIG), written by the server: one [label] section each");
                for (int i = 0; i < ordered.size(); i++)
                {
                    DBConfig config = (DBConfig) ordered.elementAt(i);
                    out.println();
                    out.println("[" + config._dblabel + "]");
                    for (int f = 0; f < FIELDS.length; f++)
                    {
                        String value = getField(config, FIELDS[f]);
                        if (value != null)
                        {
                            out.println(FIELDS[f] + "=" + value);
                        }
                    }
                }
            }
            finally
            {
                out.close();
            }
            if (out.checkError())
            {
                throw new IOException("Cannot write " + tmp);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            tmp.delete();
            throw new ConfigIOException(e);
        }
    }

    // a copy of the configuration as it is stored: checked, password encrypted, query file name only
    private DBConfig prepare(DBConfig config) throws PasswordException, DBConfigException
    {
        if (config == null || config._dblabel == null || config._dblabel.trim().length() == 0)
        {
            throw new DBConfigException("A database configuration needs a label");
        }
        DBConfig stored = new DBConfig();
        stored._dblabel = config._dblabel.trim();
        if (stored._dblabel.indexOf(']') >= 0 || stored._dblabel.startsWith("#"))
        {
            throw new DBConfigException("Database label '" + stored._dblabel + "' cannot hold ']' or start with '#'");
        }
        for (int f = 0; f < FIELDS.length; f++)
        {
            String value = getField(config, FIELDS[f]);
            if (value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0))
            {
                throw new DBConfigException("Database '" + stored._dblabel + "': " + FIELDS[f]
                        + " cannot hold a line break");
            }
            setField(stored, FIELDS[f], (value == null) ? null : normalise(FIELDS[f], value));
        }
        if (stored._metaQueryFile != null)
        {
            stored._metaQueryFile = new File(stored._metaQueryFile).getName();
        }
        stored._password = encryptPassword(stored._password);
        try
        {
            checkComplete(stored);
        }
        catch (ConfigException e)
        {
            throw new DBConfigException(e.getMessage());
        }
        return stored;
    }

    private static String encryptPassword(String password) throws PasswordException
    {
        if (password == null || password.length() == 0 || password.startsWith(XJS_PRE_KEY))
        {
            return password;
        }
        if (password.startsWith(ENCRYPTED_PREFIX))
        {
            SRMSecureException se = new SRMSecureException("Unsupported Encryption");
            throw new PasswordException(se, "Database passwords are kept encrypted with the server key ("
                    + XJS_PRE_KEY + "); this password is encrypted with another key");
        }
        try
        {
            return SRMSecure.encrypt(password, XJS_KEY);
        }
        catch (SRMSecureException se)
        {
            throw new PasswordException(se, se.getMessage());
        }
    }

    private static void checkComplete(DBConfig config) throws ConfigException
    {
        if (config == null)
        {
            return;
        }
        for (int i = 0; i < REQUIRED.length; i++)
        {
            String value = getField(config, REQUIRED[i]);
            if (value == null || value.length() == 0)
            {
                throw new ConfigException("Database '" + config._dblabel + "': " + REQUIRED[i] + " is required");
            }
        }
    }

    private static String normalise(String name, String value)
    {
        for (int i = 0; i < LOWER_CASE.length; i++)
        {
            if (LOWER_CASE[i].equals(name))
            {
                return value.toLowerCase(Locale.US);
            }
        }
        return value;
    }

    private static int indexOf(Vector configs, String dblabel)
    {
        for (int i = 0; i < configs.size(); i++)
        {
            if (((DBConfig) configs.elementAt(i))._dblabel.equals(dblabel))
            {
                return i;
            }
        }
        return -1;
    }

    private ConfigException malformed(int lineNumber, String problem)
    {
        return new ConfigException("Database configuration file " + _path + ", line " + lineNumber + ": " + problem);
    }

    private static boolean isField(String name)
    {
        for (int i = 0; i < FIELDS.length; i++)
        {
            if (FIELDS[i].equals(name))
            {
                return true;
            }
        }
        return false;
    }

    private static String getField(DBConfig config, String name)
    {
        try
        {
            return (String) field(name).get(config);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    private static void setField(DBConfig config, String name, String value)
    {
        try
        {
            field(name).set(config, value);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    private static Field field(String name)
    {
        try
        {
            return DBConfig.class.getField("_" + name);
        }
        catch (NoSuchFieldException e)
        {
            throw new IllegalStateException("DBConfig has no field _" + name);
        }
    }

    private static void close(BufferedReader reader)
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

    /** the stored fields of DBConfig, without their leading underscore, in file order */
    private static final String[] FIELDS = { "vendor", "dbname", "user", "password", "driverType", "driverImp",
            "connectionMode", "commitMode", "startingClass", "application", "metaQueryFile",
            "enablePerUserFieldTreeCache", "usescrollablecursor", "useOptimizeForDB2", "setDB2IsolationLevelToUR",
            "referenceCurrencyForTriangulation" };

    private static final String[] REQUIRED = { "vendor", "dbname", "connectionMode", "commitMode", "metaQueryFile" };

    private static final String[] LOWER_CASE = { "vendor", "driverType", "driverImp" };

    /** key that encrypts database passwords (the server key) */
    private static final String XJS_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tle"
            + "XQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT";

    private static final String XJS_PRE_KEY = "{1xjs}";
    private static final String ENCRYPTED_PREFIX = "{1";

    private String _path;
}
