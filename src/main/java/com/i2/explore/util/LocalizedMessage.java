package com.i2.explore.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The error message resources of the server (the bundles named by the <code>ERROR_MESSAGES</code> setting) and
 * the translation of database error codes into the server's own exception classes.
 * <p>
 * A vendor error code is translated through the built-in table, or through a key
 * <code>ORA-&lt;code&gt;</code> (Oracle) or <code>DB2-&lt;code&gt;</code> (DB2 SQLCODE, e.g. <code>DB2--359</code>)
 * of an error resource whose value is the name of a <code>DBException</code> subclass with a public no-argument
 * constructor.
 */
public final class LocalizedMessage
{
    private LocalizedMessage()
    {
    }

    /**
     * Adds an error message resource bundle.
     *
     * @param resourceName the bundle base name, on the classpath
     */
    public static synchronized void addErrorResource(String resourceName)
    {
        if (resourceName != null && resourceName.length() > 0 && !_errorResources.contains(resourceName))
        {
            _errorResources.addElement(resourceName);
        }
    }

    /** @return the names of the error message resource bundles */
    public static synchronized Enumeration getErrorResources()
    {
        return ((Vector) _errorResources.clone()).elements();
    }

    /**
     * @param oraCode an Oracle error number (ORA-nnnnn)
     * @return the class name of the server exception for this error, or null if it has none
     */
    public static String getXJSCodeGivenOraCode(long oraCode)
    {
        return getXJSCode(ORACLE_PREFIX, oraCode);
    }

    /**
     * @param db2Code a DB2 SQLCODE (negative for errors)
     * @return the class name of the server exception for this error, or null if it has none
     */
    public static String getXJSCodeGivenDB2Code(long db2Code)
    {
        return getXJSCode(DB2_PREFIX, db2Code);
    }

    private static String getXJSCode(String vendorPrefix, long code)
    {
        String key = vendorPrefix + code;
        Enumeration resources = getErrorResources();
        while (resources.hasMoreElements())
        {
            try
            {
                ResourceBundle bundle = ResourceBundle.getBundle((String) resources.nextElement());
                if (bundle.containsKey(key))
                {
                    return bundle.getString(key);
                }
            }
            catch (MissingResourceException e)
            {
                // this resource is not on the classpath: try the next one
            }
        }
        return (String) _builtInCodes.get(key);
    }

    private static final String ORACLE_PREFIX = "ORA-";
    private static final String DB2_PREFIX = "DB2-";

    private static final String SEQUENCE_MAX_VALUE_REACHED =
            "com.i2.explore.jaguar.common.serveriface.SequenceMaxValueReachedException";

    private static Vector _errorResources = new Vector();

    /** vendor error key to exception class name */
    private static final Hashtable _builtInCodes = new Hashtable();

    static
    {
        // ORA-08004: sequence exceeds MAXVALUE
        _builtInCodes.put(ORACLE_PREFIX + 8004, SEQUENCE_MAX_VALUE_REACHED);
        // SQL0359N: the range of values for the identity column or sequence is exhausted
        _builtInCodes.put(DB2_PREFIX + (-359), SEQUENCE_MAX_VALUE_REACHED);
    }
}
