package com.i2.explore.jaguar.common.ejbintf;

/**
 * Helpers for looking up the server's beans.
 */
public class EJBUtils
{
    private EJBUtils()
    {
    }

    /**
     * @return the JNDI prefix of the bean homes on this server (see getEJBLookupPrefix(String))
     */
    public static String getEJBLookupPrefix()
    {
        return getEJBLookupPrefix(EJBClientCache.getJ2EEServer());
    }

    /**
     * @param j2eeServer the J2EE_SERVER setting of the server looked into
     * @return the JNDI prefix of the bean homes: "java:comp/env/" on WebSphere (WAS50, WAS60), which
     *         binds them in the component environment as it does the DataSources, else "" (bound at
     *         the root)
     */
    public static String getEJBLookupPrefix(String j2eeServer)
    {
        if ("WAS50".equals(j2eeServer) || "WAS60".equals(j2eeServer))
            return "java:comp/env/";
        return "";
    }
}
