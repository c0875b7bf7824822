package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Publishes XJSMessages on the server message topic (JNDI <code>xjsmessagetopic</code>, connection
 * factory <code>xjsTconnectionfactory</code>) of the message broker at a URL (the cluster URL; null,
 * "" or <code>null://...</code> for this server's own broker). Each message goes as an ObjectMessage
 * whose JMS type is the message type. The connection is opened on the first publish and closed by
 * cleanUp; the agent may publish again after it.
 */
public class EJBPublisherAgent
{
    /**
     * @param url URL of the message broker
     * @param j2eeServer J2EE_SERVER setting of the server at the URL
     */
    public EJBPublisherAgent(String url, String j2eeServer)
    {
        _url = url;
        _j2eeServer = j2eeServer;
    }

    /**
     * Publishes the message on the server message topic.
     *
     * @throws XDException when the topic cannot be reached
     */
    public synchronized void publishMessage(XJSMessage message) throws XDException
    {
        try
        {
            if (_connection == null)
                open();
            ObjectMessage om = _session.createObjectMessage(message);
            om.setJMSType(message.getType());
            _publisher.publish(om);
        }
        catch (JMSException jmse)
        {
            cleanUp();
            throw new XDException(jmse, "Cannot publish " + message + ": " + jmse.getMessage());
        }
        catch (NamingException ne)
        {
            cleanUp();
            throw new XDException(ne, "Cannot publish " + message + ": " + ne.getMessage());
        }
    }

    /**
     * Closes the connection to the topic.
     */
    public synchronized void cleanUp()
    {
        if (_connection != null)
        {
            try
            {
                _connection.close();
            }
            catch (JMSException jmse)
            {
                // closing only: nothing left to do
            }
        }
        _connection = null;
        _session = null;
        _publisher = null;
    }

    private void open() throws NamingException, JMSException
    {
        Context ctx = EJBClientCache.getInitialContext(_url, _j2eeServer);
        TopicConnectionFactory factory = (TopicConnectionFactory)EJBClientCache.getJNDIObject(
            ctx, CONNECTION_FACTORY, null, TopicConnectionFactory.class);
        Topic topic = (Topic)EJBClientCache.getJNDIObject(ctx, TOPIC, null, Topic.class);
        _connection = factory.createTopicConnection();
        _session = _connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        _publisher = _session.createPublisher(topic);
    }

    /** JNDI name of the server message topic */
    public static final String TOPIC = "xjsmessagetopic";

    /** JNDI name of its connection factory */
    public static final String CONNECTION_FACTORY = "xjsTconnectionfactory";

    private String _url;
    private String _j2eeServer;
    private TopicConnection _connection;
    private TopicSession _session;
    private TopicPublisher _publisher;
}
