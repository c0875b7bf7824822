/*
 * Tests how a custom function on the server asks its client a question and waits for the reply,
 * with the test acting as the client over JMS topics. startClient looks up a topic connection
 * factory and two topics through JNDI, listens on one topic filtered on the session's observer
 * message id, and publishes replies on the other topic tagged with the session's notifier id. The
 * client always answers the handshake, and answers a request only when told to. Each test starts
 * the client before the server side sends anything, so the subscriber is already listening, and
 * closes the client in a finally block.
 */
package com.i2.explore.jaguar.server.cfuncs;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.event.HandshakeEvent;
import com.i2.explore.jaguar.common.event.HandshakeResponse;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.ejbnotifier.EJBNotifierHelper;
import com.i2.explore.jaguar.xdapiimp.XDRequestCarrier;
import com.i2.explore.jaguar.xdapiimp.XDResponseCarrier;
import com.i2.explore.xdapi.XDCFRequest;
import com.i2.explore.xdapi.XDCFResponse;
import com.i2.explore.xdcfapi.XDCFResponderFailureException;

import java.io.Serializable;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

import org.junit.Test;

/**
 * A custom function's call-back to its client: the test plays the client on the call-back topics.
 */
public class XDCFConnectionImpTest
{
	/**
	 * Request sent by the custom function; the client echoes its fixed text back inside the
	 * answer.
	 */
	static class Question extends XDCFRequest
	{
		String _text = "part number?";
	}

	/**
	 * Response built by the test client; the server side returns it to the caller of
	 * requestResponse.
	 */
	static class Answer extends XDCFResponse
	{
		Answer(String text) { _text = text; }
		String _text;
	}

	// subscribes as the client of the session; answers the handshake, and the request when asked to
	private TopicConnection startClient(final long sessionId, final boolean answerRequests) throws Exception
	{
		InitialContext ctx = new InitialContext();
		TopicConnection con = ((TopicConnectionFactory)ctx.lookup("xjsTconnectionfactory")).createTopicConnection();
		final TopicSession session = con.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
		final TopicPublisher publisher = session.createPublisher((Topic)ctx.lookup("xjscallbackotopic"));
		// The selector admits only messages whose EJB_MESSAGEID is OBSERVER_ followed by this
		// session id. For session 42, only OBSERVER_42 messages reach the listener, and its
		// replies go out marked NOTIFIER_42.
		session.createSubscriber((Topic)ctx.lookup("xjscallbackntopic"), "EJB_MESSAGEID = 'OBSERVER_" + sessionId + "'", false)
			.setMessageListener(msg -> {
				try
				{
					Object event = ((ObjectMessage)msg).getObject();
					// A handshake always gets a HandshakeResponse, whatever answerRequests says.
					// Any other event is cast to a request carrier holding a Question. It is
					// answered with "answer to " plus the question's text, or gets null when
					// requests are to go unanswered.
					Serializable reply = event instanceof HandshakeEvent ? new HandshakeResponse()
						: answerRequests ? new XDResponseCarrier(new Answer("answer to "
							+ ((Question)((XDRequestCarrier)event).getRequest())._text)) : null;
					// A null reply means nothing is published, which is how a request is left
					// unanswered.
					if (reply == null)
						return;
					ObjectMessage out = session.createObjectMessage(reply);
					out.setStringProperty("EJB_MESSAGEID", "NOTIFIER_" + sessionId);
					publisher.publish(out);
				}
				catch (Exception e)
				{
					// A JMS message listener cannot throw checked exceptions, so failures are
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
			});
		// JMS delivers nothing to the listener until the connection is started.
		con.start();
		return con;
	}

	@Test
	public void customFunctionGetsTheClientsAnswer() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		TopicConnection client = startClient(session.getSessionId(), true);
		try
		{
			XDCFConnectionImp conn = new XDCFConnectionImp(XJSTestSession.connect(session));
			// requestResponse first handshakes with the client started above and then sends the
			// Question. The client's carrier is unwrapped, so the Answer itself comes back.
			Answer answer = (Answer)conn.requestResponse(new Question());
			assertEquals("answer to part number?", answer._text);
		}
		finally
		{
			client.close();
		}
	}

	@Test
	public void unansweredRequestTimesOut() throws Exception
	{
		long sessionId = XJSTestSession.admin().getSessionId();
		TopicConnection client = startClient(sessionId, false);
		EJBNotifierHelper notifier = new EJBNotifierHelper();
		try
		{
			// The client answers this handshake, so only the request that follows goes without a
			// reply.
			notifier.initiateHandshaking(sessionId);
			notifier.sendMessage(sessionId, new XDRequestCarrier(new Question()));
			// The client was started with answerRequests false, so no response arrives within the
			// wait. The test expects a null response and the timed-out flag set.
			assertNull(notifier.receiveResponse(sessionId, 300));
			assertTrue(notifier.responseTimedOut(sessionId));
		}
		finally
		{
			// Closes the notifier's side for this session before the client connection.
			notifier.close(sessionId);
			client.close();
		}
	}

	@Test(expected = XDCFResponderFailureException.class)
	public void noClientFailsTheHandshake() throws Exception
	{
		// No client is listening for this session, so the handshake gets no answer and
		// requestResponse is expected to throw.
		new XDCFConnectionImp(XJSTestSession.connect(XJSTestSession.admin())).requestResponse(new Question());
	}
}
