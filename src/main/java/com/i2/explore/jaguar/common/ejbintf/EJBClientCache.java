package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Caches what a server needs to reach other servers and the JMS provider: the JNDI contexts per URL,
 * the started topic connections and the destinations looked up, plus the J2EE server name, the
 * cluster settings and whether the admin server runs.
 * <p>
 * A URL that is null, empty or starts with <code>null://</code> (<code>"null://null:0"</code>) means
 * this server: its context is the default <code>new InitialContext()</code> (jndi.properties). Any
 * other URL gets a context with that URL as provider URL.
 */
public class EJBClientCache
{
    private EJBClientCache()
    {
    }

    /**
     * @return the context of the server at the URL
     * @throws XDException when the context cannot be created
     */
    public static Context getInitialContext(String url) throws XDException
    {
        try
        {
            return getInitialContext(url, getJ2EEServer());
        }
        catch (NamingException ne)
        {
            throw new XDException(ne, "Cannot get the JNDI context of " + url + ": " + ne.getMessage());
        }
    }

    /**
     * @param url URL of the server
     * @param j2eeServer J2EE_SERVER setting of that server
     * @return the (cached) context of the server at the URL
     */
    public static synchronized Context getInitialContext(String url, String j2eeServer) throws NamingException
    {
        String key = getKey(url);
        Context ctx = (Context)_contexts.get(key);
        if (ctx == null)
        {
            if (key.equals(LOCAL_URL))
            {
                ctx = new InitialContext();
            }
            else
            {
                Hashtable env = new Hashtable();
                env.put(Context.PROVIDER_URL, url);
                ctx = new InitialContext(env);
            }
            _contexts.put(key, ctx);
        }
        return ctx;
    }

    /**
     * Looks up prefix + name in the context.
     *
     * @param ctx context to look in
     * @param name JNDI name
     * @param prefix prefix of the name, may be null
     * @param type type the object must have, may be null
     * @return the object
     * @throws NamingException when the name is not bound or the object is not of the type
     */
    public static Object getJNDIObject(Context ctx, String name, String prefix, Class type) throws NamingException
    {
        String fullName = (prefix == null) ? name : prefix + name;
        Object obj = ctx.lookup(fullName);
        if (type != null && obj != null && !type.isInstance(obj))
            throw new NamingException(fullName + " is a " + obj.getClass().getName() + ", not a " + type.getName());
        return obj;
    }

    /**
     * @param url URL of the server
     * @param j2eeServer J2EE_SERVER setting of that server
     * @param factoryName JNDI name of the TopicConnectionFactory
     * @return a new non-transacted, auto-acknowledging session of the started topic connection cached
     *         for the URL and factory
     */
    public static synchronized TopicSession getTopicSession(String url, String j2eeServer, String factoryName)
        throws NamingException, JMSException
    {
        String key = getKey(url) + "|" + factoryName;
        TopicConnection conn = (TopicConnection)_topicConnections.get(key);
        if (conn == null)
        {
            Context ctx = getInitialContext(url, j2eeServer);
            TopicConnectionFactory factory = (TopicConnectionFactory)getJNDIObject(ctx, factoryName, null,
                                                                                  TopicConnectionFactory.class);
            conn = factory.createTopicConnection();
            conn.start();
            _topicConnections.put(key, conn);
        }
        return conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    /**
     * @return the (cached) topic of the JNDI name at the server of the URL
     */
    public static synchronized Object getJMSTopic(String url, String name, String j2eeServer) throws NamingException
    {
        String key = getKey(url) + "|" + name;
        Object topic = _topics.get(key);
        if (topic == null)
        {
            topic = getJNDIObject(getInitialContext(url, j2eeServer), name, null, Topic.class);
            _topics.put(key, topic);
        }
        return topic;
    }

    /**
     * @return the (cached) queue of the JNDI name at the server of the URL
     */
    public static synchronized Object getJMSQueue(String url, String name, String j2eeServer) throws NamingException
    {
        String key = getKey(url) + "|" + name;
        Object queue = _queues.get(key);
        if (queue == null)
        {
            queue = getJNDIObject(getInitialContext(url, j2eeServer), name, null, Queue.class);
            _queues.put(key, queue);
        }
        return queue;
    }

    /**
     * Closes the topic connections cached for the URL and forgets its topics.
     */
    public static synchronized void cleanUpTopic(String url) throws JMSException
    {
        String prefix = getKey(url) + "|";
        removeKeys(_topics, prefix);
        JMSException failure = null;
        Enumeration keys = new Hashtable(_topicConnections).keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            if (!key.startsWith(prefix))
                continue;
            TopicConnection conn = (TopicConnection)_topicConnections.remove(key);
            try
            {
                conn.close();
            }
            catch (JMSException jmse)
            {
                failure = jmse;
            }
        }
        if (failure != null)
            throw failure;
    }

    /**
     * Forgets the queues cached for the URL.
     */
    public static synchronized void cleanUpQueue(String url) throws JMSException
    {
        removeKeys(_queues, getKey(url) + "|");
    }

    /**
     * @return the J2EE server name (J2EE_SERVER), "" when not set
     */
    public static String getJ2EEServer()
    {
        return (_j2eeServer == null) ? "" : _j2eeServer;
    }

    /**
     * Sets the J2EE server name (J2EE_SERVER).
     */
    public static void setJ2EEServer(String j2eeServer)
    {
        _j2eeServer = j2eeServer;
    }

    /**
     * Sets the server version and cluster settings of this server.
     */
    public static void setClusterInfo(EJBClusterInfo clusterInfo)
    {
        _clusterInfo = clusterInfo;
    }

    /**
     * @return the URL of the cluster's message broker, null when not set
     */
    public static String getClusterURL()
    {
        return (_clusterInfo == null) ? null : _clusterInfo._clusterURL;
    }

    /**
     * @return true when this server is part of a cluster
     */
    public static boolean isClusterMode()
    {
        return _clusterInfo != null && _clusterInfo._clusterMode;
    }

    /**
     * Records whether the cluster's admin server runs.
     */
    public static void setAdminStatus(boolean running)
    {
        _adminRunning = running;
    }

    /**
     * @return true when the cluster's admin server is known to run
     */
    public static boolean isAdminRunning()
    {
        return _adminRunning;
    }

    /**
     * @return true when the URL means this server
     */
    static boolean isLocal(String url)
    {
        return url == null || url.trim().equals("") || url.startsWith("null://");
    }

    private static String getKey(String url)
    {
        return isLocal(url) ? LOCAL_URL : url;
    }

    private static void removeKeys(Hashtable table, String prefix)
    {
        Enumeration keys = new Hashtable(table).keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            if (key.startsWith(prefix))
                table.remove(key);
        }
    }

    /** URL of this server */
    public static final String LOCAL_URL = "null://null:0";

    private static String _j2eeServer = null;
    private static EJBClusterInfo _clusterInfo = null;
    private static volatile boolean _adminRunning = false;
    private static Hashtable _contexts = new Hashtable();
    private static Hashtable _topicConnections = new Hashtable();
    private static Hashtable _topics = new Hashtable();
    private static Hashtable _queues = new Hashtable();
}
